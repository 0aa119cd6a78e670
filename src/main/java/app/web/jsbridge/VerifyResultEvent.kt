/*
 * Registered under the verifyResult bridge name. It decodes the page's JSON into VerifyResultBean,
 * makes that code the hosting activity's result and finishes the activity. It returns null, so
 * nothing goes back to the page.
 */
package app.web.jsbridge

import android.app.Activity
import app.config.util.JsonEncoder
import app.web.BridgeMethod
import app.web.BridgeMethods
import com.valrevia.sdk.web.jsevent.BaseEvent

/**
 * The identity page's answer: its code becomes the activity's result (1001 is verified).
 */
class VerifyResultEvent : BaseEvent {
    override fun method(): BridgeMethod {
        return BridgeMethods.verifyResult
    }

    override fun jsCall(paramJson: String, callbackName: String, context: String, host: Activity): String? {
        val result = JsonEncoder.fromJson(paramJson, VerifyResultBean::class.java) as VerifyResultBean
        host.setResult(result.code.toInt())
        host.finish()
        return null
    }
}
