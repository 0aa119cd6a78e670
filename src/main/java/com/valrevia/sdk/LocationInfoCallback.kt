/*
 * Handles the reply to the location lookup and always goes on to ValreViaManager.initLogin. It
 * passes langCode-country-region when the reply's code is 0, and an empty string on any other code
 * or a failed request.
 */
package com.valrevia.sdk

import app.pay.ValreViaLog
import com.valrevia.sdk.bean.BaseBean
import com.valrevia.sdk.bean.LocationInfo
import com.valrevia.sdk.http.IHttpCallback

class LocationInfoCallback : IHttpCallback<BaseBean<LocationInfo>> {
    override fun onSuccess(code: Int, data: BaseBean<LocationInfo>) {
        ValreViaLog.i("ValreViaManager", "getLocationInfo success : $data")
        if (data.code == 0) {
            // With langCode "en", country "US" and region "CA", this gives "en-US-CA".
            val country: String = ValreViaManager.langCode + '-' + data.data.country + '-' + data.data.region
            ValreViaManager.initLogin(country)
        } else {
            ValreViaManager.initLogin("")
        }
    }

    override fun onFailed(code: Int, msg: String) {
        ValreViaLog.i("ValreViaManager", "getLocationInfo failed: $code, $msg")
        ValreViaManager.initLogin("")
    }
}
