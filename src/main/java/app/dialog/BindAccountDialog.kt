/*
 * Shows a dialog that offers to bind the current account to a phone number, Facebook or Google,
 * and handles the third-party login results that follow. The init block fills in the layout, wires
 * the buttons, registers this dialog as the ThirdParty event listener and reports a page-show
 * event. The Facebook and Google buttons start a ThirdParty login. A successful login reaches
 * onTPLSuccess, which picks the token fields for that product and asks ValreViaManager.auth to
 * bind them, and ThirdBindCallback receives the bind result. Cancel and failure are forwarded to
 * LoginCallbackImpl as binding events.
 */
package app.dialog

import android.view.View
import android.widget.Button
import android.widget.TextView
import app.pay.ValreViaLog
import app.pay.LoginCallbackImpl
import app.stats.AnalyticsReporter
import app.ui.BaseDialog
import com.valrevia.sdk.Constants
import com.valrevia.sdk.ValreViaManager
import com.valrevia.sdk.R
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.api.IThirdPartyListener
import tv.athena.thirdparty.api.ThirdParty
import tv.athena.thirdparty.api.ThirdPartyFailResult
import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.thirdparty.api.ThirdPartyUserInfo

internal class BindAccountDialog constructor(
    override val activity: AeFragmentActivity
) : BaseDialog(activity), IThirdPartyListener {

    init {
        setContentView(R.layout.layout_bind_third_party)
        bindViews()
        // After this call, logins started by the buttons below report back through onCancel,
        // onTPLFailed and onTPLSuccess on this dialog.
        ThirdParty.setEventListener(this)
        AnalyticsReporter.report(
            "60079988", "bind_page_show"
        )
    }

    override fun onCancel(product: ThirdPartyProduct) {
        ValreViaLog.i(TAG, "onCancel:$product")
        // Cancellation is reported as a binding attempt, identified by the product key.
        LoginCallbackImpl.instance.onLoginCanceled(
            product.key, Constants.Account.TYPE_BINDING
        )
    }

    override fun onTPLFailed(product: ThirdPartyProduct, result: ThirdPartyFailResult, throwable: Throwable) {
        ValreViaLog.i(TAG, "onTPLFailed:$product, result:$result, throwable:$throwable")

        // No bind request exists yet at this stage, because bindThirdToken runs only after a
        // successful login, so sdkRequestId is passed empty.
        LoginCallbackImpl.instance.onLoginFailed(
            channelType = Constants.Account.TYPE_BINDING, channel = product.key,
            sdkRequestId = "", codeType = result.failType.type,
            errorCode = result.resultCode, desc = result.description
        )
    }

    override fun onTPLSuccess(product: ThirdPartyProduct, userInfo: ThirdPartyUserInfo) {
        ValreViaLog.i(TAG, "onTPLSuccess:$product, userInfo:$userInfo")
        val key = product.key
        val token: String
        val tokenType: Int
        val appId: String

        // Facebook sends userInfo.token with tokenType 1 and an empty appId. Google sends
        // userInfo.code with tokenType 0 and an empty appId. Any other product sends the token
        // with tokenType 1 and openId as appId.
        when (key) {
            ThirdPartyProduct.FACEBOOK.key -> {
                tokenType = 1
                token = userInfo.token
                appId = ""
            }
            ThirdPartyProduct.GOOGLE.key -> {
                tokenType = 0
                token = userInfo.code
                appId = ""
            }
            else -> {
                tokenType = 1
                token = userInfo.token
                appId = userInfo.openId
            }
        }

        val uid = ValreViaManager.uid.toString()
        val appKey: String = ValreViaManager.opt
        val subKey = ""
        val subType = ""
        // The callback keeps this dialog and the product key so that it can save user info and
        // dismiss the dialog on success, or report a failure under that key.
        val callback = ThirdBindCallback(this, key)
        // When auth is null the safe call skips the bind, so no request is sent and no result is
        // reported.
        ValreViaManager.auth?.bindThirdToken(key, token, tokenType, appId, uid, appKey, subKey, subType, callback)
    }

    override fun bindViews() {
        findViewById<TextView>(R.id.uid_tv).apply {
            // When userInfo is null, Kotlin's null.toString() makes the text read "null".
            text = ValreViaManager.userInfo?.uid.toString()
        }

        findViewById<Button>(R.id.continue_to_game_bt).setOnClickListener {
            AnalyticsReporter.report(
                "60079988", "bind_page_continue_click"
            )
            activity.finish()
        }

        findViewById<View>(R.id.bind_phone_reference_view).setOnClickListener {
            BindPhoneDialog(activity).show()
            // The dismiss listener is cleared before dismissing, so dismiss handling on this
            // dialog does not run when the phone dialog replaces it.
            setOnDismissListener(null)
            dismiss()
            AnalyticsReporter.report(
                "60079988", "mobile_bind_click"
            )
        }

        findViewById<View>(R.id.bind_fb_reference_view).setOnClickListener {
            ValreViaLog.i(TAG, "perform facebook login")
            // The outcome arrives through the listener registered in init, not through this call.
            ThirdParty.thirdParty(activity, ThirdPartyProduct.FACEBOOK)
            AnalyticsReporter.report(
                "60079988", "fb_bind_click"
            )
        }
        findViewById<View>(R.id.bind_gp_reference_view).setOnClickListener {
            ValreViaLog.i(TAG, "perform google login")
            ThirdParty.thirdParty(activity, ThirdPartyProduct.GOOGLE)
            AnalyticsReporter.report(
                "60079988", "gp_bind_click"
            )
        }

        findViewById<Button>(R.id.switch_account_bt).setOnClickListener {
            // takeIf yields this dialog only while the activity is neither destroyed nor
            // finishing, so in that case no dialog is shown and this one stays open.
            takeIf { !activity.isDestroyed && !activity.isFinishing }?.also {
                setOnDismissListener(null)
                LoginDialog(activity).show()
                dismiss()
            }
        }
    }

    companion object {
        private const val TAG = "BindAccountDialog"
    }

}
