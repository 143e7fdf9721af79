/*
 * Edits one row of the agent-selected goods list in the activity's check keyboard dialog. The
 * tapped item goes through setGoodAttr into the dialog. Confirming copies the edited fields back
 * onto that same adapter item and redraws the list. Removing hands the row to the activity's
 * delete dialog, and switching does nothing here.
 */
package cn.evretra.android.saas.sales.ui.module.checkx

import android.view.View
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.util.keyboard.check.KeyboardHelperCheck
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AgentSelectedItemClickListener constructor(private val activity: CheckAddActivity) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
        // If the activity has no keyboard helper, the tap does nothing; if createDialog returns
        // null, the listener and show are skipped.
        activity.keyboardHelper?.run {
            createDialog(activity, activity.setGoodAttr(activity.agentSelectedAdapter.getItem(i)),
                    activity.warehouse?.warehouseId, true)
                    ?.setOnClickListener(object : KeyboardHelperCheck.OnClickListener {
                        override fun onSwitch(isNext: Boolean, goodsItem: GoodsItem?) {
                        }

                        override fun onRemove() {
                            // Passes 0 along with the row index, where the sibling listeners for
                            // the other selected lists pass 1 and 2.
                            activity.showDeleteGoodDialog(i, 0)
                        }

                        override fun onConfirm(goodsItem: GoodsItem?) {
                            // The fields are copied onto the item the adapter stores, so only a
                            // redraw is needed afterwards; the row index is the one captured at
                            // tap time.
                            activity.agentSelectedAdapter.getItem(i)?.apply {
                                isFixed = goodsItem?.isFixed
                                packageValue = goodsItem?.packageValue
                                weight = goodsItem?.weight
                                // Needs a non-null dialog result with a non-null unit list,
                                // otherwise the !! throws.
                                unitList = goodsItem?.unitList!!
                            }
                            activity.agentSelectedAdapter.notifyDataSetChanged()
                        }

                    })
                    ?.show()
        }
    }

}
