/*
 * Binds each SupplierLogHome row with the supplier name, the number of payable entries and the
 * payable amount. It then joins the rows into one block: all corners are reset to zero, and only
 * the last row gets rounded bottom corners and loses its divider.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.SupplierLogHome
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.evretra.android.saas.sales.util.DensityUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import android.view.View

/**
 * 供应商流水列表
 */
class SupplierLogHomeAdapter(data: List<SupplierLogHome>) : BaseQuickAdapter<SupplierLogHome, BaseViewHolder>(R.layout.item_supplier_log_home, data) {

    override fun convert(helper: BaseViewHolder, item: SupplierLogHome) {
        helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_supplier_name).text = item.name
        helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_count).text = "应付笔数：${item.countTopay}"
        helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_amount_payable).text = formatMoneyText(item.amountTopay)
        val llContent = helper.getView<RoundLinearLayout>(com.iyuhu.trade.erp.R.id.ll_content)
        // 分隔线
        val viewLine = helper.getView<View>(com.iyuhu.trade.erp.R.id.view_line)
        // 当前位置，使用getLayoutPosition()方法
        val index = helper.layoutPosition - headerLayoutCount
        // The radius is 12 dp converted to pixels by DensityUtil.
        val cornerRadius = DensityUtil.dip2px(mContext, 12f)
        // 默认无选中情况下，列表圆角
        llContent.delegate.cornerRadius_TL = 0
        llContent.delegate.cornerRadius_TR = 0
        llContent.delegate.cornerRadius_BL = 0
        llContent.delegate.cornerRadius_BR = 0

        // With one header and 3 items, layoutPosition 3 gives index 2, which equals data.size - 1,
        // so that row is the last.
        if (index == (data.size - 1)) {
            // 最后一个item，底部需要处理圆角
            llContent.delegate.cornerRadius_BL = cornerRadius
            llContent.delegate.cornerRadius_BR = cornerRadius
            viewLine.visibility = View.GONE
        } else {
            // The divider is set both ways because recycled holders may have hidden it as a last
            // row.
            viewLine.visibility = View.VISIBLE
        }
        // 按下状态设置
        llContent.getDelegate().setBgSelector()
    }
}
