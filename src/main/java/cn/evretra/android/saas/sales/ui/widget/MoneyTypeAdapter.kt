/*
 * Shows payment account types as tiles, each with an icon picked from accountTypeId, a name and a
 * background that marks the one selected position. setSelect only stores the index, and tiles show
 * it when they are next bound.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.widget.ImageView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.evretra.android.saas.sales.util.DensityUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MoneyTypeAdapter(data: List<Account>) : BaseQuickAdapter<Account, BaseViewHolder>(R.layout.item_money_type, data) {

    /**
     * -1 matches no layout position, so no tile is highlighted until setSelect is called.
     */
    private var mSelectIndex: Int = -1


    override fun convert(helper: BaseViewHolder, item: Account) {
        val imgType = helper.getView<ImageView>(R.id.img_type)
        // The ids are strings, including the non-numeric "more" and "credit". Unknown ids clear
        // the drawable so a recycled tile does not keep an earlier icon.
        when (item.accountTypeId) {
            "more" -> imgType.setImageResource(R.mipmap.ic_account_type_more)
            "1" -> imgType.setImageResource(R.mipmap.ic_account_type_cash)
            "4" -> imgType.setImageResource(R.mipmap.ic_account_type_wx)
            "5" -> imgType.setImageResource(R.mipmap.ic_account_type_ali)
            "6" -> imgType.setImageResource(R.mipmap.ic_account_type_other)
            "2" -> imgType.setImageResource(R.mipmap.ic_account_type_bank)
            "credit" -> imgType.setImageResource(R.mipmap.ic_account_type_owe)
            else -> imgType.setImageDrawable(null)
        }
        helper.setText(R.id.tv_name, item.name)
        val mContainer = helper.getView<RoundLinearLayout>(R.id.container)
        // Both colors are set on every bind, so a recycled tile drops an old highlight.
        if (mSelectIndex == helper.layoutPosition) {
            mContainer.setRvBackgroundColor(ContextCompat.getColor(mContext, R.color.color_E8F2FF))
        } else {
            mContainer.setRvBackgroundColor(ContextCompat.getColor(mContext, R.color.color_f3f4f6))
        }

        val layoutParams = mContainer.layoutParams as RecyclerView.LayoutParams
        // Even positions (0, 2, 4...) get an 8dp right margin and odd positions get 0, so
        // neighbouring tiles are spaced apart and reused tiles lose stale margins.
        if (helper.layoutPosition % 2 == 0) {
            layoutParams.rightMargin = DensityUtil.dip2px(mContext, 8f)
        } else {
            layoutParams.rightMargin = 0
        }
    }

    /**
     * Nothing is refreshed here; the highlight moves only when the affected tiles are bound again.
     */
    fun setSelect(index: Int) {
        this.mSelectIndex = index
    }
}
