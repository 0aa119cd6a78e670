/*
 * Handles login results as a singleton ILoginCallback. For success, failure and cancel, it first
 * forwards the event to the optional delegateCallback and then reports the outcome to analytics.
 * Success also stores the user in ValreViaManager and reports the uid to HiidoSDK. Failure also
 * turns the error codes into a localized toast. onNeedReLogin and onLogOut are only forwarded.
 */
package app.pay

import android.widget.Toast
import app.stats.AnalyticsReporter
import com.valrevia.sdk.Constants
import com.valrevia.sdk.ValreViaManager
import com.valrevia.sdk.R
import com.valrevia.sdk.bean.GUserInfo
import com.valrevia.sdk.callback.ILoginCallback
import com.yy.hiidostatis.api.HiidoSDK

object LoginCallbackImpl : ILoginCallback {
    @JvmField
    var delegateCallback: ILoginCallback? = null
    /**
     * Returns the singleton itself, typed as the callback interface.
     */
    val instance: ILoginCallback
        get() = this

    /**
     * TYPE_LOGIN is treated as a login; any other type is reported as a bind result.
     */
    override fun onLoginSuccess(type: Int, userInfo: GUserInfo) {
        ValreViaManager.userInfo = userInfo
        ValreViaManager.uid = userInfo.uid
        // The user info and uid are stored before the delegate runs, so the delegate can read them
        // from ValreViaManager.
        delegateCallback?.onLoginSuccess(type, userInfo)
        ValreViaLog.i("HiidoManager", "reportLogin uid : ${userInfo.uid}")
        // The Hiido login report runs after the delegate returns, so an exception thrown by the
        // delegate skips it and the analytics result.
        HiidoSDK.instance().reportLogin(userInfo.uid)
        if (type == Constants.Account.TYPE_LOGIN) {
            // Status values across this object are 1 for success and 0 for failure; login cancel
            // uses 2.
            reportLoginResult(userInfo.channel, 1)
        } else {
            reportBindResult(userInfo.channel, 1)
        }
    }

    override fun onLoginFailed(
        type: Int,
        channel: String,
        requestId: String,
        codeType: Int,
        resCode: Int,
        desc: String?
    ) {
        // The delegate hears about the failure before the analytics report and the toast.
        delegateCallback?.onLoginFailed(type, channel, requestId, codeType, resCode, desc)
        if (type == Constants.Account.TYPE_LOGIN) {
            reportLoginResult(channel, 0)
        } else {
            reportBindResult(channel, 0)
        }
        // Holds a string resource id picked by codeType, then resCode. For example, codeType 4
        // with resCode -6 gives authfail, codeType 3 with resCode 2 gives connecterr, and codeType
        // 5 with resCode 4 gives cerr_no_user. Any pair not listed, including an unknown codeType,
        // falls back to common_err. The same resCode can map to different messages under different
        // codeTypes: 4 means user_lock under codeType 4.
        var errTips = when (codeType) {
            4 -> {
                when (resCode) {
                    -6 -> R.string.login_failed_tips_authfail
                    6 -> R.string.login_failed_tips_band
                    3 -> R.string.login_failed_tips_user_not
                    4 -> R.string.login_failed_tips_user_lock
                    -17 -> R.string.login_failed_tips_notallowlogin
                    -16 -> R.string.login_failed_tips_verifymobile
                    -15 -> R.string.login_failed_tips_bindexists
                    -14 -> R.string.login_failed_tips_UserBan
                    -13 -> R.string.login_failed_tips_timeexpire
                    -12 -> R.string.login_failed_tips_iplimit
                    -10 -> R.string.login_failed_tips_regfail
                    -9 -> R.string.login_failed_tips_usernotexist
                    -8 -> R.string.login_failed_tips_verifyFail
                    10 -> R.string.login_failed_tips_sms_limit
                    11 -> R.string.login_failed_tips_smscode_err
                    12 -> R.string.login_failed_tips_smscode_expire
                    13 -> R.string.login_failed_tips_vcode_err
                    14 -> R.string.login_failed_tips_vcode_expire
                    else -> R.string.login_failed_tips_common_err
                }
            }
            3 -> {
                when (resCode) {
                    2 -> R.string.login_failed_tips_connecterr
                    else -> R.string.login_failed_tips_common_err
                }
            }

            5 -> {
                when (resCode) {
                    51 -> R.string.login_failed_tips_cerr_smscode_wrong_value
                    52 -> R.string.login_failed_tips_cerr_smscode_expire_value
                    4 -> R.string.login_failed_tips_cerr_no_user_value
                    3 -> R.string.login_failed_tips_cerr_mob_exits_value
                    else -> R.string.login_failed_tips_common_err
                }
            }
            else -> R.string.login_failed_tips_common_err
        }
        // The desc parameter is not used in the message; descFmt is the localized text for
        // errTips.
        var descFmt: String = ValreViaManager.application.getString(errTips)
        val errTipsFinal = "codeType:$codeType, resCode:$resCode, desc:$descFmt"
        // Debug builds show the raw codes with the text, while other builds show only the text.
        // The log line always gets the full string.
        if (ValreViaManager.debuggable) {
            Toast.makeText(ValreViaManager.application, errTipsFinal, Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(ValreViaManager.application, descFmt, Toast.LENGTH_LONG).show()
        }
        ValreViaLog.i("LoginCallbackImpl", "showLoginFailedTips : $errTipsFinal")
    }

    override fun onLoginCanceled(channel: String, type: Int) {
        delegateCallback?.onLoginCanceled(channel, type)
        // A cancelled login is reported with status 2, but a cancelled bind is reported with 0,
        // the same value as a bind failure.
        if (type == Constants.Account.TYPE_LOGIN) {
            reportLoginResult(channel, 2)
        } else {
            reportBindResult(channel, 0)
        }

    }


    override fun onNeedReLogin() {
        delegateCallback?.onNeedReLogin()
    }

    override fun onLogOut(userInfo: GUserInfo) {
        delegateCallback?.onLogOut(userInfo)
    }

    /**
     * Only the guest, Facebook and Google Play channels send an event. Any other channel string is
     * silently not reported.
     */
    fun reportLoginResult(channel: String, status: Int) {
        val eventParam = HashMap<String, String>()
        eventParam["status"] = status.toString()
        if (channel == Constants.LoginChannel.CHANNEL_GUEST) {
            AnalyticsReporter.report("60079988", "guest_login_result", eventParam)
        } else if (channel == Constants.LoginChannel.CHANNEL_TYPE_FB) {
            AnalyticsReporter.report("60079988", "fb_login_result", eventParam)
        } else if (channel == Constants.LoginChannel.CHANNEL_TYPE_GP) {
            AnalyticsReporter.report("60079988", "gp_login_result", eventParam)
        }
    }

    fun reportBindResult(channel: String, status: Int) {
        val eventParam = HashMap<String, String>()
        eventParam["status"] = status.toString()
        // Bind results for the phone-number channel are sent under the guest_bind_result event
        // name. Channels other than these three send nothing.
        if (channel == Constants.LoginChannel.CHANNEL_TYPE_PHONE_NUMBER) {
            AnalyticsReporter.report("60079988", "guest_bind_result", eventParam)
        } else if (channel == Constants.LoginChannel.CHANNEL_TYPE_FB) {
            AnalyticsReporter.report("60079988", "fb_bind_result", eventParam)
        } else if (channel == Constants.LoginChannel.CHANNEL_TYPE_GP) {
            AnalyticsReporter.report("60079988", "gp_bind_result", eventParam)
        }
    }

}
