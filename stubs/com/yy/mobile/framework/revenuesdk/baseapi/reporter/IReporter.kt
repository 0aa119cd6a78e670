// Stand-in for the revenue SDK's reporter interface (not served by any registry).
package com.yy.mobile.framework.revenuesdk.baseapi.reporter

interface IReporter {
    fun reportCount(kind: Int, uri: String?, countName: String?, count: Long)
    fun reportCount(kind: Int, uri: String?, countName: String?, count: Long, extra: Int)
    fun reportReturnCode(kind: Int, uri: String?, rtt: Long, returnCode: String?)
    fun reportStatisticContent(act: String, map: Map<String, String?>)
}
