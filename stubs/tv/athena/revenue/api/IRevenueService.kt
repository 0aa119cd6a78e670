// Stand-in for the tv.athena revenue API (not served by any registry): the billing service that
// the SDK reaches through Axis.
package tv.athena.revenue.api

import com.yy.mobile.framework.revenuesdk.baseapi.IToken
import com.yy.mobile.framework.revenuesdk.baseapi.reporter.IReporter
import com.yy.platform.base.IBaseLog
import tv.athena.revenue.api.pay.IMiddlePayService

class MiddleRevenueConfig(
    val appId: Int,
    val useChannel: Int,
    val currencyType: Int,
    val countryCode: String,
    val token: IToken,
    val reporter: IReporter,
    val log: IBaseLog
)

interface IMiddleRevenue {
    val middlePayService: IMiddlePayService
}

interface IRevenueService {
    /** Null until initMiddleRevenue. */
    val middleRevenue: IMiddleRevenue?

    fun initMiddleRevenue(config: MiddleRevenueConfig)
}
