package com.valrevia.sdk.bean

import tv.athena.annotation.ProguardKeepClass

/**
 * A server answer: code 0 means success, data holds the payload.
 */
@ProguardKeepClass
data class BaseBean<T>(
    val code: Int,
    val msg: String?,
    val data: T
)
