/*
 * Binds each SolitaireGoodEditEntity to one editable row and writes user changes back into that
 * same entity object. convert looks up the row's views, applies input filters, sets what can be
 * edited from type, and attaches switch and text listeners. Only after that does it fill in the
 * stored values. Because the listeners are attached first, filling in the values can run them, so
 * the entity ends up holding what the row shows. Unit labels depend on is_fixed. Taps on the
 * delete, product, attribute, member-price, detail and kill-date views are registered as child
 * clicks for the adapter's owner to handle.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.text.InputFilter
import android.view.View
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.MemberPriceEntity
import cn.evretra.android.saas.sales.entity.SolitaireGoodEditEntity
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.view.ExtendedEditText
import cn.evretra.android.saas.sales.util.EmojiInputFilter
import cn.evretra.android.saas.sales.util.FloorValueFilter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 开团商品编辑适配器.
 */
class SolitaireGoodEditAdapter(data: MutableList<SolitaireGoodEditEntity>?) :
        BaseQuickAdapter<SolitaireGoodEditEntity, BaseViewHolder>(R.layout.item_solitaire_good_edit, data) {
    /**
     * 1 时按商品名称与可删除状态决定可编辑项, 2 时全部禁止编辑
     */
    var type: Int = 0


    /**
     * Runs on every bind of a possibly recycled row, so each listener, text and visibility is set
     * again from item here. When item is null, only the filters and the more-settings click are
     * applied.
     */
    override fun convert(helper: BaseViewHolder, item: SolitaireGoodEditEntity?) {
        // One filter array instance is shared by the four numeric fields below, and all four,
        // stock and max count included, use the same 2-digit configuration.
        val filters = arrayOf<InputFilter>(EmojiInputFilter())
        val filtersNumber = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        val etActivityName = helper.getView<ExtendedEditText>(R.id.et_activity_good_name)
        val toGoodAttr = helper.getView<LinearLayout>(R.id.ll_good_attr)
        val tvGoodAttr = helper.getView<TextView>(R.id.tv_good_attr)
        val etEstimatedWeight = helper.getView<ExtendedEditText>(com.iyuhu.trade.erp.R.id.et_estimated_weight)
        val tvPrice = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_price_label)
        val etPrice = helper.getView<ExtendedEditText>(com.iyuhu.trade.erp.R.id.et_price)
        val svMemberPrice = helper.getView<Switch>(com.iyuhu.trade.erp.R.id.sv_membership_price)
        val llMemberPrice = helper.getView<LinearLayout>(com.iyuhu.trade.erp.R.id.ll_membership_price_setting)
        val tvMemberPrice = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_membership_price_setting)
        val tvStock = helper.getView<TextView>(R.id.tv_stock_label)
        val etStock = helper.getView<ExtendedEditText>(R.id.et_stock)
        val tvGoodDetail = helper.getView<TextView>(R.id.tv_good_detail)
        val tvMoreSet = helper.getView<TextView>(R.id.tv_more_setting)
        val tvMax = helper.getView<TextView>(R.id.tv_max_number_state)
        val svMax = helper.getView<Switch>(R.id.sv_max_number)
        val llMaxInput = helper.getView<LinearLayout>(R.id.ll_max_number_input)
        val tvMaxLabel = helper.getView<TextView>(R.id.tv_max_number_label)
        val etMaxNumber = helper.getView<ExtendedEditText>(R.id.et_max_number)
        val svKill = helper.getView<Switch>(R.id.sv_sec_kill)
        val llKillDate = helper.getView<LinearLayout>(R.id.ll_kill_date)
        etActivityName.filters = filters
        etEstimatedWeight.filters = filtersNumber
        etPrice.filters = filtersNumber
        etStock.filters = filtersNumber
        etMaxNumber.filters = filtersNumber
        // Expanding marks the entity as open and rebinds this position, so the isOpen-driven
        // setGone calls below reveal the max-number and sec-kill sections. The position is read
        // when the tap happens, not when the row is bound.
        tvMoreSet.setOnClickListener {
            item?.isOpen = true
            notifyItemChanged(helper.layoutPosition)
        }
        if (item != null) {
            if (type == 1) {
                // The activity name can be typed while relay_product_name is empty or the row is
                // not saved yet (empty id). Once a saved row has a name, the field is locked and
                // the hint is cleared.
                if (item.relay_product_name.isNullOrEmpty() || item.id.isNullOrEmpty()) {
                    etActivityName.isEnabled = true
                    etActivityName.hint = "请输入活动商品名称"
                } else {
                    etActivityName.isEnabled = false
                    etActivityName.hint = null
                }
                val id = item.id
                // The right arrow is hidden only for a saved row whose can_delete is not "1". For
                // example, id "5" with can_delete "0" gives no arrow, while an empty id or
                // can_delete "1" keeps the arrow.
                tvGoodAttr.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (!id.isNullOrEmpty() && item.can_delete != "1") 0 else R.mipmap.icon_arrow_right_18, 0)
            } else if (type == 2) {
                // Read-only mode disables every input and clears its hint so empty fields show
                // nothing. The delete view is also hidden further down when type is 2.
                etActivityName.isEnabled = false
                etActivityName.hint = null
                toGoodAttr.isEnabled = false
                tvGoodAttr.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                etEstimatedWeight.isEnabled = false
                etEstimatedWeight.hint = null
                etPrice.isEnabled = false
                etPrice.hint = null
                svMemberPrice.isEnabled = false
                llMemberPrice.isEnabled = false
                etStock.isEnabled = false
                etStock.hint = null
                tvGoodDetail.hint = null
                svMax.isEnabled = false
                etMaxNumber.isEnabled = false
                etMaxNumber.hint = null
                svKill.isEnabled = false
                llKillDate.isEnabled = false
            }
            // The listener is attached before isChecked is assigned, so a change of checked state
            // during binding both toggles the price-setting panel and stores "1" or "0" into
            // is_open_member_price.
            svMemberPrice.setOnCheckedChangeListener { buttonView, isChecked ->
                llMemberPrice.visibility = if (isChecked) View.VISIBLE else View.GONE
                item.is_open_member_price = if (isChecked) "1" else "0"
            }
            svMemberPrice.isChecked = "1" == item.is_open_member_price
            // Shows the member price summary built from member_price_list.
            setMemberPriceAttr(tvMemberPrice, item.member_price_list)
            // Checking swaps the "不限数量" label for the input row, and unchecking swaps it back. The
            // state is stored as "1" or "0" in is_max.
            svMax.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    tvMax.visibility = View.GONE
                    llMaxInput.visibility = View.VISIBLE
                } else {
                    tvMax.visibility = View.VISIBLE
                    llMaxInput.visibility = View.GONE
                }
                item.is_max = if (isChecked) "1" else "0"
            }
            svKill.setOnCheckedChangeListener { buttonView, isChecked -> item.is_seckill = if (isChecked) "1" else "0" }
            svMax.isChecked = "1" == item.is_max
            val id = item.id
            // Because && binds tighter than ||, an unsaved row (empty id) is deletable only when
            // the list holds more than one item, and a saved row only when can_delete is "1". For
            // example, a single unsaved row keeps its delete view hidden.
            val isGoodDetails = id.isNullOrEmpty() && data.size > 1 || !id.isNullOrEmpty() && "1" == item.can_delete
            // BaseQuickAdapter's setGone(id, flag) makes the view visible when flag is true and
            // gone otherwise. So estimated weight shows only when is_fixed is "0", the
            // more-settings link shows until the row is opened, and the max-number input also
            // needs is_max checked.
            helper.setText(R.id.tv_good_number, "商品" + (helper.adapterPosition + 1))
                    .setGone(com.iyuhu.trade.erp.R.id.tv_delete, isGoodDetails && !(type == 2))
                    .setText(com.iyuhu.trade.erp.R.id.tv_good_name, item.store_product_name)
                    .setGone(com.iyuhu.trade.erp.R.id.ll_estimated_weight, "0" == item.is_fixed)
                    .setGone(R.id.tv_max_number_state, !svMax.isChecked)
                    .setText(R.id.tv_max_number_state, if (svMax.isChecked) null else "不限数量")
                    .setText(R.id.tv_kill_start_date, item.seckill_start_time)
                    .setText(R.id.tv_kill_end_date, item.seckill_end_time)
                    .setGone(R.id.tv_more_setting, !item.isOpen)
                    .setGone(R.id.ll_max_number, item.isOpen)
                    .setGone(R.id.ll_max_number_input, item.isOpen && svMax.isChecked)
                    .setGone(R.id.ll_sec_kill, item.isOpen)
                    .setGone(R.id.ll_kill_date, item.isOpen)
                    .setChecked(R.id.sv_sec_kill, "1" == item.is_seckill)
                    .setText(R.id.tv_kill_start_date, item.seckill_start_time)
                    .setText(R.id.tv_kill_end_date, item.seckill_end_time)
                    .addOnClickListener(com.iyuhu.trade.erp.R.id.tv_delete, R.id.ll_good, R.id.ll_good_attr, com.iyuhu.trade.erp.R.id.ll_membership_price_setting, R.id.ll_good_detail, R.id.ll_kill_date)
            // The detail label reads "已添加" when either descript or product_image is non-empty.
            // With both empty it becomes null, so the view's hint shows instead.
            val def = if (item.descript.isNullOrEmpty()) if (item.product_image.isNullOrEmpty()) null else "已添加" else "已添加"
            tvGoodDetail.text = def
            // Chooses the attribute name and unit labels from is_fixed. Any value other than "1",
            // "2" or "3", null included, falls to the last branch, which prices per 斤 but counts
            // stock and max number in 件.
            when (item.is_fixed) {
                "1" -> {
                    tvGoodAttr.text = "定装"
                    // When unit_name is set, it becomes the price unit. For example, unit_name "箱"
                    // gives "单价(元/箱)", and an empty unit_name falls back to 件.
                    tvPrice.text = if (item.unit_name.isNullOrEmpty()) "单价(元/件)" else "单价(元/" + item.unit_name + ")"
                    tvStock.text = "库存(件)"
                    tvMaxLabel.text = "每人最多下单数量(件)"
                }
                "2" -> {
                    tvGoodAttr.text = "散装"
                    tvPrice.text = "单价(元/斤)"
                    tvStock.text = "库存(斤)"
                    tvMaxLabel.text = "每人最多下单数量(斤)"
                }
                "3" -> {
                    tvGoodAttr.text = "定装多单位"
                    tvPrice.text = if (item.unit_name.isNullOrEmpty()) "单价(元/件)" else "单价(元/" + item.unit_name + ")"
                    tvStock.text = "库存(件)"
                    tvMaxLabel.text = "每人最多下单数量(件)"
                }
                else -> {
                    tvGoodAttr.text = "非标定"
                    tvPrice.text = "单价(元/斤)"
                    tvStock.text = "库存(件)"
                    tvMaxLabel.text = "每人最多下单数量(件)"
                }
            }

            // Watchers are cleared before new ones are added because this view may already have
            // been bound to another entity. A leftover watcher would write this row's typing into
            // that earlier item.
            etActivityName.clearTextChangedListeners()
            etActivityName.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(text: CharSequence?) {
                    item.relay_product_name = text.toString()
                }
            })
            etEstimatedWeight.clearTextChangedListeners()
            etEstimatedWeight.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(text: CharSequence?) {
                    item.avg_weight = text.toString()
                }
            })
            etPrice.clearTextChangedListeners()
            etPrice.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(text: CharSequence?) {
                    item.price = text.toString()
                }
            })
            etStock.clearTextChangedListeners()
            etStock.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(text: CharSequence?) {
                    item.stock_number_set = text.toString()
                }
            })
            etMaxNumber.clearTextChangedListeners()
            etMaxNumber.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(text: CharSequence?) {
                    item.max_number = text.toString()
                }
            })
            // These setText calls run after the watchers are attached, so each field's shown text
            // is written back into the entity. After binding, price, stock, weight and max number
            // therefore hold the NumberUtils.toStringDecimal form of their stored values.
            etActivityName.setText(item.relay_product_name)
            if (item.avg_weight.isNullOrEmpty()) {
                // An empty stored value leaves the field blank so its hint is visible instead of a
                // formatted zero.
                etEstimatedWeight.setText(null)
            } else {
                etEstimatedWeight.setText(NumberUtils.toStringDecimal(item.avg_weight))
            }
            if (item.price.isNullOrEmpty()) {
                etPrice.setText(null)
            } else {
                etPrice.setText(NumberUtils.toStringDecimal(item.price))
            }
            if (item.stock_number_set.isNullOrEmpty()) {
                etStock.setText(null)
            } else {
                etStock.setText(NumberUtils.toStringDecimal(item.stock_number_set))
            }
            if (item.max_number.isNullOrEmpty()) {
                etMaxNumber.setText(null)
            } else {
                etMaxNumber.setText(NumberUtils.toStringDecimal(item.max_number))
            }

        }
    }

    /**
     * Turns the member price list into one label. A null or empty list clears the text, one price
     * gives "¥x", and several give the lowest and highest prices. For example, prices 3.5, 2 and 5
     * give "¥" + toStringDecimal(2) + " ~ ¥" + toStringDecimal(5) + " ", with a trailing space.
     */
    private fun setMemberPriceAttr(tv: TextView, memberPriceList: ArrayList<MemberPriceEntity>?) {
        val prices = ArrayList<Double>()
        if (memberPriceList != null) {
            for (bean in memberPriceList) {
                prices.add(NumberUtils.toDouble(bean.price))
            }
        }
        if (prices.isNotEmpty()) {
            if (prices.size == 1) {
                tv.text = "¥" + NumberUtils.toStringDecimal(prices[0])
            } else {
                // Both bounds start from the first price, so the loop needs no sentinel. Comparing
                // that first element with itself again changes nothing.
                var max = prices[0]
                var min = prices[0]
                for (aDouble in prices) {
                    if (max < aDouble) {
                        max = aDouble
                    }
                    if (min > aDouble) {
                        min = aDouble
                    }
                }
                tv.text = "¥" + NumberUtils.toStringDecimal(min) + " ~ ¥" + NumberUtils.toStringDecimal(max) + " "
            }
        } else {
            tv.text = null
        }
    }
}
