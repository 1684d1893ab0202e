/*
 * Lists installed apps or modules and scans external storage for APK files, turning each one into
 * AppInfo through AppInfoParser. The scan walks directories depth-first and returns all results at
 * the end. It also appends each parsed file to an optional LiveData as soon as that file is found,
 * so observers can follow progress. A single shared instance comes from getInstance.
 */
package com.selmetix.cotter.modules

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager.GET_META_DATA
import android.os.Environment
import androidx.lifecycle.MutableLiveData
import com.selmetix.cotter.ext.plusAssign
import com.selmetix.cotter.model.AppInfo
import java.io.File

/**
 * Apk文件扫描器
 */
class ApkFileScanner(private val context: Context) {

    // 递归扫描的最大深度
    private val maxDepth = 20

    // 已安装的非系统应用列表，不含xposed模块
    fun getInstalledAppInfos(): List<AppInfo> {
        // GET_META_DATA is needed because AppInfoParser reads meta-data to tell modules apart.
        val installedPackages = context.packageManager.getInstalledPackages(GET_META_DATA)
        return AppInfoParser.buildAppInfos(context, installedPackages)
    }

    // xposed模块
    fun getXposedModules(): List<AppInfo> {
        val installedPackages = context.packageManager.getInstalledPackages(GET_META_DATA)
        return AppInfoParser.buildAppInfos(context, installedPackages, true)
    }

    // 扫描外部存储中的apk文件
    fun scanApkFiles(liveData: MutableLiveData<List<AppInfo>>?): List<AppInfo> {
        val rootDir = Environment.getExternalStorageDirectory()
        // The root counts as depth 1, so directories nested up to 19 levels below it are still
        // scanned and anything deeper returns an empty list.
        return scanDirectory(rootDir, 1, liveData)
    }

    /**
     * 扫描目录中的APK文件
     * @param directory 要扫描的目录
     * @param currentDepth 当前递归深度
     * @param liveData LiveData对象
     * @return APK文件信息列表
     */
    private fun scanDirectory(directory: File?, currentDepth: Int, liveData: MutableLiveData<List<AppInfo>>?): List<AppInfo> {
        // 最大深度控制
        if (currentDepth > maxDepth) {
            return emptyList()
        }

        // listFiles returns null for unreadable paths, and such a directory adds nothing.
        val listFiles = (directory ?: Environment.getExternalStorageDirectory()).listFiles()
        val results = mutableListOf<AppInfo>()
        // 文件处理
        listFiles?.forEach { file ->
            if (file.isDirectory) {
                results.addAll(scanDirectory(file, currentDepth + 1, liveData))
            } else {
                val fileName = file.name.lowercase()
                // The name is lowercased first, so "App.APK" matches; names ending in ".apk.1" are
                // also accepted.
                if (file.isFile && (fileName.endsWith(".apk") || fileName.endsWith(".apk.1"))) {
                    // 获取PackageInfo并解析为AppInfo
                    var apkPackageInfo: PackageInfo? = null
                    try {
                        apkPackageInfo = context.packageManager.getPackageArchiveInfo(file.absolutePath, GET_META_DATA)
                        // If the archive can't be parsed, the !! throws, the catch swallows it and
                        // apkPackageInfo stays null. Pointing both source dirs at the file makes
                        // AppInfoParser record this path and lets loadLabel read the label from
                        // the archive.
                        apkPackageInfo!!.applicationInfo.sourceDir = file.absolutePath
                        apkPackageInfo.applicationInfo.publicSourceDir = file.absolutePath
                    } catch (e: Exception) {
                        // 忽略解析异常
                    }
                    if (apkPackageInfo != null){
                        val apkAppInfo = AppInfoParser.buildAppInfos(context, listOf(apkPackageInfo))
                        results.addAll(apkAppInfo)
                        // Locking on the scanner keeps appends from concurrent scans on this
                        // instance from running at the same time.
                        synchronized(this@ApkFileScanner){
                            liveData?.plusAssign(apkAppInfo)
                        }
                    }
                }
            }
        }
        return results
    }

    companion object {
        @Volatile
        private var instance: ApkFileScanner? = null

        fun getInstance(context: Context): ApkFileScanner {
            // 双重检查锁定（DCL）：减少锁竞争
            return instance ?: synchronized(ApkFileScanner::class.java) {
                instance ?: ApkFileScanner(context).also {
                    instance = it
                }
            }
        }
    }
}
