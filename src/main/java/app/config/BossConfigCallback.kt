package app.config

import android.content.Context
import app.pay.ValreViaLog
import app.config.util.JsonEncoder
import com.valrevia.sdk.ValreViaManager
import com.valrevia.sdk.bean.BossValue
import com.valrevia.sdk.http.IHttpCallback

/**
 * Stores each returned switch's version and value under fixed preference keys. Those stored
 * versions are sent on the next request.
 */
class BossConfigCallback(private val channel: String) : IHttpCallback<HashMap<String, BossValue>> {

    override fun onSuccess(code: Int, data: HashMap<String, BossValue>) {
        ValreViaLog.i("BossConfigManager", "getBossConfig success code: $code")

        // A single editor is shared. Each apply() writes the changes made so far.
        val editor = ValreViaManager.application
            .getSharedPreferences("game_publish_sp", Context.MODE_PRIVATE).edit()
        val payChannelSwitchValue: BossValue? = data["pay_channel_switch"]
        ValreViaLog.i("BossConfigManager", "get pay_channel_switch boss value : $payChannelSwitchValue")

        // Both conditions are needed. The pay switch is stored only for this channel, so requests
        // from other channels never overwrite it.
        if (payChannelSwitchValue != null && channel == "channel_google_play_flipped_games") {
            val jsonValue: String = payChannelSwitchValue.value
            val hashMap = JsonEncoder.fromJson(
                jsonValue,
                BooleanMapTypeToken().type
            ) as HashMap<String, Boolean>
            // The server value is a JSON map keyed per app. Only this app's entry is read.
            val key = "pure_pay_channel_${ValreViaManager.appId}"
            val switchValue = hashMap[key]
            ValreViaLog.i("BossConfigManager", "switchValue : $switchValue")
            // The version is saved even when this app's entry is absent. A later request then
            // reports this version.
            editor.putInt("version", payChannelSwitchValue.version).apply()
            // A missing switch defaults to true
            if (switchValue == null) {
                editor.putBoolean("value", true).apply()
            } else {
                editor.putBoolean("value", switchValue).apply()
            }
        }

        val verifyIdentifySwitchValue = data["verify_identify_switch"]
        ValreViaLog.i(
            "BossConfigManager",
            "get verify_identify_switch boss value : $verifyIdentifySwitchValue"
        )
        // A missing switch in the response leaves the stored version and value untouched.
        if (verifyIdentifySwitchValue != null) {
            val jsonValue: String = verifyIdentifySwitchValue.value
            val hashMap = JsonEncoder.fromJson(
                jsonValue,
                BooleanMapTypeToken().type
            ) as HashMap<String, Boolean>
            val key = "verify_identify_switch_${ValreViaManager.appId}"
            val switchValue = hashMap[key]
            ValreViaLog.i("BossConfigManager", "switchValue : $switchValue")
            editor.putInt("verify_identify_switch_version", verifyIdentifySwitchValue.version).apply()
            // A missing switch defaults to false
            if (switchValue == null) {
                editor.putBoolean("verify_identify_switch_value", false).apply()
            } else {
                editor.putBoolean("verify_identify_switch_value", switchValue).apply()
            }
        }
    }

    override fun onFailed(code: Int, msg: String) {
    }
}
