package com.selmetix.cotter.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selmetix.commonlib.adapter.BaseRecyclerAdapter
import com.selmetix.commonlib.adapter.CommonAdapter
import com.selmetix.commonlib.adapter.ViewHolder
import com.selmetix.commonlib.image.ImageLoader
import com.selmetix.cotter.R
import com.selmetix.cotter.model.AppInfo
import com.selmetix.cotter.modules.ApkFileScanner
import com.selmetix.cotter.viewmodel.AppPickViewModel
import kotlin.concurrent.thread

/**
 * One tab of the picking screen: installed apps (type 1) or the APK files on storage (type 2).
 */
class AppListFragment : BaseFragment() {

    /**
     * Any type other than TYPE_INSTALLED shows APK files.
     */
    companion object {
        const val TYPE_INSTALLED = 1
        private const val ARG_TYPE = "type"

        fun newInstance(type: Int): AppListFragment {
            val fragment = AppListFragment()
            // The type goes into the arguments, so it survives when the fragment is recreated.
            fragment.arguments = Bundle().apply { putInt(ARG_TYPE, type) }
            return fragment
        }
    }

    private lateinit var viewModel: AppPickViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.common_list_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val type = requireArguments().getInt(ARG_TYPE)
        // Scoped to the activity, so both tabs share one selection, and the lists outlive this
        // fragment's view.
        viewModel = AppPickViewModel.obtain(requireActivity())
        val adapter = AppListAdapter(requireContext(), type, ArrayList())
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                // Setting the selection triggers the observer below in every tab, which marks the
                // chosen row.
                viewModel.selectedApp.value = adapter.data[position]
            }

            override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean {
                // Returning false leaves long clicks unhandled.
                return false
            }
        })
        val recyclerView = view.findViewById<RecyclerView>(R.id.appRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter

        val apps = if (type == TYPE_INSTALLED) viewModel.installedApps else viewModel.apkFiles
        apps.observe(viewLifecycleOwner) { list ->
            view.findViewById<ProgressBar>(R.id.loadingProgressBar).visibility = View.GONE
            val loadingText = view.findViewById<TextView>(R.id.loadingTextView)
            // An empty list shows the empty-list text in place of the loading text.
            loadingText.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            loadingText.setText(R.string.app_list_is_empty_text)
            adapter.setData(list)
        }
        // The whole list is redrawn, so the row chosen before loses its mark.
        viewModel.selectedApp.observe(viewLifecycleOwner) { adapter.notifyDataSetChanged() }
        // A list is loaded once per activity. A recreated view reuses the list already in the view
        // model, and null means no load has started.
        if (apps.value == null) {
            load(type, apps)
        }
    }

    private fun load(type: Int, apps: MutableLiveData<List<AppInfo>>) {
        // Uses the application context because the thread can outlive this fragment.
        val scanner = ApkFileScanner.getInstance(requireContext().applicationContext)
        // Scanning runs off the main thread, and results arrive through postValue.
        thread {
            if (type == TYPE_INSTALLED) {
                apps.postValue(scanner.getInstalledAppInfos())
            } else {
                // The scan posts each APK as it finds it; the full list is posted at the end.
                apps.postValue(scanner.scanApkFiles(apps))
            }
        }
    }

    private inner class AppListAdapter(context: Context, private val type: Int, data: List<AppInfo>) :
        CommonAdapter<AppInfo>(context, R.layout.app_list_item_layout, data) {

        override fun convert(holder: ViewHolder, item: AppInfo, position: Int) {
            holder.setText(R.id.appName, item.name)
                .setText(R.id.appPackageName, item.packageName)
                .setText(R.id.appVersion, item.versionName)
            val icon = holder.getView<ImageView>(R.id.appIcon)
            if (type == TYPE_INSTALLED) {
                ImageLoader.loadPackageIcon(context, item.packageName, icon, R.color.default_icon_color)
            } else {
                ImageLoader.loadApkIcon(context, item.apkFilePath, icon, R.color.default_icon_color)
            }
            // Rows are compared with data-class equality, so an equal AppInfo from the other tab
            // also shows as selected.
            holder.itemView.isSelected = item == viewModel.selectedApp.value
        }
    }
}
