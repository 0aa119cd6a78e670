// Stand-in for the revenue SDK's pay API (not served by any registry): the pay callback, the pay
// types and the product.
package com.yy.mobile.framework.revenuesdk.payapi

import com.yy.mobile.framework.revenuesdk.baseapi.PayCallBackBean
import com.yy.mobile.framework.revenuesdk.baseapi.PurchaseStatus

interface IPayCallback<T> {
    fun onSuccess(result: T?, payCallBackBean: PayCallBackBean?)
    fun onFail(code: Int, failReason: String?, payCallBackBean: PayCallBackBean?)
    fun onPayStart()
    fun onPayStatus(payStatus: PurchaseStatus?, payCallBackBean: PayCallBackBean?)
}

enum class PayType {
    GOOGLE_PLAY
}
