/*
 * Shows a camera scanner and finishes with the first decoded code, together with the goods
 * selection the screen was started with. The warehouse id and selection are read from the intent
 * into public fields that subclasses can use. Scanning is attached only after the CAMERA
 * permission is granted. The camera starts in onResume and stops in onPause. A successful reply
 * under request 4116 is passed through unchanged to this screen's caller.
 */
package cn.evretra.android.saas.sales.ui.module.order

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle

import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.util.zxing.ZXingView

import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * Goods scanner of an order: holds the order's warehouse ("warehouseId") and selection
 * ("selectGoodsList"); a subclass opens its goods list from btn_goods_list. The list picked there
 * (request 4116) goes back to the caller under "selectedList", and so does a decoded code under
 * "result", with the selection unchanged.
 */
open class ScanActivity : ToolbarActivity(), QRCodeView.Delegate {

    var warehouseId: String? = null
    /**
     * Filled from "selectGoodsList" by casting each element to GoodsItem; an element of another
     * type throws ClassCastException.
     */
    var goodsList = ArrayList<GoodsItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_goods)
        setToolbarTitle("扫码")
        warehouseId = intent.getStringExtra("warehouseId")
        (intent.getSerializableExtra("selectGoodsList") as ArrayList<*>?)?.forEach { goodsList.add(it as GoodsItem) }
        // The delegate is set only on grant. Without permission no scan result ever arrives,
        // although onResume still starts the camera.
        RxPermissions(this).request(Manifest.permission.CAMERA).subscribe { granted ->
            if (granted) findViewById<ZXingView>(R.id.z_bar).setDelegate(this)
            else ToastUtils.show("获取相机权限被禁止，该功能不能使用")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK reply that carries data closes the scanner, forwarding that same intent. A
        // cancelled goods list leaves the scanner open.
        if (requestCode == 4116 && resultCode == Activity.RESULT_OK && data != null) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun onScanQRCodeSuccess(result: String) {
        // goodsList goes back exactly as it was received, since nothing here changes it.
        setResult(Activity.RESULT_OK, Intent().putExtra("result", result).putExtra("selectedList", goodsList))
        finish()
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
    }

    override fun onScanQRCodeOpenCameraError() {
        ToastUtils.show("扫码失败")
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPause, so the camera is released whenever the screen leaves the foreground
        // and restarts when it returns.
        findViewById<ZXingView>(R.id.z_bar).startCamera()
        findViewById<ZXingView>(R.id.z_bar).startSpotAndShowRect()
    }

    override fun onPause() {
        super.onPause()
        findViewById<ZXingView>(R.id.z_bar).stopCamera()
        findViewById<ZXingView>(R.id.z_bar).stopSpotAndHiddenRect()
    }
}
