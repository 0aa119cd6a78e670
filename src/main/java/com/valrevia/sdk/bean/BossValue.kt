package com.valrevia.sdk.bean

import tv.athena.annotation.ProguardKeepClass

/**
 * One remote switch: its version and its value, a JSON map keyed per app.
 */
@ProguardKeepClass
data class BossValue(
    val version: Int,
    val value: String
)
