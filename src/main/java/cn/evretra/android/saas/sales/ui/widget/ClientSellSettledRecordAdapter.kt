/*
 * Binds settled-record rows: order number, settle date with operator, sales, commission,
 * other-expense and settled amounts, and a note. After the texts are set, the label of the settled
 * amount is styled through SpanUtil with the red color resource.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v4.content.ContextCompat
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ClientSellSettledRecordEntity
import cn.evretra.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ClientSellSettledRecordAdapter(data: MutableList<ClientSellSettledRecordEntity>?) :
        BaseQuickAdapter<ClientSellSettledRecordEntity, BaseViewHolder>(R.layout.item_client_sell_settled_record, data) {

    override fun convert(helper: BaseViewHolder, item: ClientSellSettledRecordEntity?) {
        // The view is looked up before the null check, so a null item leaves the row's earlier
        // texts unchanged.
        val settleAmount = helper.getView<TextView>(R.id.tv_settle_amount)
        item?.let {
            helper.setText(R.id.tv_order_no, it.order_no)
                    .setText(R.id.tv_operator, "结算日期：${it.tdate}    操作人：${it.create_user_name}")
                    .setText(R.id.tv_sell_amount, "销售金额：${it.sell_amount}")
                    .setText(R.id.tv_client_com, "委外佣金：${it.client_commission_amount}")
                    .setText(R.id.tv_other_amount, "委外支出：${it.other_amount}")
                    .setText(R.id.tv_settle_amount, "结算金额：${it.settle_amount}")
                    .setText(R.id.tv_note, "备注：${it.note}")
            // This must run after setText, because it styles text that is already in the view, and
            // the label passed in has to match the prefix set above exactly.
            SpanUtil.setTextColorSpan(settleAmount, ContextCompat.getColor(mContext, R.color.color_ff0000), "结算金额：")
        }
    }
}
