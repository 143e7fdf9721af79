/*
 * Fills each item_custom_search_select row with the customer's name and phone exactly as stored.
 * It adds no masking, no click targets and no per-row state, and the list may be null when the
 * adapter is built.
 */
package cn.evretra.android.saas.sales.ui.widget

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Customer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CustomSearchSelectAdapter : BaseQuickAdapter<Customer, BaseViewHolder> {

    constructor(data: MutableList<Customer>?) : super(R.layout.item_custom_search_select, data)


    override fun convert(helper: BaseViewHolder, item: Customer) {
        helper.setText(com.iyuhu.trade.erp.R.id.tv_name, item.name)
                .setText(com.iyuhu.trade.erp.R.id.tv_phone, item.phone)
    }
}
