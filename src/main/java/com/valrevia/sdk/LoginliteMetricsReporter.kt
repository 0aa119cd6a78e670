/*
 * Forwards loginlite's metrics to HiidoSDK and logs each one through ValreViaLog first. Count and
 * return-code reports are sent twice: once as given, and once under kind 50439 with the uri
 * prefixed by appId and the current user's channel. The temporary statistic gathers its int, long
 * and string fields into one StatisContent and sends it once.
 */
package com.valrevia.sdk

import app.pay.ValreViaLog
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.api.StatisContent
import com.yy.platform.loginlite.ILoginliteListener

class LoginliteMetricsReporter : ILoginliteListener.ILoginliteHiidoMetricsStatisApi {
    override fun reportReturnCode(kind: Int, uri: String, rtt: Long, code: String) {
        ValreViaLog.i("ValreViaManager", "report loginlite,uri=$uri,rtt=$rtt,code=$code")
        HiidoSDK.instance().reportReturnCode(kind, uri, rtt, code)
        // With appId "12", channel "gp" and uri "login", the second uri is "12-gp-login". When
        // userInfo is null, the template writes "null" for the channel.
        HiidoSDK.instance()
            .reportReturnCode(50439, "${ValreViaManager.appId}-${ValreViaManager.userInfo?.channel}-$uri", rtt, code)
    }

    override fun reportCount(kind: Int, uri: String, countName: String, count: Long) {
        ValreViaLog.i("ValreViaManager", "report loginlite uri=$uri,countName=$countName,count=$count")
        HiidoSDK.instance().reportCount(kind, uri, countName, count)
        HiidoSDK.instance()
            .reportCount(50439, "${ValreViaManager.appId}-${ValreViaManager.userInfo?.channel}-$uri", countName, count)
    }

    /**
     * The rtt argument is not forwarded; this overload reports like the four-argument one.
     */
    override fun reportCount(kind: Int, uri: String, countName: String, count: Long, rtt: Int) {
        ValreViaLog.i("ValreViaManager", "report loginlite uri=$uri,countName=$countName,count=$count")
        HiidoSDK.instance().reportCount(kind, uri, countName, count)
        HiidoSDK.instance()
            .reportCount(50439, "${ValreViaManager.appId}-${ValreViaManager.userInfo?.channel}-$uri", countName, count)
    }

    override fun reportStatisticContentTemporary(
        act: String,
        intFields: MutableMap<String, Int>,
        longFields: MutableMap<String, Long>,
        stringFields: MutableMap<String, String>
    ) {
        // Fields are added in a fixed order: ints, then longs, then strings.
        val content = StatisContent()
        intFields.forEach { (key, int) ->
            ValreViaLog.i("ValreViaManager", "report loginlite act=$act,key=$key,int value=$int")
            content.put(key, int)
        }
        longFields.forEach { (key, long) ->
            ValreViaLog.i("ValreViaManager", "report loginlite act=$act,key=$key,int value=$long")
            content.put(key, long)
        }
        stringFields.forEach { (key, str) ->
            ValreViaLog.i("ValreViaManager", "report loginlite act=$act,key=$key,int value=$str")
            content.put(key, str)
        }
        // Sent as one event after all three maps are added, even when every map is empty.
        HiidoSDK.instance().reportStatisticContentTemporary(act, content)
    }
}
