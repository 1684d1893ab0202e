/*
 * Configures Glide for the whole app: it turns off manifest module parsing, sets default request
 * options based on device memory, and sends network and String loads through custom loaders. Glide
 * calls applyOptions while it is being built. On low-memory devices, requests decode at half scale
 * and bypass the memory cache; on other devices, the memory cache becomes an LRU sized by Glide's
 * own calculator. registerComponents routes GlideUrl fetching through OkHttp and places an
 * AppIconModelLoaderFactory ahead of the default String loaders.
 */
package com.selmetix.commonlib.glide

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import okhttp3.OkHttpClient
import java.io.InputStream

class MyGlideModule : AppGlideModule() {

    /**
     * 不解析 AndroidManifest 中声明的 GlideModule
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }

    /**
     * 判断低内存设备
     */
    private fun isLowMemoryDevice(am: ActivityManager): Boolean {
        // Any one condition is enough: a device before Lollipop, one that reports itself as
        // low-RAM, or one whose large heap class is under 512 MB.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ||
                am.isLowRamDevice ||
                am.largeMemoryClass < 512
    }

    /**
     * 高画质下采样策略
     */
    inner class QualityDownsampleStrategy: DownsampleStrategy() {
        /**
         * Always returns 0.5, whatever the requested size, so a 2000x1000 source decodes to about
         * 1000x500 even for a small target.
         */
        override fun getScaleFactor(sourceWidth: Int, sourceHeight: Int, requestedWidth: Int, requestedHeight: Int): Float {
            return 0.5f
        }

        override fun getSampleSizeRounding(sourceWidth: Int, sourceHeight: Int, requestedWidth: Int, requestedHeight: Int): DownsampleStrategy.SampleSizeRounding {
            // QUALITY rounding favours a result no smaller than the scale asks for, trading memory
            // for image quality.
            return DownsampleStrategy.SampleSizeRounding.QUALITY
        }
    }

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val ops = RequestOptions()

        // 使用 565 的格式存储以节约内存
        ops.format(DecodeFormat.PREFER_RGB_565)
        // Centre-crop becomes the default for every request that doesn't set its own
        // transformation.
        ops.centerCrop()

        // 低内存设备跳过内存缓存，否则按计算出的大小设置 LruCache
        if (isLowMemoryDevice(am)) {
            ops.downsample(QualityDownsampleStrategy())
            ops.skipMemoryCache(true)
        } else {
            // The calculator derives the cache size in bytes from the screen size and the app's
            // memory class.
            val calculator = MemorySizeCalculator.Builder(context).build()
            val maxLen = calculator.memoryCacheSize
            builder.setMemoryCache(LruResourceCache(maxLen.toLong()))
        }
        // This runs after both branches, so the low-memory downsample and skip-cache settings are
        // part of the defaults.
        builder.setDefaultRequestOptions(ops)
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        super.registerComponents(context, glide, registry)
        // registerComponents的功能是设置让Glide加载定制化的加载策略
        val glideUrl = GlideUrl::class.java
        val inputStream = InputStream::class.java
        val okHttpClient = OkHttpClient.Builder().build()
        // replace removes the existing GlideUrl-to-InputStream loaders, so every URL load goes
        // through this OkHttp client.
        registry.replace(glideUrl, inputStream, OkHttpUrlLoader.Factory(okHttpClient))
        // prepend puts this factory before the built-in String loaders, so it gets the first
        // attempt at String models.
        registry.prepend(String::class.java, InputStream::class.java, AppIconModelLoaderFactory(context))
    }

}
