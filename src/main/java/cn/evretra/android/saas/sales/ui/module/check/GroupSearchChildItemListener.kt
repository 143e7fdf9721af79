/*
 * Handles taps on a product inside the search-result groups. It steps through
 * groupSearchList[parentPosition].products and uses the owner's initPosition as the shared cursor.
 * Every save writes the four edited fields onto the search item and also onto each groupList
 * product whose productId matches, so the full list shows the same values. It then redraws both
 * the group and the search adapters. When groupSearchList, the group or its product list is null,
 * the safe calls skip the writes and the reads give null.
 */
package cn.evretra.android.saas.sales.ui.module.check

import cn.evretra.android.common.ui.activity.BaseActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.ui.widget.checkx.CheckGoodsGroupNewAdapter
import cn.evretra.android.saas.sales.util.keyboard.check.KeyboardHelperCheck

class GroupSearchChildItemListener(private val owner: CheckAllFragment) : CheckGoodsGroupNewAdapter.OnChildItemListener {
    override fun onChildItemClick(parentPosition: Int, position: Int) {
        owner.initPosition = position
        owner.keyboardHelper?.createDialog(owner.getParentActivity(), true, owner.warehouseId, true)?.setGoodItemData(owner.setGoodAttr(owner.groupSearchList?.get(parentPosition)?.products?.get(owner.initPosition)))?.setOnClickListener(object : KeyboardHelperCheck.OnClickListener {
            override fun onSwitch(isNext: Boolean, goodsItem: GoodsItem?) {
                owner.groupSearchList?.get(parentPosition)?.products?.get(owner.initPosition)?.apply {
                    if (goodsItem != null) {
                        isFixed = goodsItem.isFixed
                        packageValue = goodsItem.packageValue
                        weight = goodsItem.weight
                        unitList = goodsItem.unitList
                        // Keep the same goods in the full group list in sync
                        owner.groupList.forEach {
                            it.products.forEach {
                                if (it.productId == goodsItem.productId) {
                                    it.isFixed = goodsItem.isFixed
                                    it.packageValue = goodsItem.packageValue
                                    it.weight = goodsItem.weight
                                    it.unitList = goodsItem.unitList
                                }
                            }
                        }
                    }
                }
                owner.groupAdapter.notifyDataSetChanged()
                owner.groupSearchAdapter.notifyDataSetChanged()
                // Saving happens before the move, so the edit stays even if the step below is
                // refused.
                if (isNext) {
                    owner.initPosition++
                } else {
                    owner.initPosition--
                }
                if (owner.initPosition < 0) {
                    ToastUtils.showShort("已经是第一个了")
                    owner.initPosition = 0
                    return
                }
                // The let gives a Boolean only when the search group and its products exist. If
                // either is null, the result is null rather than true, so no clamp happens and the
                // load below passes null on. For example, with 4 products and initPosition 3, a
                // next step gives 4, which is above 3. A toast shows, initPosition is set back to
                // 3, and the dialog keeps its product.
                if (owner.groupSearchList?.get(parentPosition)?.products?.let { owner.initPosition > it.size - 1 } == true) {
                    ToastUtils.showShort("已经是最后一个了")
                    owner.groupSearchList?.get(parentPosition)?.products?.let {
                        owner.initPosition = it.size - 1
                    }
                    return
                }
                owner.keyboardHelper?.setGoodItemData(owner.setGoodAttr(owner.groupSearchList?.get(parentPosition)?.products?.get(owner.initPosition)))
            }

            override fun onConfirm(goodsItem: GoodsItem?) {
                // onConfirm saves in place without changing initPosition, so the dialog stays on
                // the same product.
                owner.groupSearchList?.get(parentPosition)?.products?.get(owner.initPosition)?.apply {
                    if (goodsItem != null) {
                        isFixed = goodsItem.isFixed
                        packageValue = goodsItem.packageValue
                        weight = goodsItem.weight
                        unitList = goodsItem.unitList
                        // Keep the same goods in the full group list in sync
                        owner.groupList.forEach {
                            it.products.forEach {
                                if (it.productId == goodsItem.productId) {
                                    it.isFixed = goodsItem.isFixed
                                    it.packageValue = goodsItem.packageValue
                                    it.weight = goodsItem.weight
                                    it.unitList = goodsItem.unitList
                                }
                            }
                        }
                    }
                }
                owner.groupAdapter.notifyDataSetChanged()
                owner.groupSearchAdapter.notifyDataSetChanged()
            }

            override fun onRemove() {

            }
        })?.show()
    }

}
