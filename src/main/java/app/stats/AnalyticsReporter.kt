package app.stats

import com.yy.hiidostatis.api.HiidoSDK

/**
 * Reports the SDK's page and button events to Hiido.
 */
object AnalyticsReporter {
    /**
     * Every call is sent as a times event; params defaults to an empty map, never null.
     */
    fun report(eventId: String, label: String, params: Map<String, String> = emptyMap()) {
        HiidoSDK.instance().reportTimesEvent(eventId, label, params)
    }
}
