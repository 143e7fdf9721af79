/*
 * Binds a list of marketing attributes and marks the row whose attr_id equals attrId with a check
 * icon and a different text color.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.MarketingAttrEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MarketingAttrSelectAdapter(list: List<MarketingAttrEntity>) : BaseQuickAdapter<MarketingAttrEntity, BaseViewHolder>(R.layout.item_marketing_attr_select, list) {

    /**
     * Compared with ==, so a null value matches only a row whose attr_id is also null. Changing it
     * affects rows only once they are rebound.
     */
    var attrId: String? = null

    override fun convert(helper: BaseViewHolder, item: MarketingAttrEntity?) {
        val tvType: TextView = helper.getView(com.iyuhu.trade.erp.R.id.tv_type)
        val ivCheck: ImageView = helper.getView(R.id.iv_check)

        item?.let {
            tvType.text = it.attr_name
            if (attrId == it.attr_id) {
                tvType.setTextColor(ContextCompat.getColor(mContext, R.color.color_26))
                ivCheck.visibility = View.VISIBLE
            } else {
                ivCheck.visibility = View.GONE
                tvType.setTextColor(ContextCompat.getColor(mContext, R.color.color_2f))
            }
        }

    }
}
