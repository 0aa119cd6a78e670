/*
 * Implements IBaseLog by sending each info, debug and error message to ValreViaLog.delegate when
 * one is set, and to Android's Log otherwise, with ValreViaSdk prefixed to the tag in both cases.
 */
package com.valrevia.sdk

import android.util.Log
import app.pay.ValreViaLog
import com.yy.platform.base.IBaseLog

class ValreViaLogger: IBaseLog {
    override fun i(tag: String, message: String) {
        // The delegate is checked on every call, so setting it later redirects the messages that
        // follow.
        if (ValreViaLog.delegate == null) {
            Log.i("ValreViaSdk: $tag", message)
        } else {
            ValreViaLog.delegate?.i("ValreViaSdk : $tag", message)
        }
    }

    override fun d(tag: String, message: String) {
        if (ValreViaLog.delegate == null) {
            Log.d("ValreViaSdk: $tag", message)
        } else {
            ValreViaLog.delegate?.d("ValreViaSdk : $tag", message)
        }
    }

    override fun e(tag: String, message: String) {
        if (ValreViaLog.delegate == null) {
            Log.e("ValreViaSdk: $tag", message)
        } else {
            ValreViaLog.delegate?.e("ValreViaSdk : $tag", message)
        }
    }
}
