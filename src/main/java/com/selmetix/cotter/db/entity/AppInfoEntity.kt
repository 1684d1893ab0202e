package com.selmetix.cotter.db.entity

/**
 * One patched app: a row of BoxManager's table.
 */
data class AppInfoEntity(
    val packageName: String,
    val label: String,
    val patchedApkPath: String,
    val versionName: String,
    val versionCode: Long
)
