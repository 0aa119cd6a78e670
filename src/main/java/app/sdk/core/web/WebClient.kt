package app.sdk.core.web

import android.app.Activity
import android.content.Intent
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Keeps http(s) pages in the web view; any other scheme, such as a payment app's link, goes to
 * the system.
 */
class WebClient(private val activity: Activity) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val scheme = request.url.scheme
        // Returning false lets the web view load the page itself.
        if (scheme == "http" || scheme == "https") {
            return false
        }
        // A null scheme also goes to the system; startActivity throws if no app handles the link.
        activity.startActivity(Intent(Intent.ACTION_VIEW, request.url))
        return true
    }
}
