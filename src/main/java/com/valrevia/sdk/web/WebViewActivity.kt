/*
 * Displays one WebView that loads the URL from the intent and exposes a JsInterface to page
 * scripts as nativeApp. In debug use, a pay URL extra is loaded instead, with ValreViaManager's
 * opt and hdid appended. Back presses go back through the page history before the activity closes.
 * On destroy, if the loaded URL has the pay prefix, the product and map held by PayResultRelay are
 * passed to the listener's onThirdPayPageClose.
 */
package com.valrevia.sdk.web

import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import app.pay.ValreViaLog
import app.pay.PayResultRelay
import app.sdk.core.web.JsHandler
import app.sdk.core.web.JsInterface
import app.sdk.core.web.WebClient
import com.valrevia.sdk.Constants
import com.valrevia.sdk.ValreViaManager
import com.valrevia.sdk.R
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import tv.athena.platform.components.AeFragmentActivity

open class WebViewActivity : AeFragmentActivity() {
    
    /**
     * Kept as a field because onDestroy checks its prefix. It stays empty when the intent has no
     * URL extra.
     */
    private var targetUrl = ""

    private lateinit var appJsInterface: JsInterface

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_web_activity)

        // The layout must contain a WebView with id web_view, or this cast throws.
        val settings = (findCachedView(R.id.web_view) as WebView).settings
        settings.javaScriptEnabled = true
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.useWideViewPort = true//设置webview推荐使用的窗口
        settings.domStorageEnabled = true
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        settings.blockNetworkImage = false
        settings.setBuiltInZoomControls(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        settings.builtInZoomControls = false
        settings.useWideViewPort = true
        settings.domStorageEnabled = true
        // The SDK name and app version are added to the end of the default user agent, so pages
        // can read them there.
        var userAgent = settings.userAgentString
        userAgent += "ValreViaManager/${ValreViaManager.appVersion}"
        settings.userAgentString = userAgent

        //在SDK API >= 21时，将mixed content mode置为never allow
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        //API >= 19才能开启WebView调试
        if (ValreViaManager.debuggable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        (findCachedView(R.id.web_view) as WebView).webViewClient = WebClient(this)
        (findCachedView(R.id.web_view) as WebView).webChromeClient = WebChromeClient()

        val jsHandler = JsHandler()
        appJsInterface = JsInterface(jsHandler, this)
        (findCachedView(R.id.web_view) as WebView).addJavascriptInterface(appJsInterface, "nativeApp")

        targetUrl = intent.getStringExtra(Constants.EXTRA_TARGET_URL) ?: ""

        // debug 阶段使用
        val debugPayUrl = intent.getStringExtra(Constants.DEBUG_EXTRA_PAY_URL) ?: ""
        // When present, the debug URL overrides the target URL. It must already hold a query
        // string, because the appended parameters start with &.
        if (debugPayUrl.isNotEmpty()) {
            // 测试支付流程，使用host为pay
            // debug_pay_url 附加参数
            targetUrl = debugPayUrl + "&t=${ValreViaManager.opt}&d=${ValreViaManager.hdid}&goid=test&iid=1000&in=test"
        }

        ValreViaLog.i("WebViewActivity", "The target url $targetUrl")
        (findCachedView(R.id.web_view) as WebView).loadUrl(targetUrl)
    }

    override fun onBackPressed() {
        if ((findCachedView(R.id.web_view) as WebView).canGoBack()) {
            (findCachedView(R.id.web_view) as WebView).goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // targetUrl is the URL loaded in onCreate, including any debug override. It is not the
        // page shown at destroy time.
        if (targetUrl.startsWith(Constants.PREFIX_PAY_URL)) {
            // 检查是否是第三方支付
            val info: ProductInfo? = PayResultRelay.productInfo
            val extInfo: Map<String, Any>? = PayResultRelay.expandMap
            ValreViaLog.i("DetailPayResultImpl", "onThirdPayPageClose: productInfo" + info + ", expandMap:" + extInfo)
            // Nothing is reported when no listener is set, and the product and map may each be
            // null.
            PayResultRelay.listener?.onThirdPayPageClose(info, extInfo)
        }

        super.onDestroy()
    }

    companion object {

        /**
         * Loads a URL into the given activity's WebView and skips empty strings. Any exception,
         * such as a missing or non-WebView view, is logged instead of thrown.
         */
        @JvmStatic
        fun safetyLoadUrl(activity: WebViewActivity, url: String) {
            try {
                if (url.isNotEmpty()) {
                    (activity.findCachedView(R.id.web_view) as WebView).loadUrl(url)
                }
            } catch (e: Exception) {
                ValreViaLog.e("WebViewActivity", "safetyLoadUrl e: $e")
            }
        }
    }

    private var viewCache: HashMap<Int, View?>? = null

    open fun findCachedView(id: Int): View? {
        val viewCache = viewCache ?: HashMap<Int, View?>().also {
            this.viewCache = it
        }
        // A cached null counts as a miss, so an id absent from the layout is looked up again on
        // every call.
        val view = viewCache[id] ?: findViewById<View?>(id).also {
            viewCache[id] = it
        }
        return view
    }
}
