/*
 * Handles a pick in the commission unit dialog: the 1-based unit is saved in SellKeyboardUtils,
 * the agent sell product is fetched for it, and the reply refills the keyboard through setData.
 */
package cn.evretra.android.saas.sales.util

import android.view.View
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.BaseActivity
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.saas.sales.ui.view.dialog.CommonSelectDialog

/**
 * Stores the selected commission unit and reloads the agent sell product for it.
 */
internal class CategoryUnitSelectListener(private val activity: BaseActivity) : Function4<CommonSelectDialog, View, Int, CharSequence, Unit> {

    override fun invoke(dialog: CommonSelectDialog, view: View, position: Int, text: CharSequence) {
        // Position 0 becomes "1"; CommissionUnitClickListener subtracts 1 again to preselect the
        // row.
        SellKeyboardUtils.custom_commission_unit = (position + 1).toString()
        // SellKeyboardUtils.goodsItem must be set beforehand; bindUntilDestroy ends the request
        // together with the activity.
        StockService.getAgentSellProduct(SellKeyboardUtils.custom_commission_unit, SellKeyboardUtils.goodsItem!!.warehouseId, SellKeyboardUtils.goodsItem!!.productId, SellKeyboardUtils.owner_id)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<GoodsItem>() {
                    override fun onSucceed(t: GoodsItem?) {
                        // Owner name and id are kept from SellKeyboardUtils; every other value
                        // comes from the returned item.
                        SellKeyboardUtils.setData(SellKeyboardUtils.owner_name, SellKeyboardUtils.owner_id,
                                t!!.weight, t.packageValue, t.customCommissionUnit, t.customCommission, t.suggestPrice)
                    }
                })
    }
}
