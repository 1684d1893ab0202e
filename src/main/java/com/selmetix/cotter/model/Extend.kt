/*
 * Gson fills the nullable more_plugin_url JSON key into this holder.
 */
package com.selmetix.cotter.model

import com.google.gson.annotations.SerializedName

data class Extend(
    @SerializedName("more_plugin_url")
    val more_plugin_url: String?
)
