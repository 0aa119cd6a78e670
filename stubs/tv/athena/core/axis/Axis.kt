// Stand-in for the tv.athena Axis service registry and the billing service behind it (not served
// by any registry; the store can't be reached here). The billing service answers unpaid unless a
// test's own call sets approvePurchases; it reads the token through the configured IToken and
// reports each order through the configured IReporter.
package tv.athena.core.axis

import android.app.Activity
import com.yy.mobile.framework.revenuesdk.baseapi.PayCallBackBean
import com.yy.mobile.framework.revenuesdk.baseapi.PurchaseStatus
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback
import com.yy.mobile.framework.revenuesdk.payapi.PayType
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import tv.athena.revenue.api.IMiddleRevenue
import tv.athena.revenue.api.IRevenueService
import tv.athena.revenue.api.MiddleRevenueConfig
import tv.athena.revenue.api.pay.IMiddlePayService

object Axis {
    private val services: Map<Class<*>, Any> = mapOf(IRevenueService::class.java to BillingStandIn)

    @JvmStatic
    fun <T> getService(service: Class<T>): T? = service.cast(services[service])
}

object BillingStandIn : IRevenueService, IMiddleRevenue, IMiddlePayService {
    const val CODE_UNPAID = 10001
    const val CODE_NO_TOKEN = 10002

    /** Only a test sets this; otherwise every purchase ends unpaid. */
    @Volatile
    var approvePurchases = false

    private var config: MiddleRevenueConfig? = null
    private var orders = 0

    override val middleRevenue: IMiddleRevenue?
        get() = if (config == null) null else this

    override val middlePayService: IMiddlePayService
        get() = this

    override fun initMiddleRevenue(config: MiddleRevenueConfig) {
        this.config = config
        config.log.i("Revenue", "init appId:${config.appId}, country:${config.countryCode}")
    }

    override fun payWithProductInfo(
        activity: Activity, payType: PayType, uid: Long, token: String, productInfo: ProductInfo,
        useChannel: Int, currencyType: Int, subscriptType: IMiddlePayService.SubscriptType,
        chargeSource: IMiddlePayService.ChargeSource, payload: String, expandMap: Map<String, Any>,
        callback: IPayCallback<String>, onOrderCreated: (String) -> Unit
    ) {
        val config = config ?: return
        val orderId = "${config.appId}-$uid-${++orders}"
        config.log.i("Revenue", "order $orderId: $payType ${productInfo.cid}")
        callback.onPayStart()
        onOrderCreated(orderId)
        val bean = PayCallBackBean(orderId)
        callback.onPayStatus(PurchaseStatus.PAYING, bean)
        val code = when {
            config.token.onUpdateToken().isEmpty() -> CODE_NO_TOKEN
            !approvePurchases -> CODE_UNPAID
            else -> 0
        }
        config.reporter.reportReturnCode(50100, "payWithProductInfo", 0, code.toString())
        if (code == 0) {
            callback.onSuccess(orderId, bean)
        } else {
            callback.onFail(code, if (code == CODE_NO_TOKEN) "no token" else "unpaid", bean)
        }
    }
}
