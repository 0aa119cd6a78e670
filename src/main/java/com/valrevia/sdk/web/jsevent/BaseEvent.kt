/*
 * Declares a contract pairing a BridgeMethod with a handler that may return a string.
 */
package com.valrevia.sdk.web.jsevent

import android.app.Activity
import androidx.annotation.MainThread
import app.web.BridgeMethod

interface BaseEvent {

    fun method(): BridgeMethod

    /**
     * Must be invoked on the main thread; the result may be null.
     */
    @MainThread
    fun jsCall(paramJson: String, callbackName: String, context: String, host: Activity): String?
}
