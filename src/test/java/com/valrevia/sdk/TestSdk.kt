/*
 * Test harness shared by every test class. start resets the SDK's static session fields, can save
 * a user in the preferences, installs GameLogin and GameLog as the game's callbacks, calls init,
 * and then runs the main looper until sign-in is set up. open and phoneLogin drive
 * LoginAssistActivity and its dialog as a player would, and events and logs collect what the game
 * receives, cleared on each start.
 */
package com.valrevia.sdk

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import app.pay.LoginCallbackImpl
import app.pay.PayResultRelay
import app.pay.ValreViaLog
import com.valrevia.sdk.bean.GUserInfo
import com.valrevia.sdk.callback.ILoginCallback
import com.valrevia.sdk.callback.IValreViaLog
import com.valrevia.sdk.ui.login.LoginAssistActivity
import com.yy.platform.loginlite.AuthCore
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the SDK as the game does, and records what reaches the game.
 */
object TestSdk {
    /**
     * Passed to init as the app id, and it shows up as the "1001-" prefix in metrics uris.
     */
    const val APP_ID = "1001"
    val events = mutableListOf<String>()
    /**
     * Synchronized, so that log lines added from threads other than the test thread are kept.
     */
    val logs = java.util.Collections.synchronizedList(mutableListOf<String>())

    fun start(channel: String = Constants.APK_CHANNEL_GP, saved: GUserInfo? = null): Application {
        val app = RuntimeEnvironment.getApplication()
        events.clear()
        logs.clear()
        // These fields are static and can carry a login over from an earlier test, so they are
        // cleared before init.
        ValreViaManager.auth = null
        ValreViaManager.userInfo = null
        ValreViaManager.uid = 0
        ValreViaManager.login = false
        saved?.let {
            // Written before init so that init finds this user and tries to log it in again.
            app.getSharedPreferences("game_publish_sp", 0).edit().putString("game_user_info", it.toJson()).commit()
        }
        // The delegates are set before init, so init's own callbacks and logs are recorded.
        LoginCallbackImpl.delegateCallback = GameLogin
        ValreViaLog.delegate = GameLog
        PayResultRelay.listener = null
        ValreViaManager.init(app, APP_ID, "2002", "88", channel, "en", "game", "dev-key")
        // The location lookup fails here (no network); its answer sets up sign-in on the main thread.
        while (ValreViaManager.auth == null) {
            Thread.sleep(5)
            idle()
        }
        return app
    }

    fun open(operation: Int): LoginAssistActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), LoginAssistActivity::class.java)
            .putExtra("account_operation", operation)
        // setup() runs the activity to resumed, which opens the dialog for the operation in the
        // extra.
        return Robolectric.buildActivity(LoginAssistActivity::class.java, intent).setup().get()
    }

    /**
     * Logs in with the phone number through the login dialog, as a player does.
     */
    fun phoneLogin(number: String, terms: Boolean = true, code: String? = null): LoginAssistActivity {
        val activity = open(1)
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        // Passing false leaves the terms box unchecked, so a test can check that login is refused.
        dialog.findViewById<CheckBox>(R.id.terms_cb).isChecked = terms
        dialog.findViewById<EditText>(R.id.phone_number_et).setText(number)
        dialog.findViewById<Button>(R.id.send_verify_code_bt).performClick()
        // By default the code is the one the sign-in service stored for "0084" plus the number. If
        // there is none, "0000" is used, and that fails smsLogin's check.
        dialog.findViewById<EditText>(R.id.verify_code_et).setText(code ?: AuthCore.smsInbox["0084$number"] ?: "0000")
        dialog.findViewById<Button>(R.id.phone_login_bt).performClick()
        return activity
    }

    /**
     * Runs every task queued on the main looper up to now.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Each callback becomes one event line, so a test compares the whole list.
     */
    object GameLogin : ILoginCallback {
        override fun onLoginSuccess(channelType: Int, gUserInfo: GUserInfo) {
            events += "success $channelType ${gUserInfo.channel} ${gUserInfo.uid}"
        }

        override fun onLoginFailed(channelType: Int, channel: String, sdkRequestId: String, codeType: Int, errorCode: Int, desc: String?) {
            events += "failed $channelType $channel $codeType $errorCode"
        }

        override fun onLoginCanceled(channel: String, channelType: Int) {
            events += "canceled $channelType $channel"
        }

        override fun onNeedReLogin() {
            events += "relogin"
        }

        override fun onLogOut(userInfo: GUserInfo) {
            events += "logout ${userInfo.uid}"
        }
    }

    object GameLog : IValreViaLog {
        override fun i(tag: String, message: String) {
            logs += "$tag|$message"
        }

        /**
         * d and e are recorded exactly like i, so logs does not show the level.
         */
        override fun d(tag: String, message: String) = i(tag, message)

        override fun e(tag: String, message: String) = i(tag, message)
    }
}
