/*
 * Robolectric tests of ValreViaManager.pay. setUp starts the SDK, runs initLogin and installs a
 * relay listener that turns every pay event into a short string. Each test pays either straight to
 * Google Play or through PayDialog, then compares that list. BillingStandIn.approvePurchases
 * decides whether a purchase goes through, and Hiido reports are checked where billing records
 * them.
 */
package com.valrevia.sdk

import android.app.Activity
import android.view.View
import app.pay.PayResultRelay
import app.pay.dialog.PayDialog
import com.valrevia.sdk.callback.IDetailPayResult
import com.valrevia.sdk.web.WebViewActivity
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import tv.athena.core.axis.BillingStandIn

@RunWith(RobolectricTestRunner::class)
class PayTest {
    private val pay = mutableListOf<String>()
    /**
     * cid 7 is the number seen in every event string.
     */
    private val product = ProductInfo(7, "gems")
    private val extra = mapOf("companyOrderId" to "o1", "itemId" to "i1", "itemName" to "Gems")
    private lateinit var game: Activity

    @Before
    fun setUp() {
        TestSdk.start()
        ValreViaManager.initLogin("en-vn-HN")
        // initLogin posts its setup, so idling runs it and auth exists before any pay.
        TestSdk.idle()
        PayResultRelay.listener = object : IDetailPayResult {
            override fun onSuccess(productInfo: ProductInfo, expandMap: Map<String, Any>, msg: String?) {
                pay += "success ${productInfo.cid} $msg"
            }

            override fun onFail(productInfo: ProductInfo, expandMap: Map<String, Any>, code: Int, failReason: String?) {
                pay += "fail ${productInfo.cid} $code"
            }

            override fun onPayStart(productInfo: ProductInfo, expandMap: Map<String, Any>) {
                pay += "start ${productInfo.cid} ${expandMap["itemId"]}"
            }

            override fun onPayDialogShow(productInfo: ProductInfo, expandMap: Map<String, Any>) {
                pay += "show ${productInfo.cid}"
            }

            override fun onPayDialogDismiss(hasTryToPay: Boolean, payType: Int, productInfo: ProductInfo, expandMap: Map<String, Any?>) {
                pay += "dismiss $hasTryToPay $payType"
            }

            override fun onThirdPayPageClose(productInfo: ProductInfo?, expandMap: Map<String, Any>?) {
                pay += "close ${productInfo?.cid} ${expandMap?.get("itemId")}"
            }
        }
        game = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    private fun payDialog(): PayDialog {
        // Writes false under the pay switch key, so pay opens PayDialog instead of paying straight
        // away.
        game.getSharedPreferences("game_publish_sp", 0).edit().putBoolean("value", false).commit()
        ValreViaManager.pay(game, product, extra)
        TestSdk.idle()
        return ShadowDialog.getLatestDialog() as PayDialog
    }

    @Test
    fun googlePlayDirectReachesTheGame() {
        TestSdk.phoneLogin("921000001")
        ValreViaManager.pay(game, product, extra)
        // The first pay is refused as unpaid. With approvals on, the second succeeds, and the flag
        // is reset afterwards for later tests.
        BillingStandIn.approvePurchases = true
        ValreViaManager.pay(game, product, extra)
        BillingStandIn.approvePurchases = false
        assertEquals(listOf("start 7 i1", "fail 7 ${BillingStandIn.CODE_UNPAID}", "start 7 i1"), pay.take(3))
        assertTrue(pay[3].startsWith("success 7 1819-${ValreViaManager.uid}-"))
    }

    @Test
    fun billingReadsTokenAndReportsThroughHiido() {
        // Without a login there is no token, so billing fails at once with CODE_NO_TOKEN.
        ValreViaManager.pay(game, product, extra)
        assertEquals(listOf("start 7 i1", "fail 7 ${BillingStandIn.CODE_NO_TOKEN}"), pay)
        // Keeps the last two returnCode reports, dropping their first two fields.
        val codes = HiidoSDK.instance().reports.filter { it[1] == "returnCode" }.map { it.drop(2) }.takeLast(2)
        assertEquals(listOf(listOf(50100, "payWithProductInfo", 0L, "10002"), listOf(50439, "1001-payWithProductInfo", 0L, "10002")), codes)
    }

    @Test
    fun payDialogGoogleOption() {
        TestSdk.phoneLogin("921000002")
        val dialog = payDialog()
        dialog.findViewById<View>(R.id.pay_way_gp_view).performClick()
        TestSdk.idle()
        // The dialog reports that it showed, the purchase fails as unpaid, and the dismissal says
        // a pay was tried with payType 1.
        assertEquals(listOf("show 7", "start 7 i1", "fail 7 ${BillingStandIn.CODE_UNPAID}", "dismiss true 1"), pay)
        val result = HiidoSDK.instance().reports.last { it[1] == "event" }
        assertEquals(listOf("60079988", "payment_google_pay_result", mapOf("result_code" to "10001")), result.drop(2))
    }

    @Test
    fun payDialogWebOptionOpensPayPageAndReportsItsClose() {
        TestSdk.phoneLogin("921000003")
        payDialog().findViewById<View>(R.id.pay_way_third_view).performClick()
        TestSdk.idle()
        val intent = shadowOf(game).nextStartedActivity
        // Built from the pay page id 88, cid 7 as lid, game id 2002, the session token and the
        // device id. Then comes the extra map: companyOrderId o1 as coid, itemId i1 as iid and
        // itemName Gems as in.
        val url = "https://pay.billing.example/newpay?id=88&a=1&c=VN&m=13*6&lid=7&gameid=2002&t=${ValreViaManager.opt}" +
            "&d=${ValreViaManager.hdid}&coid=o1&iid=i1&in=Gems"
        assertEquals(url, intent.getStringExtra("target_url"))
        assertEquals(listOf("show 7", "start 7 i1", "dismiss true 2"), pay)

        // Destroying the web activity reports the page close with the product and the item.
        Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().destroy()
        assertEquals("close 7 i1", pay.last())

        // After logout, a debug build sends the pay page to the test host; the flag is reset
        // before the assert.
        ValreViaManager.debuggable = true
        ValreViaManager.logout()
        payDialog().findViewById<View>(R.id.pay_way_third_view).performClick()
        ValreViaManager.debuggable = false
        val debugUrl = shadowOf(game).nextStartedActivity.getStringExtra("target_url")!!
        assertTrue(debugUrl, debugUrl.startsWith("https://pay-test.billing.example/newpay?id=88&a=1&c=VN&"))
    }

    @Test
    fun dismissingWithoutChoosing() {
        // Dismissed without a choice, so no pay was tried and payType is -1.
        payDialog().dismiss()
        TestSdk.idle()
        assertEquals(listOf("show 7", "dismiss false -1"), pay)
    }
}
