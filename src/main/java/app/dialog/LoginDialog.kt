/*
 * Shows the sign-in dialog and runs each login route: Facebook or Google through the third-party
 * listener, guest login with the device id, and phone login by SMS code. Social and guest logins
 * both end in thirdPartyLogin. It maps the provider to a type number and a credential, then calls
 * ValreViaManager.auth.thirdLogin. On success it stores the user, tells LoginCallbackImpl and
 * finishes the host activity. Phone login stores the full number in phoneNumber when a code is
 * requested, and smsLogin later reuses that stored number. checkVerifyIdentify asks a server
 * whether the user is identity-verified, then either opens a verification web page or finishes.
 */
package app.dialog

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.http.HttpPostTask
import app.pay.ValreViaLog
import app.pay.LoginCallbackImpl
import app.stats.AnalyticsReporter
import app.ui.BaseDialog
import com.valrevia.sdk.Constants
import com.valrevia.sdk.ValreViaManager
import com.valrevia.sdk.R
import com.valrevia.sdk.bean.BaseBean
import com.valrevia.sdk.bean.GUserInfo
import com.valrevia.sdk.bean.VerifyResult
import com.valrevia.sdk.callback.IValreViaLog
import com.valrevia.sdk.http.IHttpCallback
import com.valrevia.sdk.web.WebViewActivity
import com.google.gson.reflect.TypeToken
import com.yy.platform.loginlite.IThirdLoginCallback
import com.yy.platform.loginlite.ThirdInfo
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.api.IThirdPartyListener
import tv.athena.thirdparty.api.ThirdParty
import tv.athena.thirdparty.api.ThirdPartyFailResult
import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.thirdparty.api.ThirdPartyUserInfo

// Logs through the SDK logger when one is set, otherwise through android.util.Log
private fun logI(message: String) {
    // The delegate is read on every call, so a logger set after the dialog is built is still used;
    // the two branches use tag strings that differ only in spacing.
    val log: IValreViaLog? = ValreViaLog.delegate
    if (log == null) {
        Log.i("ValreViaSdk: LoginDialog", message)
    } else {
        log.i("ValreViaSdk : LoginDialog", message)
    }
}

/**
 * Registers itself with ThirdParty.setEventListener during init, so provider results started by
 * the icon taps come back through onTPLSuccess, onTPLFailed and onCancel.
 */
class LoginDialog(val mActivity: AeFragmentActivity) : BaseDialog(mActivity), IThirdPartyListener {
    /**
     * Holds the country code plus the typed digits from the last accepted send-code tap. smsLogin
     * and the verification URL both read it, so it stays empty until a code has been requested in
     * this dialog.
     */
    public var phoneNumber: String = ""

    init {
        // The layout must be set before bindViews looks up its views.
        setContentView(R.layout.layout_login)
        bindViews()

        // Registering before any tap is possible ensures a provider flow started from bindViews
        // always has a listener to report to.
        ThirdParty.setEventListener(this)

        AnalyticsReporter.report("60079988", "login_page_show")
    }

