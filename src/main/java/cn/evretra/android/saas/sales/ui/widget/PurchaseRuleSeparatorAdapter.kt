/*
 * Lists separator entries by name. Only the entry whose name equals selectName gets color_26, and
 * all other entries get color_2f.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.PurchaseRuleSeparatorEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PurchaseRuleSeparatorAdapter(data: List<PurchaseRuleSeparatorEntity>) :
        BaseQuickAdapter<PurchaseRuleSeparatorEntity, BaseViewHolder>(R.layout.item_product_multi_unit_select, data) {

    var selectName: String? = null

     override fun convert(helper: BaseViewHolder, item: PurchaseRuleSeparatorEntity?) {

        // view_one is shown on every row except the last one.
        helper.setGone(R.id.view_one, helper.layoutPosition != data.size - 1)

        val tvUnit = helper.getView<TextView>(R.id.tv_unit)
        tvUnit.text = item?.name

        val hasSelectName = !selectName.isNullOrEmpty()

        // hasSelectName stops a null selectName from matching an item with a null name, so a null
        // or empty selectName highlights no row.
        if ((selectName == item?.name) and hasSelectName) {
            tvUnit.setTextColor(mContext.resources.getColor(R.color.color_26))
        } else tvUnit.setTextColor(mContext.resources.getColor(R.color.color_2f))
    }
}
