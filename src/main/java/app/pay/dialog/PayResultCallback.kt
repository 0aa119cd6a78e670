/*
 * Receives the outcome of the store purchase started from PayDialog and forwards each event to
 * PayResultRelay.listener, together with the dialog's product and expandMap. Success and failure
 * also dismiss the dialog while its activity is alive and report a result code to analytics: 0 on
 * success, the failure code otherwise. onPayStart stores the product and map on the relay before
 * notifying, as the web route does. onPayStatus only logs.
 */
package app.pay.dialog

import app.pay.PayResultRelay
import com.yy.mobile.framework.revenuesdk.baseapi.PayCallBackBean
import com.yy.mobile.framework.revenuesdk.baseapi.PurchaseStatus
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback

class PayResultCallback(
    private val dialog: PayDialog
) : IPayCallback<String> {

    override fun onSuccess(s: String?, callBackBean: PayCallBackBean?) {
        logI(
            "success:$s, productInfo${dialog.productInfo}, expandMap:${dialog.expandMap}",
            "DetailPayResultImpl"
        )
        PayResultRelay.listener?.onSuccess(dialog.productInfo, dialog.expandMap, s)
        dialog.dismissIfAlive()
        dialog.reportPayResult(0)
    }

    override fun onFail(code: Int, reason: String?, callBackBean: PayCallBackBean?) {
        logI(
            "failed: code:$code, failReason:$reason, productInfo${dialog.productInfo}, expandMap:${dialog.expandMap}",
            "DetailPayResultImpl"
        )
        // The listener is notified before the dialog is dismissed and before the analytics report
        // is sent.
        PayResultRelay.listener?.onFail(dialog.productInfo, dialog.expandMap, code, reason)
        dialog.dismissIfAlive()
        dialog.reportPayResult(code)
    }

    override fun onPayStart() {
        logI(
            "onPayStart: productInfo${dialog.productInfo}, expandMap:${dialog.expandMap}",
            "DetailPayResultImpl"
        )
        PayResultRelay.productInfo = dialog.productInfo
        PayResultRelay.expandMap = dialog.expandMap
        PayResultRelay.listener?.onPayStart(dialog.productInfo, dialog.expandMap)
    }

    override fun onPayStatus(purchaseStatus: PurchaseStatus?, payCallBackBean: PayCallBackBean?) {
        logI("googleOrder onPayStatus: $purchaseStatus, payCallBackBean:$payCallBackBean")
    }
}
