/*
 * Binds one row per AgentSellAdjust, showing its container number, sold and package counts, and an
 * editable adjustment field. Each bind writes the item's current real_sold_package into the field,
 * then attaches a watcher that writes edits back into that same item and notifies
 * onTextChangeListener. The items are the shared state, so a caller can read the adjusted amounts
 * straight from the data list. Toggling isEdit rebinds every row to enable or disable its field.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.text.InputFilter
import android.widget.TextView
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AgentSellAdjust
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.view.ExtendedEditText
import cn.evretra.android.saas.sales.util.FloorValueFilter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 单个商品调整量
 */
class AgentSellAdjustAdapter(data: MutableList<AgentSellAdjust>?)
    : BaseQuickAdapter<AgentSellAdjust, BaseViewHolder>(R.layout.item_list_agent_sell_adjust, data) {

    /**
     * Changing the value rebinds all rows, because each bind copies isEdit into the field's
     * enabled state.
     */
    var isEdit = true
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var onTextChangeListener: OnTextChangeListener? = null

    override fun convert(helper: BaseViewHolder, item: AgentSellAdjust) {
        val tvContainer = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_container)
        val tvSoldPackage = helper.getView<TextView>(R.id.tv_sold_package)
        val tvPackage = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_package)
        val etPackageAdjust = helper.getView<ExtendedEditText>(R.id.et_package_adjust)
        // The filter is set again on every bind, and setDigits(2) is passed to FloorValueFilter.
        etPackageAdjust.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        tvContainer.text = item.container_no
        tvSoldPackage.text = NumberUtils.toString(item.sold_package,0)
        tvPackage.text = NumberUtils.toString(item.packageValue,0)
        etPackageAdjust.isEnabled = isEdit
        // Watchers from an earlier bind of this recycled view are removed before setText below.
        // Otherwise setText could write this row's value into the item that was bound to the view
        // before.
        etPackageAdjust.clearTextChangedListeners()
        // Text is only shown when the stored amount is above zero; otherwise the field is cleared.
        if (NumberUtils.toInt(item.real_sold_package) > 0){
            etPackageAdjust.setText(NumberUtils.toString(item.real_sold_package,0))
        } else {
            etPackageAdjust.setText("")
        }
        // The watcher is attached only after the text is set, so the setText above does not report
        // back as a user edit.
        etPackageAdjust.setOnTextChangedListener(object : SimpleTextWatcher() {

            override fun onTextChange(value: CharSequence?) {
                // Stores the raw typed text. Clearing the field stores an empty string, which the
                // check above then treats as no amount.
                item.real_sold_package = value?.toString()
                onTextChangeListener?.onTextChange()
            }
        })
    }

    /**
     * Carries no value; listeners read the updated amounts from the items.
     */
    interface OnTextChangeListener {
        fun onTextChange()
    }
}
