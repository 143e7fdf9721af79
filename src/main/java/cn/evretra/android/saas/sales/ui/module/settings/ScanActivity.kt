/*
 * Opens a ZBar camera preview to scan a product code. It returns the first decoded text to the
 * caller in the "result" extra with RESULT_OK, then closes. The camera and code detection run only
 * between onResume and onPause.
 */
package cn.evretra.android.saas.sales.ui.module.settings

import android.content.Intent
import android.os.Bundle
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zbar.ZBarView
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.R.id as ViewId

class ScanActivity : ToolbarActivity(), QRCodeView.Delegate {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan2)
        setToolbarTitle("商品扫码")
        // The delegate is set here, before onResume starts detection, so every decoded code
        // reaches onScanQRCodeSuccess.
        findViewById<ZBarView>(ViewId.z_bar).setDelegate(this)
    }

    override fun onScanQRCodeSuccess(result: String?) {
        val intent = Intent()
        intent.putExtra("result", result)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {

    }

    /**
     * After a camera error the screen stays open and sets no result. If the user then leaves, the
     * caller gets Android's default RESULT_CANCELED.
     */
    override fun onScanQRCodeOpenCameraError() {
        ToastUtils.show("扫码失败")
    }

    override fun onResume() {
        super.onResume()
        findViewById<ZBarView>(ViewId.z_bar).startCamera()
        findViewById<ZBarView>(ViewId.z_bar).startSpotAndShowRect()
    }

    override fun onPause() {
        super.onPause()
        findViewById<ZBarView>(ViewId.z_bar).stopCamera()
        findViewById<ZBarView>(ViewId.z_bar).stopSpotAndHiddenRect()
    }
}
