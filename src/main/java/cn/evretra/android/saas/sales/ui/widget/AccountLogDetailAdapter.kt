/*
 * Shows read-only account log detail lines with payment type, account name and formatted amount,
 * reusing the expense cost row layout.
 */
package cn.evretra.android.saas.sales.ui.widget

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AccountLogDetailItem
import cn.evretra.android.saas.sales.ext.formatMoneyText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AccountLogDetailAdapter constructor(list: MutableList<AccountLogDetailItem>) : BaseQuickAdapter<AccountLogDetailItem, BaseViewHolder>(
    R.layout.item_expend_cost, list) {


    /**
     * A null item sets all three texts to null, which TextView shows as empty.
     */
    override fun convert(helper: BaseViewHolder, item: AccountLogDetailItem?) {
        helper.setText(com.iyuhu.trade.erp.R.id.tv_name, item?.paymentTypeName)
            .setText(com.iyuhu.trade.erp.R.id.tv_account, item?.accountName)
            .setText(com.iyuhu.trade.erp.R.id.tv_amount, item?.amount?.formatMoneyText())
        // The layout's delete icon is always hidden, so no row in this list offers deletion.
        helper.setGone(com.iyuhu.trade.erp.R.id.img_delete, false)

    }


}
