/*
 * Lists product categories, marking the one whose catId equals selectId with the accent colour and
 * a check image. The caller sets selectId and refreshes, and a null selectId matches only a
 * category whose catId is null.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ProductCategory

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ProductCategoryAdapter(data: List<ProductCategory>?, var selectId: String? = null)
  : BaseQuickAdapter<ProductCategory, BaseViewHolder>(R.layout.item_list_text, data) {

  override fun convert(helper: BaseViewHolder, item: ProductCategory) {

    val tvName = helper.getView<TextView>(R.id.name)
    val imgSelect = helper.getView<ImageView>(R.id.img_select)
    // The divider shows on every row but the last: with 3 items, positions 0 and 1 keep it and
    // position 2 hides it.
    helper.setGone(R.id.view_line, helper.layoutPosition != (data.size - 1))

    tvName.text = item.name
    if (item.catId == selectId) {
      tvName.setTextColor(mContext.resources.getColor(R.color.colorAccent))
      imgSelect.visibility = View.VISIBLE
    } else {
      tvName.setTextColor(mContext.resources.getColor(R.color.color_line_value))
      imgSelect.visibility = View.GONE
    }
  }
}
