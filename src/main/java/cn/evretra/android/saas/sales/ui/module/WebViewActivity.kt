/*
 * Hosts a full-screen WebView whose content comes from launching-intent extras, with the toolbar
 * title taken from the page or from the "title" extra. initView configures the view and registers
 * a JavaScript bridge. It installs a client that keeps navigation inside the view and hands tel:
 * links to the system, plus a chrome client that drives the progress bar, the title and
 * full-screen video. The view then loads in one of three ways: a URL with headers (optionally with
 * a second report view), agreement HTML fetched through UserService, or a plain URL. The companion
 * start overloads build the intent extras this reading depends on.
 */
package cn.evretra.android.saas.sales.ui.module

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Protocal
import cn.evretra.android.saas.sales.service.UserService
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.web.AndroidtoJs

import kotlinx.android.synthetic.main.activity_web_view.*

class WebViewActivity : ToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        initView()
    }

    private fun initView() {
        toolbar.setNavigationOnClickListener { finish() }
        val webSettings = web_view.settings
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true

        //支持缩放
        webSettings.setSupportZoom(true)
        //启用内置缩放装置
        webSettings.builtInZoomControls = true
        webSettings.useWideViewPort = true
        webSettings.setAppCacheEnabled(true)
        //自适应屏幕
        webSettings.loadWithOverviewMode = true
        webSettings.domStorageEnabled = true
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE //设置 缓存模式
        webSettings.blockNetworkImage = false
        // Exposes AndroidtoJs to page scripts as window.androidProxy. The bridge also receives
        // web_report.
        web_view.addJavascriptInterface(AndroidtoJs(this, web_report), "androidProxy")
        web_view.setWebViewClient(object : WebViewClient() {
            // Returning true in every case means the WebView never navigates by itself: tel: links
            // open the system handler, and every other URL is loaded explicitly into the same
            // view.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.startsWith("tel:")) {
                    val intent = Intent(
                            Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(intent)
                } else {
                    view.loadUrl(url)
                }
                return true
            }

            //证书校验失败时取消加载
            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                // Cancelling means a page with a certificate error is never shown; there is no
                // proceed path.
                handler.cancel()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                view?.loadUrl("javascript:window.local_obj.showSource('<head>'+" +
                        "document.getElementsByTagName('html')[0].innerHTML+'</head>');")
            }
        })
        web_view.setWebChromeClient(object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                // An empty page title falls back to the "title" extra, and then to an empty string
                // if that extra is absent.
                setToolbarTitle(if (TextUtils.isEmpty(title)) intent.getStringExtra("title") ?: "" else title)
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                progress_bar.progress = newProgress
            }

            /**
             * 播放网络视频
             */
            override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                // The WebView is detached from its parent so the video view supplied by the chrome
                // client can fill fl_video alone. Orientation flips through fullScreen.
                super.onShowCustomView(view, callback)
                fullScreen()
                val parent = web_view.parent as ViewGroup
                parent.removeView(web_view)
                fl_video.addView(view)
                fl_video.visibility = View.VISIBLE
                myView = view
            }

            // Holds the current custom video view; it is non-null only between show and hide.
            private var myView: View? = null
            override fun onHideCustomView() {
                super.onHideCustomView()
                // Guards against a hide call with no active custom view, which would otherwise
                // re-add web_view to rl_parent a second time.
                if (myView != null) {
                    fullScreen()
                    fl_video.removeAllViews()
                    rl_parent.addView(web_view)
                    fl_video.visibility = View.GONE
                    myView = null
                }
            }
        })
        val url = intent.getStringExtra("url")
        // The headers extra is present only when launched through the overloads that take headers,
        // and it is sent with the initial request.
        if (intent.getSerializableExtra("headers") != null) {
            web_view.loadUrl(url!!, intent.getSerializableExtra("headers") as HashMap<String, String>)
            // The secondary web_report view is shown and loaded only when the title extra equals
            // this exact string. It reuses the same headers and adds the is_share=1 query.
            if ("2020年度报告" == intent.getStringExtra("title")) {
                web_report.visibility = View.VISIBLE
                val webSettings = web_report.settings
                webSettings.javaScriptEnabled = true
                webSettings.loadWithOverviewMode = true
                webSettings.cacheMode = WebSettings.LOAD_NO_CACHE //设置 缓存模式
                webSettings.blockNetworkImage = false
                web_report.loadUrl(Constant.HOME_YEAR_REPORT + "?is_share=1", intent.getSerializableExtra("headers") as HashMap<String, String>)
            }
        } else {
            // Agreement URLs are not loaded directly. For example, a URL containing "type=3"
            // fetches getProtocal, while any other agreement type fetches getPrivacy.
            if (url!!.contains("agreement/getAgreementByType")) {
                val call = if (url.contains("type=3")) {
                    UserService.getProtocal()
                } else {
                    UserService.getPrivacy()
                }
                // bindUntilDestroy stops the subscription when the activity is destroyed, so
                // onSucceed never touches a destroyed web_view.
                call.compose(ResponseTransformer.transform())
                        .compose(bindUntilDestroy())
                        .subscribe(object : HttpObserver<Protocal?>() {
                            override fun onSucceed(t: Protocal?) {
                                if (t != null) {
                                    val content = t.content
                                    if (content != null) {
                                        // A null result or null content leaves the page blank. A
                                        // null base URL means the HTML is rendered without an
                                        // origin for relative links.
                                        web_view.loadDataWithBaseURL(null, content, "text/html", "utf-8", null)
                                    }
                                }
                            }
                        })
            } else {
                web_view.loadUrl(url)
            }
        }
    }

    // Prefers the "title" extra and falls back to the superclass title when it is absent.
    override fun getToolbarTitle(): CharSequence {
        val title = intent.getStringExtra("title")
        return title ?: super.getToolbarTitle()
    }

    // 全屏视频的方法
    private fun fullScreen() {
        // 获取当前的屏幕状态，然后设置全屏或者非全屏
        val mConfiguration = this.resources.configuration //获取设置的配置信息
        // Toggles on the current orientation: from portrait it requests landscape and hides the
        // toolbar, and from landscape it restores portrait and the toolbar. The show and hide
        // video callbacks therefore pair up.
        val orientation = mConfiguration.orientation //获取屏幕方向
        if (orientation == Configuration.ORIENTATION_PORTRAIT) { // 横屏显示
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            // 隐藏标题栏
            toolbar.visibility = View.GONE
        } else { // 竖屏显示
            // 设置竖屏显示
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            // 显示标题栏
            toolbar.visibility = View.VISIBLE
        }
    }

    override fun onBackPressed() {
        // Back walks the page history first and closes the activity only when there is no earlier
        // page.
        if (web_view.canGoBack()) { //在点击了链接了
            web_view.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Both WebViews are destroyed before super.onDestroy so their native resources are
        // released while the activity still exists.
        if (web_view != null) {
            web_view.destroy()
        }
        if (web_report != null) {
            web_report.destroy()
        }
        super.onDestroy()
    }

    // Every overload stores "resId" and "url". Only some add "headers" or "title", and initView
    // branches on which of these are present.
    companion object {
        fun start(context: Context, resId: Int, url: String) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("resId", resId)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }

        fun start(context: Context, resId: Int, url: String, headers: HashMap<String, String>) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("resId", resId)
            intent.putExtra("url", url)
            intent.putExtra("headers", headers)
            context.startActivity(intent)
        }

        fun start(context: Context, resId: Int, url: String, title: String) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("resId", resId)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }

        /**
         * The url here may be null, but initView dereferences it with !!, so callers must pass a
         * non-null URL.
         */
        fun start(context: Context, resId: Int, url: String?, headers: HashMap<String, String>, title: String?) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("resId", resId)
            intent.putExtra("url", url)
            intent.putExtra("headers", headers)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }
}
