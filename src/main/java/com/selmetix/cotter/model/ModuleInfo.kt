/*
 * Gson maps each module entry's JSON keys onto these fields, renaming desc to description and
 * snake_case keys to camelCase.
 */
package com.selmetix.cotter.model

import com.google.gson.annotations.SerializedName

data class ModuleInfo(
    @SerializedName("name")
    val name: String,
    @SerializedName("desc")
    val description: String,
    @SerializedName("source_code_url")
    val sourceCodeUrl: String,
    @SerializedName("apk_url")
    val apkUrl: String,
    @SerializedName("target_app_name")
    val targetAppName: String,
    @SerializedName("order")
    val order: Int,
    @SerializedName("developer")
    val developer: String,
    @SerializedName("expand_content")
    val expandContent: String
)
