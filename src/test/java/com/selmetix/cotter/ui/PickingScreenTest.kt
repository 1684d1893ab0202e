/*
 * Launches MainActivity and reaches the picking screen as the primary navigation fragment of its
 * nav host. The screen holds two AppListFragment tabs, installed apps and then APK files on
 * external storage. Its apply button stays disabled until a row is tapped. A file can also be
 * picked through an ACTION_GET_CONTENT result. A picked file opens the XpatchChoiceDialogFragment,
 * whose message starts with the package line the tests read, and a missing file gives a toast
 * instead.
 */
package com.selmetix.cotter.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.selmetix.cotter.R
import com.selmetix.cotter.TestApps
import com.selmetix.cotter.ui.fragment.AppListFragment
import com.selmetix.cotter.ui.fragment.AppPickingOuterFragment
import com.selmetix.cotter.ui.fragment.XpatchChoiceDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PickingScreenTest {

    private fun launch(): AppPickingOuterFragment {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!
        // The picking screen is where the activity starts, so no navigation is needed to reach it.
        return host.childFragmentManager.primaryNavigationFragment as AppPickingOuterFragment
    }

    private fun rows(tab: Fragment): List<String> {
        val list = tab.requireView().findViewById<RecyclerView>(R.id.appRecyclerView)
        // Reads the package text of each laid-out child, so only rows currently in the list's
        // views are counted.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.appPackageName).text.toString() }
    }

    private fun dialogApp(picking: AppPickingOuterFragment): String? {
        // When no dialog appears, the wait ends unmet and null is returned, which the missing-file
        // case checks.
        TestApps.waitFor { picking.childFragmentManager.fragments.any { it is XpatchChoiceDialogFragment } }
        val dialog = picking.childFragmentManager.fragments.filterIsInstance<XpatchChoiceDialogFragment>().firstOrNull()
        // Only the first message line, the package line, is compared.
        return dialog?.requireDialog()?.findViewById<TextView>(android.R.id.message)?.text?.lines()?.first()
    }

    @Test
    fun startsOnThePickingScreenWithBothTabs() {
        val picking = launch()
        val tabs = picking.requireActivity().findViewById<TabLayout>(R.id.pickingFragmentTabLayout)
        assertEquals(View.VISIBLE, tabs.visibility)
        assertEquals(listOf("Installed apps", "APK files"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
    }

    @Test
    fun installedTabListsAppsAndApplyOpensTheDialogForTheTappedOne() {
        TestApps.install("com.example.notes", "Notes")
        TestApps.install("com.android.phone", "Phone", system = true)
        TestApps.install("com.example.module", "Module", module = true)
        val picking = launch()
        // The first AppListFragment is the installed-apps tab; the second, taken by index in the
        // storage test, is the APK files tab.
        val installed = picking.childFragmentManager.fragments.first { it is AppListFragment }
        TestApps.waitFor { rows(installed).isNotEmpty() }
        // The system app and the module are both left out, leaving one row.
        assertEquals(listOf("com.example.notes"), rows(installed))
        val applyBtn = picking.requireView().findViewById<Button>(R.id.applyBtn)
        assertFalse(applyBtn.isEnabled)
        installed.requireView().findViewById<RecyclerView>(R.id.appRecyclerView).getChildAt(0).performClick()
        assertTrue(applyBtn.isEnabled)
        applyBtn.performClick()
        assertEquals("Package: com.example.notes", dialogApp(picking))
    }

    @Test
    fun storageTabListsTheApksOnExternalStorage() {
        TestApps.demoApk.copyTo(File(Environment.getExternalStorageDirectory(), "Download/demo.apk"))
        val picking = launch()
        val storage = picking.childFragmentManager.fragments.filterIsInstance<AppListFragment>()[1]
        TestApps.waitFor { rows(storage).isNotEmpty() }
        assertEquals(listOf("com.example.demo"), rows(storage))
    }

    private fun pick(picking: AppPickingOuterFragment, file: File) {
        picking.requireView().findViewById<View>(R.id.jumpToFilePicker).performClick()
        val activity = shadowOf(picking.requireActivity())
        // The picker is started for a result, so the shadow holds the request that the test then
        // answers.
        val request = activity.nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        // A file uri is returned, and PickiT resolves such a uri straight to the file's own path,
        // with no copy.
        activity.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    @Test
    fun pickedFileOpensTheDialogAndAMissingFileShowsAToast() {
        val picked = File(Environment.getExternalStorageDirectory(), "picked.apk")
        TestApps.demoApk.copyTo(picked)
        val picking = launch()
        pick(picking, picked)
        assertEquals("Package: com.example.demo", dialogApp(picking))

        // A fresh screen is launched so that the dialog from the first pick cannot be found here.
        val otherPicking = launch()
        pick(otherPicking, File(picked.parentFile, "missing.apk"))
        assertEquals("Pick the file failed", ShadowToast.getTextOfLatestToast())
        assertNull(dialogApp(otherPicking))
    }
}
