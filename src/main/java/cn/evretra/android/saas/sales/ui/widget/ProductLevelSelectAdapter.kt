/*
 * Renders a list of level entries as single text rows, hiding entries whose state is "1" and
 * coloring the entry whose levelId equals the stored selection. The selection lives in
 * selectLevelId and only changes through setSelectLevelId. That setter just stores the value, so
 * the caller has to refresh the adapter before rows are recolored.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodLevelEditEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ProductLevelSelectAdapter(data: MutableList<GoodLevelEditEntity>?)
    : BaseQuickAdapter<GoodLevelEditEntity, BaseViewHolder>(R.layout.item_product_multi_unit_select, data) {

    private var selectLevelId: String? = null

    fun setSelectLevelId(selectLevelId: String?) {
        this.selectLevelId = selectLevelId
    }

    override fun convert(helper: BaseViewHolder, item: GoodLevelEditEntity?) {
        val layoutPosition = helper.layoutPosition
        // view_one's visibility depends on whether this row is the last data item. For example,
        // with 4 items only position 3 gets the opposite setting.
        helper.setGone(com.iyuhu.trade.erp.R.id.view_one, layoutPosition != data.size - 1)

        val tvUnit = helper.getView<TextView>(R.id.tv_unit)

        // Rows with state "1" are still bound and keep their slot. Only the text view is hidden;
        // the view_one handling above still applies to them.
        if (item?.state == "1"){
            tvUnit.visibility = View.GONE
        }else{
            tvUnit.visibility = View.VISIBLE
            tvUnit.text = item?.name

            // This is false when no selection is set, or when the levelId differs. A matching row
            // gets color_26 and every other row gets color_111928.
            val isNotSelect = !selectLevelId.isNullOrEmpty() && selectLevelId == item?.levelId

            if (isNotSelect) {
                tvUnit.setTextColor(mContext.getResources().getColor(R.color.color_26))
            } else {
                tvUnit.setTextColor(mContext.getResources().getColor(R.color.color_111928))
            }
        }

    }

}
