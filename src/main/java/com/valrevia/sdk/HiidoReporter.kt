/*
 * Implements IReporter by sending each metric to HiidoSDK. Count and return-code reports go out
 * twice: once as given, and once under kind 50439 with the uri prefixed by ValreViaManager.appId
 * and a hyphen. String statistics go out once.
 */
package com.valrevia.sdk

import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.api.StatisContent
import com.yy.mobile.framework.revenuesdk.baseapi.reporter.IReporter

class HiidoReporter : IReporter {
    /**
     * 上报事件count
     */
    override fun reportCount(kind: Int, uri: String?, countName: String?, count: Long) {
        HiidoSDK.instance().reportCount(kind, uri, countName, count)
        // With appId "12" and uri "pay/order", the second report uses "12-pay/order".
        HiidoSDK.instance().reportCount(50439, "${ValreViaManager.appId}-$uri", countName, count)
    }

    /**
     * The extra argument is dropped, so this overload reports the same as the four-argument one.
     */
    override fun reportCount(kind: Int, uri: String?, countName: String?, count: Long, extra: Int) {
        HiidoSDK.instance().reportCount(kind, uri, countName, count)
        HiidoSDK.instance().reportCount(50439, "${ValreViaManager.appId}-$uri", countName, count)
    }

    /**
     * 上报返回码类统计
     */
    override fun reportReturnCode(kind: Int, uri: String?, rtt: Long, returnCode: String?) {
        HiidoSDK.instance().reportReturnCode(kind, uri, rtt, returnCode)
        HiidoSDK.instance().reportReturnCode(50439, "${ValreViaManager.appId}-$uri", rtt, returnCode)
    }

    /**
     * 上报字符串的统计
     */
    override fun reportStatisticContent(act: String, map: Map<String, String?>) {
        // Entries with a null value are left out; the rest are reported.
        val statisticContent = StatisContent()
        map.forEach { (key, value) ->
            value?.let { statisticContent.put(key, it) }
        }
        // The content is still sent when every value was null and nothing was put.
        HiidoSDK.instance().reportStatisticContent(act, statisticContent)
    }
}
