package app.sdk.core.web

import android.app.Activity
import app.web.jsbridge.JsCallbackEvent
import app.web.jsbridge.VerifyResultEvent
import com.valrevia.sdk.web.jsevent.BaseEvent

/**
 * Runs the event whose method the page called; an unknown method does nothing.
 */
class JsHandler {
    /**
     * The first event whose method name matches is run, so a later event with the same name never
     * runs.
     */
    private val events: List<BaseEvent> = listOf(JsCallbackEvent(), VerifyResultEvent())

    fun handle(method: String, paramJson: String, callbackName: String, context: String, host: Activity): String? {
        return events.firstOrNull { it.method().name == method }?.jsCall(paramJson, callbackName, context, host)
    }
}
