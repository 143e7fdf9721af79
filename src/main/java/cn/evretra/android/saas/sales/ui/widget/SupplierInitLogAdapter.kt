/*
 * Renders each supplier initial-balance adjustment log as a row showing operator, adjustment time,
 * amounts before and after, shop name and note. Each value except the shop name is placed after a
 * fixed Chinese label with String.format.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.SupplierInitLog
import cn.evretra.android.saas.sales.ext.formatMoneyText

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.iyuhu.trade.erp.R.id as ViewId

class SupplierInitLogAdapter(list: List<SupplierInitLog>) : BaseQuickAdapter<SupplierInitLog, BaseViewHolder>(R.layout.item_owe_lv_init_log, list) {
    override fun convert(helper: BaseViewHolder, item: SupplierInitLog) {
        val tvCreater = helper.getView<TextView>(ViewId.tv_user_name)
        val tvShop = helper.getView<TextView>(ViewId.tv_shop_name)
        val tvAmountBefore = helper.getView<TextView>(ViewId.tv_amount_before)
        val tvAmountAfter = helper.getView<TextView>(R.id.tv_amount_after)
        val tvDate = helper.getView<TextView>(ViewId.tv_date)
        val tvNote = helper.getView<TextView>(ViewId.tv_note)
        // Operator name and time are inserted as given, with no date formatting here.
        tvCreater.text = String.format("操作人: %s", item.createUserName)
        tvDate.text = String.format("调整时间：%s", item.createTime)
        // Both amounts go through formatMoneyText before being placed after their labels.
        tvAmountBefore.text = String.format("调整前金额：%s", item.beforeInitAmount.formatMoneyText())
        tvAmountAfter.text = String.format("调整后金额：%s", item.initAmount.formatMoneyText())
        tvShop.text = item.shopName
        // A null or empty note is shown as "-", so an empty note "" renders as 备注：- rather than a
        // bare label.
        var note = item.note
        if (note == null || note.isEmpty()) note = "-"
        tvNote.text = String.format("备注：%s", note)
    }
}
