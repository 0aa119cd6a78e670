package com.valrevia.sdk

import app.pay.ValreViaLog
import app.pay.LoginCallbackImpl
import com.yy.platform.loginlite.ICreditLoginCallback
import com.yy.platform.loginlite.NextVerify
import com.yy.platform.loginlite.YYInfo

/**
 * Receives the outcome of an automatic login and forwards it to LoginCallbackImpl, updating
 * ValreViaManager.login first.
 */
class AutoLoginCallback : ICreditLoginCallback {

    override fun onSuccess(code: Int, info: YYInfo?) {
        ValreViaLog.i("ValreViaManager", "autoLogin success uinfo:$info")
        ValreViaManager.login = true
        // Throws if userInfo is null at this point; the reported type is always TYPE_LOGIN
        // regardless of the incoming code.
        LoginCallbackImpl.instance.onLoginSuccess(Constants.Account.TYPE_LOGIN, ValreViaManager.userInfo!!)
    }

    override fun onFail(code: Int, result: Int, detail: Int, reason: String?) {
        ValreViaLog.i("ValreViaManager", "autoLogin failed")
        ValreViaManager.login = false
        // result 4: the user has to log in again
        if (result == 4) {
            // Only notifies the delegate, if set; onLoginFailed is not called for this result.
            LoginCallbackImpl.delegateCallback?.onNeedReLogin()
        } else {
            LoginCallbackImpl.instance.onLoginFailed(
                Constants.Account.TYPE_LOGIN,
                ValreViaManager.userInfo?.channel ?: "",
                code.toString(),
                result,
                detail,
                reason
            )
        }
    }

    /**
     * Only logged; no login state changes on this step.
     */
    override fun onNext(code: Int, verify: NextVerify?) {
        ValreViaLog.i("ValreViaManager", "autoLogin onNext")
    }
}
