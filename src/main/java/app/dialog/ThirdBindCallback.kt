/*
 * Receives the result of the bindThirdToken request that BindAccountDialog sends after a
 * third-party login. On success with non-null info it builds a GUserInfo, saves it through the
 * dialog, reports a binding success and dismisses the dialog. A failure is reported with the
 * product key and request id, and the dialog stays open.
 */
package app.dialog

import app.pay.ValreViaLog
import app.pay.LoginCallbackImpl
import com.valrevia.sdk.Constants
import com.valrevia.sdk.bean.GUserInfo
import com.yy.platform.loginlite.IThirdLoginCallback
import com.yy.platform.loginlite.ThirdInfo

class ThirdBindCallback internal constructor(
    private val dialog: BindAccountDialog,
    private val productKey: String
) : IThirdLoginCallback {

    override fun onSuccess(requestId: Int, thirdInfo: ThirdInfo?) {
        ValreViaLog.i(TAG, "$productKey bindThirdToken success requestId:$requestId, thirdInfo:$thirdInfo")
        // A null thirdInfo is only logged, so nothing is saved, no success is reported and the
        // dialog stays open.
        thirdInfo?.also {
            val userInfo = GUserInfo(
                it.mUid, it.mIsNewUser, it.mChannel, thirdInfo.mThirdInfo,
                ts = it.mTS, regRegion = it.mExt
            )
            dialog.saveUserInfo(userInfo)
            LoginCallbackImpl.instance.onLoginSuccess(channelType = Constants.Account.TYPE_BINDING, gUserInfo = userInfo)
            // The dialog is dismissed only after the info is saved and success is reported.
            dialog.dismiss()
        }
    }

    override fun onFail(requestId: Int, codeType: Int, resCode: Int, resDesc: String?) {
        ValreViaLog.i(TAG, "$productKey bindThirdToken failed requestId:$requestId, codeType:$codeType, resCode:$resCode, resDesc:$resDesc")

        LoginCallbackImpl.instance.onLoginFailed(
            channelType = Constants.Account.TYPE_BINDING, channel = productKey,
            sdkRequestId = requestId.toString(), codeType = codeType,
            errorCode = resCode, desc = resDesc
        )
    }

    companion object {
        private const val TAG = "BindAccountDialog"
    }
}
