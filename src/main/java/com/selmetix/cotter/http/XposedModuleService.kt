package com.selmetix.cotter.http

import com.selmetix.cotter.model.XposedModuleData
import retrofit2.http.GET

interface XposedModuleService {
    /**
     * This relative path resolves against the base URL given to getRetrofit, which Retrofit
     * requires to end in a slash.
     */
    @GET("xposed_modules.json")
    suspend fun getXposedModules(): XposedModuleData?
}
