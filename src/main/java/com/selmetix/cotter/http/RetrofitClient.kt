package com.selmetix.cotter.http

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    /**
     * Setting, unset in the product: a server URL ("http://127.0.0.1:8080") that every request is
     * sent to instead, keeping its path.
     */
    const val SERVER_URL_PROPERTY = "cotter.server.url"

    val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val request = chain.request()
            // The property is read on every request, so setting or clearing it takes effect at
            // once. A value that does not parse as a URL is ignored.
            val server = System.getProperty(SERVER_URL_PROPERTY)?.toHttpUrlOrNull()
            if (server == null) {
                chain.proceed(request)
            } else {
                val url = request.url.newBuilder().scheme(server.scheme).host(server.host).port(server.port).build()
                chain.proceed(request.newBuilder().url(url).build())
            }
        }
        .build()

    fun getRetrofit(baseUrl: String): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
