/*
 * Builds the settings screen from an XML preference resource and reacts to clicks on two
 * preference keys. On creation it shows the external files directory as the cached APK path
 * summary. Clicking the clear-data preference opens a confirm dialog whose positive button calls
 * ModuleConfig.deleteFile on that directory and AppInfoEntityDao.deleteAll on a background
 * coroutine. Clicking the read-me preference navigates to MarkDownFragment with a remote Markdown
 * address as its argument.
 */
package com.selmetix.cotter.ui.fragment

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.findNavController
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.selmetix.cotter.R
import com.selmetix.cotter.db.entity.AppInfoEntityDao
import com.selmetix.cotter.util.LogUtils
import com.selmetix.cotter.util.ModuleConfig
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File

class SettingFragment : PreferenceFragmentCompat() {
    private val TAG = "SettingFragment"

    override fun onCreatePreferences(bundle: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.setting_pref_xml, rootKey)
        val filesDirPath = ModuleConfig.instance
                .getExternalFilesDirPath()
        // Only the displayed text changes, with a case-sensitive replace:
        // "/storage/emulated/0/Android/data/x/files" becomes "/sdcard/Android/data/x/files".
        val apkCachedPath = filesDirPath.replace("storage/emulated/0", "sdcard", false)
        findPreference<Preference>("apk_cached_path_key")?.summary = apkCachedPath
    }

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        LogUtils.instance.logDebug(TAG, " onPreferenceTreeClick  preference = $preference")
        if (preference.key == "clear_cloned_apk_datas") {
            showClearDataDialog()
        } else if (preference.key == "app_read_me_key") {
            val data = Bundle()
            // The address starts with http, so MarkDownFragment fetches it and renders it as
            // Markdown instead of showing it as plain text.
            data.putString(MarkDownFragment.argKey, "https://files.example/data/user_guide_details.md")
            findNavController().navigate(R.id.action_nav_setting_to_markDownFragment, data)
        }
        // Both handled keys still fall through to the superclass, so its default click handling
        // also runs.
        return super.onPreferenceTreeClick(preference)
    }

    private fun showClearDataDialog() {
        AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.whether_clean_data))
                .setMessage(getString(R.string.this_will_clean_all_the_apks))
                .setPositiveButton(getString(R.string.clean_btn_text)) { _, _ ->
                    // Cleaning runs in the background
                    GlobalScope.launch {
                        cleanApkData()
                    }
                }
                .setNegativeButton(getString(R.string.cancel_btn_text)) { _, _ -> }
                .show()
    }

    private fun cleanApkData() {
        ModuleConfig.instance.deleteFile(File(ModuleConfig.instance.getExternalFilesDirPath()), false)
        AppInfoEntityDao.deleteAll()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
