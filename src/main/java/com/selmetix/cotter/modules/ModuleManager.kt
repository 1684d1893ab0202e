package com.selmetix.cotter.modules

import android.content.Context
import kotlin.concurrent.thread

/**
 * Keeps modules.list in step with the installed Xposed modules.
 */
object ModuleManager {

    fun init(context: Context) {
        // Runs on a named thread. AppStartTest waits for a thread of this name to end.
        thread(name = "ModuleManager") {
            val modules = ApkFileScanner.getInstance(context).getXposedModules()
                .map { Pair(it.packageName, it.name) }
            // Pruning comes first, so the append compares against what remains and adds only
            // packages not listed yet.
            ModuleListStore.retainModules(modules.toMutableList())
            val listed = ModuleListStore.readModules(false) ?: emptyList()
            ModuleListStore.appendModules(modules.filter { it.first !in listed })
        }
    }
}