    override fun bindViews() {
        // In the review channel, or when the stored verification switch is on, only phone login
        // stays visible and the back key cannot dismiss the dialog; otherwise all three icons are
        // shown.
        if (ValreViaManager.channel == Constants.APK_CHANNEL_REVIEW || isVerifyIdentifySwitchOn()) {
            findViewById<ImageView>(R.id.fb_login_iv).visibility = View.GONE
            findViewById<ImageView>(R.id.gp_login_iv).visibility = View.GONE
            findViewById<ImageView>(R.id.guest_login_iv).visibility = View.GONE

            // 禁止后退键退出登录界面
            setCancelable(false)
        } else {
            findViewById<ImageView>(R.id.fb_login_iv).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.gp_login_iv).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.guest_login_iv).visibility = View.VISIBLE
        }

        // Each social tap first logs out the current session, then hands off to the provider; the
        // result arrives through the listener methods at the end of the class, not through this
        // lambda.
        findViewById<ImageView>(R.id.fb_login_iv).setOnClickListener {
            logI("perform facebook login")
            ValreViaManager.logout()
            ThirdParty.thirdParty(mActivity, ThirdPartyProduct.FACEBOOK)

            AnalyticsReporter.report("60079988", "fb_login_click")
        }

        findViewById<ImageView>(R.id.gp_login_iv).setOnClickListener {
            logI("perform google login")
            ValreViaManager.logout()
            ThirdParty.thirdParty(mActivity, ThirdPartyProduct.GOOGLE)

            AnalyticsReporter.report("60079988", "gp_login_click")
        }

        // Guest login skips the provider step and goes straight to thirdPartyLogin through
        // GuestLoginListener.
        findViewById<ImageView>(R.id.guest_login_iv).setOnClickListener(GuestLoginListener(this))

        findViewById<EditText>(R.id.phone_number_et).onFocusChangeListener = PhoneFocusListener
        // Empty text shows the invalid-number hint and disables the send button; any non-empty
        // text enables it, with no length or digit check here.
        findViewById<EditText>(R.id.phone_number_et).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s == null || s.toString().isEmpty()) {
                    findViewById<TextView>(R.id.invalid_phone_number_tv).visibility = View.VISIBLE
                    findViewById<Button>(R.id.send_verify_code_bt).isEnabled = false
                } else {
                    findViewById<TextView>(R.id.invalid_phone_number_tv).visibility = View.INVISIBLE
                    findViewById<Button>(R.id.send_verify_code_bt).isEnabled = true
                    AnalyticsReporter.report("60079988", "send_button_show")
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Only with terms accepted does a tap build and store the number, request the code,
        // disable the button and start the resend timer with 60000 ms total and 1000 ms steps. For
        // example, typing 912345678 stores the chosen country-code constant followed by 912345678.
        findViewById<Button>(R.id.send_verify_code_bt).setOnClickListener {
            if (findViewById<CheckBox>(R.id.terms_cb).isChecked) {
                // The test country-code constant is chosen whenever the manager is debuggable.
                val countryCode = if (ValreViaManager.debuggable) Constants.VIETNAM_COUNTRY_CODE_TEST else Constants.VIETNAM_COUNTRY_CODE
                val currentPhoneNumber = countryCode + findViewById<EditText>(R.id.phone_number_et).text.toString()
                logI("currentPhoneNumber = $currentPhoneNumber")
                phoneNumber = currentPhoneNumber

                logI("getSms currentPhoneNumber:$phoneNumber")
                val cb = SmsCodeCallback()

                // When auth is null the request is skipped without any message.
                ValreViaManager.auth?.getSms(phoneNumber, "0", "4", "", cb)

                findViewById<Button>(R.id.send_verify_code_bt).isEnabled = false
                ResendCountDownTimer(this, 60000, 1000).start()
            } else {
                logI("send_verify_code_bt clicked but terms_cb not selected")
            }

            // Runs whether or not terms were accepted, and picks the event by comparing the
            // button's current label with the resend string; a resend is reported only when the
            // label already equals that text.
            if (findViewById<Button>(R.id.send_verify_code_bt).text == mActivity.getString(R.string.send_verify_code_bt_resend_text)) {
                AnalyticsReporter.report("60079988", "resend_button_click")
            } else {
                AnalyticsReporter.report("60079988", "send_button_click")
            }
        }

        findViewById<EditText>(R.id.verify_code_et).onFocusChangeListener = VerifyCodeFocusListener
        findViewById<EditText>(R.id.verify_code_et).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The login button is enabled only at exactly four characters, so typing a fifth
                // disables it again.
                if (s.toString().length == 4) {
                    findViewById<Button>(R.id.phone_login_bt).isEnabled = true
                    AnalyticsReporter.report("60079988", "entry_button_show")
                } else {
                    findViewById<Button>(R.id.phone_login_bt).isEnabled = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Login uses the phoneNumber stored at send time, not the field's current text, so editing
        // the number after sending still logs in with the earlier one.
        findViewById<Button>(R.id.phone_login_bt).setOnClickListener {
            if (findViewById<CheckBox>(R.id.terms_cb).isChecked) {
                ValreViaManager.logout()

                val smsCode = findViewById<EditText>(R.id.verify_code_et).text.toString()
                val currentPhoneNumber = phoneNumber
                // The code is logged masked, one asterisk per character.
                logI("smsLogin smsCode = ${"*".repeat(smsCode.length)}")
                val cb = SmsLoginCallback(this)
                ValreViaManager.auth?.smsLogin(currentPhoneNumber, smsCode, "", cb)
            } else {
                logI("phone_login_bt clicked but terms_cb not selected")
            }
            // The entry click is reported even when terms are unchecked and no login was
            // attempted.
            AnalyticsReporter.report("60079988", "entry_button_click")
        }

        // Toggles only the three icon views and the tip; the two phone buttons are not touched
        // here but check terms_cb themselves when tapped.
        findViewById<CheckBox>(R.id.terms_cb).setOnCheckedChangeListener { _, isChecked ->
            findViewById<ImageView>(R.id.fb_login_iv).isEnabled = isChecked
            findViewById<ImageView>(R.id.gp_login_iv).isEnabled = isChecked
            findViewById<ImageView>(R.id.guest_login_iv).isEnabled = isChecked

            if (isChecked) {
                findViewById<TextView>(R.id.terms_cb_not_check_tip_tv).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.terms_cb_not_check_tip_tv).visibility = View.VISIBLE
            }
        }
        setupTermsText()
    }

    /**
     * Facebook sends type 1 with the token, Google sends type 0 with the authorization code in
     * place of the token, and any other key, such as the guest channel, falls back to type 1 with
     * the token. Nickname and email are always sent empty. For a guest login, token and openId
     * both equal the device hdid, so thirdLogin receives type 1, hdid and hdid.
     */
    fun thirdPartyLogin(productKey:String, userInfo: ThirdPartyUserInfo) {
        var thirdType: Int? = null
        var accessToken: String? = null
        var openId: String? = null
        var nickname: String = ""
        var email: String = ""
        if (productKey == ThirdPartyProduct.FACEBOOK.key) {
            thirdType = 1
            accessToken = userInfo.token
            openId = userInfo.openId
        } else if (productKey == ThirdPartyProduct.GOOGLE.key) {
            thirdType = 0
            accessToken = userInfo.code
            openId = userInfo.openId
        } else {
            thirdType = 1
            accessToken = userInfo.token
            openId = userInfo.openId
        }
        val callback  = object :IThirdLoginCallback {
            override fun onSuccess(requestId: Int, thirdInfo: ThirdInfo?) {
                logI("$productKey loginToUdb success requestId:${requestId}, thirdInfo:${thirdInfo}")
                // A success with null thirdInfo does nothing: no stored user, no callback, and the
                // activity stays open.
                if (thirdInfo != null) {
                    // The fifth field is fixed at 0; every other field is copied from thirdInfo.
                    var guserInfo = GUserInfo(
                        thirdInfo.mUid,
                        thirdInfo.mIsNewUser,
                        thirdInfo.mChannel,
                        thirdInfo.mThirdInfo,
                        0,
                        thirdInfo.mTS,
                        thirdInfo.mExt
                    )
                    // The login flag and saved user are set before the success callback runs, so a
                    // listener reading them sees the new session; the host activity is finished
                    // last.
                    ValreViaManager.login = true
                    saveUserInfo(guserInfo)
                    LoginCallbackImpl.instance.onLoginSuccess(Constants.Account.TYPE_LOGIN, guserInfo)

                    mActivity.finish()
                }
            }

            override fun onFail(requestId: Int, codeType: Int, resCode: Int, resDesc: String?) {
                logI("$productKey loginToUdb failed requestId:${requestId}, codeType:${codeType}, resCode:${resCode}, resDesc:${resDesc}")
                // The numeric requestId is passed as a string; codeType, resCode and resDesc pass
                // through unchanged.
                LoginCallbackImpl.instance.onLoginFailed(Constants.Account.TYPE_LOGIN, productKey, requestId.toString(), codeType, resCode, resDesc)
            }
        }
        ValreViaManager.auth?.thirdLogin(productKey, accessToken, thirdType, openId, nickname, email, callback)
    }

    /**
     * The terms text must hold at least two quoted segments. The first pair of double quotes
     * bounds the terms link and the next pair bounds the policy link. Each span includes both
     * quote characters because the end index adds 1. For the text 'Accept "Terms" and "Policy"',
     * terms covers 7 to 14 and policy covers 19 to 27.
     */
    fun setupTermsText() {
        val spannable = SpannableStringBuilder()
        val termsTxt = mActivity.getString(R.string.terms_tv_text)
        spannable.append(termsTxt)

        val termsStart = termsTxt.indexOf("\"", 0)
        val termsEnd = termsTxt.indexOf("\"", termsStart + 1) + 1

        // paint的颜色
        val termsColor = ForegroundColorSpan(Color.parseColor("#527096"))

        // 可点击clickableSpan
        val termsLink = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // A tap sets TermsClickListener on terms_tv and then opens the terms page in
                // WebViewActivity.
                findViewById<TextView>(R.id.terms_tv).setOnClickListener(TermsClickListener)
                openWebPage(this@LoginDialog, "https://www.publisher.example/a/license/register-user-android.html")
            }
        }

        // SPAN_EXCLUSIVE_INCLUSIVE means text inserted right at the span end would join the link,
        // while text at its start would not.
        spannable.setSpan(termsLink, termsStart, termsEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spannable.setSpan(termsColor, termsStart, termsEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)



        // Searching from termsEnd skips the terms quotes, so the third and fourth quote characters
        // bound the policy link.
        val policyStart = termsTxt.indexOf("\"", termsEnd)
        val policyEnd = termsTxt.indexOf("\"", policyStart + 1) + 1
        // paint的颜色
        val policyColor = ForegroundColorSpan(Color.parseColor("#527096"))

        // 可点击clickableSpan
        val policyLink = object : ClickableSpan() {
            override fun onClick(widget: View) {
                findViewById<TextView>(R.id.terms_tv).setOnClickListener(PolicyClickListener)
                openWebPage(this@LoginDialog, "https://www.publisher.example/a/license/register-policy-android.html")
            }
        }

        spannable.setSpan(policyLink, policyStart, policyEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spannable.setSpan(policyColor, policyStart, policyEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

        // A transparent highlight hides the press color on the links, and LinkMovementMethod is
        // what lets ClickableSpan taps reach onClick.
        findViewById<TextView>(R.id.terms_tv).highlightColor = Color.TRANSPARENT
        findViewById<TextView>(R.id.terms_tv).setText(spannable)
        findViewById<TextView>(R.id.terms_tv).movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Reads a flag from the publish preferences, false when absent; bindViews uses it to hide the
     * social and guest icons.
     */
    fun isVerifyIdentifySwitchOn(): Boolean {
        val sharedPreferences = ValreViaManager.application.getSharedPreferences(Constants.GAME_PUBLISH_SP_NAME, Context.MODE_PRIVATE)
        val verifyIdentifySwitch = sharedPreferences.getBoolean(Constants.BOSS_VERIFY_IDENTIFY_SWITCH_VALUE, false)
        logI("verifyIdentifySwitch = $verifyIdentifySwitch")
        return verifyIdentifySwitch
    }

    /**
     * The key is suffixed with the current uid, so the answer is per user; checkVerifyIdentify
     * writes the same key.
     */
    fun hasVerifiedIdentify(): Boolean {
        val sharedPreferences = ValreViaManager.application.getSharedPreferences(Constants.GAME_PUBLISH_SP_NAME, Context.MODE_PRIVATE)
        val hasVerifyIdentify = sharedPreferences.getBoolean("${Constants.KEY_HAS_VERIFIED_IDENTIFY}_${ValreViaManager.uid}", false)
        logI("hasVerifyIdentify: $hasVerifyIdentify")
        return hasVerifyIdentify
    }

    /**
     * 跳转到实名认证页
     */
    override fun checkVerifyIdentify() {
        // 判断是否进行过实名认证，如果没有的话，就跳转到实名认证页面
        val ensureVerifyIdentifyStatusUrl = if (ValreViaManager.debuggable) {
            "https://game-public-test.publisher.example/api/v1/uaas/isUserAuth"
        } else {
            "https://game-public.publisher.example/api/v1/uaas/isUserAuth"
        }

        // The token from ValreViaManager.opt goes in the X-Token header and, on the unverified
        // path, into the page URL as well.
        val headers = mutableMapOf("X-Token" to ValreViaManager.opt)

        // The body is form-style text holding only appid.
        val params = "appid=${ValreViaManager.appId}"
        val cb = object : IHttpCallback<Any> {
            override fun onSuccess(requestCode: Int, result: Any) {
                // Only status 1001 counts as verified. Any other value clears the per-uid flag and
                // opens the verification page with phone, appid and token as query parameters.
                val authInfo = result as BaseBean<VerifyResult>
                logI("ensureVerifyIdentifyStatus success code: $authInfo")
                if (authInfo.data.authStatus != 1001L) { // 未实名认证
                    ValreViaManager.application.getSharedPreferences(Constants.GAME_PUBLISH_SP_NAME, Context.MODE_PRIVATE).edit()
                        .putBoolean("${Constants.KEY_HAS_VERIFIED_IDENTIFY}_${ValreViaManager.uid}", false).apply()
                    val host = if (ValreViaManager.debuggable) "https://test.publisher.example/a" else "https://www.publisher.example/a"
                    // phoneNumber is whatever the send-code step stored, so it is empty if no code
                    // was requested in this dialog.
                    val url = "$host/sdk-identity-verify/index.html?phone=$phoneNumber&appid=${ValreViaManager.appId}&token=${ValreViaManager.opt}"
                    // The URL is cut before the token parameter, so the token stays out of the
                    // log.
                    logI("goVerifyPage url: ${url.substringBefore("&token=")}")
                    val intent = Intent(mActivity, WebViewActivity::class.java)
                    intent.putExtra(Constants.EXTRA_TARGET_URL, url)
                    // This request code identifies this page's result in the host activity.
                    mActivity.startActivityForResult(intent, Constants.REQUEST_CODE_START_WEB_VIEW_ACTIVITY)
                } else {
                    // Verified users get true stored under their uid key, and the host activity is
                    // finished with no page shown.
                    ValreViaManager.application.getSharedPreferences(Constants.GAME_PUBLISH_SP_NAME, Context.MODE_PRIVATE).edit()
                        .putBoolean("${Constants.KEY_HAS_VERIFIED_IDENTIFY}_${ValreViaManager.uid}", true).apply()
                    mActivity.finish()
                }
            }

            // A failed request also finishes the activity, leaving the stored flag unchanged.
            override fun onFailed(errorCode: Int, desc: String) {
                logI("ensureVerifyIdentifyStatus fail: $errorCode, $desc")
                mActivity.finish()
            }
        }
        // The TypeToken carries the generic type BaseBean<VerifyResult> so HttpPostTask can parse
        // into it; the request runs on a newly started Thread.
        val resultType = object : TypeToken<BaseBean<VerifyResult>>() {}.type
        Thread(HttpPostTask(ensureVerifyIdentifyStatusUrl, headers, params, resultType, cb)).start()
    }

    /**
     * Starts WebViewActivity with the URL in EXTRA_TARGET_URL and no request code, unlike the
     * verification page, which uses startActivityForResult.
     */
    private fun openWebPage(loginDialog: LoginDialog, url: String) {
        val intent = Intent(loginDialog.mActivity, WebViewActivity::class.java)
        intent.putExtra(Constants.EXTRA_TARGET_URL, url)
        loginDialog.mActivity.startActivity(intent)
    }

    /**
     * Reuses thirdPartyLogin with the guest channel key; the device hdid fills the first two
     * ThirdPartyUserInfo fields, and the rest are left blank or zero.
     */
    class GuestLoginListener(private val loginDialog: LoginDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            logI("perform guest login")
            ValreViaManager.logout()
            loginDialog.thirdPartyLogin(Constants.LoginChannel.CHANNEL_GUEST, ThirdPartyUserInfo(ValreViaManager.hdid, ValreViaManager.hdid, "", 0, Uri.parse(""), ""))
            AnalyticsReporter.report("60079988", "guest_login_click")
        }
    }


    /**
     * The focus listeners report only on gaining focus, never on losing it.
     */
    object PhoneFocusListener: View.OnFocusChangeListener {
        override fun onFocusChange(view: View?, hasFocus: Boolean) {
            if (hasFocus) {
                AnalyticsReporter.report("60079988", "mobile_number_input_click")
            }
        }
    }
    object VerifyCodeFocusListener: View.OnFocusChangeListener {
        override fun onFocusChange(view: View?, hasFocus: Boolean) {
            if (hasFocus) {
                AnalyticsReporter.report("60079988", "security_code_input_click")
            }
        }
    }
    /**
     * TermsClickListener and PolicyClickListener send the same event name, so the two links cannot
     * be told apart in analytics.
     */
    object TermsClickListener: View.OnClickListener {
        override fun onClick(view: View?) {
            AnalyticsReporter.report("60079988", "login_page_user_agreement_click")
        }
    }
    object PolicyClickListener: View.OnClickListener {
        override fun onClick(view: View?) {
            AnalyticsReporter.report("60079988", "login_page_user_agreement_click")
        }
    }

    override fun onCancel(product: ThirdPartyProduct) {
        logI("onCancel:${product}")
        // A provider cancel is reported with the product key only; no session state is changed.
        LoginCallbackImpl.instance.onLoginCanceled(product.key, Constants.Account.TYPE_LOGIN)
    }

    override fun onTPLFailed(
        product: ThirdPartyProduct,
        result: ThirdPartyFailResult,
        throwable: Throwable
    ) {
        logI("onTPLFailed:${product}, result:${result}, throwable:${throwable}")
        // No request id exists at this stage, so an empty string is sent in its place, with the
        // fail type, result code and description taken from result.
        LoginCallbackImpl.instance.onLoginFailed(Constants.Account.TYPE_LOGIN, product.key, "", result.failType.type, result.resultCode, result.description)
    }

    override fun onTPLSuccess(product: ThirdPartyProduct, userInfo: ThirdPartyUserInfo) {
        logI("onTPLSuccess:${product}, userInfo:${userInfo}")
        // The provider credential is exchanged through thirdPartyLogin, which picks the type
        // number and credential field from the product key.
        thirdPartyLogin(product.key, userInfo)
    }
}
