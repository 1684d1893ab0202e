package com.selmetix.cotter.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selmetix.cotter.http.XposedModulesRepositry
import com.selmetix.cotter.model.ModuleInfo
import kotlinx.coroutines.launch

class ModuleDownloadViewModel : ViewModel() {
    val moduleList = MutableLiveData<List<ModuleInfo>>()
    var moreUrl: String? = null
        private set

    init {
        // Runs once per view model. viewModelScope cancels the load when the view model is
        // cleared.
        viewModelScope.launch {
            val result = try {
                XposedModulesRepositry.getXposedModules()
            } catch (e: Exception) {
                null
            }
            moreUrl = result?.extend?.more_plugin_url
            // Sorts ascending by order. sortedBy is stable, so ties keep the server's order.
            moduleList.value = result?.data?.sortedBy { it.order } ?: emptyList()
        }
    }
}
