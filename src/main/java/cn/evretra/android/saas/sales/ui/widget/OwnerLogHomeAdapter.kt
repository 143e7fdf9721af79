/*
 * Shows each owner as one row with its name and its owed balance, formatted by
 * NumberUtils.toStringDecimal after a fixed label. The item may be null; its name and amountOwed
 * are then passed on as null.
 */
package cn.evretra.android.saas.sales.ui.widget

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.log.OwnerLogHomeEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 往来单位日志 - 界面
 *
 */
class OwnerLogHomeAdapter(data: List<OwnerLogHomeEntity>?) : BaseQuickAdapter<OwnerLogHomeEntity, BaseViewHolder>(R.layout.item_owner_log_home, data) {

    override fun convert(helper: BaseViewHolder, item: OwnerLogHomeEntity?) {
        helper
                .setText(com.iyuhu.trade.erp.R.id.tv_owner_name,item?.name)
                .setText(com.iyuhu.trade.erp.R.id.tv_amount_payable, "应付余额：${NumberUtils.toStringDecimal(item?.amountOwed)}")
    }

}
