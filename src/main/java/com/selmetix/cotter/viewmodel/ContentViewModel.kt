package com.selmetix.cotter.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selmetix.cotter.http.RetrofitClient
import okhttp3.Request
import kotlin.concurrent.thread

/**
 * Fetches a text by its URL; the content is null when the request fails.
 */
class ContentViewModel : ViewModel() {
    val content = MutableLiveData<String?>()

    fun load(url: String) {
        thread {
            val text = try {
                RetrofitClient.okHttpClient.newCall(Request.Builder().url(url).build()).execute().use {
                    // A non-2xx response or a missing body posts null, the same as a network
                    // failure. use closes the response.
                    if (it.isSuccessful) it.body?.string() else null
                }
            } catch (e: Exception) {
                null
            }
            // Each load runs on its own thread, so the last request to finish sets the content.
            content.postValue(text)
        }
    }
}
