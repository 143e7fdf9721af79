/*
 * Lists commission entries by name, colouring the entry whose unit equals selectUnit and showing
 * the view_one divider on every row but the last.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.CommissionEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ProductCommissionSelectAdapter(
  data: List<CommissionEntity>?
) : BaseQuickAdapter<CommissionEntity, BaseViewHolder>(R.layout.item_product_multi_unit_select, data) {

  var selectUnit: String? = null

  override fun convert(helper: BaseViewHolder, item: CommissionEntity?) {

    helper.setGone(R.id.view_one, helper.layoutPosition != data.size - 1)

    helper.getView<TextView>(R.id.tv_unit).run {
      visibility = View.VISIBLE
      text = item?.name
      // The infix and evaluates both sides, and a null or empty selectUnit never highlights any
      // entry, even one whose unit is also null or empty.
      val unitNoEmpty = !selectUnit.isNullOrEmpty()
      if ((selectUnit == item?.unit) and unitNoEmpty) {
        this.setTextColor(mContext.resources.getColor(R.color.color_26))
      } else {
        this.setTextColor(mContext.resources.getColor(R.color.color_2f))
      }
    }
  }
}
