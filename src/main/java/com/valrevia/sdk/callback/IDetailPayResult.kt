/*
 * Declares the callbacks a payment flow reports to: dialog shown and dismissed, payment started,
 * success, failure, and return from a third-party H5 page. Each callback gets the ProductInfo
 * being bought and an extra map, and only onThirdPayPageClose takes them as nullable.
 */
package com.valrevia.sdk.callback

import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo

/**
 * 支付结果回调，包含支付对应产品信息及自定义扩展信息
 *
 */
interface IDetailPayResult {
    /**
     * Success and failure both carry an optional message, and failure adds an integer code.
     */
    fun onSuccess(productInfo: ProductInfo, expandMap: Map<String, Any>, msg: String?)
    fun onFail(productInfo: ProductInfo, expandMap: Map<String, Any>, code: Int, failReason: String?)
    /**
     *  用户点击了支付确认按钮, 代表实际开始支付行为
     */
    fun onPayStart(productInfo: ProductInfo, expandMap: Map<String, Any>)
    /**
     *  支付对话框展示
     */
    fun onPayDialogShow(productInfo: ProductInfo, expandMap: Map<String, Any>)
    /**
     *  支付对话框消失
     *
     *  @param  hasTryToPay 是否尝试发起了支付
     *  @param  payType 用户选择的支付方式
     *  @param  productInfo 所购买的商品
     *  @param  expandMap 预留参数
     */
    fun onPayDialogDismiss(
        hasTryToPay: Boolean,
        payType: Int,
        productInfo: ProductInfo,
        expandMap: Map<String, Any?>
    )

    /**
     * 若通过第三方H5支付则此时会跳转到第三方页面，此方法会在返回SDK指定界面时被调用
     */
    fun onThirdPayPageClose(productInfo: ProductInfo?, expandMap: Map<String, Any>?)
}
