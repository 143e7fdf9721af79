/*
 * Binds GoodsCategory items into grid cells. Each cell shows the item's name and adds an arrow
 * icon only for the item whose catId is "more". The cell whose catId equals categoryId gets a
 * highlighted background, colour and bold text. categoryId is set from outside, and cells only
 * redraw when the adapter rebinds them.
 */
package cn.evretra.android.saas.sales.ui.view.pop

import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsCategory
import cn.evretra.android.saas.sales.ui.view.roundview.RoundRelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ProductTypeFilterGirdAdapter(data: List<GoodsCategory>?) : BaseQuickAdapter<GoodsCategory, BaseViewHolder>(R.layout.item_grid_category_sell_add, data) {
    /**
     * While this is null, only items whose catId is also null are highlighted, because null ==
     * null in Kotlin.
     */
    var categoryId: String? = null


    override fun convert(helper: BaseViewHolder, item: GoodsCategory?) {
        val llRoot = helper.getView<RoundRelativeLayout>(R.id.rl_root)
        val tvName = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_name)
        item?.let {
            tvName.text = it.name
            if ("more" == it.catId) {
                tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_show_more, 0)
            } else {
                // Clearing the drawables keeps a recycled cell from keeping the "more" icon.
                tvName.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    0,
                    0
                )
            }

            // Both branches set the background, text colour and typeface, so a reused cell never
            // keeps an old highlight.
            if (categoryId == item.catId) {
                llRoot.setRvBackgroundColor(ContextCompat.getColor(mContext, R.color.color_E8F2FF))
                tvName.setTextColor(ContextCompat.getColor(mContext, R.color.color_003ee5))
                tvName.typeface = Typeface.DEFAULT_BOLD
            } else {
                llRoot.setRvBackgroundColor(ContextCompat.getColor(mContext, R.color.color_f3f4f6))
                tvName.setTextColor(ContextCompat.getColor(mContext, R.color.color_111928))
                tvName.typeface = Typeface.DEFAULT
            }
            llRoot.requestLayout()
        }
    }
}
