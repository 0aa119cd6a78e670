// Stand-in for the platform base library (not served by any registry): the logger interface that
// the billing service writes through.
package com.yy.platform.base

interface IBaseLog {
    fun i(tag: String, message: String)
    fun d(tag: String, message: String)
    fun e(tag: String, message: String)
}
