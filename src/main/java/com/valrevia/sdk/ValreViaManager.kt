/*
 * Holds the SDK's process-wide state in one object. init stores the game's settings and starts
 * statistics, the location request, remote config and AppsFlyer; initRevenue and initLogin run
 * later to set up billing and the AuthCore. The account calls only start LoginAssistActivity with
 * an operation code. pay and the session token read uid and auth as they stand at call time, and
 * logout clears them.
 */
package com.valrevia.sdk

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Handler
import android.os.Looper
import app.config.AppsFlyerConversionHandler
import app.config.BossConfigManager
import app.config.util.JsonEncoder
import app.http.HttpGetTask
import app.pay.LoginCallbackImpl
import app.pay.dialog.PayDialog
import app.stats.HiidoStats
import com.appsflyer.AppsFlyerLib
import com.valrevia.sdk.bean.GUserInfo
import com.valrevia.sdk.ui.login.LoginAssistActivity
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.mobile.framework.revenuesdk.payapi.PayType
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import com.yy.platform.loginlite.AuthCore
import tv.athena.core.axis.Axis
import tv.athena.revenue.api.IRevenueService
import tv.athena.revenue.api.MiddleRevenueConfig
import tv.athena.revenue.api.pay.IMiddlePayService
import tv.athena.util.kotlin.getAppVersion

/**
 * The SDK's entry point: the game calls init once, then login, bind, switchAccount, pay and
 * logout.
 */
object ValreViaManager {
    /**
     * lateinit, so preferences(), and with it pay and logout, throw until init has set it.
     */
    lateinit var application: Application
    var debuggable = false
    var appId = ""
    var gameId = ""
    var payPageId = ""
    var channel = ""
    var langCode = ""
    var appVersion = ""
    var hdid = ""
    var login = false
    var userInfo: GUserInfo? = null
    /**
     * 0 when no one is logged in. initLogin restores it from the saved user, and logout resets it.
     */
    var uid = 0L
    /**
     * Null until initLogin's posted task runs; calls made through it with ?. do nothing before
     * that.
     */
    var auth: AuthCore? = null

    /**
     * The current user's session token.
     */
    @JvmStatic
    val opt: String
        get() = getOpt(uid).decodeToString()

    /**
     * Falls back to an empty array when there is no AuthCore yet.
     */
    fun getOpt(uid: Long): ByteArray = auth?.getOTP(uid) ?: ByteArray(0)

    fun init(
        application: Application, appId: String, gameId: String, payPageId: String, channel: String,
        langCode: String, appName: String, appsFlyerDevKey: String
    ) {
        this.application = application
        this.appId = appId
        this.gameId = gameId
        this.payPageId = payPageId
        this.channel = channel
        this.langCode = langCode
        // FLAG_DEBUGGABLE is a bit in flags. A debug build sets it, so the masked value is
        // non-zero and debuggable is true.
        debuggable = application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        appVersion = application.getAppVersion()

        HiidoSDK.instance().init(application, appId, HiidoStats)
        // The device id is delivered to PreloadHdidReceiver rather than returned here.
        HiidoSDK.instance().getHdid(application, PreloadHdidReceiver)

        val locationUrl = if (debuggable) {
            "https://game-public-test.publisher.example/api/v1/location"
        } else {
            "https://game-public.publisher.example/api/v1/location"
        }
        // The location request runs on its own thread; debug builds ask the test host.
        Thread(HttpGetTask(locationUrl, null, LocationInfoTypeToken().type, LocationInfoCallback())).start()

        BossConfigManager.getPayChannelConfig(langCode, appName, channel)
        AppsFlyerLib.getInstance().init(appsFlyerDevKey, AppsFlyerConversionHandler(), application)
    }

    /**
     * Sets up billing once the device id is known.
     */
    fun initRevenue() {
        Axis.getService(IRevenueService::class.java)?.initMiddleRevenue(
            MiddleRevenueConfig(
                Constants.RevenueConstant.REVENUE_APP_ID, Constants.RevenueConstant.REVENUE_USE_CHANNEL,
                Constants.RevenueConstant.REVENUE_CURRENCY_TYPE, Constants.RevenueConstant.REVENUE_COUNTRY_CODE,
                TokenProvider(), HiidoReporter(), ValreViaLogger()
            )
        )
    }

    /**
     * Sets up sign-in for the country ("lang-country-region", or empty) on the main thread, then
     * logs the saved user in again.
     */
    fun initLogin(country: String) {
        Handler(Looper.getMainLooper()).post {
            // auth is assigned before the saved user is read, so it exists even when nobody was
            // logged in.
            val authCore = AuthCore(appId, country, LogAdapter(), LoginliteMetricsReporter())
            auth = authCore
            // With no saved user the task ends here, with no login attempt.
            val saved = preferences().getString(Constants.KEY_GAME_USER_INFO, null) ?: return@post
            val user = JsonEncoder.fromJson(saved, GUserInfo::class.java) as GUserInfo
            userInfo = user
            uid = user.uid
            // userInfo and uid are restored before the login answer arrives.
            authCore.creditLogin(user.uid, AutoLoginCallback())
        }
    }

    fun login(activity: Activity) = startAccountOperation(activity, Constants.Operation.OPERATION_LOGIN)

    fun bind(activity: Activity) = startAccountOperation(activity, Constants.Operation.OPERATION_BIND)

    fun switchAccount(activity: Activity) = startAccountOperation(activity, Constants.Operation.OPERATION_SWITCH)

    /**
     * login, bind and switchAccount differ only in the operation code put into the intent.
     */
    private fun startAccountOperation(activity: Activity, operation: Int) {
        val intent = Intent(activity, LoginAssistActivity::class.java)
        intent.putExtra(Constants.KEY_ACCOUNT_OPERATION, operation)
        activity.startActivity(intent)
    }

    /**
     * With the pay switch on (the default) the order goes straight to Google Play, otherwise the
     * player picks the way in PayDialog.
     */
    fun pay(activity: Activity, productInfo: ProductInfo, expandMap: Map<String, Any>) {
        // A missing switch reads as true, so Google Play is used until config stores false.
        if (preferences().getBoolean(Constants.BOSS_PAY_WAY_SWITCH_VALUE, true)) {
            // If the revenue service or its pay service is missing, the call is skipped and no
            // callback fires.
            Axis.getService(IRevenueService::class.java)?.middleRevenue?.middlePayService?.payWithProductInfo(
                activity, PayType.GOOGLE_PLAY, uid, opt, productInfo,
                Constants.RevenueConstant.REVENUE_USE_CHANNEL, Constants.RevenueConstant.REVENUE_CURRENCY_TYPE,
                IMiddlePayService.SubscriptType.NORMAL_CHARGE, IMiddlePayService.ChargeSource.WALLET_CHARGE,
                "", expandMap, GooglePayCallback(productInfo, expandMap)
            ) { }
        } else {
            PayDialog(activity, productInfo, expandMap).show()
        }
    }

    /**
     * Ends the current session, if any, and tells the game.
     */
    fun logout() {
        // With no current user, logout returns without touching preferences or telling the game.
        val user = userInfo ?: return
        userInfo = null
        uid = 0L
        login = false
        // The saved user is removed too, so the next initLogin does not log it back in.
        preferences().edit().remove(Constants.KEY_GAME_USER_INFO).apply()
        LoginCallbackImpl.onLogOut(user)
    }

    private fun preferences() = application.getSharedPreferences(Constants.GAME_PUBLISH_SP_NAME, Context.MODE_PRIVATE)
}
