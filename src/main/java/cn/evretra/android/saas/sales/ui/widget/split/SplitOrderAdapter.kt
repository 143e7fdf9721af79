/*
 * Binds each SplitOrder to a row with its order number, state name, quantity, business date and
 * original goods name, each with a label prefix. The state text uses color_26 only when state
 * equals the string "0", and color_88 for any other value, including null.
 */
package cn.evretra.android.saas.sales.ui.widget.split

import android.support.v4.content.ContextCompat

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.split.SplitOrder

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SplitOrderAdapter(data: List<SplitOrder>?) : BaseQuickAdapter<SplitOrder, BaseViewHolder>(cn.evretra.android.saas.sales.R.layout.item_list_split_order, data) {

    override fun convert(helper: BaseViewHolder, item: SplitOrder?) {
        // A null item writes nothing, so the row keeps its previous texts.
        item?.apply {
            helper.setText(com.iyuhu.trade.erp.R.id.tv_order_no, "单号：$orderNo")
                .setText(com.iyuhu.trade.erp.R.id.tv_state, stateName)
                .setTextColor(com.iyuhu.trade.erp.R.id.tv_state, ContextCompat.getColor(mContext, if (state == "0") R.color.color_26 else R.color.color_88))
                .setText(cn.evretra.android.saas.sales.R.id.tv_good_number, "数量：$number")
                .setText(com.iyuhu.trade.erp.R.id.tv_date, "业务日期：$tdate")
                .setText(cn.evretra.android.saas.sales.R.id.tv_original_good_name, "原件商品：$defineName")
        }
    }
}
