package com.selmetix.cotter

import android.database.DatabaseUtils
import com.selmetix.cotter.db.box.BoxManager
import com.selmetix.cotter.db.entity.AppInfoEntity
import com.selmetix.cotter.db.entity.AppInfoEntityDao
import com.selmetix.cotter.TestApps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun startOpensTheDatabaseSyncsTheModulesListAndReportsTheStart() {
        val app = RuntimeEnvironment.getApplication()
        // The application comes from the manifest, so XTApplication.onCreate has already run
        // before the test.
        assertTrue(app is XTApplication)
        assertTrue(app.getDatabasePath("cotter.db").exists())
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").any { it.msg == "event app_start" })

        // the sync of the first start is over before the modules below are installed
        TestApps.waitFor { Thread.getAllStackTraces().keys.none { it.name == "ModuleManager" } }
        TestApps.install("com.example.kept", "Kept", module = true)
        TestApps.install("com.example.disabled", "Disabled", module = true)
        TestApps.install("com.example.added", "Added", module = true)
        val list = TestApps.modulesList()
        list.parentFile!!.mkdirs()
        // Expected result: Kept stays, the disabled line keeps its leading #, Gone is removed
        // because it is not installed, and Added is appended at the end.
        list.writeText("com.example.kept#Kept\n#com.example.disabled#Disabled\ncom.example.gone#Gone\n")
        // Calling onCreate again reruns the start-up sync against the file written above.
        app.onCreate()
        // The sync runs on its own thread, so the test waits for the new entry before reading.
        TestApps.waitFor { list.readText().contains("com.example.added") }
        assertEquals(listOf("com.example.kept#Kept", "#com.example.disabled#Disabled", "com.example.added#Added"),
            list.readLines().filter { it.isNotBlank() })
    }

    @Test
    fun deleteAllEmptiesTheRowsThatInsertAdded() {
        AppInfoEntityDao.insert(AppInfoEntity("com.example.a", "A", "/sdcard/a.apk", "1.0", 1))
        AppInfoEntityDao.insert(AppInfoEntity("com.example.b", "B", "/sdcard/b.apk", "2.0", 2))
        // The table is there without setup because the application opened the database at start.
        assertEquals(2L, DatabaseUtils.queryNumEntries(BoxManager.database, BoxManager.TABLE_APP_INFO))
        assertEquals(2, AppInfoEntityDao.deleteAll())
        assertEquals(0L, DatabaseUtils.queryNumEntries(BoxManager.database, BoxManager.TABLE_APP_INFO))
    }
}
