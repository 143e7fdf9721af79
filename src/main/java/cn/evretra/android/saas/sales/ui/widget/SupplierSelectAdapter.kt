/*
 * Binds a sectioned supplier picker, with header rows showing their title and supplier rows their
 * name.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.SupplierListItemEntity

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SupplierSelectAdapter(data: MutableList<SupplierListItemEntity>) :
        BaseSectionQuickAdapter<SupplierListItemEntity, BaseViewHolder>(R.layout.item_supplier_select, R.layout.item_supplier_select_header, data) {
    override fun convertHead(helper: BaseViewHolder, item: SupplierListItemEntity) {
        helper.getView<TextView>(R.id.tv_title).text = item.header
    }

    override fun convert(helper: BaseViewHolder, item: SupplierListItemEntity) {
        // The divider stays visible unless isLastItem is exactly true, so a null flag counts as
        // not last.
        helper.setText(R.id.tv_name, item.t.name)
                .setGone(R.id.view_line, item.t?.isLastItem != true)
    }
}
