/*
 * Runs the patch confirmation end to end: the choice dialog for a demo AppInfo is shown in a bare
 * FragmentActivity and its positive button is pressed. On success, the patched APK is written to
 * the external files dir under the package name, one row goes into the app info table, and an
 * install is launched through the FileProvider. An unreadable source gives a toast and none of
 * these.
 */
package com.selmetix.cotter.ui

import android.content.DialogInterface
import android.database.DatabaseUtils
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.selmetix.cotter.TestApps
import com.selmetix.cotter.db.box.BoxManager
import com.selmetix.cotter.model.AppInfo
import com.selmetix.cotter.model.PatchOptions
import com.selmetix.cotter.ui.fragment.XpatchChoiceDialogFragment
import com.selmetix.cotter.util.ModuleConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PatchTest {
    /**
     * This is the output path the patch is expected to write, named after the package.
     */
    private val patched = File(ModuleConfig.instance.externalFilesDirPath, "com.example.demo.apk")

    /**
     * Counts the rows in the app info table to check what the confirmation recorded.
     */
    private fun rows() = DatabaseUtils.queryNumEntries(BoxManager.database, BoxManager.TABLE_APP_INFO)

    private fun confirm(apkPath: String) {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        XpatchChoiceDialogFragment.show(activity.supportFragmentManager,
            PatchOptions(AppInfo("Demo", "com.example.demo", apkPath, "1.7", 7, "demo")))
        // Showing the dialog fragment is not immediate, so the test waits for it to be added
        // before reading its dialog.
        TestApps.waitFor { activity.supportFragmentManager.fragments.isNotEmpty() }
        val dialog = (activity.supportFragmentManager.fragments[0] as XpatchChoiceDialogFragment).requireDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun confirmWritesThePatchedApkRecordsItAndStartsTheInstall() {
        val source = File(RuntimeEnvironment.getApplication().cacheDir, "demo.apk")
        TestApps.demoApk.copyTo(source)
        TestApps.clearFileProviderCache()
        confirm(source.path)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        TestApps.waitFor { app.peekNextStartedActivity() != null }
        // Equal lengths show the source was written out whole to the package-named file.
        assertEquals(source.length(), patched.length())
        assertEquals(1L, rows())
        assertEquals("content://com.selmetix.cotter.fileprovider/patched_apks/com.example.demo.apk",
            app.nextStartedActivity.dataString)
    }

    @Test
    fun confirmForAMissingApkWritesNothingAndStartsNoInstall() {
        // No file exists at this path, so patching fails before anything is written.
        confirm("/sdcard/gone.apk")
        TestApps.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Patching failed: the APK cannot be read", ShadowToast.getTextOfLatestToast())
        assertFalse(patched.exists())
        assertEquals(0L, rows())
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}
