/*
 * Hosts a web page in a WebView, opened with a URL, optional request headers and a fallback title
 * passed as Intent extras by start. initView sets up the WebView, sends tel: links to an
 * ACTION_VIEW Intent and loads every other link in the same view, and keeps the toolbar title and
 * progress bar in step with the page. When the page asks for a file, the chrome client stores the
 * page's callback in one of two fields, and takePhoto opens a chooser offering a gallery pick plus
 * a camera capture that writes to imageUri. onActivityResult passes the chosen or captured URI to
 * whichever callback is set, then clears that field.
 */
package cn.evretra.android.saas.sales.ui.module.online_pay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.provider.MediaStore
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.ui.view.HorizontalProgressBar
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.util.web.AndroidtoJs
import kotlinx.android.synthetic.main.activity_scan_pay_apply.*

import java.io.File
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

/**
 * Description: 扫码付款-申请
 */
class ScanPayApplyActivity : ToolbarActivity() {
    /**
     * Callback from the single-Uri openFileChooser path; it is set before takePhoto runs and
     * cleared in chooseBelow once it has been answered.
     */
    private var mUploadCallbackBelow: ValueCallback<Uri>? = null
    /**
     * Callback from onShowFileChooser, which expects an array of URIs; onActivityResult checks the
     * single-Uri field first, so this one is answered only when that field is null.
     */
    private var mUploadCallbackAboveL: ValueCallback<Array<Uri>>? = null
    /**
     * File URI the camera is told to write to; it is the fallback result when the returned Intent
     * has no data, and it is the URI sent to the media scanner.
     */
    private var imageUri: Uri? = null


    companion object {
        /**
         * Links the chooser launched in takePhoto to its result in onActivityResult.
         */
        private const val TAKE_PHOTO_REQUEST_CODE = 4371

        /**
         * Stores the arguments under the keys that initView and getToolbarTitle read back; headers
         * travels as a Serializable HashMap, so initView casts it back to HashMap.
         */
        fun start(context: Context, resId: Int, url: String, headers: HashMap<String, String>, title: String) {
            val intent = Intent(context, ScanPayApplyActivity::class.java)
            with(intent) {
                putExtra("resId", resId)
                putExtra("url", url)
                putExtra("headers", headers)
                putExtra("title", title)
            }
            context.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_pay_apply)
        initView()
    }

