/*
 * Binds each inspected category to a row showing its name and, only when have_inspection is
 * exactly "1", the "查看明细" status text.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.QualityInspectionDetailEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 质检项adapter
 *
 */
class QualityInspectionDetailAdapter
(list: MutableList<QualityInspectionDetailEntity>?) : BaseQuickAdapter<QualityInspectionDetailEntity, BaseViewHolder>(R.layout.item_quality_inspection_detail, list) {

    override fun convert(helper: BaseViewHolder, item: QualityInspectionDetailEntity?) {
        val tvStatus = helper.getView<TextView>(R.id.tv_status)
        if (item != null) {
            helper.setText(R.id.tv_name, item.category_name)
            // The else branch clears the status text, so a recycled row that showed it for another
            // category does not keep it.
            if ("1" == item.have_inspection) {
                tvStatus.text = "查看明细"
            } else {
                tvStatus.text = null
            }
        }
    }

}
