/*
 * Binds each shop's name into a plain row; null items are skipped and no selection state is shown.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Shop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CustomerShopSelectAdapter(data: List<Shop>?) : BaseQuickAdapter<Shop, BaseViewHolder>(R.layout.item_batch_setting_maintainer_select, data) {

    override fun convert(helper: BaseViewHolder, item: Shop?) {
        // A null entry leaves the row's previous name in place.
        if (null != item) {
            val tvName = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_name)
            tvName.text = item.name
        }
    }

}
