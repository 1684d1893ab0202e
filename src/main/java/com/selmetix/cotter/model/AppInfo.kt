package com.selmetix.cotter.model

import java.io.Serializable

/**
 * An installed app or an APK file on storage, as AppInfoParser builds it; pinyin is the sort key.
 */
data class AppInfo(
    val name: String,
    val packageName: String,
    val apkFilePath: String,
    val versionName: String,
    val versionCode: Long,
    val pinyin: String
) : Serializable
