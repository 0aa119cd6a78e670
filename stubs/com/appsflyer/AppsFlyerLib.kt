// Stand-in for the AppsFlyer attribution SDK: the registry serves it only as an Android archive
// whose start needs vendor referrer libraries that are not served. It keeps the conversion
// listener that init registers; attribution answers reach that listener.
package com.appsflyer

import android.content.Context

interface AppsFlyerConversionListener {
    fun onConversionDataSuccess(conversionData: Map<String, Any>?)
    fun onConversionDataFail(errorMessage: String?)
    fun onAppOpenAttribution(attributionData: Map<String, String>?)
    fun onAttributionFailure(errorMessage: String?)
}

class AppsFlyerLib private constructor() {
    var devKey: String = ""
        private set
    var conversionListener: AppsFlyerConversionListener? = null
        private set

    fun init(devKey: String, listener: AppsFlyerConversionListener?, context: Context): AppsFlyerLib {
        this.devKey = devKey
        conversionListener = listener
        return this
    }

    companion object {
        private val lib = AppsFlyerLib()

        @JvmStatic
        fun getInstance() = lib
    }
}
