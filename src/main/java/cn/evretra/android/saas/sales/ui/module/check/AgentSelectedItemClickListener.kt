/*
 * Handles taps in the agent selected-goods list. A tap opens the check keyboard dialog for the
 * adapter's item at the tapped position, prepared by the owner's setGoodAttr. Confirming copies
 * the dialog's fixed flag, package value, weight and unit list back onto that same item, and
 * removing passes the position to the owner's delete dialog with list code 0.
 */
package cn.evretra.android.saas.sales.ui.module.check

import android.view.View
import cn.evretra.android.common.ui.activity.BaseActivity
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.util.keyboard.check.KeyboardHelperCheck
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

internal class AgentSelectedItemClickListener(private val owner: CheckAllFragment) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any?, BaseViewHolder?>?, view: View?, position: Int) {
        owner.keyboardHelper?.createDialog(owner.getParentActivity(), owner.setGoodAttr(owner.agentSelectedAdapter.getItem(position)), owner.warehouseId, true)?.setOnClickListener(object : KeyboardHelperCheck.OnClickListener {
            override fun onSwitch(isNext: Boolean, goodsItem: GoodsItem?) {
            }

            override fun onConfirm(goodsItem: GoodsItem?) {
                // position is the value captured at tap time. A null goodsItem leaves the item
                // unchanged, but the list is still redrawn.
                owner.agentSelectedAdapter.getItem(position)?.apply {
                    if (goodsItem != null) {
                        isFixed = goodsItem.isFixed
                        packageValue = goodsItem.packageValue
                        weight = goodsItem.weight
                        unitList = goodsItem.unitList
                    }
                }
                owner.agentSelectedAdapter.notifyDataSetChanged()
            }

            override fun onRemove() {
                owner.showDeleteGoodDialog(position, 0)
            }
        })?.show()
    }
}
