/*
 * Renders payment types as tiles in a two-column grid, setting per-position margins so the spacing
 * comes out even and styling each tile from its own choose flag. Since each item is styled on its
 * own, several tiles can look chosen at once if several flags are "1".
 */
package cn.evretra.android.saas.sales.ui.widget

import android.graphics.Typeface
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.PaymentType
import cn.evretra.android.saas.sales.util.DensityUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PpaymentAdvanceAdapter(data: List<PaymentType>?)
  : BaseQuickAdapter<PaymentType, BaseViewHolder>(R.layout.item_grid_dialog_text, data) {
  override fun convert(helper: BaseViewHolder, item: PaymentType) {
    val tvName = helper.getView<TextView>(R.id.tv_name)
    val llText = helper.getView<RelativeLayout>(R.id.ll_text)
    val iv_choice = helper.getView<ImageView>(R.id.iv_choice)
    iv_choice.visibility = View.VISIBLE
    tvName.text = item.name
    val layoutParams = llText.layoutParams
    // The cast needs the RecyclerView to use a GridLayoutManager; other layout managers give a
    // different LayoutParams type and this line throws ClassCastException.
    val params = layoutParams as GridLayoutManager.LayoutParams
    // Odd positions form the right-hand column and get a 12dp right margin, while even positions
    // get none.
    if (helper.layoutPosition % 2 == 1) {
      params.rightMargin = DensityUtil.dip2px(mContext, 12f)
    } else {
      params.rightMargin = 0
    }
    //最后一行 增加下外边距
    if (helper.layoutPosition / 2 == (data.size - 1) / 2) {
      params.bottomMargin = DensityUtil.dip2px(mContext, 20f)
    } else {
      params.bottomMargin = 0
    }
    // Setting the params back makes the view apply the changed margins.
    llText.layoutParams = params
    if (item.choose == "1") {
      tvName.setTextColor(mContext.resources.getColor(R.color.colorAccent))
      tvName.setTypeface(Typeface.DEFAULT_BOLD)
      iv_choice.visibility = View.VISIBLE
      llText.setBackgroundResource(R.drawable.bg_e8f2ff_radius_6)
    } else {
      tvName.setTextColor(mContext.resources.getColor(R.color.color_line_title))
      tvName.setTypeface(Typeface.DEFAULT)
      iv_choice.visibility = View.GONE
      llText.setBackgroundResource(R.drawable.bg_f3f4f6_radius_6)
    }
  }
}
