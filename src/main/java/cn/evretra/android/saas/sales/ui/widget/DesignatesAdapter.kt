/*
 * Binds ParallelOrder rows with a running number, customer name, creation time, goods names and a
 * formatted total. The delete icon is exposed as a child click.
 */
package cn.evretra.android.saas.sales.ui.widget

import cn.evretra.android.common.util.DateUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ParallelOrder
import cn.evretra.android.saas.sales.ext.formatMoneyText

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class DesignatesAdapter : BaseQuickAdapter<ParallelOrder, BaseViewHolder>(R.layout.item_designates) {

    override fun convert(helper: BaseViewHolder, item: ParallelOrder?) {
        // The number is the item's index in data plus one, so the first order reads (1). The time
        // uses yyyy-MM-dd HH:mm, and tv_incompeleted stays visible only when incomplete is true.
        helper.setText(R.id.tv_name, "(${data.indexOf(item) + 1})${item?.customName}")
                .setText(R.id.tv_time, item?.let { DateUtils.toString(it.createTime, "yyyy-MM-dd HH:mm") })
                .setText(R.id.tv_good_names, "商品：${item?.goodNames}")
                .setText(R.id.tv_total_price, (item?.goodTotal).formatMoneyText(true, 0.68f))
                .setGone(R.id.tv_incompeleted, item?.incomplete ?: false)
        helper.addOnClickListener(R.id.iv_delete)
    }
}
