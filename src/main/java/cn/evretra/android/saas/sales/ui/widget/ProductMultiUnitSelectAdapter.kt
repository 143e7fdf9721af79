/*
 * Lists units to pick from, with the same last-row view_one handling as the level picker. A row is
 * colored color_26 when it matches the current unit id or unit level. selectUnitId and
 * selectUnitLevel are public and read on each bind, so set them and then refresh the list.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ProductMultiUnitEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ProductMultiUnitSelectAdapter(data: MutableList<ProductMultiUnitEntity>?)
    : BaseQuickAdapter<ProductMultiUnitEntity, BaseViewHolder>(R.layout.item_product_multi_unit_select, data) {

    var selectUnitId: String? = null
    var selectUnitLevel: String? = null
    override fun convert(helper: BaseViewHolder, item: ProductMultiUnitEntity?) {
        val layoutPosition = helper.layoutPosition
        helper.setGone(com.iyuhu.trade.erp.R.id.view_one, layoutPosition != data.size - 1)

        val tvUnit = helper.getView<TextView>(R.id.tv_unit)

        tvUnit.text = item?.name

        // A row is treated as matched if its unitId equals a non-empty selectUnitId, or its level
        // equals a non-empty selectUnitLevel. For example, with id "5" and level null, only the
        // row with unitId "5" is matched. With both null, every row gets color_2f.
        val isNotSelect = (selectUnitId.isNullOrEmpty() || selectUnitId != item?.unitId) && (selectUnitLevel.isNullOrEmpty() || selectUnitLevel != item?.level)

        if (isNotSelect) {
            tvUnit.setTextColor(mContext.getResources().getColor(R.color.color_2f))
        } else {
            tvUnit.setTextColor(mContext.getResources().getColor(R.color.color_26))
        }
    }
}
