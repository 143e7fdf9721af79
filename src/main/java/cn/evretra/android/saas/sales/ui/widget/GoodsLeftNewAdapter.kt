/*
 * Binds each row of a selectable list and highlights one row through `BaseQuickAdapter.convert`. A
 * row counts as selected when its holder's layout position equals `selectIndex`. `styleType`
 * chooses the look: values 0, 1 and 2 each have their own branch, and any other value copies style
 * 0. `setCurrentSelectIndex` turns a data index into a layout position by adding the header rows,
 * then rebinds every row so the old highlight clears.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import cn.evretra.android.common.util.UiUtils
import cn.evretra.android.saas.sales.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * `selectIndex` is compared with `holder.layoutPosition`, which counts header rows, so a value set
 * directly must already include them.
 */
open class GoodsLeftNewAdapter<T>(data: List<T>, var selectIndex: Int, var styleType: Int) : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_list_goods_left_new, data) {
    override fun convert(holder: BaseViewHolder, item: T) {
        val rlParent = holder.getView<RelativeLayout>(com.iyuhu.trade.erp.R.id.rl_parent)
        val viewTag = holder.getView<View>(R.id.view_tag)
        val tvName = holder.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_name)
        val viewLine = holder.getView<View>(com.iyuhu.trade.erp.R.id.view_line)

        // Both branches set the tag visibility and the colours for every style, so a recycled view
        // never keeps the previous row's highlight. Only styles 1 and 2 also set height, text size
        // and divider visibility. Style 0 and unknown styles leave those as the layout or an
        // earlier binding left them.
        if (selectIndex == holder.layoutPosition) {
            viewTag.visibility = View.VISIBLE
            when (styleType) {
                0 -> {
                    rlParent.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_white))
                    tvName.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent))
                }
                1 -> {
                    // The new `LayoutParams` object fixes the row at 48dp, converted to pixels by
                    // `UiUtils.dp2px`. Margins from the inflated params are not carried over.
                    rlParent.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp2px(48f))
                    rlParent.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_background))
                    tvName.textSize = 16f
                    tvName.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent))
                    // Selected rows in style 1 hide the divider, while style 2 keeps it visible on
                    // every row.
                    viewLine.visibility = View.GONE

                }
                2 -> {
                    rlParent.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp2px(48f))
                    rlParent.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent))
                    tvName.textSize = 16f
                    tvName.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent))
                    viewLine.visibility = View.VISIBLE

                }
                else -> {
                    rlParent.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_white))
                    tvName.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent))
                }
            }

        } else {
            // Unselected rows lose the tag and get the muted text colour. In style 0 they also get
            // a grey background, and in styles 1 and 2 a white one.
            viewTag.visibility = View.GONE
            when (styleType) {
                0 -> {
                    rlParent.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_f3f4f6))
                    tvName.setTextColor(ContextCompat.getColor(mContext, R.color.color_line_title))
                }
                1 -> {
                    rlParent.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp2px(48f))
                    rlParent.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_white))
                    tvName.textSize = 16f
                    tvName.setTextColor(ContextCompat.getColor(mContext, R.color.color_line_title))
                    viewLine.visibility = View.VISIBLE

                }
                2 -> {
                    rlParent.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp2px(48f))
                    rlParent.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_white))
                    tvName.textSize = 16f
                    tvName.setTextColor(ContextCompat.getColor(mContext, R.color.color_line_title))
                    viewLine.visibility = View.VISIBLE

                }
                else -> {
                    rlParent.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_f3f4f6))
                    tvName.setTextColor(ContextCompat.getColor(mContext, R.color.color_line_title))
                }
            }
        }
    }


    fun setCurrentSelectIndex(index: Int) {
        // Example: with one header and index 2, `selectIndex` becomes 3, which is the layout
        // position of the third data item.
        selectIndex = index + headerLayoutCount
        notifyDataSetChanged()

    }

}
