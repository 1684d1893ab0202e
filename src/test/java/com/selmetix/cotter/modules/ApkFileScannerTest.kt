/*
 * Checks ApkFileScanner against apps installed through TestApps and against archives written to
 * emulated external storage. Installed apps come back without system apps or modules and are
 * sorted by the pinyin of their labels, while modules are listed separately. The storage scan
 * walks nested folders, returns what it parsed, and also posts that list to a LiveData on the main
 * thread.
 */
package com.selmetix.cotter.modules

import android.os.Environment
import androidx.lifecycle.MutableLiveData
import org.robolectric.RuntimeEnvironment
import com.selmetix.cotter.TestApps
import com.selmetix.cotter.model.AppInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ApkFileScannerTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun installedAppsLeaveOutSystemAppsAndModulesInPinyinOrder() {
        // The three labels read bai, wei and zhi in pinyin, so the expected order is search, chat,
        // pay rather than install order.
        TestApps.install("com.example.pay", "支付宝")
        TestApps.install("com.example.chat", "微信")
        TestApps.install("com.example.search", "百度")
        TestApps.install("com.android.settings", "Settings", system = true)
        TestApps.install("com.example.module", "Module", module = true)
        val scanner = ApkFileScanner(context)
        assertEquals(listOf("com.example.search", "com.example.chat", "com.example.pay"),
            scanner.getInstalledAppInfos().map { it.packageName })
        assertEquals(listOf("com.example.module"), scanner.getXposedModules().map { it.packageName })
    }

    @Test
    fun scanFindsApksInNestedFoldersAndPostsThem() {
        val root = Environment.getExternalStorageDirectory()
        TestApps.demoApk.copyTo(File(root, "Download/a/demo.apk"))
        TestApps.demoApk.copyTo(File(root, "b/demo.apk.1"))
        // This file is not an archive, so it is left out and only two results come back; one of
        // them is the copy whose name ends in .1.
        File(root, "Download/broken.apk").writeText("not an apk")
        val liveData = MutableLiveData<List<AppInfo>>()
        val found = ApkFileScanner(context).scanApkFiles(liveData)
        assertEquals(listOf("Demo", "Demo"), found.map { it.name })
        assertEquals(7L, found[0].versionCode)
        // The post to the LiveData is delivered only after the main looper runs its queue.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("com.example.demo", liveData.value!!.last().packageName)
    }
}
