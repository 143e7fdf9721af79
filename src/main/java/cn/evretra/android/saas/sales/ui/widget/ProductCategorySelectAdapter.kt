/*
 * Lists product categories for selection, giving the one whose catId equals the adapter's catId
 * color_26 and a visible check icon, and all others color_2f with the icon hidden.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ProductCategory

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ProductCategorySelectAdapter (
  data: List<ProductCategory>?
) : BaseQuickAdapter<ProductCategory, BaseViewHolder>(R.layout.item_product_category_select, data) {

  var catId: String? = null

  override fun convert(helper: BaseViewHolder, item: ProductCategory?) {
    val tvName = helper.getView<TextView>(R.id.tv_name)
    val ivCheck = helper.getView<ImageView>(R.id.iv_check)
    // A null item skips all binding, so that row keeps whatever its views showed before.
    item?.run {
      // The qualified this is needed because inside run a bare catId resolves to the item's own
      // catId, which would make every row match.
      if (this@ProductCategorySelectAdapter.catId == item.catId) {
        tvName.setTextColor(ContextCompat.getColor(mContext, R.color.color_26))
        ivCheck.visibility = View.VISIBLE
      } else {
        ivCheck.visibility = View.GONE
        tvName.setTextColor(ContextCompat.getColor(mContext, R.color.color_2f))
      }
      tvName.text = item.name
    }
  }
}
