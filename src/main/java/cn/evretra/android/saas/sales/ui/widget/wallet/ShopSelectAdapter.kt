/*
 * Lists shops by store name and marks the selected one by comparing each row's storeId with
 * selectId whenever that row is bound.
 */
package cn.evretra.android.saas.sales.ui.widget.wallet

import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.wallet.Shop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ShopSelectAdapter(data: MutableList<Shop>) : BaseQuickAdapter<Shop, BaseViewHolder>(R.layout.item_shop2, data) {

    /**
     * Changing this does not redraw any rows by itself. The mark moves only when the adapter
     * rebinds those rows.
     */
    var selectId: String? = null // 选中项ID

    override fun convert(holder: BaseViewHolder, item: Shop) {
        holder.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_name).text = item.storeName
        // Non-matching rows hide the mark explicitly, so a recycled row view never keeps an
        // earlier mark.
        holder.setGone(R.id.img_select, item.storeId != selectId)
    }
}
