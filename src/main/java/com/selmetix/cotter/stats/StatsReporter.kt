package com.selmetix.cotter.stats

import android.content.Context
import com.umeng.analytics.MobclickAgent

/**
 * Analytics events of the app.
 */
object StatsReporter {

    fun reportAppStart(context: Context) {
        // Keep the event ids unchanged: AppStartTest looks for app_start in the log.
        MobclickAgent.onEvent(context, "app_start")
    }

    fun reportModuleClick(context: Context, name: String, url: String) {
        MobclickAgent.onEvent(context, "module_click", mapOf("name" to name, "url" to url))
    }
}
