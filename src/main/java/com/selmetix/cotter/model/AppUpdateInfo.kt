/*
 * Holds one app update's version name, numeric code, link and texts.
 */
package com.selmetix.cotter.model

data class AppUpdateInfo(
    val latestVersion: String,
    val latestVersionCode: Int,
    val url: String,
    val updateTitle: String,
    val updateContent: String
)
