// Stand-in for the loginlite sign-in service (not served by any registry; its account servers
// can't be reached here). It keeps its accounts in memory for the process: it issues an SMS code
// per phone and checks it, gives a stable uid per phone or per (channel, openId), binds third-party
// tokens and a phone to a uid, logs a uid it knows in again, and issues a session token (OTP) per
// uid. Each request is logged through ILog and reported to the metrics listener.
package com.yy.platform.loginlite

import java.util.Random
import java.util.UUID

class AuthCore(
    private val appId: String,
    private val region: String,
    private val log: ILog,
    private val metrics: ILoginliteListener.ILoginliteHiidoMetricsStatisApi
) {

    fun getSms(mobile: String, smsType: String, codeLength: String, extension: String, callback: IGetSmsCallback) {
        val requestId = start("getSms")
        val code = (1..codeLength.toInt()).joinToString("") { random.nextInt(10).toString() }
        smsInbox[mobile] = code
        finish("getSms", requestId, 0)
        callback.onSuccess(requestId)
    }

    fun smsLogin(mobile: String, smsCode: String, extension: String, callback: ISmsLoginCallback) {
        val requestId = start("smsLogin")
        if (smsInbox[mobile] != smsCode) {
            finish("smsLogin", requestId, RES_SMS_CODE_WRONG)
            callback.onFail(requestId, CODE_TYPE_CLIENT, RES_SMS_CODE_WRONG, "wrong sms code")
            return
        }
        smsInbox.remove(mobile)
        val isNewUser = mobile !in phoneUids
        val uid = phoneUids.getOrPut(mobile) { newUid() }
        finish("smsLogin", requestId, 0)
        callback.onSuccess(requestId, YYInfo(uid, isNewUser, System.currentTimeMillis(), region))
    }

    fun thirdLogin(
        channel: String, token: String?, tokenType: Int?, openId: String?,
        nickname: String, email: String, callback: IThirdLoginCallback
    ) {
        val requestId = start("thirdLogin")
        if (token.isNullOrEmpty() || openId.isNullOrEmpty()) {
            finish("thirdLogin", requestId, RES_AUTH_FAIL)
            callback.onFail(requestId, CODE_TYPE_SERVER, RES_AUTH_FAIL, "no token")
            return
        }
        val isNewUser = "$channel/$openId" !in thirdUids
        val uid = thirdUids.getOrPut("$channel/$openId") { newUid() }
        finish("thirdLogin", requestId, 0)
        callback.onSuccess(requestId, ThirdInfo(uid, isNewUser, channel, openId, System.currentTimeMillis(), region))
    }

    /**
     * Binds the token to the uid; appKey must be the uid's session token.
     */
    fun bindThirdToken(
        channel: String, token: String, tokenType: Int, appId: String, uid: String, appKey: String,
        subKey: String, subType: String, callback: IThirdLoginCallback
    ) {
        val requestId = start("bindThirdToken")
        val owner = uid.toLong()
        val resCode = when {
            sessionTokens[owner] != appKey -> RES_AUTH_FAIL
            boundTokens.getOrPut("$channel/$token") { owner } != owner -> RES_BIND_EXISTS
            else -> 0
        }
        finish("bindThirdToken", requestId, resCode)
        if (resCode == 0) {
            callback.onSuccess(requestId, ThirdInfo(owner, false, channel, token, System.currentTimeMillis(), region))
        } else {
            callback.onFail(requestId, CODE_TYPE_SERVER, resCode, "bind failed")
        }
    }

    /**
     * Binds the phone to the uid with the code sent to it; appKey must be the uid's session token.
     */
    fun bindMobile(uid: String, appKey: String, mobile: String, smsCode: String, callback: ISmsLoginCallback) {
        val requestId = start("bindMobile")
        val owner = uid.toLong()
        val (codeType, resCode) = when {
            sessionTokens[owner] != appKey -> CODE_TYPE_SERVER to RES_AUTH_FAIL
            smsInbox[mobile] != smsCode -> CODE_TYPE_CLIENT to RES_SMS_CODE_WRONG
            phoneUids.getOrPut(mobile) { owner } != owner -> CODE_TYPE_CLIENT to RES_MOBILE_EXISTS
            else -> 0 to 0
        }
        finish("bindMobile", requestId, resCode)
        if (resCode == 0) {
            smsInbox.remove(mobile)
            callback.onSuccess(requestId, YYInfo(owner, false, System.currentTimeMillis(), region))
        } else {
            callback.onFail(requestId, codeType, resCode, "bind mobile failed")
        }
    }

    /**
     * Logs a known uid in again; an unknown one gets result 4, log in again.
     */
    fun creditLogin(uid: Long, callback: ICreditLoginCallback) {
        val requestId = start("creditLogin")
        if (hasAccount(uid)) {
            finish("creditLogin", requestId, 0)
            callback.onSuccess(requestId, YYInfo(uid, false, System.currentTimeMillis(), region))
        } else {
            finish("creditLogin", requestId, RESULT_RELOGIN)
            callback.onFail(requestId, RESULT_RELOGIN, 0, "unknown uid")
        }
    }

    /**
     * The session token of a uid that has an account here; empty for any other.
     */
    fun getOTP(uid: Long): ByteArray {
        if (!hasAccount(uid)) {
            return ByteArray(0)
        }
        return sessionTokens.getOrPut(uid) { UUID.randomUUID().toString() }.toByteArray()
    }

    private fun hasAccount(uid: Long) = uid in phoneUids.values || uid in thirdUids.values

    private fun start(uri: String): Int {
        log.i(TAG, "$appId $uri")
        metrics.reportCount(METRICS_KIND, uri, "request", 1)
        return nextRequestId++
    }

    private fun finish(uri: String, requestId: Int, resCode: Int) {
        log.i(TAG, "$uri requestId:$requestId resCode:$resCode")
        metrics.reportReturnCode(METRICS_KIND, uri, 0, resCode.toString())
    }

    companion object {
        private const val TAG = "loginlite"
        private const val METRICS_KIND = 50333
        const val CODE_TYPE_SERVER = 4
        const val CODE_TYPE_CLIENT = 5
        const val RES_AUTH_FAIL = -6
        const val RES_BIND_EXISTS = -15
        const val RES_SMS_CODE_WRONG = 51
        const val RES_MOBILE_EXISTS = 3
        const val RESULT_RELOGIN = 4

        private val random = Random()
        private var nextRequestId = 1
        private var lastUid = 100_000L

        /** The codes sent to each phone, as the phone would receive them. */
        val smsInbox = HashMap<String, String>()
        private val phoneUids = HashMap<String, Long>()
        private val thirdUids = HashMap<String, Long>()
        private val boundTokens = HashMap<String, Long>()
        private val sessionTokens = HashMap<Long, String>()

        private fun newUid() = ++lastUid
    }
}
