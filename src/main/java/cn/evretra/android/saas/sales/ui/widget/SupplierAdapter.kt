/*
 * Binds each supplier's name to a list row, and also its phone while showPhone is true.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Supplier

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.iyuhu.trade.erp.R.id as ViewId

class SupplierAdapter(data: List<Supplier>?) : BaseQuickAdapter<Supplier, BaseViewHolder>(R.layout.item_list_supplier, data) {

    /**
     * Checked on each bind. When false, convert leaves tv_tel untouched, so set it before rows are
     * bound.
     */
    var showPhone: Boolean = true

    override fun convert(helper: BaseViewHolder, item: Supplier) {
        val tvName = helper.getView<TextView>(ViewId.tv_name)
        tvName.text = item.name
        if (showPhone) {
            val tvTel = helper.getView<TextView>(ViewId.tv_tel)
            tvTel.text = item.phone
        }
    }
}
