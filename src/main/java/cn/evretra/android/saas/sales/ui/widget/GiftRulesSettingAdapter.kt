/*
 * Binds an editable list of tiered gift rules, each with a buy quantity and a give quantity typed
 * into integer-filtered fields. Typed text is written straight back into the bound
 * ProductGiveRuleEntity, so the adapter's data holds the edited state. The caller sets isFixed and
 * isGiveOther, which pick the unit labels and whether a give-product row is shown. Product-row and
 * delete taps go to the child click listener.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.text.InputFilter
import android.widget.TextView
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ProductGiveRuleEntity
import cn.evretra.android.saas.sales.ui.view.ExtendedEditText
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.util.IntegerValueFilter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 梯度赠送
 */
class GiftRulesSettingAdapter(data: List<ProductGiveRuleEntity>?) : BaseQuickAdapter<ProductGiveRuleEntity, BaseViewHolder>(R.layout.item_gift_rules_setting, data) {
    var isFixed: String? = null
    var isGiveOther=false//赠送其他商品

    override fun convert(helper: BaseViewHolder, item: ProductGiveRuleEntity?) {
        val etBuy = helper.getView<ExtendedEditText>(R.id.et_buy_full)
        val buyUnitTextView = helper.getView<TextView>(R.id.tv_buy_full_unit)

        val etGive = helper.getView<ExtendedEditText>(R.id.et_give)
        val giveUnitTextView = helper.getView<TextView>(R.id.tv_give_unit)
        item?.let {
            val filters = arrayOf<InputFilter>(IntegerValueFilter())
            etBuy.filters = filters
            etGive.filters = filters
            // Old watchers are cleared first because rows are recycled; a watcher left over from
            // an earlier bind would write into the previous item.
            etBuy.clearTextChangedListeners()
            etBuy.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence) {
                    item.buy_number = s.toString()
                }
            })
            buyUnitTextView.text = getNumberUnit(isFixed)

            etGive.clearTextChangedListeners()
            etGive.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence) {
                    item.give_number = s.toString()
                }
            })
            // When other products are given, the give unit follows that product's own fixed flag
            // instead of isFixed.
            giveUnitTextView.text = getNumberUnit(if (isGiveOther)item.give_store_product_is_fixed else isFixed)
            helper.setGone(com.iyuhu.trade.erp.R.id.ll_product,isGiveOther)
                    .setGone(com.iyuhu.trade.erp.R.id.tv_delete,data.size > 1)
            helper.addOnClickListener(com.iyuhu.trade.erp.R.id.ll_product,com.iyuhu.trade.erp.R.id.tv_delete)
                    .setText(com.iyuhu.trade.erp.R.id.tv_product_name,item.give_store_product_name)
            // An empty value clears the field; any other value is passed through
            // NumberUtils.toString with 0 as its second argument before it is shown.
            if (item.buy_number.isNullOrEmpty()){
                etBuy.setText(null)
            }else{
                etBuy.setText(NumberUtils.toString(item.buy_number, 0))
            }
            if (item.give_number.isNullOrEmpty()){
                etGive.setText(null)
            }else{
                etGive.setText(NumberUtils.toString(item.give_number, 0))
            }


        }
    }

    /**
     * Only "2" gives a different unit; "1", "3", null and any other value all give the same one.
     */
    private fun getNumberUnit(isFixed: String?): String =
            when (isFixed) {
                "1" -> "件"
                "2" -> "斤"
                "3" -> "件"
                else -> "件"
            }
}
