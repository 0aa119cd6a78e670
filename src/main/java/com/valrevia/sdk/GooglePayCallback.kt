/*
 * Relays one purchase's payment callbacks to PayResultRelay.listener, tagging each event with the
 * ProductInfo and expandMap given at construction. onPayStart also stores both in PayResultRelay's
 * shared fields, so other code can read the purchase in progress. onSuccess and onFail only log
 * and forward. When no listener is set, each event is only logged, and onPayStatus never goes past
 * logging.
 */
package com.valrevia.sdk

import app.pay.ValreViaLog
import app.pay.PayResultRelay
import com.yy.mobile.framework.revenuesdk.baseapi.PayCallBackBean
import com.yy.mobile.framework.revenuesdk.baseapi.PurchaseStatus
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo

/**
 * 谷歌支付回调
 */
class GooglePayCallback(
    private val productInfo: ProductInfo,
    private val expandMap: Map<String, Any>
) : IPayCallback<String> {
    override fun onSuccess(payID: String?, payCallBackBean: PayCallBackBean?) {
        ValreViaLog.i("ValreViaManager", "googleOrder success: $payID")
        ValreViaLog.i("DetailPayResultImpl", "success:$payID, productInfo$productInfo, expandMap:$expandMap")
        // payID may be null and is passed to the listener unchanged.
        PayResultRelay.listener?.onSuccess(productInfo, expandMap, payID)
    }

    /**
     * @param statusCode 错误码
     * @param failReason 错误原因
     */
    override fun onFail(statusCode: Int, failReason: String?, payCallBackBean: PayCallBackBean?) {
        ValreViaLog.i("ValreViaManager", "googleOrder failed: code$statusCode, failReason$failReason")
        ValreViaLog.i(
            "DetailPayResultImpl",
            "failed: code:$statusCode, failReason:$failReason, productInfo$productInfo, expandMap:$expandMap"
        )
        // The raw statusCode and failReason go to the listener as they are, with no mapping.
        PayResultRelay.listener?.onFail(
            productInfo,
            expandMap,
            statusCode,
            failReason
        )
    }

    /**
     * 拉起支付 onPayStart 是在开始支付时回调的
     */
    override fun onPayStart() {
        ValreViaLog.i("ValreViaManager", "onPayStart")
        ValreViaLog.i("DetailPayResultImpl", "onPayStart: productInfo$productInfo, expandMap:$expandMap")
        // Both fields are stored before the listener is called, so a listener that reads
        // PayResultRelay.productInfo sees this purchase.
        PayResultRelay.productInfo = productInfo
        PayResultRelay.expandMap = expandMap
        PayResultRelay.listener?.onPayStart(productInfo, expandMap)
    }

    /**
     * 当前支付状态
     *
     * @param payStatus 当前支付状态
     */
    override fun onPayStatus(payStatus: PurchaseStatus?, payCallBackBean: PayCallBackBean?) {
        // Status changes stay in the log; the listener gets no status event.
        ValreViaLog.i("ValreViaManager", "googleOrder onPayStatus: $payStatus, payCallBackBean:$payCallBackBean")
    }
}
