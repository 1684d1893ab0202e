/*
 * Adds a += operator to list LiveData that appends items by posting a new, copied list.
 */
package com.selmetix.cotter.ext

import androidx.lifecycle.MutableLiveData

// 扩展函数，支持批量追加
operator fun <T> MutableLiveData<List<T>>.plusAssign(values: List<T>) {
    val current = this.value ?: arrayListOf()
    val result = (current as ArrayList<T>).clone() as ArrayList<T> // clone 浅拷贝
    result.addAll(values)
    // postValue delivers the list on the main thread later, so this can be called from a
    // background thread.
    this.postValue(result)
}
