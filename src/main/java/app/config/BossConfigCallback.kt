/*
 * Handles the boss config HTTP response by turning selected switches into local preferences. For
 * each switch present in the response, it parses the JSON value into a string-to-boolean map and
 * looks up the entry for the current app id. It then stores both the server version and the
 * boolean in the game publish SharedPreferences. The pay channel switch is handled only for the GP
 * channel, and the verify switch for every channel.
 */
package app.config

import android.content.Context
import app.pay.ValreViaLog
import app.config.util.JsonEncoder
import com.valrevia.sdk.Constants
import com.valrevia.sdk.ValreViaManager
import com.valrevia.sdk.bean.BossValue
import com.valrevia.sdk.http.IHttpCallback

class BossConfigCallback(private val channel: String) : IHttpCallback<HashMap<String, BossValue>> {

    override fun onSuccess(code: Int, data: HashMap<String, BossValue>) {
        ValreViaLog.i("BossConfigManager", "getBossConfig success code: $code")

        // One editor serves both switches, and each put is followed by apply, so writes are
        // committed asynchronously as they go.
        val editor = ValreViaManager.application
            .getSharedPreferences(Constants.GAME_PUBLISH_SP_NAME, Context.MODE_PRIVATE).edit()
        val payChannelSwitchValue: BossValue? = data[Constants.BOSS_PAY_WAY_SWITCH_KEY]
        ValreViaLog.i("BossConfigManager", "get pay_channel_switch boss value : $payChannelSwitchValue")

        if (payChannelSwitchValue != null && channel == Constants.APK_CHANNEL_GP) {
            val jsonValue: String = payChannelSwitchValue.value
            val hashMap = JsonEncoder.fromJson(
                jsonValue,
                BooleanMapTypeToken().type
            ) as HashMap<String, Boolean>
            // Switch maps hold one flag per app, e.g. appId 42 reads key pure_pay_channel_42.
            val key = "pure_pay_channel_${ValreViaManager.appId}"
            val switchValue = hashMap[key]
            ValreViaLog.i("BossConfigManager", "switchValue : $switchValue")
            // The version is stored even when the app key is absent, so the next request from
            // buildPostData reports this version.
            editor.putInt(Constants.BOSS_PAY_WAY_SWITCH_VERSION, payChannelSwitchValue.version).apply()
            // A missing switch defaults to true
            if (switchValue == null) {
                editor.putBoolean(Constants.BOSS_PAY_WAY_SWITCH_VALUE, true).apply()
            } else {
                editor.putBoolean(Constants.BOSS_PAY_WAY_SWITCH_VALUE, switchValue).apply()
            }
        }

        val verifyIdentifySwitchValue = data[Constants.BOSS_VERIFY_IDENTIFY_SWITCH_KEY]
        ValreViaLog.i(
            "BossConfigManager",
            "get verify_identify_switch boss value : $verifyIdentifySwitchValue"
        )
        if (verifyIdentifySwitchValue != null) {
            val jsonValue: String = verifyIdentifySwitchValue.value
            val hashMap = JsonEncoder.fromJson(
                jsonValue,
                BooleanMapTypeToken().type
            ) as HashMap<String, Boolean>
            // Same per-app lookup as the pay switch, with the verify prefix.
            val key = "verify_identify_switch_${ValreViaManager.appId}"
            val switchValue = hashMap[key]
            ValreViaLog.i("BossConfigManager", "switchValue : $switchValue")
            editor.putInt(Constants.BOSS_VERIFY_IDENTIFY_SWITCH_VERSION, verifyIdentifySwitchValue.version).apply()
            // A missing switch defaults to false
            if (switchValue == null) {
                editor.putBoolean(Constants.BOSS_VERIFY_IDENTIFY_SWITCH_VALUE, false).apply()
            } else {
                editor.putBoolean(Constants.BOSS_VERIFY_IDENTIFY_SWITCH_VALUE, switchValue).apply()
            }
        }
    }

    /**
     * Failures change nothing, so previously stored switch values and versions stay in effect.
     */
    override fun onFailed(code: Int, msg: String) {
    }
}
