package com.valrevia.sdk.callback

/**
 * The game's logger, that the SDK writes through when it is set.
 */
interface IValreViaLog {
    /**
     * When no logger is set, the SDK writes to android.util.Log instead (see ServicesTest).
     */
    fun i(tag: String, message: String)
    fun d(tag: String, message: String)
    fun e(tag: String, message: String)
}
