/*
 * Logs the outcome of an SMS code request. Success, failure and a next-verification step are each
 * only written to the log under the LoginDialog tag, with no further handling.
 */
package app.dialog

import app.pay.ValreViaLog
import com.yy.platform.loginlite.IGetSmsCallback
import com.yy.platform.loginlite.NextVerify

class SmsCodeCallback : IGetSmsCallback {
    override fun onSuccess(sdkRequestId: Int) {
        ValreViaLog.i(TAG, "getSms onSuccess $sdkRequestId")
    }

    override fun onFail(sdkRequestId: Int, errorCode: Int, resCode: Int, resDesc: String?) {
        ValreViaLog.i(TAG, "getSms onFail requestId$sdkRequestId, codeType:$errorCode, resCode:$resCode, resDesc:$resDesc")
    }

    override fun onNext(sdkRequestId: Int, authCode: Int, authDesc: String?, extra: NextVerify?) {
        ValreViaLog.i(TAG, "getSms onNext requestId:$sdkRequestId, authCode:$authCode, authDesc:$authDesc, dynVerify:$extra")
    }

    companion object {
        private const val TAG = "LoginDialog"
    }
}
