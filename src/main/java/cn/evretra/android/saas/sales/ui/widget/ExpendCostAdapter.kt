/*
 * Binds account log detail rows showing payment type, account name and formatted amount. Taps on
 * the delete image are reported as child clicks.
 */
package cn.evretra.android.saas.sales.ui.widget

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AccountLogDetailItem
import cn.evretra.android.saas.sales.ext.formatMoneyText

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ExpendCostAdapter(data: List<AccountLogDetailItem>) : BaseQuickAdapter<AccountLogDetailItem, BaseViewHolder>(R.layout.item_expend_cost, data) {

    var isLogIn = true

    override fun convert(helper: BaseViewHolder, item: AccountLogDetailItem?) {
        // Fields are passed to setText as they are. The amount is formatted only when it is
        // present, otherwise null is set.
        helper.setText(R.id.tv_name, item?.paymentTypeName)
            .setText(R.id.tv_account, item?.accountName)
            .setText(R.id.tv_amount, item?.amount?.formatMoneyText())
        helper.addOnClickListener(R.id.img_delete)
    }
}
