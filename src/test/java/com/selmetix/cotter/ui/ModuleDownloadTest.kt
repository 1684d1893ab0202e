/*
 * Drives the module download screen against a StubServer whose address reaches RetrofitClient
 * through a system property, with a Chrome browser registered before each test. Each row shows a
 * module's name, description, target app and developer. Tapping a row opens its APK link in Chrome
 * and logs a module_click event. The more-plugins button opens the server's page or, when that
 * page is blank, a fixed fallback. An unreachable server leaves only the empty text.
 */
package com.selmetix.cotter.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selmetix.cotter.R
import com.selmetix.cotter.TestApps
import com.selmetix.cotter.http.RetrofitClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import server.StubServer
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class ModuleDownloadTest {

    @Before
    fun addChrome() = TestApps.addBrowser("com.android.chrome")

    @After
    fun unsetServer() {
        // The property is process-wide, so it is cleared after each test to keep it out of the
        // others.
        System.clearProperty(RetrofitClient.SERVER_URL_PROPERTY)
    }

    private fun showModules(serverUrl: String): View {
        // The property is set before the screen is shown, so the screen's load uses this address.
        System.setProperty(RetrofitClient.SERVER_URL_PROPERTY, serverUrl)
        val view = TestApps.showScreen(R.id.nav_module_download).requireView()
        // The bottom layout turning visible marks the end of loading; the unreachable-server test
        // relies on it showing after a failed load too.
        TestApps.waitFor { view.findViewById<View>(R.id.bottomMorePluginLayout).visibility == View.VISIBLE }
        return view
    }

    private fun nextOpenedUrl(): String {
        // Pops the next started activity, so each call checks a new launch.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("com.android.chrome", intent.`package`)
        return intent.dataString!!
    }

    @Test
    fun listsTheServersModulesAndOpensTheTappedOne() {
        val view = showModules(StubServer.start(File("stubs/server"), 0))
        val list = view.findViewById<RecyclerView>(R.id.appRecyclerView)
        assertEquals(3, list.adapter!!.itemCount)
        // The adapter holds three modules, but only the first two laid-out rows are compared, each
        // joined as name | description | target app | developer.
        val rows = (0 until 2).map { row ->
            listOf(R.id.moduleName, R.id.moduleDescription, R.id.targetAppName, R.id.developerName)
                .joinToString(" | ") { list.getChildAt(row).findViewById<TextView>(it).text }
        }
        assertEquals(listOf(
            "No Ads Player | Skips the ads before each video | Video Player | Anna Berg",
            "Status Bar Tweaks | Shows the clock seconds and hides icons in the status bar | System UI | Lin Wei"), rows)

        list.getChildAt(1).performClick()
        assertEquals("https://modules-cdn.example/apk/statusbar-tweaks.apk", nextOpenedUrl())
        assertEquals("event module_click {name=Status Bar Tweaks, url=https://modules-cdn.example/apk/statusbar-tweaks.apk}",
            ShadowLog.getLogsForTag("MobclickAgent").last().msg)
        view.findViewById<View>(R.id.getMorePluginBtn).performClick()
        assertEquals("https://modules-cdn.example/more.html", nextOpenedUrl())
    }

    @Test
    fun morePluginsFallsBackWhenTheServerGivesNoUrl() {
        val root = Files.createTempDirectory("server").toFile()
        File(root, "data").mkdirs()
        // Blanking the more-page URL in a copy of the server's data makes the button use its
        // fallback.
        File(root, "data/xposed_modules.json").writeText(File("stubs/server/data/xposed_modules.json").readText()
            .replace("https://modules-cdn.example/more.html", ""))
        showModules(StubServer.start(root, 0)).findViewById<View>(R.id.getMorePluginBtn).performClick()
        assertEquals("https://repo.xposed.info/module-overview", nextOpenedUrl())
    }

    @Test
    fun anUnreachableServerShowsTheEmptyText() {
        // Nothing listens on port 1 of the loopback address, so the request fails.
        val view = showModules("http://127.0.0.1:1")
        val text = view.findViewById<TextView>(R.id.loadingTextView)
        assertEquals(View.VISIBLE, text.visibility)
        assertEquals("No modules available", text.text)
        assertEquals(View.GONE, view.findViewById<View>(R.id.appRecyclerView).visibility)
    }
}
