/*
 * Binds each Account as a filter chip. A selected item gets the highlighted background, #ef2505
 * name text and a visible check mark; an unselected one gets the plain background, black text and
 * no check mark. Every third item also gets a right margin.
 */
package cn.evretra.android.saas.sales.ui.widget.wallet

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.wallet.Account
import cn.evretra.android.saas.sales.util.DensityUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AccountFilterAdapter(data: MutableList<Account>) : BaseQuickAdapter<Account, BaseViewHolder>(R.layout.item_account_filter, data) {
    override fun convert(holder: BaseViewHolder, item: Account) {
        val viewContent = holder.getView<View>(R.id.view_content)
        val tvName = holder.getView<TextView>(R.id.tv_name)
        holder.setText(R.id.tv_name, item.name)
        // Both branches set all three visuals because holders are recycled, so a rebound row never
        // keeps the previous item's selection look.
        if (item.select) {
            viewContent.setBackgroundResource(R.drawable.shape_ec_corner_sel)
            tvName.setTextColor(Color.parseColor("#ef2505"))
            holder.setVisible(R.id.iv_is_check, true)
        } else {
            viewContent.setBackgroundResource(R.drawable.shape_ec_corner)
            tvName.setTextColor(Color.parseColor("#000000"))
            holder.setVisible(R.id.iv_is_check, false)
        }
        val lp = viewContent.layoutParams as RecyclerView.LayoutParams
        lp.leftMargin = DensityUtil.dip2px(mContext, 15f)
        // Layout positions 2, 5, 8 and so on get a 15dp right margin, and all others get 0.
        if (holder.layoutPosition % 3 == 2) {
            lp.rightMargin = DensityUtil.dip2px(mContext, 15f)
        } else {
            lp.rightMargin = 0
        }
    }
}
