package cn.evretra.android.saas.sales.ui.module.my

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.AppUtils
import cn.evretra.android.common.util.SystemActionUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AppVersionEntity
import cn.evretra.android.saas.sales.service.UserService
import cn.evretra.android.saas.sales.ui.module.WebViewActivity
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver

import com.allen.library.SuperTextView
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnClickListener
import com.orhanobut.dialogplus.ViewHolder
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL
import java.util.Calendar

class AboutActivity : ToolbarActivity() {

    /**
     * Created in onCreate and nulled in onDestroy; the download thread calls it only through safe
     * calls, so after destruction its sends are skipped.
     */
    private var mHandler: MyHandler? = null
    private var dialog: DialogPlus? = null
    private var tvCancel: TextView? = null

    private var progressBar: ProgressBar? = null
    private var tvDownloadPercent: TextView? = null
    private var tvConfirm: TextView? = null

    /**
     * Filled only when the version check reports a new version; checkPermission refuses to start a
     * download while it is empty.
     */
    private var updateUrl: String? = null
    /**
     * Compared with "1" to choose forced-update behaviour on success and failure.
     */
    private var forceUpdate: String? = null

    private var llProgress: LinearLayout? = null
    private var llMessage: LinearLayout? = null

    /**
     * Holds the activity weakly so a queued message does not keep a destroyed activity reachable;
     * if the reference is cleared, the message is dropped, and codes other than 3, 5 and 6 are
     * ignored.
     */
    private class MyHandler(activity: AboutActivity) : Handler() {
        internal var mActivity: WeakReference<AboutActivity>? = null

        init {
            mActivity = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            val activity = this.mActivity?.get() ?: return
            when (msg.what) {
                3 -> activity.downloadFail()
                5 -> activity.updateProgress(msg.obj as String)
                6 -> activity.downloadSuccess()
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)

        // Built on the main thread, so the handler delivers its messages on the main looper where
        // the views may be touched.
        mHandler = MyHandler(this)

        setToolbarTitle(getString(R.string.str_about_us))
        val versionName = getString(R.string.app_name) + "v" + AppUtils.getVersionName()
        findViewById<TextView>(R.id.version).text = versionName
        findViewById<TextView>(R.id.copyrights).text = String.format(getString(R.string.str_copy_right), Calendar.getInstance().get(Calendar.YEAR))


        this.findViewById<SuperTextView>(R.id.stv_telephone).setOnClickListener {
            // Dials whatever number is shown as the centre text of the same row.
            SystemActionUtils.dial(findViewById<SuperTextView>(R.id.stv_telephone).centerString)
        }

        this.findViewById<TextView>(R.id.tv_agreement).setOnClickListener {
            WebViewActivity.start(this, R.style.AppTheme, Constant.PROTOCAL_URL, "")
        }

        this.findViewById<TextView>(R.id.tv_privacy).setOnClickListener {
            WebViewActivity.start(this, R.style.AppTheme, Constant.PRIVACY_URL, "")
        }
    }

    /**
     * Sends the current version name; on success it stores force_update even when no update
     * exists, but stores the url and opens the dialog only when have_new is "1". A null payload
     * does nothing.
     */
    private fun checkVersion() {
        UserService.checkVersion(AppUtils.getVersionName())
                .compose(ResponseTransformer.transform())
                .subscribe(object : HttpObserver<AppVersionEntity>() {
                    override fun onSucceed(data: AppVersionEntity?) {
                        data?.let {
                            forceUpdate = it.force_update
                            if (it.have_new == "1") {
                                updateUrl = it.url
                                showUpdateVersionDialog(it)
                            }
                        }
                    }
                })
    }

    /**
     * Keeps the dialog's views in fields so the download callbacks can switch between the message
     * panel and the progress panel later. Cancel is hidden for a forced update, and the dialog is
     * not cancelable, so it cannot be dismissed from outside.
     */
    private fun showUpdateVersionDialog(data: AppVersionEntity) {
        val view = LayoutInflater.from(this).inflate(R.layout.layout_update_version_dialog, null)
        val tvVersionName = view.findViewById<TextView>(R.id.tv_version_name)
        llMessage = view.findViewById(R.id.ll_message)
        val tvMessage = view.findViewById<TextView>(R.id.tv_message)
        llProgress = view.findViewById(R.id.ll_progress)
        progressBar = view.findViewById(com.iyuhu.trade.erp.R.id.progress_bar)
        tvDownloadPercent = view.findViewById(R.id.tv_download_percent)
        tvConfirm = view.findViewById(com.iyuhu.trade.erp.R.id.tv_confirm)
        tvCancel = view.findViewById(com.iyuhu.trade.erp.R.id.tv_cancel)

        tvVersionName.text = "V" + data.version
        tvMessage.text = data.update_text
        tvCancel?.visibility = if ("1" == data.force_update) View.GONE else View.VISIBLE

        this.dialog = DialogPlus.newDialog(this)
                .setContentHolder(ViewHolder(view))
                .setGravity(Gravity.CENTER)
                .setCancelable(false)
                .setBackgroundColorResId(ContextCompat.getColor(this, R.color.transparent))
                .setOverlayBackgroundResource(R.color.color_dialog_backgroud)
                .setOnClickListener(object : OnClickListener {
                    // Cancel dismisses the dialog, confirm starts the permission step, and any
                    // other click is ignored.
                    override fun onClick(dialog: DialogPlus?, view: View) {
                        if (view.id == com.iyuhu.trade.erp.R.id.tv_cancel) {
                            dialog!!.dismiss()
                        } else if (view.id == com.iyuhu.trade.erp.R.id.tv_confirm) {
                            checkPermission()
                        }
                    }

                })
                .create()

        this.dialog?.show()
    }

