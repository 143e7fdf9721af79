/*
 * Binds a box report row with the box name and three count/amount pairs: boxes taken in, boxes
 * returned and boxes remaining. Each amount gets a "¥ " prefix, and each number goes through
 * toStringDecimal.
 */
package cn.evretra.android.saas.sales.ui.widget

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.BoxReportListEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class BoxReportAdapter(data: MutableList<BoxReportListEntity>?) :
        BaseQuickAdapter<BoxReportListEntity, BaseViewHolder>(R.layout.item_box_report, data) {

    override fun convert(helper: BaseViewHolder, item: BoxReportListEntity?) {
        // A null item leaves the recycled row's previous values in place.
        item?.let {
            helper.setText(com.iyuhu.trade.erp.R.id.tv_box_name, it.name)
                    .setText(com.iyuhu.trade.erp.R.id.tv_in_count, NumberUtils.toStringDecimal(it.count))
                    .setText(com.iyuhu.trade.erp.R.id.tv_in_amount, "¥ " + NumberUtils.toStringDecimal(it.amount))
                    .setText(com.iyuhu.trade.erp.R.id.tv_out_count, NumberUtils.toStringDecimal(it.returnCount))
                    .setText(com.iyuhu.trade.erp.R.id.tv_out_amount, "¥ " + NumberUtils.toStringDecimal(it.returnAmount))
                    .setText(com.iyuhu.trade.erp.R.id.tv_remainder_count, NumberUtils.toStringDecimal(it.leftCount))
                    .setText(com.iyuhu.trade.erp.R.id.tv_remainder_amount, "¥ " + NumberUtils.toStringDecimal(it.leftAmount))
        }
    }
}
