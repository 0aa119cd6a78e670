// Stand-in for the revenue SDK's base API (not served by any registry): the token, status and
// callback-bean types that the billing stand-in and the SDK share.
package com.yy.mobile.framework.revenuesdk.baseapi

interface IToken {
    fun onUpdateToken(): String
}

enum class PurchaseStatus {
    PAYING
}

data class PayCallBackBean(val orderId: String)
