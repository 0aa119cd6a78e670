/*
 * Robolectric tests of WebViewActivity: which URL it loads from its intent extras, the JavaScript
 * bridge registered as "nativeApp", back handling, and how its WebClient treats links. The call
 * helper invokes a bridge method directly and then idles the main looper, because the bridge's
 * answer only shows up as a loaded javascript: URL after queued work has run.
 */
package com.valrevia.sdk

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import app.sdk.core.web.JsInterface
import app.sdk.core.web.WebClient
import com.valrevia.sdk.web.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewTest {

    private fun open(extra: String, url: String): WebViewActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java).putExtra(extra, url)
        return Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
    }

    private fun WebViewActivity.webView() = findViewById<WebView>(R.id.web_view)

    private fun WebViewActivity.call(method: String, params: String) {
        (shadowOf(webView()).getJavascriptInterface("nativeApp") as JsInterface).invoke(method, params, "cb", "ctx")
        TestSdk.idle()
    }

    @Test
    fun loadsTargetUrlOrDebugPayUrl() {
        TestSdk.start()
        val page = open("target_url", "https://www.example.com/a").webView()
        assertEquals("https://www.example.com/a", shadowOf(page).lastLoadedUrl)
        // The page never loads http content inside an https page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.settings.mixedContentMode)
        val debug = open("debug_pay_url", "https://pay-test.example/newpay?id=1").webView()
        // The debug pay URL has t, d, goid, iid and in appended with "&", because it already has a
        // query; d is the device id.
        val expected = "https://pay-test.example/newpay?id=1&t=${ValreViaManager.opt}&d=${ValreViaManager.hdid}&goid=test&iid=1000&in=test"
        assertEquals(expected, shadowOf(debug).lastLoadedUrl)
    }

    @Test
    fun appVersionCallEvaluatesScriptWithTheVersion() {
        TestSdk.start()
        val activity = open("target_url", "https://www.example.com/a")
        activity.call("appVersion", "{}")
        val script = shadowOf(activity.webView()).lastLoadedUrl
        assertTrue(script, script.startsWith("javascript:try{callWebviewMethod('cb', 'ctx', {\"code\":1,"))
        assertTrue(script, script.contains("1.0.0"))

        // An unknown method loads no new script and does not close the page.
        activity.call("unknown", "{}")
        assertEquals(script, shadowOf(activity.webView()).lastLoadedUrl)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun verifyResultEndsThePageAndTheLoginFlow() {
        TestSdk.start()
        val loginAssist = TestSdk.open(1)
        val verifyPage = Intent(loginAssist, WebViewActivity::class.java).putExtra("target_url", "https://www.example.com/verify")
        // LoginAssistActivity opens the verify page for a result with the web view request code.
        loginAssist.startActivityForResult(verifyPage, Constants.REQUEST_CODE_START_WEB_VIEW_ACTIVITY)
        val page = Robolectric.buildActivity(WebViewActivity::class.java, verifyPage).setup().get()
        // verifyResult finishes the page with the code from its JSON as the result code, here
        // 1001.
        page.call("verifyResult", "{\"code\":1001,\"msg\":\"ok\"}")
        assertTrue(page.isFinishing)
        assertEquals(1001, shadowOf(page).resultCode)

        // Handing that result back to LoginAssistActivity ends the login flow, so it finishes too.
        shadowOf(loginAssist).receiveResult(verifyPage, shadowOf(page).resultCode, null)
        assertTrue(loginAssist.isFinishing)
    }

    @Test
    fun backGoesBackInThePageFirst() {
        TestSdk.start()
        val activity = open("target_url", "https://www.example.com/a")
        // While the WebView can go back, back pressing calls goBack and keeps the page; once it
        // can't, back finishes the activity.
        shadowOf(activity.webView()).setCanGoBack(true)
        activity.onBackPressed()
        assertEquals(1, shadowOf(activity.webView()).goBackInvocations)
        assertFalse(activity.isFinishing)
        shadowOf(activity.webView()).setCanGoBack(false)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun webClientKeepsWebPagesAndHandsOtherSchemesToTheSystem() {
        TestSdk.start()
        val activity = open("target_url", "https://www.example.com/a")
        val client = shadowOf(activity.webView()).webViewClient as WebClient
        // An https link stays in the WebView (false). Another scheme is taken over (true) and
        // started as an ACTION_VIEW intent with the same URL.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView(), request("https://pay.example/next")))
        assertTrue(client.shouldOverrideUrlLoading(activity.webView(), request("walletapp://pay?id=1")))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("walletapp://pay?id=1", intent.dataString)
    }

    /**
     * Only getUrl varies between requests; the other answers are fixed for a main-frame GET from a
     * user gesture.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }
}
