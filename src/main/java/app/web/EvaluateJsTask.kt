package app.web

import com.valrevia.sdk.web.WebViewActivity

/**
 * Runs a javascript: URL in the activity's web view.
 */
class EvaluateJsTask(private val host: WebViewActivity, private val javascript: String) : Runnable {
    /**
     * Keeps a reference to host until it runs, so the activity stays reachable while queued.
     */
    override fun run() {
        WebViewActivity.safetyLoadUrl(host, javascript)
    }
}