    private fun initView() {
        toolbar.setNavigationOnClickListener { finish() }
        val webSettings = web_view.settings
        webSettings.setUseWideViewPort(true)
        webSettings.setLoadWithOverviewMode(true)
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.setSupportZoom(true)
        web_view.settings.blockNetworkImage = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and up, an HTTPS page may load some HTTP subresources; older versions do
            // not have this setting.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webSettings.pluginState = WebSettings.PluginState.ON
        webSettings.allowFileAccess = true
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.domStorageEnabled = true
        // The app cache is capped at 1024 * 1024 * 8 = 8388608 bytes and kept in the app's cache
        // directory.
        webSettings.setAppCacheMaxSize((1024 * 1024 * 8).toLong())
        webSettings.setAppCachePath(applicationContext.cacheDir.absolutePath)
        webSettings.setAppCacheEnabled(true)
        // 与js交互
        web_view.addJavascriptInterface(AndroidtoJs(this, web_view), "androidProxy")
        web_view.webViewClient = object : WebViewClient() {
            // Returning true for every URL stops the WebView from navigating on its own: tel:
            // links become an ACTION_VIEW Intent, and every other URL is loaded explicitly in this
            // same view.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.startsWith("tel:")) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(intent)
                } else {
                    view.loadUrl(url)
                }
                return true
            }
            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel()
            }
            // 页面加载完成后把页面内容交给 local_obj
            override fun onPageFinished(view: WebView?, url: String?) {
                // This runs after every finished load, including navigations inside the view; the
                // script only reaches showSource if the page defines window.local_obj.
                view?.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');")
            }
        }
        web_view.webChromeClient = object : WebChromeClient() {

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                // If the page has no title, the title extra is used instead; the !! throws if that
                // extra is missing too.
                toolbarTitle = if (TextUtils.isEmpty(title)) intent.getStringExtra("title")!! else title
            }

            private var myView: View? = null
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // newProgress runs from 0 to 100 and drives the horizontal bar directly.
                progress_bar.progress = newProgress
            }


            // Both openFileChooser overloads below lead here, which stores the single-Uri callback
            // and opens the chooser.
            private fun openFileChooser(uploadMsg: ValueCallback<Uri>) {
                mUploadCallbackBelow = uploadMsg
                takePhoto()
            }

            fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String) {
                openFileChooser(uploadMsg)
            }

            override fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String, capture: String) {
                openFileChooser(uploadMsg)
            }

            // Returning true tells the WebView that valueCallback will be answered later, in
            // chooseAbove.
            override fun onShowFileChooser(webView: WebView, valueCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
                mUploadCallbackAboveL = valueCallback
                takePhoto()
                return true
            }
        }

        val url = intent.getStringExtra("url")
        // Headers are optional, but the url extra is required; the !! throws if it is absent.
        if (intent.getSerializableExtra("headers") != null) {
            val headers = intent.getSerializableExtra("headers") as HashMap<String, String>
            web_view.loadUrl(url!!, headers)
        } else {
            web_view.loadUrl(url!!)
        }
    }

    //======================================打开文件相关========================================
    private fun takePhoto() {

        // The target is the public Pictures directory, with a name built from IMG_, the current
        // time in yyyyMMdd_hhmmss form, and .jpg.
        val imageFolderPath = Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_PICTURES + File.separator
        val imageFileName = "IMG_" + DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg"
        imageUri = Uri.fromFile(File(imageFolderPath + imageFileName))

        //Camera
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // With EXTRA_OUTPUT set, the camera writes the image to imageUri and usually returns no
        // data, which is why both choose methods fall back to imageUri.
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)

        //File
        val i = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)

        val chooserIntent = Intent.createChooser(i, "Image Chooser")
        // The gallery pick is the chooser's main target and the camera capture is added as an
        // extra entry, so the user picks one source.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf<Parcelable>(captureIntent))

        startActivityForResult(chooserIntent, TAKE_PHOTO_REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only one callback is expected to be pending; if neither is set, nothing can take the
        // result and an error toast is shown.
        if (requestCode == TAKE_PHOTO_REQUEST_CODE) {
            if (mUploadCallbackBelow != null) {
                chooseBelow(resultCode, intent)
            } else if (mUploadCallbackAboveL != null) {
                chooseAbove(resultCode, intent)
            } else {
                Toast.makeText(this, "发生错误", Toast.LENGTH_SHORT).show()
            }
        }
    }


    private fun chooseBelow(resultCode: Int, intent: Intent?) {
        if (Activity.RESULT_OK == resultCode) {
            // Scans imageUri so a camera shot appears in the gallery; this also runs after gallery
            // picks, because every OK result goes through it.
            updatePhotos()

            // A gallery pick returns its URI in intent.data, while a camera capture does not, so
            // imageUri is sent instead.
            if (null != intent) {
                val result = intent.data
                if (null != result) {
                    mUploadCallbackBelow?.onReceiveValue(result)
                } else {
                    mUploadCallbackBelow?.onReceiveValue(imageUri)
                }
            } else {
                mUploadCallbackBelow?.onReceiveValue(imageUri)
            }
        } else {
            // A cancel answers with null, which releases the page's file input; clearing the field
            // afterwards keeps a later result from reaching an old callback.
            mUploadCallbackBelow?.onReceiveValue(null)
        }
        mUploadCallbackBelow = null
    }

    private fun chooseAbove(resultCode: Int, intent: Intent?) {
        if (Activity.RESULT_OK == resultCode) {
            updatePhotos()
            if (null != intent) {
                val result = intent.data
                if (null != result) {
                    // The single picked URI is wrapped in a one-element array to match this
                    // callback's type.
                    mUploadCallbackAboveL?.onReceiveValue(arrayOf(result))
                } else {
                    mUploadCallbackAboveL?.onReceiveValue(imageUri?.let { arrayOf(it) })
                }
            } else {
                if (null != imageUri) {
                    mUploadCallbackAboveL?.onReceiveValue(arrayOf(imageUri!!))
                }
            }
        } else {
            // A cancel answers with null here as well.
            mUploadCallbackAboveL?.onReceiveValue(null)
        }
        mUploadCallbackAboveL = null
    }


    private fun updatePhotos() {
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = imageUri
        sendBroadcast(intent)
    }

    /**
     * Uses the title extra when present, otherwise the parent's default.
     */
    override fun getToolbarTitle(): CharSequence {
        val title = intent.getStringExtra("title")
        return title ?: super.getToolbarTitle()
    }

    override fun onBackPressed() {
        // Back steps through the page history first and closes the screen only when there is
        // nothing left to go back to.
        if (web_view.canGoBack()) {
            web_view.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        if (web_view != null) {
            // Releases the WebView before the activity itself is torn down.
            web_view.destroy()
        }
        super.onDestroy()
    }
}
