/*
 * Starts a new inspection from an origin order instead of loading a saved one. onLoad is
 * overridden to fetch the origin order by orderId and type, copy its header fields and goods into
 * a fresh detail entity, and pass it to the parent's display method. That entity has no
 * quality_testing_id, so the parent shows it as editable and hides revoke, delete and share;
 * saving then runs through the parent's save.
 */
package cn.evretra.android.saas.sales.ui.module.quality_inspect

import android.app.Activity
import android.content.Intent

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.saas.sales.entity.QualityInspectOrderDetailEntity
import cn.evretra.android.saas.sales.entity.QualityInspectOriginEntity
import cn.evretra.android.saas.sales.service.BuyService
import cn.evretra.android.saas.sales.util.HttpObserver

/**
 * 验货创建: a new inspection order for the goods of its origin order (a purchase order when
 * isPurchase is true, order type "1"), saved like an edited inspection.
 */
class QualityInspectCreateActivity : QualityInspectOrderDetailActivity() {

    override fun onLoad() {
        // A missing isPurchase extra counts as true; false looks the origin up with type "2".
        val orderType = if (intent.getBooleanExtra("isPurchase", true)) "1" else "2"
        BuyService.getQualityTestingOriginOrder(orderType, intent.getStringExtra("orderId"))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<QualityInspectOriginEntity>() {
                    override fun onSucceed(t: QualityInspectOriginEntity?) {
                        // A null body leaves the screen as it is.
                        t ?: return
                        returnQualityTestingOrderDetail(QualityInspectOrderDetailEntity().apply {
                            order_id = t.order_id
                            // order_type comes from the extra, not from the response, and is sent
                            // back unchanged when saving.
                            order_type = orderType
                            order_no = t.order_no
                            origin_order_no = t.origin_order_no
                            supplier_id = t.supplier_id
                            supplier_name = t.supplier_name
                            parent_tdate = t.parent_tdate
                            batch_number = t.batch_number
                            car_number = t.car_number
                            category = t.category
                        })
                    }

                    override fun showProgressDialog() = activity
                })
    }

    companion object {
        fun start(activity: Activity, orderId: String?, isPurchase: Boolean) {
            val intent = Intent(activity, QualityInspectCreateActivity::class.java)
            // Both extras are read back in onLoad; the result returns with code 4421, the same
            // code the parent's start uses.
            intent.putExtra("orderId", orderId)
            intent.putExtra("isPurchase", isPurchase)
            activity.startActivityForResult(intent, 4421)
        }
    }
}
