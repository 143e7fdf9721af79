/*
 * Binds each editable discount rule row to two input fields, one for the threshold amount and one
 * for the reduction amount. Every edit is written straight back into that row's entity, so the
 * caller can read the results back from the list it passed in. Input is limited to two decimals,
 * and the fields follow isCanEdit. The delete button shows only while the list holds more than one
 * rule.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.text.InputFilter
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.SolitaireDiscountSettingEntity
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.view.ExtendedEditText
import cn.evretra.android.saas.sales.util.FloorValueFilter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 描述：${接龙减价设置}<br>
 */
class SolitaireDiscountSettingAdapter(data: List<SolitaireDiscountSettingEntity>?)
    : BaseQuickAdapter<SolitaireDiscountSettingEntity, BaseViewHolder>(R.layout.item_solitaire_discount_setting, data) {
    /**
     * Read on each bind, so after changing it the rows must be rebound before the fields' enabled
     * state follows.
     */
    var isCanEdit = false
    override fun convert(helper: BaseViewHolder, item: SolitaireDiscountSettingEntity?) {
        val etFullPrice = helper.getView<ExtendedEditText>(R.id.et_full_price)
        val etReducePrice = helper.getView<ExtendedEditText>(R.id.et_reduce_price)
        // 两个输入框共用同一个两位小数的过滤器
        val filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        etFullPrice.filters = filters
        etReducePrice.filters = filters
        etFullPrice.isEnabled = isCanEdit
        etReducePrice.isEnabled = isCanEdit
        item?.let {
            // Listeners are cleared before new ones are added so a recycled row does not keep
            // writing into the entity it showed before.
            etFullPrice.clearTextChangedListeners()
            etFullPrice.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    item.amount = s.toString()
                }
            })
            etReducePrice.clearTextChangedListeners()
            etReducePrice.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    item.discount_amount = s.toString()
                }
            })
            // Stored amounts are reformatted for display, and an empty or null amount clears the
            // field so a recycled view shows no stale text.
            if (!item.amount.isNullOrEmpty()) {
                etFullPrice.setText(NumberUtils.toStringDecimal(item.amount))
            } else {
                etFullPrice.setText(null as? String) // 清除EditText的内容
            }
            if (!item.discount_amount.isNullOrEmpty()) {
                etReducePrice.setText(NumberUtils.toStringDecimal(item.discount_amount))
            } else {
                etReducePrice.setText(null as? String) // 清除EditText的内容
            }
            // Hiding delete on a lone row keeps at least one rule in the list. Taps go to the
            // adapter's child-click listener with the row position.
            helper.setGone(com.iyuhu.trade.erp.R.id.tv_delete, data.size > 1)
            helper.addOnClickListener(com.iyuhu.trade.erp.R.id.tv_delete)
        }

    }
}
