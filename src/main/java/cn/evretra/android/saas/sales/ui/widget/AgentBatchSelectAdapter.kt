/*
 * Lists container numbers as single-choice rows. A row is marked with a check icon and a different
 * text color when its `agent_sell_id` equals `agentSellId`. `isLog` switches the background of
 * every row between plain white and white with a bottom divider. Both fields are read only while a
 * row binds, so after changing them the caller has to refresh the adapter for visible rows to
 * update.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.accountlog.ContainerNo

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AgentBatchSelectAdapter(list: MutableList<ContainerNo>) : BaseQuickAdapter<ContainerNo, BaseViewHolder>(R.layout.item_list_check_text, list) {

    /**
     * Compared with Kotlin `==`, so a null value marks only rows whose `agent_sell_id` is also
     * null.
     */
    var agentSellId: String? = null
    var isLog: Boolean = false

    override fun convert(baseViewHolder: BaseViewHolder, containerNo: ContainerNo) {
        val ll_root = baseViewHolder.getView<LinearLayout>(R.id.ll_root)
        val tv_name = baseViewHolder.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_name)
        val iv_check = baseViewHolder.getView<ImageView>(R.id.iv_check)

        tv_name.text = containerNo.container_no

        if (isLog) {
            ll_root.setBackgroundResource(R.color.color_white)
        } else {
            ll_root.setBackgroundResource(R.drawable.bg_white_line_bottom)
        }

        if (agentSellId == containerNo.agent_sell_id) {
            tv_name.setTextColor(ContextCompat.getColor(mContext, R.color.color_26))
            iv_check.visibility = View.VISIBLE
        } else {
            tv_name.setTextColor(ContextCompat.getColor(mContext, R.color.color_30))
            iv_check.visibility = View.GONE
        }
    }
}
