/*
 * Exercises ModuleListStore on a text list with one module per line, written as the package and
 * then an optional #label. A leading # disables a line, and blank or space-only lines are skipped.
 * Each test starts from the same file written by writeList, and readModules returns null once the
 * file is gone.
 */
package com.selmetix.cotter.modules

import com.selmetix.cotter.TestApps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ModuleListStoreTest {
    private val file = TestApps.modulesList()

    @Before
    fun writeList() {
        file.parentFile!!.mkdirs()
        file.writeText("com.a.one#One\n\n#com.b.two#Two\n  \ncom.c.three\n")
    }

    @Test
    fun readsAllOrEnabledOnly() {
        assertEquals(listOf("com.a.one", "com.b.two", "com.c.three"), ModuleListStore.readModules(false))
        assertEquals(listOf("com.a.one", "com.c.three"), ModuleListStore.readModules(true))
        file.delete()
        assertNull(ModuleListStore.readModules(false))
    }

    @Test
    fun disablesAndEnablesOneModule() {
        file.appendText("com.a.one.pro#Pro\n")
        // Only the exact package is disabled; com.a.one.pro shares its prefix but stays enabled.
        ModuleListStore.setModuleEnabled("com.a.one", false)
        assertEquals(listOf("com.c.three", "com.a.one.pro"), ModuleListStore.readModules(true))
        ModuleListStore.setModuleEnabled("com.b.two", true)
        assertEquals(listOf("com.b.two", "com.c.three", "com.a.one.pro"), ModuleListStore.readModules(true))
    }

    @Test
    fun appendsAndRetains() {
        ModuleListStore.appendModules(listOf("com.d.four" to "Four"))
        assertEquals(listOf("com.a.one", "com.b.two", "com.c.three", "com.d.four"), ModuleListStore.readModules(false))
        // Retaining matches whole package names, so com.c keeps nothing and com.c.three is
        // dropped, while com.b.two keeps its disabled mark.
        ModuleListStore.retainModules(mutableListOf("com.b.two" to "Two", "com.d.four" to "Four", "com.c" to "C"))
        assertEquals(listOf("com.b.two", "com.d.four"), ModuleListStore.readModules(false))
        assertEquals(listOf("com.d.four"), ModuleListStore.readModules(true))
    }
}
