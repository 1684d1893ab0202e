package com.selmetix.cotter.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import com.selmetix.cotter.model.AppInfo

/**
 * Shared by the picking screen and its tabs: the chosen app and the two lists.
 */
class AppPickViewModel : ViewModel() {
    val selectedApp = MutableLiveData<AppInfo>()
    val installedApps = MutableLiveData<List<AppInfo>>()
    /**
     * A null value means the list is not loaded yet, and AppListFragment starts a load only then.
     */
    val apkFiles = MutableLiveData<List<AppInfo>>()

    companion object {
        fun obtain(activity: FragmentActivity): AppPickViewModel {
            // Keyed by the activity, so all of its fragments get the same instance until the
            // activity finishes.
            return ViewModelProviders.of(activity).get(AppPickViewModel::class.java)
        }
    }
}
