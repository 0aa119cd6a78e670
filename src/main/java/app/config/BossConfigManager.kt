/*
 * Requests switch configuration from the boss service on a background thread. getPayChannelConfig
 * builds headers with OS, language, app name and app version, and picks a test or production
 * endpoint from the debuggable flag. It then hands the form body from buildPostData, plus a
 * BossConfigCallback, to HttpPostTask, which receives the typed response.
 */
package app.config

import android.content.Context
import app.http.HttpPostTask
import app.pay.ValreViaLog
import app.config.util.JsonEncoder
import com.valrevia.sdk.Constants
import com.valrevia.sdk.ValreViaManager
import tv.athena.util.kotlin.getAppVersion

object BossConfigManager {
    fun getPayChannelConfig(lang: String, appName: String, channel: String) {
        val version = ValreViaManager.application.getAppVersion()
        val headers = mutableMapOf(
            Pair("X-OsType", "android"),
            Pair("X-Lang", lang),
            Pair("app", appName),
            Pair("X-App-Ver", version)
        )
        ValreViaLog.i("BossConfigManager", "getPayChannelConfig : ${appName}-${lang}-${version}")

        val url = if (ValreViaManager.debuggable) {
            "https://boss-test.example/boss_config/get"
        } else {
            "https://boss.example/boss_config/get"
        }

        val postData = buildPostData(channel)
        val callback = BossConfigCallback(channel)
        val type = BossValueMapTypeToken().type
        // Runs on a new raw thread and returns at once, so results arrive only through the
        // callback.
        Thread(HttpPostTask(url, headers, postData, type, callback)).start()
    }

    fun buildPostData(channel: String): String {
        // -1 means no version has been stored yet, such as before the first successful response.
        val version =
            ValreViaManager.application.getSharedPreferences(Constants.GAME_PUBLISH_SP_NAME, Context.MODE_PRIVATE)
                .getInt(Constants.BOSS_PAY_WAY_SWITCH_VERSION, -1)
        val verifyVersion =
            ValreViaManager.application.getSharedPreferences(Constants.GAME_PUBLISH_SP_NAME, Context.MODE_PRIVATE)
                .getInt(Constants.BOSS_VERIFY_IDENTIFY_SWITCH_VERSION, -1)
        // Sends the locally stored version of each requested switch
        val keys = if (channel == Constants.APK_CHANNEL_GP) {
            JsonEncoder.toJson(
                mutableMapOf(Pair(Constants.BOSS_PAY_WAY_SWITCH_KEY, version), Pair(Constants.BOSS_VERIFY_IDENTIFY_SWITCH_KEY, verifyVersion))
            )
        } else {
            JsonEncoder.toJson(mutableMapOf(Pair(Constants.BOSS_VERIFY_IDENTIFY_SWITCH_KEY, verifyVersion)))
        }

        // The body is keys= followed by the JSON map of switch key to stored version, then
        // &group=gamesdk_android, with no URL encoding applied here.
        val postData = StringBuilder("keys=").append(keys).append("&").append("group=gamesdk_android").toString()
        ValreViaLog.i("BossConfigManager", "The post data : $postData")
        return postData
    }

}
