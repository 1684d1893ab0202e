package com.selmetix.cotter.model

import java.io.Serializable

/**
 * What the patch dialog works on: the chosen app.
 */
data class PatchOptions(val appInfo: AppInfo) : Serializable
