/*
 * Edits a tapped product inside a check goods group in the keyboard dialog, and lets the user step
 * through that group's products without closing the dialog. The activity's initPosition holds the
 * current product index and is shared by every callback. onSwitch saves the edits to the current
 * product, moves the index one step, then loads the new product into the keyboard. onConfirm saves
 * to whichever product the index points at. parentPosition never changes, so stepping stays inside
 * one group.
 */
package cn.evretra.android.saas.sales.ui.module.checkx

import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.checkx.CheckGoodsGroup
import cn.evretra.android.saas.sales.ui.widget.checkx.CheckGoodsGroupAdapter
import cn.evretra.android.saas.sales.util.keyboard.check.KeyboardHelperCheck

class CheckAddChildItemListener constructor(private val activity: CheckAddActivity) : CheckGoodsGroupAdapter.OnChildItemListener {

    override fun onChildItemClick(parentPosition: Int, position: Int) {
        // Must be set before the dialog opens, because every callback reads the product through
        // this index.
        activity.initPosition = position
        activity.keyboardHelper?.run {
            createDialog(activity, true, activity.warehouse?.warehouseId, true)
                ?.setGoodItemData(activity.setGoodAttr(activity.groupList[parentPosition].products[activity.initPosition]!!))
                ?.setOnClickListener(object : KeyboardHelperCheck.OnClickListener {
                    override fun onSwitch(isNext: Boolean, goodsItem: GoodsItem?) {
                        // Edits are saved before the index moves, so they are kept even when the
                        // step is refused at either end.
                        activity.groupList[parentPosition].products[activity.initPosition]!!.apply {
                            isFixed = goodsItem?.isFixed
                            packageValue = goodsItem?.packageValue
                            weight = goodsItem?.weight
                            unitList = goodsItem?.unitList!!
                        }
                        activity.groupAdapter.notifyDataSetChanged()
                        if (isNext) {
                            activity.initPosition++
                        } else {
                            activity.initPosition--
                        }

                        // Keep the position within the group's products and stop at either end
                        if (activity.initPosition < 0) {
                            ToastUtils.showShort("已经是第一个了")
                            activity.initPosition = 0
                            return
                        }

                        // For example, with 3 products at index 2, Next makes it 3, which is more
                        // than 2. It is reset to 2, and the keyboard keeps showing the same
                        // product.
                        if (activity.initPosition > activity.groupList[parentPosition].products.size - 1) {
                            ToastUtils.showShort("已经是最后一个了")
                            activity.initPosition = activity.groupList[parentPosition].products.size - 1
                            return
                        }
                        activity.keyboardHelper?.setGoodItemData(activity.setGoodAttr(activity.groupList[parentPosition].products[activity.initPosition]!!))
                    }

                    override fun onRemove() {

                    }

                    override fun onConfirm(goodsItem: GoodsItem?) {
                        // Writes to the product at the current index, which can differ from the
                        // tapped one after switching.
                        activity.groupList[parentPosition].products[activity.initPosition]!!.apply {
                            isFixed = goodsItem?.isFixed
                            packageValue = goodsItem?.packageValue
                            weight = goodsItem?.weight
                            unitList = goodsItem?.unitList!!
                        }
                        activity.groupAdapter.notifyDataSetChanged()
                    }

                })
                ?.show()
        }
    }

}
