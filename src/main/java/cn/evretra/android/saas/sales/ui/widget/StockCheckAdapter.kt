/*
 * Binds one stock-check record to a list row. Four plain fields fill the text views, and two of
 * them get a fixed label prefix. The state string then sets a status label and its color. It does
 * this only for the three state values it knows.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.StockCheck
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 盘库单Adapter
 */
class StockCheckAdapter(data: MutableList<StockCheck>?)
    : BaseQuickAdapter<StockCheck, BaseViewHolder>(R.layout.item_list_stock_check, data) {

    override fun convert(helper: BaseViewHolder, item: StockCheck) {
        helper.setText(com.iyuhu.trade.erp.R.id.tv_warehouse_name, item.warehouseName)
                .setText(com.iyuhu.trade.erp.R.id.tv_order_number, item.orderNo)
                .setText(com.iyuhu.trade.erp.R.id.tv_name, "盘点人：" + item.checkUserName)
                .setText(com.iyuhu.trade.erp.R.id.tv_date, "盘点日期：" + item.tdate)
        val stateTextView = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_state)
        // Only states "0", "2" and "3" set the label; null or any other value leaves it empty
        // on a recycled view.
        stateTextView.text = ""
        item.state?.let {
            // States are compared as exact strings. Each known state pairs its label with its own
            // color resource from mContext.
            when (it) {
                "0" -> {
                    stateTextView.text = "已盘点"
                    stateTextView.setTextColor(mContext.resources.getColor(R.color.color_26))
                }

                "2" -> {
                    stateTextView.text = "已撤销"
                    stateTextView.setTextColor(mContext.resources.getColor(R.color.color_6b7280))
                }

                "3" -> {
                    stateTextView.text = "草稿"
                    stateTextView.setTextColor(mContext.resources.getColor(R.color.color_ec0000))
                }
            }
        }
    }
}
