/*
 * Binds a sectioned supplier list. Header rows show their title. Each supplier row shows a
 * one-character tag, name, person in charge, amount owed and a deactivation flag, and taps on its
 * message and call buttons go to the adapter's child click listener.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.SupplierListItemEntity
import cn.evretra.android.saas.sales.ext.formatMoneyText

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 *　供应商列表adapter
 */
class SupplierManagerListAdapter(data: MutableList<SupplierListItemEntity>) :
        BaseSectionQuickAdapter<SupplierListItemEntity, BaseViewHolder>(
                R.layout.item_supplier_manager_list,
                R.layout.item_agent_list_header,
                data) {
    override fun convertHead(helper: BaseViewHolder, item: SupplierListItemEntity) {
        helper.getView<TextView>(R.id.tv_title).text = item.header
    }

    override fun convert(helper: BaseViewHolder, item: SupplierListItemEntity) {
        // The tag is the name's first character, or empty when the name is null or empty; a
        // missing person in charge shows as "-".
        helper.setText(R.id.tv_tag, if (item.t.name.isNullOrEmpty()) "" else item.t.name?.substring(0, 1))
                .setText(R.id.tv_name, item.t.name)
                .setText(R.id.tv_charge_name, "负责人：" + if (item.t.chargeMan.isNullOrEmpty()) "-" else item.t.chargeMan)
                .setVisible(R.id.tv_deactivate_flag, item.t.state == "1")
                .addOnClickListener(R.id.tv_send_message)
                .addOnClickListener(R.id.tv_send_call)
        helper.getView<TextView>(R.id.tv_amount_topay).text = "欠款金额: ${item.t.amountTopay.formatMoneyText()}"
        // layoutPosition is used directly as a data index, so this assumes no adapter header
        // views. For data [header, A, B, header, C], A keeps its divider, B loses it before the
        // next header, and C loses it as the last row.
        val view = helper.getView<View>(R.id.view_line)
        //最后一条或下一条为分组头时隐藏分割线
        if (helper.layoutPosition == data.size - 1 || data[helper.layoutPosition + 1].isHeader) view.visibility = View.GONE
        else view.visibility = View.VISIBLE
    }
}
