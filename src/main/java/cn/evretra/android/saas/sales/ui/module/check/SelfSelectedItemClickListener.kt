/*
 * Handles taps in the self selected-goods list. A tap opens the check keyboard dialog for the
 * adapter's item at the tapped position, prepared by the owner's setGoodAttr. Confirming copies
 * the fixed flag, package value, weight and unit list from the dialog's result onto that item and
 * redraws the list. Removing passes the position to the owner's delete dialog with list code 2.
 */
package cn.evretra.android.saas.sales.ui.module.check

import android.view.View
import cn.evretra.android.common.ui.activity.BaseActivity
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.util.keyboard.check.KeyboardHelperCheck
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

internal class SelfSelectedItemClickListener(private val owner: CheckAllFragment) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any?, BaseViewHolder?>?, view: View?, position: Int) {
        owner.keyboardHelper?.createDialog(owner.getParentActivity(), owner.setGoodAttr(owner.selfSelectedAdapter.getItem(position)), owner.warehouseId, true)?.setOnClickListener(object : KeyboardHelperCheck.OnClickListener {
            override fun onSwitch(isNext: Boolean, goodsItem: GoodsItem?) {
            }

            override fun onConfirm(goodsItem: GoodsItem?) {
                // A null result from the dialog skips the copy, but notifyDataSetChanged still
                // redraws the list.
                owner.selfSelectedAdapter.getItem(position)?.apply {
                    if (goodsItem != null) {
                        isFixed = goodsItem.isFixed
                        packageValue = goodsItem.packageValue
                        weight = goodsItem.weight
                        unitList = goodsItem.unitList
                    }
                }
                owner.selfSelectedAdapter.notifyDataSetChanged()
            }

            override fun onRemove() {
                owner.showDeleteGoodDialog(position, 2)
            }
        })?.show()
    }
}
