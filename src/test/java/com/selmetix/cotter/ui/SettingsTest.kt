/*
 * Checks the settings screen and the markdown screen it leads to. The patched-APK dir is shown as
 * a preference summary. Clearing asks first: cancelling keeps both files and rows, while
 * confirming removes both and keeps the dir itself. The read-me entry opens a MarkDownFragment
 * that loads the guide from a StubServer and renders it. That fragment shows plain text as given,
 * and shows an empty text for a missing argument or an unreachable URL.
 */
package com.selmetix.cotter.ui

import android.content.DialogInterface
import android.database.DatabaseUtils
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.selmetix.cotter.R
import com.selmetix.cotter.TestApps
import com.selmetix.cotter.db.box.BoxManager
import com.selmetix.cotter.db.entity.AppInfoEntity
import com.selmetix.cotter.db.entity.AppInfoEntityDao
import com.selmetix.cotter.http.RetrofitClient
import com.selmetix.cotter.ui.fragment.MarkDownFragment
import com.selmetix.cotter.util.ModuleConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import server.StubServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * This is the dir patched APKs are written to, used both as the expected summary and as the
     * tree to clear.
     */
    private val filesDir = File(ModuleConfig.instance.externalFilesDirPath)

    private fun rows() = DatabaseUtils.queryNumEntries(BoxManager.database, BoxManager.TABLE_APP_INFO)

    private fun settings() = TestApps.showScreen(R.id.nav_setting) as PreferenceFragmentCompat

    @Test
    fun showsTheCachedApkPath() {
        assertEquals(filesDir.path, settings().findPreference<Preference>("apk_cached_path_key")!!.summary)
    }

    @Test
    fun clearAsksThenDeletesThePatchedApksAndTheirRows() {
        File(filesDir, "nested/dir").mkdirs()
        File(filesDir, "nested/dir/a.apk").writeText("apk")
        File(filesDir, "b.apk").writeText("apk")
        // One row points at b.apk, so clearing can be seen to remove records as well as files.
        AppInfoEntityDao.insert(AppInfoEntity("com.example.b", "B", File(filesDir, "b.apk").path, "1.0", 1))
        val clear = settings().findPreference<Preference>("clear_cloned_apk_datas")!!

        clear.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // The condition never holds, so this only gives queued work time to run before checking
        // that nothing changed.
        TestApps.waitFor { false }
        // Two top-level entries remain: the nested dir and b.apk.
        assertEquals(2, filesDir.list()!!.size)
        assertEquals(1L, rows())

        clear.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestApps.waitFor { rows() == 0L }
        // The dir itself survives with no entries, so only its contents are removed.
        assertEquals(0, filesDir.list()!!.size)
        assertEquals(0L, rows())
    }

    @Test
    fun readMeShowsTheUserGuideRendered() {
        System.setProperty(RetrofitClient.SERVER_URL_PROPERTY, StubServer.start(File("stubs/server"), 0))
        try {
            val settings = settings()
            settings.findPreference<Preference>("app_read_me_key")!!.performClick()
            TestApps.waitFor { settings.parentFragmentManager.primaryNavigationFragment is MarkDownFragment }
            val content = settings.parentFragmentManager.primaryNavigationFragment!!.requireView()
                .findViewById<TextView>(R.id.markDownContent)
            TestApps.waitFor { content.text.isNotEmpty() }
            assertTrue(content.text.startsWith("User guide\n"))
            // No ** remains, so the markdown emphasis was rendered rather than shown as raw text.
            assertFalse(content.text.contains("**"))
        } finally {
            // The property is cleared even when an assertion fails, so the server URL does not
            // leak into other tests.
            System.clearProperty(RetrofitClient.SERVER_URL_PROPERTY)
        }
    }

    private fun markdown(arg: String?): View {
        val view = TestApps.showScreen(R.id.markDownFragment, arg?.let { Bundle().apply { putString(MarkDownFragment.argKey, it) } }).requireView()
        // A hidden progress bar marks the end of loading, whether the load succeeded or not.
        TestApps.waitFor { view.findViewById<View>(R.id.loadingProgressBar).visibility == View.GONE }
        return view
    }

    @Test
    fun markdownScreenShowsPlaceholderOrPlainText() {
        assertEquals(View.VISIBLE, markdown(null).findViewById<View>(R.id.emptyTextView).visibility)
        val plain = markdown("Just **text**")
        // Text that is not a URL is shown as is, asterisks included.
        assertEquals("Just **text**", plain.findViewById<TextView>(R.id.markDownContent).text.toString())
        assertEquals(View.GONE, plain.findViewById<View>(R.id.emptyTextView).visibility)
        assertEquals(View.VISIBLE, markdown("http://127.0.0.1:1/guide.md").findViewById<View>(R.id.emptyTextView).visibility)
    }
}
