package com.selmetix.cotter.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.selmetix.cotter.R
import com.selmetix.cotter.db.entity.AppInfoEntity
import com.selmetix.cotter.db.entity.AppInfoEntityDao
import com.selmetix.cotter.model.AppInfo
import com.selmetix.cotter.model.PatchOptions
import com.selmetix.cotter.util.ModuleConfig
import xpatch.XpatchEngine
import java.io.File
import kotlin.concurrent.thread

/**
 * Shows the chosen app; confirming patches it into the external files dir, records it and hands
 * the patched APK to the installer.
 */
class XpatchChoiceDialogFragment : DialogFragment() {

    companion object {
        private const val TAG = "XpatchChoiceDialogFragment"
        private const val ARG_OPTIONS = "patch_options"

        fun show(fragmentManager: FragmentManager, options: PatchOptions) {
            val fragment = XpatchChoiceDialogFragment()
            fragment.arguments = Bundle().apply { putSerializable(ARG_OPTIONS, options) }
            fragment.show(fragmentManager, TAG)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val app = (requireArguments().getSerializable(ARG_OPTIONS) as PatchOptions).appInfo
        val size = ModuleConfig.instance.getFileSizeMb(app.apkFilePath)
        return AlertDialog.Builder(requireContext())
            .setTitle(app.name)
            .setMessage(getString(R.string.patch_dialog_message, app.packageName, app.versionName, app.apkFilePath, size))
            .setPositiveButton(R.string.patch_btn_text) { _, _ -> patch(app) }
            .setNegativeButton(R.string.cancel_btn_text, null)
            .create()
    }

    private fun patch(app: AppInfo) {
        // requireContext is called here, before the thread starts, because it throws once the
        // dialog is detached. The application context does not hold the dialog.
        val context = requireContext().applicationContext
        thread {
            // One path per package, so patching the same app again targets the same file.
            val output = File(ModuleConfig.instance.getExternalFilesDirPath(), app.packageName + ".apk")
            if (!XpatchEngine.patch(app.apkFilePath, output.absolutePath)) {
                // A Toast must be shown from the main thread, and this code runs on a worker.
                Handler(Looper.getMainLooper()).post {
                    Toast.makeText(context, R.string.patch_failed_text, Toast.LENGTH_SHORT).show()
                }
                return@thread
            }
            // A row is recorded only after a successful patch, and before install. Each patch adds
            // a new row.
            AppInfoEntityDao.insert(AppInfoEntity(app.packageName, app.name, output.absolutePath, app.versionName, app.versionCode))
            ModuleConfig.instance.installApk(context, output.absolutePath)
        }
    }
}
