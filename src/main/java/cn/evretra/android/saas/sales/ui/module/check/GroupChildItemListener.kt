/*
 * Handles taps on a product inside a goods group. The dialog opens on
 * groupList[parentPosition].products[position] and lets the user step through that group's
 * products. The cursor is the owner's initPosition field, so onSwitch and onConfirm both read it
 * to find which product the dialog currently shows. Each save writes the four edited fields onto
 * that product and redraws the group adapter.
 */
package cn.evretra.android.saas.sales.ui.module.check

import cn.evretra.android.common.ui.activity.BaseActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.ui.widget.checkx.CheckGoodsGroupNewAdapter
import cn.evretra.android.saas.sales.util.keyboard.check.KeyboardHelperCheck

class GroupChildItemListener(private val owner: CheckAllFragment) : CheckGoodsGroupNewAdapter.OnChildItemListener {
    override fun onChildItemClick(parentPosition: Int, position: Int) {
        owner.initPosition = position
        owner.keyboardHelper?.createDialog(owner.getParentActivity(), true, owner.warehouseId, true)?.setGoodItemData(owner.setGoodAttr(owner.groupList[parentPosition].products[owner.initPosition]))?.setOnClickListener(object : KeyboardHelperCheck.OnClickListener {
            override fun onSwitch(isNext: Boolean, goodsItem: GoodsItem?) {
                // The product shown now is saved before the cursor moves, so the edit is kept even
                // when the move below is refused.
                owner.groupList[parentPosition].products[owner.initPosition].apply {
                    if (goodsItem != null) {
                        isFixed = goodsItem.isFixed
                        packageValue = goodsItem.packageValue
                        weight = goodsItem.weight
                        unitList = goodsItem.unitList
                    }
                }
                owner.groupAdapter.notifyDataSetChanged()
                if (isNext) {
                    owner.initPosition++
                } else {
                    owner.initPosition--
                }
                // An out-of-range move is clamped, and the dialog keeps its current product. For
                // example, with 3 products and initPosition 2, a next step gives 3, which is above
                // 2. A toast shows, initPosition goes back to 2, and setGoodItemData is skipped.
                if (owner.initPosition < 0) {
                    ToastUtils.showShort("已经是第一个了")
                    owner.initPosition = 0
                    return
                }
                if (owner.initPosition > owner.groupList[parentPosition].products.size - 1) {
                    ToastUtils.showShort("已经是最后一个了")
                    owner.initPosition = owner.groupList[parentPosition].products.size - 1
                    return
                }
                owner.keyboardHelper?.setGoodItemData(owner.setGoodAttr(owner.groupList[parentPosition].products[owner.initPosition]))
            }

            override fun onConfirm(goodsItem: GoodsItem?) {
                owner.groupList[parentPosition].products[owner.initPosition].apply {
                    if (goodsItem != null) {
                        isFixed = goodsItem.isFixed
                        packageValue = goodsItem.packageValue
                        weight = goodsItem.weight
                        unitList = goodsItem.unitList
                    }
                }
                owner.groupAdapter.notifyDataSetChanged()
            }

            override fun onRemove() {

            }
        })?.show()
    }

}
