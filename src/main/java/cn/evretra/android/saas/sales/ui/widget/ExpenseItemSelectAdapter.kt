/*
 * Binds fee items with an editable amount that is written back into each item's return_amount as
 * the user types. Each bind rebuilds the input filter, drops earlier text watchers, attaches one
 * watcher for the current item and then fills the field. That order makes edits land in the item
 * the row currently shows.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v4.content.ContextCompat
import android.text.InputFilter
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.CalculatePriceInfoEntity
import cn.evretra.android.saas.sales.ui.view.ExtendedEditText
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.util.FloorValueFilter
import cn.evretra.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 费用输入适配器
 */
class ExpenseItemSelectAdapter(list: MutableList<CalculatePriceInfoEntity>?) : BaseQuickAdapter<CalculatePriceInfoEntity, BaseViewHolder>(R.layout.item_expense_item_select, list) {
    override fun convert(helper: BaseViewHolder, item: CalculatePriceInfoEntity?) {
        val tvFeeItem = helper.getView<TextView>(R.id.tv_fee_item)
        val etAmount = helper.getView<ExtendedEditText>(R.id.et_amount)
        // Label example: bill_type_name 运费 and amount 20 give 运费(¥20). SpanUtil is given "(" as
        // its marker along with color_aa.
        tvFeeItem.text = StringBuilder().append(item?.bill_type_name).append("(").append("¥").append(item?.amount).append(")").toString()
        SpanUtil.setTextColorSpan(tvFeeItem, ContextCompat.getColor(mContext, R.color.color_aa), "(")
        val valueFilter = FloorValueFilter().setDigits(2)
        val inputFilters = arrayOf<InputFilter>(valueFilter)
        // A fresh one-element array replaces the filters on every bind, so filters do not pile up
        // across rebinds.
        etAmount.filters = inputFilters
        // Without this, a recycled row would keep the watcher of the item it showed before and
        // write typed text into that item.
        etAmount.clearTextChangedListeners()
        etAmount.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                item?.run {
                    return_amount = s.toString()
                }
            }
        })
        // Runs after the watcher is attached, so any change callback it triggers writes this
        // item's own value back into return_amount.
        etAmount.setText(item?.return_amount)
    }

}
