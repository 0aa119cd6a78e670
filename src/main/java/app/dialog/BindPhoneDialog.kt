/*
 * Two buttons drive the bind. The first sends an SMS code to the prefixed number and remembers
 * that number. The second binds it with the typed code through the shared AuthCore, with this
 * dialog as the result callback. On success the stored user's channel becomes the phone channel,
 * and the copy is saved and reported. On failure the game is told and the dialog stays open for
 * another try.
 */
package app.dialog

import android.widget.Button
import android.widget.EditText
import app.pay.LoginCallbackImpl
import app.pay.ValreViaLog
import app.ui.BaseDialog
import com.valrevia.sdk.Constants
import com.valrevia.sdk.R
import com.valrevia.sdk.ValreViaManager
import com.yy.platform.loginlite.ISmsLoginCallback
import com.yy.platform.loginlite.NextVerify
import com.yy.platform.loginlite.YYInfo
import tv.athena.platform.components.AeFragmentActivity

/**
 * Binds a phone number to the current account with the code sent to it; the result is reported as
 * a bind (channelType 1) on the phone channel.
 */
internal class BindPhoneDialog constructor(
    override val activity: AeFragmentActivity
) : BaseDialog(activity), ISmsLoginCallback {
    /**
     * Empty until a code has been sent; the bind uses this number, not whatever the field holds
     * later.
     */
    private var phoneNumber = ""

    init {
        setContentView(R.layout.layout_bind_phone)
        bindViews()
    }

    override fun bindViews() {
        findViewById<Button>(R.id.send_verify_code_bt).setOnClickListener {
            // Debug builds use the test country code constant instead of the real one.
            val prefix = if (ValreViaManager.debuggable) Constants.VIETNAM_COUNTRY_CODE_TEST else Constants.VIETNAM_COUNTRY_CODE
            phoneNumber = prefix + findViewById<EditText>(R.id.phone_number_et).text.toString()
            ValreViaManager.auth?.getSms(phoneNumber, "0", "4", "", SmsCodeCallback())
        }
        findViewById<Button>(R.id.bind_phone_bt).setOnClickListener {
            val smsCode = findViewById<EditText>(R.id.verify_code_et).text.toString()
            ValreViaManager.auth?.bindMobile(ValreViaManager.uid.toString(), ValreViaManager.opt, phoneNumber, smsCode, this)
        }
    }

    override fun onSuccess(sdkRequestId: Int, uinfo: YYInfo?) {
        ValreViaLog.i(TAG, "bindMobile onSuccess $sdkRequestId, YYInfo: $uinfo")
        // Without a current user nothing is saved or reported, and the dialog stays open.
        val current = ValreViaManager.userInfo ?: return
        // copy keeps every other field, uid included, so the account itself is unchanged.
        val userInfo = current.copy(channel = Constants.LoginChannel.CHANNEL_TYPE_PHONE_NUMBER)
        saveUserInfo(userInfo)
        LoginCallbackImpl.instance.onLoginSuccess(channelType = Constants.Account.TYPE_BINDING, gUserInfo = userInfo)
        dismiss()
    }

    override fun onFail(sdkRequestId: Int, errorCode: Int, resCode: Int, resDesc: String?) {
        ValreViaLog.i(TAG, "bindMobile onFail requestId:$sdkRequestId, codeType:$errorCode, resCode:$resCode, resDesc:$resDesc")
        LoginCallbackImpl.instance.onLoginFailed(
            channelType = Constants.Account.TYPE_BINDING, channel = Constants.LoginChannel.CHANNEL_TYPE_PHONE_NUMBER,
            sdkRequestId = sdkRequestId.toString(), codeType = errorCode, errorCode = resCode, desc = resDesc
        )
    }

    override fun onNext(sdkRequestId: Int, authCode: Int, authDesc: String?, dynVerify: NextVerify?) {
        ValreViaLog.i(TAG, "bindMobile onNext requestId:$sdkRequestId, authCode:$authCode")
    }

    companion object {
        private const val TAG = "BindPhoneDialog"
    }
}
