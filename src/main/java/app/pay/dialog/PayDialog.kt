/*
 * Shows a bottom-anchored dialog that lets the user pay for one product in one of two ways: an
 * in-app store purchase through the revenue middle-pay service, or a web payment page opened in
 * WebViewActivity. Each click handler records that a payment was tried and which route was picked,
 * then dismisses the dialog. The dismiss listener forwards those two values, the product and
 * expandMap to PayResultRelay.listener. The store route passes a PayResultCallback bound to this
 * dialog, which later uses dismissIfAlive and reportPayResult.
 */
package app.pay.dialog

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import app.pay.ValreViaLog
import app.pay.PayResultRelay
import app.ui.BaseDialog
import app.stats.AnalyticsReporter
import com.valrevia.sdk.Constants
import com.valrevia.sdk.ValreViaManager
import com.valrevia.sdk.R
import com.valrevia.sdk.web.WebViewActivity
import com.yy.mobile.framework.revenuesdk.payapi.PayType
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import tv.athena.core.axis.Axis
import tv.athena.revenue.api.IRevenueService
import tv.athena.revenue.api.pay.IMiddlePayService
import java.util.Locale

class PayDialog(
    override val activity: Activity,
    val productInfo: ProductInfo,
    val expandMap: Map<String, Any>
) : BaseDialog(activity, Gravity.BOTTOM) {

    /**
     * Set by a click handler before it dismisses the dialog, so the dismiss listener can report
     * it; stays false when the dialog is closed by an outside touch.
     */
    var hasTryToPay = false
    var payType = Constants.PayType.PAY_TYPE_NONE

    /**
     * The dismiss listener reads hasTryToPay and payType at dismiss time, which is why both click
     * handlers assign them before calling dismissIfAlive.
     */
    init {
        setContentView(R.layout.layout_pay_way)
        setCanceledOnTouchOutside(true)
        bindViews()
        setOnDismissListener {
            logI("onDismiss")
            logI(
                "onPayDialogDismiss: hasTryToPay:$hasTryToPay, payType:$payType, productInfo:$productInfo, + expandMap:$expandMap",
                "DetailPayResultImpl"
            )
            PayResultRelay.listener?.onPayDialogDismiss(hasTryToPay, payType, productInfo, expandMap)
        }
        setOnShowListener {
            logI("onShow")
            logI("onPayDialogShow: productInfo$productInfo, expandMap:$expandMap", "DetailPayResultImpl")
            PayResultRelay.listener?.onPayDialogShow(productInfo, expandMap)
        }
    }

    override fun bindViews() {
        // Matches the parent's width, wraps the content's height and clears the decor padding, so
        // the sheet spans the full bottom edge.
        window?.let { window ->
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            window.decorView.setPadding(0, 0, 0, 0)
        }

        findViewById<View>(R.id.pay_way_gp_view).setOnClickListener {
            hasTryToPay = true
            payType = Constants.PayType.PAY_TYPE_GOOGLE

            logI("uid : ${ValreViaManager.uid} googleOrder productInfo :$productInfo")

            AnalyticsReporter.report("60079988", "payment_google_pay_click")

            // If Axis returns no service, or any link in the safe-call chain is null, no payment
            // starts, yet the dialog still dismisses with hasTryToPay true; results otherwise
            // arrive through PayResultCallback.
            Axis.getService(IRevenueService::class.java)?.middleRevenue?.middlePayService?.payWithProductInfo(
                activity, PayType.GOOGLE_PLAY, ValreViaManager.uid, ValreViaManager.opt, productInfo,
                Constants.RevenueConstant.REVENUE_USE_CHANNEL, Constants.RevenueConstant.REVENUE_CURRENCY_TYPE,
                IMiddlePayService.SubscriptType.NORMAL_CHARGE,
                IMiddlePayService.ChargeSource.WALLET_CHARGE, "", expandMap, PayResultCallback(this)
            ) { }

            dismissIfAlive()
        }

        findViewById<View>(R.id.pay_way_third_view).setOnClickListener {
            hasTryToPay = true
            payType = Constants.PayType.PAY_TYPE_THIRD

            val intent = Intent(
                activity,
                WebViewActivity::class.java
            )

            // The ten %s slots are filled in order: the host suffix, page id, country, product
            // cid, game id, token and hdid, then the company order id, item id and item name from
            // expandMap; a missing map key is formatted as "null".
            val pattern = "https://pay%s.billing.example/newpay?" +
                    "id=%s&a=1&c=%s&m=13*6&lid=%s&gameid=%s&t=%s&d=%s" +
                    "&coid=%s&iid=%s&in=%s"
            val country = this.country
            val payId = productInfo.cid.toString()
            val token = ValreViaManager.opt
            val hDid = ValreViaManager.hdid
            // Debug builds put "-test" into the host; other builds use an empty suffix.
            val url: String = if (ValreViaManager.debuggable) {
                String.format(
                    pattern, "-test", ValreViaManager.payPageId, country, payId,
                    ValreViaManager.gameId, token, hDid, expandMap[Constants.ExpandKey.KEY_COMPANY_ORDER_ID],
                    expandMap[Constants.ExpandKey.KEY_ITEM_ID], expandMap[Constants.ExpandKey.KEY_ITEM_NAME]
                )
            } else {
                String.format(
                    pattern, "", ValreViaManager.payPageId, country, payId,
                    ValreViaManager.gameId, token, hDid, expandMap[Constants.ExpandKey.KEY_COMPANY_ORDER_ID],
                    expandMap[Constants.ExpandKey.KEY_ITEM_ID], expandMap[Constants.ExpandKey.KEY_ITEM_NAME]
                )
            }
            intent.putExtra(Constants.EXTRA_TARGET_URL, url)

            // The relay's product and map are set before onPayStart fires, and the page is
            // launched only while the dialog is still showing.
            if (isShowing) {
                logI("onPayStart: productInfo$productInfo, expandMap:$expandMap", "DetailPayResultImpl")
                PayResultRelay.productInfo = productInfo
                PayResultRelay.expandMap = expandMap
                PayResultRelay.listener?.onPayStart(productInfo, expandMap)
                activity.startActivity(intent)
            }

            dismissIfAlive()
        }
    }

    // Country code taken from the second "-" separated part of the user's ext field
    val country: String
        get() {
            // Debug builds return a fixed code without reading user info.
            if (ValreViaManager.debuggable) {
                return "VN"
            }
            val userInfo = ValreViaManager.userInfo
            logI("getCountry user info = $userInfo")
            val ext: String = userInfo?.ext ?: ""
            var country = ""

            // For example, an ext of "abc-vn-x" splits into [abc, vn, x] and gives "VN"; a null
            // user info or an ext without "-" gives an empty string.
            val userInfoArray = ext.split("-")

            if (userInfoArray.size > 1) {
                country = userInfoArray[1]
            }
            logI("The country = $country")
            return country.uppercase(Locale.getDefault())
        }

    /**
     * Skips dismiss when the host activity is finishing or destroyed; it is called both from the
     * click handlers and from payment callbacks that can arrive later.
     */
    fun dismissIfAlive() {
        if (!activity.isDestroyed && !activity.isFinishing) {
            dismiss()
        }
    }

    /**
     * resultCode is 0 on success, or the failure code passed on by PayResultCallback.
     */
    fun reportPayResult(resultCode: Int) {
        val data: MutableMap<String, String> = HashMap()
        data["result_code"] = resultCode.toString()
        AnalyticsReporter.report(
            "60079988", "payment_google_pay_result", data
        )
    }
}

/**
 * Uses ValreViaLog.delegate when one is set and falls back to Android Log otherwise; both prefix
 * the tag with the SDK name.
 */
internal fun logI(message: String, tag: String = "PayDialog") {
    val log = ValreViaLog.delegate
    if (log == null) {
        Log.i("ValreViaSdk: $tag", message)
    } else {
        log.i("ValreViaSdk : $tag", message)
    }
}
