/*
 * Sets up the game's side of the SDK in onCreate. The log delegate, the login callback and the pay
 * listener are all assigned before init, so any message or event that init produces already has a
 * receiver. Each delegate prints to standard output, with log lines prefixed "log" and events
 * prefixed "event". login then opens the SDK's account screen.
 */
package com.valrevia.example

import android.app.Activity
import android.os.Bundle
import app.pay.LoginCallbackImpl
import app.pay.PayResultRelay
import app.pay.ValreViaLog
import com.valrevia.sdk.Constants
import com.valrevia.sdk.ValreViaManager
import com.valrevia.sdk.bean.GUserInfo
import com.valrevia.sdk.callback.IDetailPayResult
import com.valrevia.sdk.callback.ILoginCallback
import com.valrevia.sdk.callback.IValreViaLog
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo

/**
 * A short game: it starts the SDK, prints what the SDK tells it, and asks the player to log in.
 */
class ExampleGameActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Error lines get "log!" so they stand out from info and debug lines, which print the same
        // way.
        ValreViaLog.delegate = object : IValreViaLog {
            override fun i(tag: String, message: String) = println("log  $tag: $message")
            override fun d(tag: String, message: String) = println("log  $tag: $message")
            override fun e(tag: String, message: String) = println("log! $tag: $message")
        }
        // Set before login is called, so the results of logins, binds and logouts are printed
        // here.
        LoginCallbackImpl.delegateCallback = object : ILoginCallback {
            override fun onLoginSuccess(channelType: Int, gUserInfo: GUserInfo) =
                println("event login success: channelType $channelType, $gUserInfo")

            override fun onLoginFailed(channelType: Int, channel: String, sdkRequestId: String, codeType: Int, errorCode: Int, desc: String?) =
                println("event login failed: $channel codeType $codeType errorCode $errorCode $desc")

            override fun onLoginCanceled(channel: String, channelType: Int) = println("event login canceled: $channel")
            override fun onNeedReLogin() = println("event need re-login")
            override fun onLogOut(userInfo: GUserInfo) = println("event logged out: ${userInfo.uid}")
        }
        // Prints each stage of a purchase started through ValreViaManager.pay, from start and
        // dialog shown through to success, failure, dismissal or page close.
        PayResultRelay.listener = object : IDetailPayResult {
            override fun onSuccess(productInfo: ProductInfo, expandMap: Map<String, Any>, msg: String?) =
                println("event pay success: $productInfo $msg")

            override fun onFail(productInfo: ProductInfo, expandMap: Map<String, Any>, code: Int, failReason: String?) =
                println("event pay failed: $productInfo $code $failReason")

            override fun onPayStart(productInfo: ProductInfo, expandMap: Map<String, Any>) = println("event pay start: $productInfo")
            override fun onPayDialogShow(productInfo: ProductInfo, expandMap: Map<String, Any>) = println("event pay dialog shown")
            override fun onPayDialogDismiss(hasTryToPay: Boolean, payType: Int, productInfo: ProductInfo, expandMap: Map<String, Any?>) =
                println("event pay dialog dismissed: hasTryToPay $hasTryToPay, payType $payType")

            override fun onThirdPayPageClose(productInfo: ProductInfo?, expandMap: Map<String, Any>?) = println("event pay page closed")
        }
        // The arguments in order are app id, game id, pay page id, APK channel, language code, app
        // name and AppsFlyer key. debuggable is not passed; it is derived from the app's own
        // flags.
        ValreViaManager.init(application, "1001", "2002", "88", Constants.APK_CHANNEL_GP, "en", "example", "example-dev-key")
        // Returns at once after starting LoginAssistActivity; the outcome reaches the callback
        // above.
        ValreViaManager.login(this)
    }
}
