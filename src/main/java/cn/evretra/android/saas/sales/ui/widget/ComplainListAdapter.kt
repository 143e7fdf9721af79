/*
 * Binds each complaint row with its supplier, state, goods, complainant, handling status and
 * business date. The state text is grey when state is "7" and blue otherwise. The handling status
 * is partly red when deal_state is "1". Both codes are compared as strings, so they must arrive as
 * exactly those strings. Every view is set on every bind, so a recycled row keeps no old colour or
 * span.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ComplainListEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.iyuhu.trade.erp.R.id as ViewId

/**
 * 投诉 列表适配器
 */
class ComplainListAdapter constructor(data: List<ComplainListEntity>):
        BaseQuickAdapter<ComplainListEntity, BaseViewHolder>(R.layout.item_complain_list, data) {
    override fun convert(helper: BaseViewHolder, item: ComplainListEntity) {
        helper.getView<TextView>(ViewId.tv_supplier_name).text = item.supplier_name
        val tvState = helper.getView<TextView>(ViewId.tv_state)
        tvState.text = item.state_name
        if (item.state == "7") {
            tvState.setTextColor(Color.parseColor("#666666"))
        } else {
            tvState.setTextColor(Color.parseColor("#003ee5"))
        }
        helper.getView<TextView>(ViewId.tv_goods).text = "商品: ${item.product_list}"
        helper.getView<TextView>(R.id.tv_complain_user_name).text = "投诉人: ${item.complain_user_name}"

        val tvDealState = helper.getView<TextView>(ViewId.tv_deal_state)
        if (item.deal_state == "1") {//状态名标红
            // The span starts at offset 6, just after the prefix 受理状态 plus a colon and a space (4
            // + 2 characters), so only the status name turns red. The else branch sets plain text,
            // which removes any span left on a recycled row.
            val ss = SpannableString("受理状态: ${item.deal_state_name}")
            ss.setSpan(ForegroundColorSpan(Color.parseColor("#ee0000")), 6, ss.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            tvDealState.text = ss
        } else {
            tvDealState.text = "受理状态: ${item.deal_state_name}"
        }

        helper.getView<TextView>(ViewId.tv_tdate).text = "业务日期: ${item.tdate}"
    }

}
