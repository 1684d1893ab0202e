/*
 * Fetches the module list through Retrofit and returns the response only when its code is 200 and
 * its data is non-empty; otherwise it returns null.
 */
package com.selmetix.cotter.http

import com.selmetix.cotter.model.XposedModuleData
import com.selmetix.cotter.util.LogUtils

/*
 * 数据仓储类
 */
object XposedModulesRepositry {
    /**
     * 获取所有的xposed模块
     */
    suspend fun getXposedModules() : XposedModuleData? {
        // A new service proxy is created on every call.
        val retrofit = RetrofitClient
            .getRetrofit("https://modules-cdn.example/data/")
            .create(XposedModuleService::class.java)

        val result = retrofit.getXposedModules()
        LogUtils.instance.logDebug("XposedModulesRepositry", " result = $result")
        if (result != null && result.code == 200 && !result.data.isNullOrEmpty()) {
            return result
        }
        return null
    }
}
