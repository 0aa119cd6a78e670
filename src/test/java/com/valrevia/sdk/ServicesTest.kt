/*
 * Robolectric tests that drive the SDK's HTTP tasks, its remote switch config, its analytics
 * reporters, its logging and its attribution handler. Each test begins with TestSdk.start, which
 * resets the session and runs init again. A local HttpServer records every request as one line and
 * answers with whatever status and answer hold at that moment, so a test sets those fields before
 * each call. Stored results are then read back from the game_publish_sp preferences, from the
 * recorded Hiido reports or from TestSdk.logs.
 */
package com.valrevia.sdk

import android.util.Log
import app.config.BossConfigCallback
import app.config.BossConfigManager
import app.config.BossValueMapTypeToken
import app.http.HttpGetTask
import app.http.HttpPostTask
import app.pay.LoginCallbackImpl
import app.pay.ValreViaLog
import com.appsflyer.AppsFlyerLib
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpServer
import com.valrevia.sdk.bean.GUserInfo
import com.valrevia.sdk.http.IHttpCallback
import com.yy.hiidostatis.api.HiidoSDK
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class ServicesTest {
    /**
     * Each entry reads "METHOD appHeader contentType body", and a header that was not sent shows
     * as "null".
     */
    private val requests = mutableListOf<String>()
    /**
     * The handler reads status and answer on every request, so changing them between calls changes
     * the next reply.
     */
    private var status = 200
    private var answer = ""
    /**
     * Port 0 lets the system pick a free port, and url reads the chosen port back from
     * server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val body = exchange.requestBody.readBytes().decodeToString()
            requests += "${exchange.requestMethod} ${exchange.requestHeaders.getFirst("app")} " +
                "${exchange.requestHeaders.getFirst("Content-Type")} $body"
            val bytes = answer.toByteArray()
            // A length of -1 tells HttpServer there is no body, so an empty answer sends a 200
            // with nothing to parse. A length of 0 would mean chunked instead.
            exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        // The server starts when the test instance is built, and stop() shuts it down after each
        // test.
        start()
    }
    private val url = "http://127.0.0.1:${server.address.port}/boss_config/get"
    private val gp = Constants.APK_CHANNEL_GP
    /**
     * This is a getter, so it is read again on each use, after TestSdk.start has set the
     * application.
     */
    private val prefs get() = ValreViaManager.application.getSharedPreferences("game_publish_sp", 0)

    @After
    fun stop() = server.stop(0)

    /**
     * run() is called directly, so the POST, its parsing with BossValueMapTypeToken and
     * BossConfigCallback's storing all finish on the test thread before the next assertion.
     */
    private fun switches(channel: String, response: String) {
        answer = response
        HttpPostTask(url, mutableMapOf("app" to "game"), BossConfigManager.buildPostData(channel),
            BossValueMapTypeToken().type, BossConfigCallback(channel)).run()
    }

    /**
     * Successes are recorded as "code data" and failures as just the code, in call order.
     */
    private class Results : IHttpCallback<Any> {
        val results = mutableListOf<String>()
        override fun onSuccess(code: Int, data: Any) {
            results += "$code $data"
        }

        override fun onFailed(code: Int, msg: String) {
            results += "$code"
        }
    }

    @Test
    fun remoteSwitchesAreStoredAndTheirVersionsSentNextTime() {
        // Nothing is stored yet, so the first request asks for every switch at version -1. The
        // reply then stores 3 and false for the pay switch under the plain keys "version" and
        // "value", and 5 and true under the verify_identify_switch_ keys. The next post data
        // carries 3 and 5.
        TestSdk.start()
        switches(gp, """{"pay_channel_switch":{"version":3,"value":"{\"pure_pay_channel_1001\":false}"},""" +
            """"verify_identify_switch":{"version":5,"value":"{\"verify_identify_switch_1001\":true}"}}""")
        assertEquals("POST game application/x-www-form-urlencoded " +
            "keys={\"pay_channel_switch\":-1,\"verify_identify_switch\":-1}&group=gamesdk_android", requests[0])
        assertEquals(listOf(3, false, 5, true), listOf(prefs.getInt("version", -1), prefs.getBoolean("value", true),
            prefs.getInt("verify_identify_switch_version", -1), prefs.getBoolean("verify_identify_switch_value", false)))
        assertEquals("keys={\"pay_channel_switch\":3,\"verify_identify_switch\":5}&group=gamesdk_android", BossConfigManager.buildPostData(gp))
    }

    @Test
    fun missingSwitchEntriesAndOtherChannels() {
        TestSdk.start()
        switches(gp, """{"pay_channel_switch":{"version":4,"value":"{}"},"verify_identify_switch":{"version":6,"value":"{}"}}""")
        // The defaults are the opposite of the expected values. The assertion therefore shows that
        // an empty value object stores true for the pay switch and false for the identity switch.
        assertEquals(listOf(true, false), listOf(prefs.getBoolean("value", false), prefs.getBoolean("verify_identify_switch_value", true)))

        val oppo = Constants.APK_CHANNEL_OPPO
        switches(oppo, """{"pay_channel_switch":{"version":9,"value":"{\"pure_pay_channel_1001\":false}"},"verify_identify_switch":{"version":7,"value":"{}"}}""")
        // For the OPPO channel only the identity switch is requested, at the version 6 stored just
        // before.
        assertTrue(requests[1].endsWith(" keys={\"verify_identify_switch\":6}&group=gamesdk_android"))
        // The OPPO reply's pay switch entry is not applied, so the version stays 4 and the value
        // stays true, while the identity switch moves to 7.
        assertEquals(listOf(4, true, 7), listOf(prefs.getInt("version", -1), prefs.getBoolean("value", false),
            prefs.getInt("verify_identify_switch_version", -1)))
    }

    @Test
    fun httpTasksCallBackZeroMinusOneOrMinusTwo() {
        // Expected callbacks in order: a 200 with valid JSON gives 0 and the parsed map {a=1}, and
        // a 200 with an empty body gives -1. A 500 gives -2 for both GET and POST, and a refused
        // connection after stop also gives -2.
        TestSdk.start()
        val get = Results()
        val type = object : TypeToken<Map<String, Int>>() {}.type
        answer = """{"a":1}"""
        HttpGetTask(url, mutableMapOf("app" to "game"), type, get).run()
        answer = ""
        HttpGetTask(url, null, type, get).run()
        status = 500
        HttpGetTask(url, null, type, get).run()
        HttpPostTask(url, null, "x", type, get).run()
        // After the stop, nothing listens on the port, so the last GET fails without any response.
        server.stop(0)
        HttpGetTask(url, null, type, get).run()
        assertEquals(listOf("0 {a=1}", "-1", "-2", "-2", "-2"), get.results)
        assertTrue(requests[0].startsWith("GET game "))
    }

    @Test
    fun analyticsReachHiidoWithTheUid() {
        TestSdk.start()
        TestSdk.phoneLogin("931000001")
        val uid = ValreViaManager.uid
        val reports = HiidoSDK.instance().reports
        assertTrue(listOf(uid, "login", uid) in reports)
        assertTrue(listOf(uid, "event", "60079988", "entry_button_click", emptyMap<String, String>()) in reports)

        // After each callback below, the last event report is traced. Channel type 0 with facebook
        // success gives fb_login_result 1. Type 1 with google success gives gp_bind_result 1. A
        // type 1 PhoneNumber failure gives guest_bind_result 0. An hd cancel with type 0 gives
        // guest_login_result 2, and a google cancel with type 1 gives gp_bind_result 0.
        val fb = GUserInfo(uid, false, "facebook", ts = 0, regRegion = "")
        LoginCallbackImpl.instance.onLoginSuccess(0, fb)
        LoginCallbackImpl.instance.onLoginSuccess(1, fb.copy(channel = "google"))
        LoginCallbackImpl.instance.onLoginFailed(1, "PhoneNumber", "", 4, -6, null)
        LoginCallbackImpl.instance.onLoginCanceled("hd", 0)
        LoginCallbackImpl.instance.onLoginCanceled("google", 1)
        // Fields 3 and 4 of an event report are its label and its parameter map.
        val results = reports.filter { it[1] == "event" }.takeLast(5).map { "${it[3]} ${it[4]}" }
        assertEquals(listOf("fb_login_result {status=1}", "gp_bind_result {status=1}", "guest_bind_result {status=0}",
            "guest_login_result {status=2}", "gp_bind_result {status=0}"), results)
    }

    @Test
    fun reportersReportTwiceTheSecondUnderTheAppKind() {
        TestSdk.start()
        TestSdk.phoneLogin("931000002")
        // Each reporter call produces two reports. The first is as passed. The second uses kind
        // 50439 and a uri prefixed with the app id, and the loginlite reporter also adds the login
        // channel, here "1001-PhoneNumber-sms". Counts are widened to Long, and the extra argument
        // 9 is not recorded.
        HiidoReporter().reportCount(1, "pay", "n", 2)
        HiidoReporter().reportReturnCode(1, "pay", 3, "0")
        LoginliteMetricsReporter().reportCount(2, "sms", "n", 4, 9)
        // The int, long and string maps are merged into one content map.
        LoginliteMetricsReporter().reportStatisticContentTemporary("act", mutableMapOf("i" to 1), mutableMapOf("l" to 2L), mutableMapOf("s" to "v"))
        // A null value is dropped from the content map, so only k=v remains.
        HiidoReporter().reportStatisticContent("act2", mapOf("k" to "v", "none" to null))
        // drop(1) removes the uid that the Hiido recorder puts first in every report.
        val last = HiidoSDK.instance().reports.takeLast(8).map { it.drop(1) }
        assertEquals(listOf(
            listOf("count", 1, "pay", "n", 2L), listOf("count", 50439, "1001-pay", "n", 2L),
            listOf("returnCode", 1, "pay", 3L, "0"), listOf("returnCode", 50439, "1001-pay", 3L, "0"),
            listOf("count", 2, "sms", "n", 4L), listOf("count", 50439, "1001-PhoneNumber-sms", "n", 4L),
            listOf("contentTemporary", "act", mapOf("i" to 1, "l" to 2L, "s" to "v")), listOf("content", "act2", mapOf("k" to "v"))
        ), last)
    }

    @Test
    fun logsGoThroughTheGameLoggerOrAndroidLog() {
        TestSdk.start()
        // While GameLog is the delegate, all four calls reach it with the tag "ValreViaSdk : "
        // plus the caller's tag; logI uses the tag PayDialog.
        ValreViaLog.i("A", "1")
        ValreViaLogger().e("B", "2")
        LogAdapter().i("C", "3")
        app.pay.dialog.logI("4")
        assertEquals(listOf("ValreViaSdk : A|1", "ValreViaSdk : B|2", "ValreViaSdk : C|3", "ValreViaSdk : PayDialog|4"), TestSdk.logs.takeLast(4))

        // With no delegate, the same calls go to android.util.Log under the tag ValreViaSdk, with
        // the message "tag|msg" and the level the caller chose.
        ValreViaLog.delegate = null
        ValreViaLog.d("A", "5")
        ValreViaLogger().i("B", "6")
        app.pay.dialog.logI("7")
        val android = ShadowLog.getLogs().takeLast(3).map { "${it.type} ${it.tag}|${it.msg}" }
        assertEquals(listOf("${Log.DEBUG} ValreViaSdk: A|5", "${Log.INFO} ValreViaSdk: B|6", "${Log.INFO} ValreViaSdk: PayDialog|7"), android)
    }

    @Test
    fun attributionHandlerLogsEachEntryAndFailure() {
        TestSdk.start()
        // init registered this handler with AppsFlyerLib.
        val handler = AppsFlyerLib.getInstance().conversionListener!!
        handler.onConversionDataSuccess(mapOf("media_source" to "organic", "af_status" to "Organic"))
        handler.onConversionDataFail("timeout")
        handler.onAppOpenAttribution(mapOf("link" to "x"))
        handler.onAttributionFailure("gone")
        // Each conversion entry is logged on its own line in map order. A conversion failure is
        // logged with the same "error onAttributionFailure" text as an attribution failure.
        assertEquals(listOf(
            "ValreViaSdk : AppsFlyerManager|conversion_attribute:  media_source = organic",
            "ValreViaSdk : AppsFlyerManager|conversion_attribute:  af_status = Organic",
            "ValreViaSdk : AppsFlyerManager|error onAttributionFailure :  timeout",
            "ValreViaSdk : AppsFlyerManager|onAppOpen_attribute: link = x",
            "ValreViaSdk : AppsFlyerManager|error onAttributionFailure :  gone"
        ), TestSdk.logs.takeLast(5))
    }
}
