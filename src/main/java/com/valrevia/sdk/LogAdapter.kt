package com.valrevia.sdk

import app.pay.ValreViaLog
import com.yy.platform.loginlite.ILog

/**
 * Routes loginlite logging through ValreViaLog info level.
 */
class LogAdapter : ILog {
    override fun i(tag: String, msg: String) {
        ValreViaLog.i(tag, msg)
    }
}
