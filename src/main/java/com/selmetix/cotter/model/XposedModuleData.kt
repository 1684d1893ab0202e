package com.selmetix.cotter.model

import com.google.gson.annotations.SerializedName

/**
 * 数据对象
 * @param code 返回码
 * @param msg 返回信息
 * @param data 模块列表
 * @param extend 关联信息
 */
data class XposedModuleData(
    @SerializedName("code")
    val code: Int,
    @SerializedName("msg")
    val msg: String,
    @SerializedName("data")
    val data: List<ModuleInfo>?,
    @SerializedName("extend")
    val extend: Extend?
)
