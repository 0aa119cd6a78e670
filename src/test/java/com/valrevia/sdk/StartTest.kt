/*
 * Robolectric tests of init and of the entry points the game calls: what init sets up, re-login of
 * a saved user, logout, the dialogs for login, bind and switch, and the choice of payment route.
 * Login, bind and switch only start LoginAssistActivity; the dialog appears once that activity is
 * built from the started intent.
 */
package com.valrevia.sdk

import android.app.Activity
import app.config.AppsFlyerConversionHandler
import app.dialog.BindAccountDialog
import app.dialog.LoginDialog
import app.dialog.SwitchAccountDialog
import app.pay.dialog.PayDialog
import com.appsflyer.AppsFlyerLib
import com.valrevia.sdk.bean.GUserInfo
import com.valrevia.sdk.ui.login.LoginAssistActivity
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import tv.athena.core.axis.BillingStandIn

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun initStartsEveryPart() {
        TestSdk.start()
        // the device id reached initRevenue, the failed location lookup still set up sign-in
        assertTrue(ValreViaManager.hdid.isNotEmpty())
        assertNotNull(BillingStandIn.middleRevenue)
        assertNotNull(ValreViaManager.auth)
        assertTrue(AppsFlyerLib.getInstance().conversionListener is AppsFlyerConversionHandler)
        // init logs its pay channel config key, and the key begins with the game name and language
        // that TestSdk passes in.
        assertTrue(TestSdk.logs.any { it.startsWith("ValreViaSdk : BossConfigManager|getPayChannelConfig : game-en-") })
    }

    @Test
    fun savedUserLogsInAgainOrIsAskedToLogIn() {
        TestSdk.start()
        TestSdk.phoneLogin("901000001")
        val user = ValreViaManager.userInfo!!
        // The logged-in user is saved and the SDK started again, so init logs that uid in again
        // and the game gets exactly one success event with channel type 0.
        TestSdk.start(saved = user)
        assertEquals(listOf("success 0 PhoneNumber ${user.uid}"), TestSdk.events)
        assertTrue(ValreViaManager.login)

        // Uid 7 has no account with the sign-in service, so creditLogin fails with result 4 and
        // the game only hears that it must log in again.
        TestSdk.start(saved = GUserInfo(7, false, "hd", ts = 0, regRegion = ""))
        assertEquals(listOf("relogin"), TestSdk.events)
    }

    @Test
    fun logoutEndsTheSessionAndTellsTheGame() {
        val app = TestSdk.start()
        TestSdk.phoneLogin("901000002")
        val uid = ValreViaManager.uid
        ValreViaManager.logout()
        assertEquals("logout $uid", TestSdk.events.last())
        assertEquals(null, ValreViaManager.userInfo)
        // Logout also deletes the saved user from the preferences, so the next start will not log
        // in again.
        assertEquals(null, app.getSharedPreferences("game_publish_sp", 0).getString("game_user_info", null))
    }

    @Test
    fun loginBindAndSwitchOpenTheirDialogs() {
        TestSdk.start()
        val game = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The function references are called with the game activity, and zip pairs each with the
        // dialog class it must show.
        val calls = listOf<(Activity) -> Unit>(ValreViaManager::login, ValreViaManager::bind, ValreViaManager::switchAccount)
        val dialogs = listOf(LoginDialog::class.java, BindAccountDialog::class.java, SwitchAccountDialog::class.java)
        for ((call, dialog) in calls.zip(dialogs)) {
            call(game)
            val intent = shadowOf(game).nextStartedActivity
            // setup() runs the activity to resumed, and that is when it opens the dialog chosen by
            // the intent.
            Robolectric.buildActivity(LoginAssistActivity::class.java, intent).setup()
            assertEquals(dialog, ShadowDialog.getLatestDialog().javaClass)
        }
    }

    @Test
    fun paySwitchPicksGooglePlayOrPayDialog() {
        val app = TestSdk.start()
        val game = Robolectric.buildActivity(Activity::class.java).setup().get()
        val product = ProductInfo(1, "gems")
        // With no stored pay switch value, pay takes the Google Play route, which fails here and
        // shows no dialog.
        ValreViaManager.pay(game, product, emptyMap())
        assertTrue(TestSdk.logs.any { it.contains("googleOrder failed") })
        assertEquals(null, ShadowDialog.getLatestDialog())

        // "value" is the key where the pay switch is stored, so false sends the next pay to
        // PayDialog.
        app.getSharedPreferences("game_publish_sp", 0).edit().putBoolean("value", false).commit()
        ValreViaManager.pay(game, product, emptyMap())
        assertTrue(ShadowDialog.getLatestDialog() is PayDialog)
    }
}
