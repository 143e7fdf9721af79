/*
 * Fills each row of a record list from an InitAmountRecord: creator name, creation time, amount
 * before, init amount, shop name and note. Each value is inserted at %s in a fixed format pattern,
 * and both amounts pass through formatMoneyText before insertion.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.R.id as ViewId
import cn.evretra.android.saas.sales.entity.InitAmountRecord
import cn.evretra.android.saas.sales.ext.formatMoneyText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class InitAmountRecordAdapter(list: MutableList<InitAmountRecord>): BaseQuickAdapter<InitAmountRecord, BaseViewHolder>(R.layout.item_list_init_amount_record, list) {
    override fun convert(helper: BaseViewHolder, item: InitAmountRecord) {
        helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_user_name)
            .text = String.format("\u64cd\u4f5c\u4eba\uff1a%s", item.createUserName)
        helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_date)
            .text = String.format("\u8c03\u6574\u65f6\u95f4\uff1a%s", item.createTime)
        helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_amount_before)
            .text = String.format("\u8c03\u6574\u524d\u91d1\u989d\uff1a%s", item.beforeInitAmount.formatMoneyText())
        helper.getView<TextView>(ViewId.tv_amount_after)
            .text = String.format("\u8c03\u6574\u540e\u91d1\u989d\uff1a%s", item.initAmount.formatMoneyText())
        // The shop name is set as it is, without a format pattern.
        helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_shop_name)
            .text = item.shopName
        // A null or empty note is shown as a dash, so the label never ends with an empty value.
        helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_note)
            .text = String.format("\u5907\u6ce8\uff1a%s", if (item.note.isNullOrEmpty()) "-" else item.note)

    }
}
