/*
 * Converts PackageInfo entries into AppInfo records sorted by the pinyin of their labels.
 * buildAppInfos drops system packages and this app's own package. Depending on the flag, it then
 * keeps only entries whose meta-data has the "xposedmodule" key, or only entries without it.
 */
package com.selmetix.cotter.modules

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import com.selmetix.cotter.model.AppInfo
import com.selmetix.cotter.util.LogUtils
import com.selmetix.cotter.utils.PinyinConverter

/**
 * 应用信息解析器：负责将 PackageInfo 解析为 AppInfo
 */
object AppInfoParser {

    /**
     * 将 PackageInfo 列表转换为 AppInfo 列表
     * @param context Context
     * @param pkgList PackageInfo 列表
     * @param isXposed 为 true 时只保留 Xposed 模块，否则只保留非模块应用
     * @return AppInfo 列表
     */
    fun buildAppInfos(context: Context, pkgList: List<PackageInfo>, isXposed: Boolean = false): List<AppInfo> {
        val appInfos = ArrayList<AppInfo>(pkgList.size)
        val converter = PinyinConverter.getInstance()
        // The thread is used only in the debug log line.
        val thread = Thread.currentThread()

        for (packageInfo in pkgList) {
            val applicationInfo = packageInfo.applicationInfo

            // 过滤系统应用和自身应用
            if (!isSystemApp(packageInfo) &&
                packageInfo.packageName != context.packageName) {

                // publicSourceDir is preferred, and an entry with neither path is skipped.
                val file = applicationInfo.publicSourceDir ?: applicationInfo.sourceDir
                // For example, with isXposed false, a package whose meta-data contains the key is
                // excluded.
                if (file != null && (if (isXposed) isXposedModule(packageInfo) else !isXposedModule(packageInfo))) {

                    val name = applicationInfo.loadLabel(context.packageManager)
                    val namePinyin = converter.toPinyin(name.toString().trim())
                    // On API 28 and above the full long version code is used; older versions widen
                    // the int versionCode.
                    val versionCode = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P)
                        packageInfo.longVersionCode else packageInfo.versionCode.toLong()

                    val appInfo = AppInfo(
                        name.toString(),
                        packageInfo.packageName ?: "",
                        file,
                        packageInfo.versionName ?: "",
                        versionCode,
                        namePinyin ?: ""
                    )

                    LogUtils.instance.logDebug("AppDataSourceImpl", "  parsePackageInfoToAppInfo  name= $name thread=${thread.name}")
                    appInfos.add(appInfo)
                }
            }
        }

        // 排序
        appInfos.sortWith(Comparator { first, second -> first.pinyin.compareTo(second.pinyin) })

        // The sort uses plain String compareTo on pinyin, so it is case-sensitive and empty pinyin
        // sorts first.
        return appInfos
    }

    /**
     * 判断是否为系统应用
     */
    private fun isSystemApp(packageInfo: PackageInfo): Boolean {
        // Updated system apps also carry FLAG_SYSTEM, so they are filtered out too.
        return packageInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0
    }

    /**
     * 判断是否为 Xposed 模块
     */
    private fun isXposedModule(packageInfo: PackageInfo): Boolean {
        val metaData = packageInfo.applicationInfo.metaData
        // A package with no meta-data Bundle counts as a non-module.
        return metaData != null && metaData.containsKey("xposedmodule")
    }
}
