package com.selmetix.cotter

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selmetix.cotter.ui.MainActivity
import com.selmetix.cotter.modules.ModuleListStore
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

object TestApps {
    /**
     * The path is relative to the working directory, so tests must run from the module root.
     */
    val demoApk = File("target/test-classes/demo.apk")

    /** ModuleListStore keeps the storage root that it saw first: the file is looked up there. */
    fun modulesList(): File {
        // storageRoot is a private static field, read with get(null). Renaming the field breaks
        // this lookup.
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
            // The xposedmodule meta-data flag is how an Xposed module declares itself.
            if (module) metaData = Bundle().apply { putBoolean("xposedmodule", true) }
        }
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context.packageManager).installPackage(info)
        return info
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    fun waitFor(condition: () -> Boolean) {
        // 100 rounds of 50 ms make the five seconds. On timeout it returns without failing, so the
        // caller must still assert.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
    }

    /** Registers an activity of the package that opens https URLs. */
    fun addBrowser(packageName: String) {
        val component = ComponentName(packageName, "$packageName.Browser")
        val packageManager = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        packageManager.addActivityIfNotPresent(component)
        // Without this filter, Robolectric resolves no activity for https VIEW intents.
        packageManager.addIntentFilterForActivity(component,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
    }

    /**
     * Starts MainActivity, goes to the destination (through the bottom navigation where it has an
     * item) and returns the fragment shown there.
     */
    fun showScreen(destination: Int, args: Bundle? = null): Fragment {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment
        val bottomNavigation = activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        // Menu destinations go through the bottom navigation so the tab shows as selected. args
        // are then not passed.
        if (bottomNavigation.menu.findItem(destination) != null) {
            bottomNavigation.selectedItemId = destination
        } else {
            host.navController.navigate(destination, args)
        }
        // Navigation commits fragments asynchronously, so this waits until the view exists.
        waitFor { host.childFragmentManager.primaryNavigationFragment?.view != null }
        return host.childFragmentManager.primaryNavigationFragment!!
    }

    /** FileProvider keeps each authority's roots in a static cache, which outlives a test's storage. */
    fun clearFileProviderCache() {
        // sCache is a private static field, read with get(null). Clearing it makes the next test's
        // storage roots take effect.
        val cache = androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
        (cache.get(null) as MutableMap<*, *>).clear()
    }
}
