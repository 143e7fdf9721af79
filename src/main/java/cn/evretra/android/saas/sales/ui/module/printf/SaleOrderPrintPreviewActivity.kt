/*
 * Shows a print preview page supplied by the server inside a WebView. onCreate first configures
 * the WebView's settings and clients, then asks SystemConfigService for the preview and loads the
 * url it returns. While the page loads, its reported title replaces the toolbar title and its load
 * progress drives the progress bar. The back key steps through the WebView's history before it
 * leaves the screen, and the WebView is destroyed along with the activity.
 */
package cn.evretra.android.saas.sales.ui.module.printf

import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.SaleOrderPreviewEntity
import cn.evretra.android.saas.sales.service.SystemConfigService
import cn.evretra.android.saas.sales.util.HttpObserver

import kotlinx.android.synthetic.main.activity_sale_order_print_preview.*

/**
 *
 * @des 打印预览
 */
class SaleOrderPrintPreviewActivity : ToolbarActivity() {

    // Initial title only; onReceivedTitle replaces it once the page reports its own title.
    override fun getToolbarTitle(): CharSequence {
        return "打印预览"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sale_order_print_preview)
        // initView runs before the request so the settings and clients are attached before any url
        // can be loaded.
        initView()
        sellPrintPreview()
    }

    private fun initView() {
        web_view.settings.javaScriptEnabled = true
        web_view.settings.loadWithOverviewMode = true
        // Bypasses the cache, so every load of the preview is fetched from the network.
        web_view.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        //解决图片不显示
        web_view.settings.blockNetworkImage = false
        web_view.webViewClient = object : WebViewClient() {
            // tel: links are handed to the system VIEW intent, and every other url is loaded in
            // this same WebView; returning true marks the url as handled here.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.startsWith("tel:")) {
                    val intent = Intent("android.intent.action.VIEW", Uri.parse(url))
                    startActivity(intent)
                } else {
                    view.loadUrl(url)
                }
                return true
            }

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                // Any certificate error aborts the load, so a page with an invalid certificate
                // stays blank.
                handler.cancel()
            }
        }
        web_view.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                // An empty or null title falls back to the "title" string extra of the launching
                // intent.
                if (!TextUtils.isEmpty(title)) {
                    setToolbarTitle(title)
                } else {
                    setToolbarTitle(intent.getStringExtra("title")!!)
                }
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                progress_bar.progress = newProgress
            }
        }
    }

    private fun sellPrintPreview() {
        // The response passes through ResponseTransformer and is bound to the activity's lifecycle
        // by bindUntilDestroy before the observer receives it.
        SystemConfigService.sellPrintPreview().compose(ResponseTransformer.transform()).compose(bindUntilDestroy()).subscribe(object : HttpObserver<SaleOrderPreviewEntity>() {
            override fun onSucceed(result: SaleOrderPreviewEntity?) {

                // A null result or a null url leaves the WebView empty.
                result?.url?.let {
                    web_view.loadUrl(it)
                }

            }
        })
    }

    override fun onBackPressed() {
        // Back first walks the page history and only closes the activity when no earlier page
        // remains.
        if (web_view.canGoBack()) {
            web_view.goBack()
        } else {
            super.onBackPressed()
        }

    }

    override fun onDestroy() {
        if (web_view != null) {
            web_view.destroy()
        }
        super.onDestroy()
    }
}
