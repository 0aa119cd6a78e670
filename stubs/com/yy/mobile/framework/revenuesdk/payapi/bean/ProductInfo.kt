// Stand-in for the revenue SDK's product bean (not served by any registry).
package com.yy.mobile.framework.revenuesdk.payapi.bean

data class ProductInfo(val cid: Int, val productId: String)
