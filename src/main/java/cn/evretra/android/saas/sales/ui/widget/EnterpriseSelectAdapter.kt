/*
 * Binds enterprises as a single-choice list keyed by companyId. The entry matching selectId gets a
 * highlighted background, a different text colour and a visible check icon. A null item leaves the
 * row's views unbound.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.EnterpriseEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class EnterpriseSelectAdapter(list: List<EnterpriseEntity>?): BaseQuickAdapter<EnterpriseEntity, BaseViewHolder>(R.layout.item_enterprise_select, list) {

    /**
     * Compared with companyId using ==, so a null selectId matches only entries whose companyId is
     * also null. Callers set it and then refresh the rows.
     */
    var selectId: String? = null

    override fun convert(helper: BaseViewHolder, item: EnterpriseEntity?) {
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val ivSelect = helper.getView<ImageView>(R.id.iv_select)
        item?.run {
            tvName.text = name
            if (selectId == companyId) {
                tvName.setTextColor(ContextCompat.getColor(mContext, R.color.color_26))
                ivSelect.visibility = View.VISIBLE
                // The other branch resets the background to transparent, because recycled item
                // views would otherwise keep this highlight.
                helper.itemView.setBackgroundResource(R.color.color_f1fffb)
            } else {
                tvName.setTextColor(ContextCompat.getColor(mContext, R.color.color_2f))
                helper.itemView.setBackgroundResource(R.color.transparent)
                ivSelect.visibility = View.GONE
            }
        }
    }

}
