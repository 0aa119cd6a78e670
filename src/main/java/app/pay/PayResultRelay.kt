/*
 * A single shared relay for payment callbacks: each callback is logged and then forwarded
 * unchanged to listener if one is set, otherwise it is only logged.
 */
package app.pay

import com.valrevia.sdk.callback.IDetailPayResult
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo

object PayResultRelay : IDetailPayResult {

    /**
     * Assign this to receive later callbacks; there is one listener for the whole process, so
     * setting it replaces the previous one.
     */
    var listener: IDetailPayResult? = null
    /**
     * Written only by onPayStart and never cleared, so it keeps the last started payment's product
     * even after that payment succeeds or fails.
     */
    var productInfo: ProductInfo? = null
    var expandMap: Map<String, Any>? = null

    override fun onSuccess(productInfo: ProductInfo, expandMap: Map<String, Any>, orderId: String?) {
        ValreViaLog.i("DetailPayResultImpl", "success:$orderId, productInfo$productInfo, expandMap:$expandMap")
        listener?.onSuccess(productInfo, expandMap, orderId)
    }

    override fun onFail(productInfo: ProductInfo, expandMap: Map<String, Any>, code: Int, failReason: String?) {
        ValreViaLog.i("DetailPayResultImpl", "failed: code:$code, failReason:$failReason, productInfo$productInfo, expandMap:$expandMap")
        listener?.onFail(productInfo, expandMap, code, failReason)
    }

    override fun onPayStart(productInfo: ProductInfo, expandMap: Map<String, Any>) {
        ValreViaLog.i("DetailPayResultImpl", "onPayStart: productInfo$productInfo, expandMap:$expandMap")
        // The values are cached before forwarding, so a listener that reads productInfo or
        // expandMap from inside onPayStart already sees the new ones.
        this.productInfo = productInfo
        this.expandMap = expandMap
        listener?.onPayStart(productInfo, expandMap)
    }

    override fun onPayDialogShow(productInfo: ProductInfo, expandMap: Map<String, Any>) {
        ValreViaLog.i("DetailPayResultImpl", "onPayDialogShow: productInfo$productInfo, expandMap:$expandMap")
        listener?.onPayDialogShow(productInfo, expandMap)
    }

    override fun onPayDialogDismiss(hasTryToPay: Boolean, payType: Int, productInfo: ProductInfo, expandMap: Map<String, Any?>) {
        ValreViaLog.i("DetailPayResultImpl", "onPayDialogDismiss: hasTryToPay:$hasTryToPay, payType:$payType, productInfo:$productInfo, + expandMap:$expandMap")
        listener?.onPayDialogDismiss(hasTryToPay, payType, productInfo, expandMap)
    }

    /**
     * Unlike the other callbacks, both arguments may be null here, and they are passed through as
     * they are.
     */
    override fun onThirdPayPageClose(info: ProductInfo?, map: Map<String, Any>?) {
        ValreViaLog.i("DetailPayResultImpl", "onThirdPayPageClose: productInfo$info, expandMap:$map")
        listener?.onThirdPayPageClose(info, map)
    }

}
