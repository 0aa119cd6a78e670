/*
 * Handles the result of an SMS login started from a LoginDialog. On success it reports
 * entry_result with status 1, builds a GUserInfo on the phone channel, marks the manager as logged
 * in, then saves the info and reports success. It then either finishes the activity or moves on to
 * identity verification. On failure it forwards the codes and reports status 0, and onNext only
 * logs.
 */
package app.dialog

import app.pay.ValreViaLog
import app.pay.LoginCallbackImpl
import app.stats.AnalyticsReporter
import com.valrevia.sdk.Constants
import com.valrevia.sdk.ValreViaManager
import com.valrevia.sdk.bean.GUserInfo
import com.yy.platform.loginlite.ISmsLoginCallback
import com.yy.platform.loginlite.NextVerify
import com.yy.platform.loginlite.YYInfo

class SmsLoginCallback constructor(
    val loginDialog: LoginDialog
) : ISmsLoginCallback {

    override fun onSuccess(sdkRequestId: Int, uinfo: YYInfo?) {
        ValreViaLog.i(TAG, "smsLogin onSuccess $sdkRequestId, YYInfo: $uinfo")
        val params = HashMap<String, String>()
        params["status"] = "1"

        AnalyticsReporter.report(
            "60079988", "entry_result", params
        )

        // When uinfo is null, only the status-1 event is reported, and login state, saved info and
        // the dialog stay unchanged.
        uinfo?.run {
            val userInfo = GUserInfo(
                uid = mUid, isNewUser = mIsNewUser, channel = Constants.LoginChannel.CHANNEL_TYPE_PHONE_NUMBER,
                ts = mTS, regRegion = regRegion
            )

            ValreViaManager.login = true
            loginDialog.saveUserInfo(userInfo)
            LoginCallbackImpl.instance.onLoginSuccess(channelType = Constants.Account.TYPE_LOGIN, gUserInfo = userInfo)
            // && binds tighter than ||, so the activity finishes when identity is already
            // verified, or when the channel is not the review channel and the verification switch
            // is off. Example: on the review channel with no verification yet, the dialog rebinds
            // its views and runs the identity check instead.
            if (ValreViaManager.channel != Constants.APK_CHANNEL_REVIEW && loginDialog.isVerifyIdentifySwitchOn().not()
                || loginDialog.hasVerifiedIdentify()
            ) {
                loginDialog.activity.finish()
            } else {
                loginDialog.bindViews()
                loginDialog.checkVerifyIdentify()
            }
        }
    }

    override fun onFail(sdkRequestId: Int, errorCode: Int, resCode: Int, resDesc: String?) {
        ValreViaLog.i(TAG, "smsLogin onFail requestId:$sdkRequestId, codeType:$errorCode, resCode:$resCode, resDesc:$resDesc")
        // The SDK's errorCode is passed as codeType and resCode as errorCode, with the request id
        // sent as a string.
        LoginCallbackImpl.instance.onLoginFailed(
            channelType = Constants.Account.TYPE_LOGIN, channel = Constants.LoginChannel.CHANNEL_TYPE_PHONE_NUMBER,
            sdkRequestId = sdkRequestId.toString(), codeType = errorCode, errorCode = resCode, desc = resDesc
        )
        val params = HashMap<String, String>()
        params["status"] = "0"
        AnalyticsReporter.report(
            "60079988", "entry_result", params
        )
    }

    override fun onNext(sdkRequestId: Int, authCode: Int, authDesc: String?, dynVerify: NextVerify?) {
        ValreViaLog.i(TAG, "smsLogin onNext requestId:$sdkRequestId, authCode:$authCode, authDesc:$authDesc, dynVerify:$dynVerify")
    }

    companion object {
        private const val TAG = "LoginDialog"
    }
}
