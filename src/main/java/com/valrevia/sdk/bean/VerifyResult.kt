/*
 * Carries a single authStatus value as a verification result.
 */
package com.valrevia.sdk.bean

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class VerifyResult (
    val authStatus:Long
)
