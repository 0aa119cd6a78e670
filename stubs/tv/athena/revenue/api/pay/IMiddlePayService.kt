// Stand-in for the tv.athena revenue pay service API (not served by any registry).
package tv.athena.revenue.api.pay

import android.app.Activity
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback
import com.yy.mobile.framework.revenuesdk.payapi.PayType
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo

interface IMiddlePayService {
    enum class SubscriptType { NORMAL_CHARGE }

    enum class ChargeSource { WALLET_CHARGE }

    /**
     * Buys the product; onOrderCreated gets the order id before the result reaches callback.
     */
    fun payWithProductInfo(
        activity: Activity, payType: PayType, uid: Long, token: String, productInfo: ProductInfo,
        useChannel: Int, currencyType: Int, subscriptType: SubscriptType, chargeSource: ChargeSource,
        payload: String, expandMap: Map<String, Any>, callback: IPayCallback<String>,
        onOrderCreated: (String) -> Unit
    )
}
