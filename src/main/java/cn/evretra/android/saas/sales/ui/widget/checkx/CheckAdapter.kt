/*
 * Binds stock check records to list rows, showing warehouse name, order number, checker and check
 * date, each after a fixed Chinese label.
 */
package cn.evretra.android.saas.sales.ui.widget.checkx

import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.StockCheck
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CheckAdapter(data: MutableList<StockCheck>?) :
    BaseQuickAdapter<StockCheck, BaseViewHolder>(R.layout.item_list_check, data) {

    /**
     * Every row view is assigned on each bind, so a recycled row never shows values from its
     * previous record.
     */
    override fun convert(helper: BaseViewHolder, item: StockCheck) {
        val tvWarehouse = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_warehouse)
        val tvNo = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_no)
        val tvChecker = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_checker)
        val tvDate = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_date)

        tvWarehouse.text = item.warehouseName
        // The %s format puts the raw field value right after the label, for example "单号：" followed
        // by orderNo.
        tvNo.text = String.format("单号：%s", item.orderNo)
        tvChecker.text = String.format("盘点人：%s", item.checkUserName)
        tvDate.text = String.format("盘点日期：%s", item.tdate)
    }

    private fun getStateText(state: String): String {
        return when (state) {
            "0" -> "已盘点"
            "2" -> "撤销"
            "3" -> "草稿"
            else -> "未知"
        }
    }
}
