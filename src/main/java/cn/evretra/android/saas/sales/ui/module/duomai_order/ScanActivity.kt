/*
 * Runs a camera QR scan screen and returns the decoded text to whoever started it. The camera
 * permission is requested once in onCreate, and only when it is granted is this activity set as
 * the ZXingView delegate. The camera and spotting are started in onResume and stopped in onPause,
 * so they follow the screen's visible lifecycle. A successful scan finishes with RESULT_OK and the
 * text under "result"; back finishes with RESULT_CANCELED.
 */
package cn.evretra.android.saas.sales.ui.module.duomai_order

import android.Manifest
import android.content.Intent
import android.os.Bundle

import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.util.zxing.ZXingView

import com.blankj.utilcode.util.LogUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

class ScanActivity : ToolbarActivity(), QRCodeView.Delegate {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan3)
        setToolbarTitle("扫码")
        checkPermissions()
    }

    private fun checkPermissions() {
        RxPermissions(this).request(Manifest.permission.CAMERA).subscribe(object : Consumer<Boolean> {

            override fun accept(t: Boolean?) {
                if (t == true) {
                    // The scan callbacks below reach this activity only through this delegate.
                    // When permission is denied they are never wired up, and only the toast is
                    // shown.
                    findViewById<ZXingView>(R.id.z_bar).setDelegate(this@ScanActivity)
                } else {
                    ToastUtils.show("获取相机权限被禁止，该功能不能使用")
                }
            }
        })
    }

    override fun onScanQRCodeSuccess(result: String) {
        LogUtils.d("result:$result")
        val intent = Intent()
        intent.putExtra("result", result)
        // Callers read the decoded text from the "result" extra of the returned intent.
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {

    }

    override fun onScanQRCodeOpenCameraError() {
        ToastUtils.show("扫码失败")
    }


    override fun onResume() {
        super.onResume()
        findViewById<ZXingView>(R.id.z_bar).startCamera()
        findViewById<ZXingView>(R.id.z_bar).startSpotAndShowRect()
    }

    override fun onPause() {
        super.onPause()
        findViewById<ZXingView>(R.id.z_bar).stopCamera()
        findViewById<ZXingView>(R.id.z_bar).stopSpotAndHiddenRect()
    }

    override fun onBackPressed() {
        // An empty Intent is passed instead of null, so the caller's onActivityResult gets
        // non-null data even on cancel.
        setResult(RESULT_CANCELED, Intent())
        super.onBackPressed()
    }
}
