/*
 * Edits one row of the self batch-selected goods list through the activity's check keyboard
 * dialog. The row item passes through setGoodAttr before the dialog shows it. On confirm, the
 * edited fields are written onto that adapter item and the list is redrawn. On remove, the row
 * goes to the activity's delete dialog. Switching between rows is not handled.
 */
package cn.evretra.android.saas.sales.ui.module.checkx

import android.view.View
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.util.keyboard.check.KeyboardHelperCheck
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SelfBatchSelectedItemClickListener constructor(private val activity: CheckAddActivity) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
        // A missing keyboard helper makes the tap a no-op; a null dialog skips the listener and
        // show.
        activity.keyboardHelper?.run {
            createDialog(activity, activity.setGoodAttr(activity.selfBatchSelectedAdapter.getItem(i)),
                    activity.warehouse?.warehouseId, true)
                    ?.setOnClickListener(object : KeyboardHelperCheck.OnClickListener {
                        override fun onSwitch(isNext: Boolean, goodsItem: GoodsItem?) {
                        }

                        override fun onRemove() {
                            // Passes 1 with the row index, where the sibling listeners pass 0 and
                            // 2.
                            activity.showDeleteGoodDialog(i, 1)
                        }

                        override fun onConfirm(goodsItem: GoodsItem?) {
                            // Mutates the stored item at the index captured when tapped, then
                            // redraws the whole adapter.
                            activity.selfBatchSelectedAdapter.getItem(i)?.apply {
                                isFixed = goodsItem?.isFixed
                                packageValue = goodsItem?.packageValue
                                weight = goodsItem?.weight
                                // The dialog result and its unit list must be non-null, or the !!
                                // throws.
                                unitList = goodsItem?.unitList!!
                            }
                            activity.selfBatchSelectedAdapter.notifyDataSetChanged()
                        }

                    })
                    ?.show()
        }
    }
}
