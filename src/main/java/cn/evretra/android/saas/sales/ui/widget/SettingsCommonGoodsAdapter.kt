/*
 * Shows the common goods list as one rounded card. Only the first row gets rounded top corners and
 * only the last row gets rounded bottom corners, so rows in between have square edges. Each row
 * shows the name, the fixed-type flag, the agent marker, and either the container number or the
 * batch number. The delete icon is registered as a child click, so the adapter's child-click
 * listener handles deletion.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.ui.view.roundview.RoundRelativeLayout
import cn.evretra.android.saas.sales.util.GoodUtil

import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SettingsCommonGoodsAdapter(data: MutableList<Stock>?) : BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_list_common_goods, data) {

    override fun convert(holder: BaseViewHolder, item: Stock) {
        val rlRoot = holder.getView<RoundRelativeLayout>(R.id.rl_root)
        val ivFlag = holder.getView<ImageView>(com.iyuhu.trade.erp.R.id.iv_flag)
        val ivAgent = holder.getView<ImageView>(com.iyuhu.trade.erp.R.id.iv_agent)
        val tvGoodsName = holder.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_goods_name)
        val tvName = holder.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_name)

        GoodUtil.setGoodIcon(item.isFixed, ivFlag)
        // Unlike the product adapter, agent status here comes from the item's isAgent() method.
        ivAgent.visibility = if (item.isAgent()) View.VISIBLE else View.GONE
        // The name is trimmed so that leading or trailing spaces do not show.
        tvGoodsName.text = item.name.trim()
        if (item.isAgent()) {
            // An empty number hides the batch line, but its text is still set, so it is right if
            // the view is shown again.
            if (item.containerNo == "") {
                tvName.visibility = View.GONE
            } else {
                tvName.visibility = View.VISIBLE
            }
            tvName.text = String.format("代卖批次：%s", item.containerNo)
        } else {
            if (item.batchNumber == "") {
                tvName.visibility = View.GONE
            } else {
                tvName.visibility = View.VISIBLE
            }
            tvName.text = String.format("自营批次：%s", item.batchNumber)
        }
        // Corners not wanted are set back to 0 explicitly, because a recycled holder may carry
        // radii from an end row. In a list of one item, the same row is both first and last, so
        // all four corners are 12dp.
        if (holder.layoutPosition == 0) {
            rlRoot.delegate.setCornerRadius_TL(SizeUtils.dp2px(12f))
            rlRoot.delegate.setCornerRadius_TR(SizeUtils.dp2px(12f))
        } else {
            rlRoot.delegate.setCornerRadius_TL(0)
            rlRoot.delegate.setCornerRadius_TR(0)
        }
        // The last row is found by comparing the list size with the layout position.
        if (data.size - 1 == holder.layoutPosition) {
            rlRoot.delegate.setCornerRadius_BL(SizeUtils.dp2px(12f))
            rlRoot.delegate.setCornerRadius_BR(SizeUtils.dp2px(12f))
        } else {
            rlRoot.delegate.setCornerRadius_BL(0)
            rlRoot.delegate.setCornerRadius_BR(0)
        }

        // Relayout is requested so the changed corner radii are drawn.
        rlRoot.requestLayout()
        // The divider is hidden on the last row so it does not cross the rounded bottom edge.
        holder.setGone(com.iyuhu.trade.erp.R.id.view_line, data.size - 1 != holder.layoutPosition)
                .addOnClickListener(com.yalantis.ucrop.R.id.iv_delete)
    }
}
