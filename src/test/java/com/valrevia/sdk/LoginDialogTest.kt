/*
 * Robolectric tests of the login flow through the dialogs that the assist activity opens. TestSdk
 * starts the SDK and opens operations; the tests click views, then compare the recorded game
 * events, the toasts and the latest dialog. Event strings give the outcome, the channelType (0
 * login, 1 bind), the channel, and then either the uid or the two failure codes.
 */
package com.valrevia.sdk

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import app.dialog.LoginDialog
import app.pay.LoginCallbackImpl
import com.valrevia.sdk.web.WebViewActivity
import com.yy.platform.loginlite.AuthCore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowView

@RunWith(RobolectricTestRunner::class)
class LoginDialogTest {

    /**
     * Always the newest shown dialog, so after a click that opens another dialog it returns the
     * new one.
     */
    private fun dialog() = ShadowDialog.getLatestDialog()

    /**
     * Toasts are compared with the app's own string resources rather than literal text.
     */
    private fun string(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    @Test
    fun loginOperationShowsLoginDialogWithItsViews() {
        TestSdk.start()
        TestSdk.open(1)
        val dialog = dialog() as LoginDialog
        assertTrue(dialog.isShowing)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.fb_login_iv).visibility)
        assertTrue(dialog.findViewById<TextView>(R.id.terms_tv).text.contains("\""))
        // Sending a code stays disabled until a valid number is typed; phoneLoginErrorPaths checks
        // the empty case.
        assertFalse(dialog.findViewById<View>(R.id.send_verify_code_bt).isEnabled)
    }

    @Test
    fun phoneLoginSendsCodeCountsDownAndLogsIn() {
        val app = TestSdk.start()
        val activity = TestSdk.phoneLogin("911000001")
        val uid = ValreViaManager.uid
        assertEquals(listOf("success 0 PhoneNumber $uid"), TestSdk.events)
        // The saved user JSON must carry the new uid, which is what initLogin later reads back.
        assertTrue(app.getSharedPreferences("game_publish_sp", 0).getString("game_user_info", "")!!.contains("\"uid\":$uid"))
        assertTrue(ValreViaManager.login)
        assertTrue(activity.isFinishing)

        val send = dialog().findViewById<Button>(R.id.send_verify_code_bt)
        // Runs the first tick: the button shows 60s and is disabled while it counts down.
        ShadowLooper.idleMainLooper()
        assertFalse(send.isEnabled)
        assertEquals("60s", send.text.toString())
        // Advancing 61 seconds passes the 60-second count, so the resend text appears and the
        // button works again.
        ShadowLooper.idleMainLooper(61, java.util.concurrent.TimeUnit.SECONDS)
        assertEquals(string(R.string.send_verify_code_bt_resend_text), send.text.toString())
        assertTrue(send.isEnabled)
    }

    @Test
    fun phoneLoginErrorPaths() {
        TestSdk.start()
        // The code 0000 is wrong for this number, which gives one failure event and the wrong-code
        // toast.
        TestSdk.phoneLogin("911000002", code = "0000")
        assertEquals(listOf("failed 0 PhoneNumber 5 51"), TestSdk.events)
        assertEquals(string(R.string.login_failed_tips_cerr_smscode_wrong_value), ShadowToast.getTextOfLatestToast())

        TestSdk.phoneLogin("911000003", terms = false)
        // With terms unticked no code is sent, so the inbox has no entry under the prefixed
        // number.
        assertNull(AuthCore.smsInbox["0084911000003"])

        val phone = dialog().findViewById<EditText>(R.id.phone_number_et)
        phone.setText("")
        assertFalse(dialog().findViewById<View>(R.id.send_verify_code_bt).isEnabled)
        assertEquals(View.VISIBLE, dialog().findViewById<View>(R.id.invalid_phone_number_tv).visibility)
    }

    @Test
    fun facebookGoogleAndGuestLogIn() {
        TestSdk.start()
        // Each pass opens a fresh assist activity and expects the channel name both in the event
        // and in the saved user.
        for ((view, channel) in listOf(R.id.fb_login_iv to "facebook", R.id.gp_login_iv to "google", R.id.guest_login_iv to "hd")) {
            val activity = TestSdk.open(1)
            dialog().findViewById<View>(view).performClick()
            assertEquals("success 0 $channel ${ValreViaManager.uid}", TestSdk.events.last())
            assertEquals(channel, ValreViaManager.userInfo!!.channel)
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun termsBoxGatesGuestLogin() {
        TestSdk.start()
        TestSdk.open(1)
        val terms = dialog().findViewById<CheckBox>(R.id.terms_cb)
        val tip = dialog().findViewById<View>(R.id.terms_cb_not_check_tip_tv)
        val guest = dialog().findViewById<View>(R.id.guest_login_iv)
        assertTrue(terms.isChecked)
        assertEquals(View.GONE, tip.visibility)

        ShadowView.clickOn(terms)
        assertEquals(View.VISIBLE, tip.visibility)
        // clickOn throws for a view that is disabled or not shown, so unticking must have blocked
        // the guest button; no event is recorded.
        assertThrows(RuntimeException::class.java) { ShadowView.clickOn(guest) }
        assertTrue(TestSdk.events.isEmpty())

        ShadowView.clickOn(terms)
        ShadowView.clickOn(guest)
        assertEquals(listOf("success 0 hd ${ValreViaManager.uid}"), TestSdk.events)
    }

    @Test
    fun thirdPartyCancelAndFailureReachTheGame() {
        TestSdk.start()
        TestSdk.open(1)
        // The listener that the dialog registered with ThirdParty is driven directly, with no
        // provider UI.
        val listener = tv.athena.thirdparty.api.ThirdParty.listener!!
        listener.onCancel(tv.athena.thirdparty.api.ThirdPartyProduct.FACEBOOK)
        val failure = tv.athena.thirdparty.api.ThirdPartyFailResult(tv.athena.thirdparty.api.ThirdPartyFailType.NETWORK_ERROR, 2, "offline")
        listener.onTPLFailed(tv.athena.thirdparty.api.ThirdPartyProduct.GOOGLE, failure, RuntimeException())
        // The network failure with code 2 is reported as codeType 3 and errorCode 2, and it shows
        // the connection-error toast.
        assertEquals(listOf("canceled 0 facebook", "failed 0 google 3 2"), TestSdk.events)
        assertEquals(string(R.string.login_failed_tips_connecterr), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun identitySwitchShowsOnlyPhoneLoginAndChecksAfterLogin() {
        val app = TestSdk.start()
        // commit writes at once, so the dialog opened next reads the switch as on.
        app.getSharedPreferences("game_publish_sp", 0).edit().putBoolean("verify_identify_switch_value", true).commit()
        TestSdk.open(1)
        assertEquals(View.GONE, dialog().findViewById<View>(R.id.guest_login_iv).visibility)
        // With the switch on, the dialog cannot be dismissed, so the player must log in by phone.
        assertFalse(shadowOf(dialog()).isCancelable)

        val activity = TestSdk.phoneLogin("911000004")
        assertEquals("success 0 PhoneNumber ${ValreViaManager.uid}", TestSdk.events.last())
        // isUserAuth can't be reached here: its failure branch ends the login flow
        val deadline = System.currentTimeMillis() + 10_000
        // Waits up to 10 s of wall time, checking every 10 ms, for the identity check to finish
        // the activity.
        while (!activity.isFinishing && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertTrue(TestSdk.logs.any { it.contains("ensureVerifyIdentifyStatus fail: -2") })
        assertTrue(activity.isFinishing)

        // A second start with the review channel hides the Facebook button.
        TestSdk.start(channel = Constants.APK_CHANNEL_REVIEW)
        TestSdk.open(1)
        assertEquals(View.GONE, dialog().findViewById<View>(R.id.fb_login_iv).visibility)
    }

    @Test
    fun termsAndPolicyLinksOpenWebView() {
        TestSdk.start()
        val activity = TestSdk.open(1)
        val terms = dialog().findViewById<TextView>(R.id.terms_tv)
        // Each clickable span in the terms text starts WebViewActivity with its URL as the
        // target_url extra.
        val spans = (terms.text as Spanned).getSpans(0, terms.text.length, ClickableSpan::class.java)
        val urls = spans.map {
            it.onClick(terms)
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
            intent.getStringExtra("target_url")
        }
        assertEquals(2, urls.size)
        assertTrue(urls[0]!!.endsWith("register-user-android.html"))
        assertTrue(urls[1]!!.endsWith("register-policy-android.html"))
    }

    @Test
    fun bindFacebookAndGoogleThenContinue() {
        TestSdk.start()
        TestSdk.phoneLogin("911000005")
        val uid = ValreViaManager.uid
        // Operation 2 shows the uid and binds through the reference views; each bind reports
        // channelType 1 with the same uid.
        for ((view, channel) in listOf(R.id.bind_fb_reference_view to "facebook", R.id.bind_gp_reference_view to "google")) {
            val activity = TestSdk.open(2)
            assertEquals(uid.toString(), dialog().findViewById<TextView>(R.id.uid_tv).text.toString())
            dialog().findViewById<View>(view).performClick()
            assertEquals("success 1 $channel $uid", TestSdk.events.last())
            // Posted work is run before the finish check.
            TestSdk.idle()
            assertTrue(activity.isFinishing)
        }
        val activity = TestSdk.open(2)
        dialog().findViewById<View>(R.id.continue_to_game_bt).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun bindWithoutSessionFails() {
        TestSdk.start()
        TestSdk.open(2)
        // No phone login ran, so there is no session: the bind fails with codes 4 and -6 and the
        // auth-fail toast, as in the toast table below.
        dialog().findViewById<View>(R.id.bind_fb_reference_view).performClick()
        assertEquals(listOf("failed 1 facebook 4 -6"), TestSdk.events)
        assertEquals(string(R.string.login_failed_tips_authfail), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun bindPhoneBindsTheNumberToTheAccount() {
        TestSdk.start()
        TestSdk.phoneLogin("911000006")
        val uid = ValreViaManager.uid
        TestSdk.open(2)
        dialog().findViewById<View>(R.id.bind_phone_reference_view).performClick()
        val bindPhone = dialog()
        // The bind-phone view swaps the latest dialog for a BindPhoneDialog, which is checked by
        // class name.
        assertEquals("BindPhoneDialog", bindPhone.javaClass.simpleName)
        bindPhone.findViewById<EditText>(R.id.phone_number_et).setText("911000007")
        bindPhone.findViewById<View>(R.id.send_verify_code_bt).performClick()
        bindPhone.findViewById<EditText>(R.id.verify_code_et).setText("0000")
        bindPhone.findViewById<View>(R.id.bind_phone_bt).performClick()
        // A wrong code fails as a bind on the phone channel and leaves the dialog open for the
        // retry.
        assertEquals("failed 1 PhoneNumber 5 51", TestSdk.events.last())

        // The real code is read from the inbox under the prefixed number the dialog sent to.
        bindPhone.findViewById<EditText>(R.id.verify_code_et).setText(AuthCore.smsInbox["0084911000007"])
        bindPhone.findViewById<View>(R.id.bind_phone_bt).performClick()
        assertEquals("success 1 PhoneNumber $uid", TestSdk.events.last())
        assertFalse(bindPhone.isShowing)

        // the bound number now logs in to the same account
        TestSdk.phoneLogin("911000007")
        // Logging in with the bound number returns the same uid, which shows the bind reached the
        // account.
        assertEquals(uid, ValreViaManager.uid)
    }

    @Test
    fun switchAndBindOpenLoginDialog() {
        TestSdk.start()
        TestSdk.phoneLogin("911000008")
        // Operations 2 and 3 both show the uid, and switch account swaps in a LoginDialog.
        for (operation in listOf(2, 3)) {
            TestSdk.open(operation)
            assertEquals(ValreViaManager.uid.toString(), dialog().findViewById<TextView>(R.id.uid_tv).text.toString())
            dialog().findViewById<View>(R.id.switch_account_bt).performClick()
            assertTrue(dialog() is LoginDialog)
        }
        val activity = TestSdk.open(3)
        dialog().findViewById<View>(R.id.continue_to_game_bt).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun failureToastDependsOnCodesAndBuild() {
        TestSdk.start()
        // Each case is codeType, errorCode and the expected toast. 4 with -6 is an auth fail, 5
        // with 4 is no user, and 4 with 4 is a locked user; the other two pairs get the common
        // error.
        val cases = listOf(
            Triple(4, -6, R.string.login_failed_tips_authfail),
            Triple(5, 4, R.string.login_failed_tips_cerr_no_user_value),
            Triple(4, 4, R.string.login_failed_tips_user_lock),
            Triple(3, 9, R.string.login_failed_tips_common_err),
            Triple(9, 51, R.string.login_failed_tips_common_err)
        )
        for (case in cases) {
            LoginCallbackImpl.instance.onLoginFailed(0, "x", "", case.first, case.second, null)
            assertEquals(string(case.third), ShadowToast.getTextOfLatestToast())
        }
        // In a debug build the toast is prefixed with the codes, as in codeType:4, resCode:-6. The
        // flag is reset before asserting, so a failed assertion can't leave it set.
        ValreViaManager.debuggable = true
        LoginCallbackImpl.instance.onLoginFailed(0, "x", "", 4, -6, null)
        ValreViaManager.debuggable = false
        assertEquals("codeType:4, resCode:-6, desc:${string(R.string.login_failed_tips_authfail)}", ShadowToast.getTextOfLatestToast())
    }
}
