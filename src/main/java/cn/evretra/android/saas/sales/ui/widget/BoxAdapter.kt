/*
 * Binds plastic box tiles. A tile with a non-zero count gets the highlighted background and an
 * info panel showing the deposit per unit and the count. A tile with a zero count gets the plain
 * background, and its panel is hidden. The name is set in every case.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.PlasticBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class BoxAdapter(data: MutableList<PlasticBox>) : BaseQuickAdapter<PlasticBox, BaseViewHolder>(R.layout.item_box, data) {
    override fun convert(helper: BaseViewHolder, item: PlasticBox) {
        val viewContent: View = helper.getView(R.id.view_content)
        val llInfo: View = helper.getView(R.id.ll_info)
        // Any count other than 0, including a negative one, takes the highlighted branch.
        if (NumberUtils.toInt(item.count) != 0) {
            viewContent.setBackgroundResource(R.drawable.bg_effef7_strike_1_radius_6)
            llInfo.visibility = View.VISIBLE
            val tvPrice: TextView = helper.getView(com.iyuhu.trade.erp.R.id.tv_price)
            tvPrice.text = "${item.deposit}元/个"
            val tvCount: TextView = helper.getView(com.iyuhu.trade.erp.R.id.tv_count)
            tvCount.text = "${item.count}个"
        } else {
            // Both branches set the background and panel visibility, because views are recycled
            // and must not keep the other branch's state.
            viewContent.setBackgroundResource(R.drawable.shape_rec_str_2_dd_r4)
            llInfo.visibility = View.GONE
        }
        helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_name).text = item.name

    }
}
