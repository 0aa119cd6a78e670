/*
 * Answers the bridge's app-version request. jsCall puts the host activity's version into a result
 * JSON. It builds a javascript: URL that calls the page's callWebviewMethod with the callback
 * name, context and that JSON, and posts it to the web_view of a WebViewActivity host. Callback
 * name and context pass through escapeJsString so they stay inside single-quoted literals. The
 * same JSON string is returned to the caller.
 */
package app.web.jsbridge

import app.config.util.JsonEncoder
import com.valrevia.sdk.R
import com.valrevia.sdk.web.WebViewActivity
import com.valrevia.sdk.web.jsevent.BaseEvent
import android.app.Activity
import android.text.TextUtils
import android.webkit.WebView
import tv.athena.util.kotlin.getAppVersion
import app.web.BridgeMethod
import app.web.BridgeMethods
import app.web.BridgeResult
import app.web.EvaluateJsTask
import java.util.Locale

class JsCallbackEvent : BaseEvent {
    override fun method(): BridgeMethod {
        return BridgeMethods.appVersion
    }

    override fun jsCall(
        paramJson: String,
        callbackName: String,
        context: String,
        host: Activity
    ): String? {
        // params is already a JSON string, so BridgeResult carries it as a string payload with
        // code 1 and an empty message.
        val params = JsonEncoder.toJson(mutableMapOf("appVersion" to host.getAppVersion()))
        val json = JsonEncoder.toJson(BridgeResult(1, "", params))
        // JSON objects and arrays are passed as literals, anything else as a quoted string
        val javascript = if (!TextUtils.isEmpty(json)
            && (json.startsWith("{") && json.endsWith("}") || json.startsWith("[") && json.endsWith("]"))
        ) {
            String.format(
                Locale.US,
                "javascript:try{callWebviewMethod('%s', '%s', %s)}catch(e){if(console)console.log(e)}",
                escapeJsString(callbackName),
                escapeJsString(context),
                json
            )
        } else {
            String.format(
                Locale.US,
                "javascript:try{callWebviewMethod('%s', '%s', '%s')}catch(e){if(console)console.log(e)}",
                escapeJsString(callbackName),
                escapeJsString(context),
                escapeJsString(json)
            )
        }
        // Other hosts run no script and only receive the returned JSON; post makes evaluation
        // happen on the view's UI thread.
        if (host is WebViewActivity) {
            host.findViewById<WebView>(R.id.web_view).post(EvaluateJsTask(host, javascript))
        }
        return json
    }

    private fun escapeJsString(value: String): String {
        val sb = StringBuilder(value.length)
        for (c in value) {
            // Letters, digits, underscore, dot and dollar are copied as they are.
            if (c in 'a'..'z' || c in 'A'..'Z' || c in '0'..'9' || c == '_' || c == '.' || c == '$') {
                sb.append(c)
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", c.code))
            }
        }
        return sb.toString()
    }
}
