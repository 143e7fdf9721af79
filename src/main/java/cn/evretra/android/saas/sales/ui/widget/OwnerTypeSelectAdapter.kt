/*
 * Lists owner types by name in item_list_customer_category rows, each with a delete button.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.owner.OwnerType

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 往来单位类别列表
 *
 */
class OwnerTypeSelectAdapter(list: List<OwnerType>) : BaseQuickAdapter<OwnerType, BaseViewHolder>(R.layout.item_list_customer_category, list) {

    override fun convert(helper: BaseViewHolder, item: OwnerType) {
        val tvName = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_name)

        tvName.text = item.name

        // Registering ib_delete as a child-click view sends taps on it to the adapter's item-child
        // click listener together with the row position. Without this call the button reports
        // nothing through the adapter.
        helper.addOnClickListener(R.id.ib_delete)
    }
}
