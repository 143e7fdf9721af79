/*
 * Binds added account log entries showing payment type, account, amount and date, plus a paid or
 * unpaid status badge. The type field, set from outside, decides whether the status and date
 * appear.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.graphics.Color
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AccountLogAddEntity
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AccountLogAddAdapter constructor(data: MutableList<AccountLogAddEntity>?) :
    BaseQuickAdapter<AccountLogAddEntity, BaseViewHolder>(
        R.layout.item_account_log_add,
        data
    ) {

    /**
     * The status badge and date are visible only when type is "3", "4" or "5"; any other value,
     * null included, hides them on the next bind.
     */
    var type: String? = null
    override fun convert(helper: BaseViewHolder, item: AccountLogAddEntity) {
        helper.setText(com.iyuhu.trade.erp.R.id.tv_name, item.paymentTypeName)
            .setText(com.iyuhu.trade.erp.R.id.tv_account, item.accountName)
            .setGone(R.id.tv_expand_status, type == "3" || type == "4" || type == "5")
            .setText(com.iyuhu.trade.erp.R.id.tv_amount, item.amount?.formatMoneyText())
            .setGone(com.iyuhu.trade.erp.R.id.tv_date, type == "3" || type == "4" || type == "5")
            .setText(com.iyuhu.trade.erp.R.id.tv_date, item.tdate)

        val tvStatus = helper.getView<RoundTextView>(R.id.tv_expand_status)

        // isPay "1" shows the paid label in the accent colour; any other value, null included,
        // shows unpaid in red.
        if (item.isPay == "1") {
            tvStatus.text = "已支出"
            tvStatus.setTextColor(mContext.resources.getColor(R.color.colorAccent))
            tvStatus.setRvStrokeColor(Color.parseColor("#B6D1FA"))
        } else {
            tvStatus.text = "未支出"
            tvStatus.setTextColor(mContext.resources.getColor(R.color.color_ec0000))
            tvStatus.setRvStrokeColor(Color.parseColor("#FBC0B7"))
        }


        // Taps on the delete icon reach the adapter's child click listener.
        helper.addOnClickListener(com.iyuhu.trade.erp.R.id.img_delete)

    }


}
