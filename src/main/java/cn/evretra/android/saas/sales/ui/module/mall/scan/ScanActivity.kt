/*
 * Camera screen that reads a pickup code and uses it to look up pending orders. Scan results
 * arrive only once camera permission is granted and the delegate is attached. Each scan sends the
 * scanned text as the search word with status "0", then picks a screen by match count: several
 * matches open ScanResultActivity, one match opens OrderDetailActivity, and none does nothing.
 * Preview and spotting start in onResume and stop in onPause. A RESULT_OK from either child screen
 * is passed back to the caller as RESULT_OK.
 */
package cn.evretra.android.saas.sales.ui.module.mall.scan

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle

import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.lujia.OrderData
import cn.evretra.android.saas.sales.entity.lujia.OrderFilterParam
import cn.evretra.android.saas.sales.service.LujiaService
import cn.evretra.android.saas.sales.ui.module.mall.order.OrderDetailActivity
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.zxing.ZXingView

import com.tbruyelle.rxpermissions2.RxPermissions

class ScanActivity : ToolbarActivity(), QRCodeView.Delegate {

    /**
     * One filter object is reused for every lookup, so each scan overwrites word and order_status
     * and the values stay in place between requests.
     */
    private val searchEntity = OrderFilterParam()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_scan3)
        setToolbarTitle("扫描提货码")

        // Both date bounds are cleared once here and never set again in this class, so every scan
        // search runs without them.
        searchEntity.beginDate = null
        searchEntity.endDate = null

        checkPermissions()
    }

    private fun checkPermissions() {
        RxPermissions(this).request(Manifest.permission.CAMERA).subscribe { granted ->
            if (granted) {
                // The delegate is attached only on grant, so when permission is denied no scan
                // callbacks reach this activity and the toast is the only feedback.
                findViewById<ZXingView>(R.id.z_bar).setDelegate(this)
            } else {
                ToastUtils.show("获取相机权限被禁止，该功能不能使用")
            }
        }
    }

    override fun onScanQRCodeSuccess(result: String?) {
        // A null decode is dropped, and the raw scanned text is used unchanged as the search word.
        if(result!=null){
            searchEntity.word = result
            searchEntity.order_status = "0"
            getUserSelfOrderList()
        }
    }

    public override fun onScanQRCodeOpenCameraError() {
        ToastUtils.show("扫码失败")
    }

    private fun getUserSelfOrderList() {
        // Success branches on the size of the returned list. For example, 3 orders open the result
        // list keyed by the first order's user_phone, and 1 order opens its detail with type 2
        // under code 4402. An empty or null list does nothing.
        LujiaService.getUserSelfOrderList(0, 2147483647, searchEntity)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<OrderData>>() {
                    override fun onSucceed(t: ListData<OrderData>?) {
                        t?.list?.let {
                            if (it.size > 1) {
                                ScanResultActivity.start(this@ScanActivity, it[0].user_phone)
                            } else if (it.size == 1) {
                                val intent = Intent(this@ScanActivity, OrderDetailActivity::class.java)
                                intent.putExtra("order_id", it[0].order_id)
                                intent.putExtra("type", 2)
                                this@ScanActivity.startActivityForResult(intent, 4402)
                            }
                        }
                    }
                })
    }

    public override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {}

    override fun onResume() {
        super.onResume()

        findViewById<ZXingView>(R.id.z_bar).startCamera() // 打开相机，但是并没有开始扫描

        findViewById<ZXingView>(R.id.z_bar).startSpotAndShowRect() // 显示扫描框，并开始扫描
    }

    override fun onPause() {
        super.onPause()

        findViewById<ZXingView>(R.id.z_bar).stopCamera() // 停止相机预览

        findViewById<ZXingView>(R.id.z_bar).stopSpotAndHiddenRect() // 停止识别，并且隐藏扫描框
    }

    override fun onBackPressed() {
        // Reports cancellation with an empty Intent before the default back handling finishes the
        // screen.
        setResult(Activity.RESULT_CANCELED, Intent())
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // RESULT_OK from the detail screen (4402) or the result list (4416, used by
        // ScanResultActivity.start) is passed on as RESULT_OK with no data. Any other result
        // leaves this screen's result untouched.
        if (requestCode == 4402 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
        }else if (requestCode == 4416 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
        }
    }
}
