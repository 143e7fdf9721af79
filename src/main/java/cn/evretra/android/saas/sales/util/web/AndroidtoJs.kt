package cn.evretra.android.saas.sales.util.web

import android.app.Activity
import android.webkit.WebView

/**
 * The object the app's web pages reach as `androidProxy`. The pages the app loads call no bridge
 * method, so it exposes none; it holds the hosting screen and its web view.
 */
class AndroidtoJs(private val activity: Activity, private val webView: WebView?)
