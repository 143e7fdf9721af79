/*
 * Edits one row of the self-selected goods list with the activity's check keyboard dialog.
 * setGoodAttr prepares the tapped item for the dialog. Confirm copies the edited fields onto that
 * adapter item and refreshes the list. Remove sends the row to the activity's delete dialog, and
 * switching is left empty.
 */
package cn.evretra.android.saas.sales.ui.module.checkx

import android.view.View
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.util.keyboard.check.KeyboardHelperCheck
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SelfSelectedItemClickListener constructor(private val activity: CheckAddActivity) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
        // Nothing happens without a keyboard helper; a null dialog skips the listener and show.
        activity.keyboardHelper?.run {
            createDialog(activity, activity.setGoodAttr(activity.selfSelectedAdapter.getItem(i)),
                    activity.warehouse?.warehouseId, true)
                    ?.setOnClickListener(object : KeyboardHelperCheck.OnClickListener {

                        override fun onSwitch(isNext: Boolean, goodsItem: GoodsItem?) {
                        }

                        override fun onRemove() {
                            // Passes 2 with the row index, where the sibling listeners pass 0 and
                            // 1.
                            activity.showDeleteGoodDialog(i, 2)
                        }

                        override fun onConfirm(goodsItem: GoodsItem?) {
                            // Changes the stored item at the index captured at tap time, so the
                            // adapter only needs notifyDataSetChanged.
                            activity.selfSelectedAdapter.getItem(i)?.apply {
                                isFixed = goodsItem?.isFixed
                                packageValue = goodsItem?.packageValue
                                weight = goodsItem?.weight
                                // Requires a non-null dialog result carrying a unit list,
                                // otherwise the !! throws.
                                unitList = goodsItem?.unitList!!
                            }
                            activity.selfSelectedAdapter.notifyDataSetChanged()
                        }

                    })
                    ?.show()
        }
    }
}