    /**
     * Acts only when permission is granted and a url is present. It then swaps to the progress
     * panel and hides both buttons, so a second download cannot be started while one runs. On
     * denial the dialog stays unchanged.
     */
    private fun checkPermission() {
        val rxPermissions = RxPermissions(this)
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { granted ->
                    if (granted == true && !TextUtils.isEmpty(updateUrl)) {
                        llMessage?.visibility = View.GONE
                        llProgress?.visibility = View.VISIBLE
                        tvConfirm?.visibility = View.GONE
                        tvCancel?.visibility = View.GONE
                        Thread(DownloadRunnable()).start()
                    }
                }
    }

    private fun downloadSuccess() {
        // For a forced update the dialog returns to its message panel with progress reset to 0 and
        // confirm shown again, so the user can retry; cancel stays hidden.
        if ("1" == forceUpdate) {
            llMessage?.visibility = View.VISIBLE
            llProgress?.visibility = View.GONE
            progressBar?.progress = 0
            tvDownloadPercent?.text = "0%"
            tvConfirm?.visibility = View.VISIBLE
            tvCancel?.visibility = View.GONE
        } else {
            if (null != dialog && dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
    }

    private fun downloadFail() {
        ToastUtils.showShort("下载失败，请检查网络设置")
        // A failed forced update closes the whole screen instead of leaving the dialog open.
        if (this.forceUpdate == "1") {
            //强制更新
            finish()
        } else {
            if (null != dialog) {
                dialog!!.dismiss()
            }
        }
    }

    /**
     * Parses "count/total" and computes count*100/total, truncated. For example, "512/2048" gives
     * 51200 / 2048 = 25, shown as "25%". The multiply is done on Long, so large byte counts do not
     * overflow before the division.
     */
    private fun updateProgress(data: String) {
        val progress = data.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val l = progress[0].toLong() * 100
        val it = (l.toFloat() / progress[1].toLong()).toInt()
        tvDownloadPercent?.text = it.toString() + "%"
        progressBar?.progress = it
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops queued messages and nulls the handler so later sends from a running download are
        // skipped.
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
        if (null != dialog && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }

    /**
     * Runs on its own thread. The streams are fields so the finally block can close whichever of
     * them was opened.
     */
    inner class DownloadRunnable : Runnable {
        private var fos: FileOutputStream? = null
        private var inputStream: InputStream? = null
        override fun run() {
            try {
                val url = URL(updateUrl)
                val conn = url.openConnection() as HttpURLConnection
                // Five-second connect and read limits; any response other than 200 reports failure
                // with code 3.
                conn.connectTimeout = 5000
                conn.readTimeout = 5000
                conn.connect()
                if (conn.responseCode == 200) {
                    val downloadDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                    // Uses a fixed name in the app-specific downloads directory, so each download
                    // overwrites the previous file.
                    val apkFile = File(downloadDir, "saas.sales.apk")
                    inputStream = conn.inputStream
                    val total = conn.contentLength
                    fos = FileOutputStream(apkFile)
                    // Reads 1024 bytes at a time and posts one progress message per chunk,
                    // carrying the running byte count and the reported length.
                    val bytes = ByteArray(1024)
                    var len = inputStream?.read(bytes) ?: -1
                    var count = 0
                    while (len != -1) {
                        fos?.write(bytes, 0, len)
                        count += len
                        val message = mHandler?.obtainMessage()
                        message?.what = 5
                        message?.obj = "$count" + "/" + total
                        mHandler?.sendMessage(message!!)
                        len = inputStream?.read(bytes) ?: -1
                    }

                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    // From Android 7.0 on, the file is shared as a content URI with a temporary
                    // read grant; earlier versions get a plain file: URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
                        val fileProvider = FileProvider.getUriForFile(this@AboutActivity, "cn.zhimadi.android.saas.sales.fileProvider", apkFile)
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) //添加这一句表示对目标应用临时授权该Uri所代表的文件
                        intent.setDataAndType(fileProvider, "application/vnd.android.package-archive")
                    } else {
                        intent.addCategory(Intent.CATEGORY_DEFAULT)
                        intent.setDataAndType(Uri.parse("file:" + apkFile.absolutePath), "application/vnd.android.package-archive")
                    }
                    // Posts success before launching the installer; the message is handled later
                    // on the main thread.
                    mHandler?.sendEmptyMessage(6)
                    startActivity(intent)
                } else {
                    mHandler?.sendEmptyMessage(3)
                }
            } catch (e: Exception) {
                mHandler?.sendEmptyMessage(3)
            } finally {
                // Closing happens on every path; an IOException while closing is only printed.
                try {
                    inputStream?.close()
                    fos?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }
    }

}
