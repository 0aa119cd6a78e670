package app.sdk.core.web

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface

/**
 * The page's "nativeApp" object: each call is handed to the JsHandler on the main thread.
 */
class JsInterface(private val jsHandler: JsHandler, private val host: Activity) {
    private val mainHandler = Handler(Looper.getMainLooper())

    @JavascriptInterface
    fun invoke(method: String, paramJson: String, callbackName: String, context: String) {
        // Calls arrive on a WebView background thread; posting runs the handler on the main
        // thread, and its return value is dropped.
        mainHandler.post { jsHandler.handle(method, paramJson, callbackName, context, host) }
    }
}
