/*
 * Binds each ReplenishMoneyItem into one row of a BaseQuickAdapter list. The library calls convert
 * whenever a row is bound or rebound. Each row shows the supplier, a status label colored by
 * state, a compensation label whose color and stroke background depend on compensation_state, the
 * products, the total, a received amount tinted by state, and the business date. Every color
 * choice sets a value in both branches, because recycled rows would otherwise keep the previous
 * item's color.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ReplenishMoneyItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ReplenishMoneyAdapter(data: MutableList<ReplenishMoneyItem>) : BaseQuickAdapter<ReplenishMoneyItem, BaseViewHolder>(R.layout.item_replenish_money, data) {
    override fun convert(helper: BaseViewHolder, item: ReplenishMoneyItem) {

        val tv_supplier = helper.getView<TextView>(R.id.tv_supplier)
        tv_supplier.text = item.supplier_name

        val tv_state = helper.getView<TextView>(R.id.tv_state)
        tv_state.text = item.state_name
        // State "7" greys the status label. Every other value, null included, falls to the blue
        // color.
        when (item.state){
            "7"->tv_state.setTextColor(Color.parseColor("#999999"))
            else->tv_state.setTextColor(Color.parseColor("#003ee5"))
        }

        val tv_pay_state = helper.getView<TextView>(R.id.tv_pay_state)
        tv_pay_state.text = item.compensation_state_name
        when(item.compensation_state){
            "2"->{
                tv_pay_state.setTextColor(Color.parseColor("#003ee5"))
                tv_pay_state.setBackgroundResource(R.drawable.bg_primary_stroke_1)
            }
            else -> {
                tv_pay_state.setTextColor(Color.parseColor("#FE9125"))
                tv_pay_state.setBackgroundResource(R.drawable.bg_fe9125_stroke_1)
            }
        }

        helper.getView<TextView>(R.id.tv_good).text = "商品: "+item.product_list

        helper.getView<TextView>(R.id.tv_total_amount).text = "补款金额:\u00A5 "+item.total_amount

        val receiveAmount: TextView = helper.getView(R.id.tv_receive_amount)

        val builder = SpannableString("实收:\u00A5"+item.receive_amount)
        val fcs = when (item.state){
            "0"->ForegroundColorSpan(Color.parseColor("#ff0000"))
            else->ForegroundColorSpan(Color.parseColor("#999999"))
        }
        // Offset 3 skips the three-character "实收:" prefix, so only the currency sign and the
        // amount are colored. For example, receive_amount "12.5" gives text of length 8, and the
        // span covers indices 3 to 8.
        builder.setSpan(fcs, 3, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        receiveAmount.setText(builder)
        helper.getView<TextView>(R.id.tv_tdate).text ="业务日期: "+item.tdate
    }
}
