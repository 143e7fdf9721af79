/*
 * Binds trace list rows. It fills the customer name, trace number, seller, creation time and
 * product names straight from the item, and formats the total amount.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.TraceList
import cn.evretra.android.saas.sales.ext.formatMoneyText

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class TraceListAdapter(
        data: MutableList<TraceList>?
) : BaseQuickAdapter<TraceList, BaseViewHolder>(R.layout.item_trace_list, data) {
    override fun convert(helper: BaseViewHolder, item: TraceList) {
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val tvTraceNo = helper.getView<TextView>(R.id.tv_trace_no)
        val tvTotalAmount = helper.getView<TextView>(R.id.tv_total_amount)
        val tvSeller = helper.getView<TextView>(R.id.tv_seller)
        val tvTdate = helper.getView<TextView>(R.id.tv_tdate)
        val tvProduct = helper.getView<TextView>(R.id.tv_product_name)

        tvSeller.text = item.sellUserName
        tvProduct.text = "商品:  ${item.productNames}"
        tvName.text = item.customName
        tvTraceNo.text = item.traceNo
        tvTdate.text = item.createTime
        // The amount is first turned into a decimal string by NumberUtils. It is then formatted
        // with the arguments true and 0.79f, unlike the no-argument formatMoneyText calls the
        // other adapters use.
        tvTotalAmount.text = NumberUtils.toStringDecimal(item.totalAmount).formatMoneyText(true, 0.79f)
    }
}
