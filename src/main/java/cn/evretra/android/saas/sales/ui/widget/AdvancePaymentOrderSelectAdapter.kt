/*
 * Binds selectable advance documents, each with a radio icon and an amount field. Typed text is
 * written straight into the item's amount, and typing into a focused row that is not checked marks
 * it as checked. Taps on the radio icon go to the child-click listener. Recycled rows reuse the
 * same edit text, so each bind clears old watchers, adds one tied to the current item, and then
 * restores the stored amount.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v4.content.ContextCompat
import android.text.InputFilter
import android.text.method.DigitsKeyListener
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import com.iyuhu.trade.erp.R
import cn.evretra.android.saas.sales.entity.AdvancePaymentListEntity
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.view.ExtendedEditText
import cn.evretra.android.saas.sales.util.FloorValueFilter
import cn.evretra.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 预收/预付款单选择列表
 */
class AdvancePaymentOrderSelectAdapter(list: MutableList<AdvancePaymentListEntity>) : BaseQuickAdapter<AdvancePaymentListEntity, BaseViewHolder>(cn.evretra.android.saas.sales.R.layout.item_advance_payment_order_select, list) {

    /**
     * 0 labels the total 预收 and any other value labels it 预付.
     */
    var type = 0

    override fun convert(helper: BaseViewHolder, item: AdvancePaymentListEntity) {
        val ivSelect = helper.getView<ImageView>(cn.evretra.android.saas.sales.R.id.iv_select)
        val llInput = helper.getView<LinearLayout>(cn.evretra.android.saas.sales.R.id.ll_amount_input)
        val etAmount = helper.getView<ExtendedEditText>(R.id.et_amount)
        ivSelect.setImageResource(if (item.isChecked) cn.evretra.android.saas.sales.R.mipmap.icon_radio_button_checked else cn.evretra.android.saas.sales.R.mipmap.icon_radio_button_unchecked)

        helper.setText(R.id.tv_order_no, item.orderNo)
                .setText(R.id.tv_date, item.tdate)
                .setText(cn.evretra.android.saas.sales.R.id.tv_advance_collection_amount, "预${if (type == 0) "收" else "付"}款金额：¥" + item.totalAmount)
                .setText(cn.evretra.android.saas.sales.R.id.rb_not_wiped, "未核销金额：¥" + item.unUsedAmount)
                .addOnClickListener(cn.evretra.android.saas.sales.R.id.iv_select)

        SpanUtil.setTextColorSpanAfter(helper.getView<TextView>(cn.evretra.android.saas.sales.R.id.rb_not_wiped), ContextCompat.getColor(mContext, cn.evretra.android.saas.sales.R.color.color_ed), "：")

        val filter = FloorValueFilter().setDigits(2)
        // A negative unused amount also allows the minus key. Otherwise only digits and a dot are
        // accepted.
        if (NumberUtils.toDouble(item.unUsedAmount) < 0) {
            etAmount.keyListener = DigitsKeyListener.getInstance("0123456789.-")
        } else {
            etAmount.keyListener = DigitsKeyListener.getInstance("0123456789.")
        }
        etAmount.filters = arrayOf<InputFilter>(filter)
        //去除之前的监听事件
        etAmount.clearTextChangedListeners()
        // This must follow clearTextChangedListeners. Otherwise a recycled row would keep an
        // earlier item's watcher, and typing would also change that item.
        etAmount.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                // The focus check keeps the setText at the end of this bind from checking the row,
                // because that text change also fires this watcher.
                if (!item.isChecked && etAmount.hasFocus()) {
                    item.isChecked = true
                    ivSelect.setImageResource(cn.evretra.android.saas.sales.R.mipmap.icon_radio_button_checked)
                }
                // This runs on every change, including the setText below. A zero amount therefore
                // becomes an empty string after bind.
                item.amount = s.toString()
            }
        })
        etAmount.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                llInput.setBackgroundResource(cn.evretra.android.saas.sales.R.drawable.shape_rec_str_26_fc_r4)
            } else {
                llInput.setBackgroundResource(cn.evretra.android.saas.sales.R.drawable.shape_rec_str_cc_f5_r4)
            }
        }
        // Example: an amount of "0" shows a blank field, while "12.5" is shown reformatted by
        // toStringDecimal.
        if (NumberUtils.toDouble(item.amount) == 0.0) {
            etAmount.setText(null)
        } else {
            etAmount.setText(NumberUtils.toStringDecimal(item.amount))
        }
    }
}
