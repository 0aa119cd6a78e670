/*
 * Receives AppsFlyer attribution callbacks and only logs them under the AppsFlyerManager tag:
 * conversion and app-open data are written entry by entry, and both failure callbacks log the
 * error message.
 */
package app.config

import app.pay.ValreViaLog
import com.appsflyer.AppsFlyerConversionListener

class AppsFlyerConversionHandler : AppsFlyerConversionListener {

    override fun onConversionDataSuccess(conversionData: Map<String, Any>?) {
        // A null map logs nothing, and each key-value pair becomes its own info line.
        conversionData?.forEach { entry ->
            ValreViaLog.i("AppsFlyerManager", "conversion_attribute:  ${entry.key} = ${entry.value}")
        }
    }

    override fun onConversionDataFail(errorMessage: String?) {
        ValreViaLog.e("AppsFlyerManager", "error onAttributionFailure :  $errorMessage")
    }

    override fun onAppOpenAttribution(attributionData: Map<String, String>?) {
        attributionData?.forEach { entry ->
            ValreViaLog.d("AppsFlyerManager", "onAppOpen_attribute: ${entry.key} = ${entry.value}")
        }
    }

    override fun onAttributionFailure(errorMessage: String?) {
        ValreViaLog.e("AppsFlyerManager", "error onAttributionFailure :  $errorMessage")
    }
}
