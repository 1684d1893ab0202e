package com.selmetix.cotter

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.Looper
import com.selmetix.cotter.modules.ModuleListStore
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

object TestApps {
    val demoApk = File("target/test-classes/demo.apk")

    /** ModuleListStore keeps the storage root that it saw first: the file is looked up there. */
    fun modulesList(): File {
        val root = ModuleListStore::class.java.getDeclaredField("storageRoot").apply { isAccessible = true }
        return File(root.get(null) as String, "xposed_config/modules.list")
    }

    fun install(packageName: String, label: String, system: Boolean = false, module: Boolean = false): PackageInfo {
        val info = PackageInfo()
        info.packageName = packageName
        info.versionName = "1.0"
        info.applicationInfo = ApplicationInfo().apply {
            this.packageName = packageName
            nonLocalizedLabel = label
            sourceDir = "/data/app/$packageName/base.apk"
            if (system) flags = ApplicationInfo.FLAG_SYSTEM
            if (module) metaData = Bundle().apply { putBoolean("xposedmodule", true) }
        }
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context.packageManager).installPackage(info)
        return info
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    fun waitFor(condition: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
    }
}
