/*
 * Binds each quality-inspection history record to one row, filling supplier, state text, goods,
 * inspector and business date, with fixed Chinese labels prefixed to the last three.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v4.content.ContextCompat
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.QualityInspectHistoryEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 质检历史记录adapter
 *
 */
class QualityInspectHistoryAdapter
(data: List<QualityInspectHistoryEntity>?) : BaseQuickAdapter<QualityInspectHistoryEntity, BaseViewHolder>(R.layout.item_quality_inspect_history, data) {
    override fun convert(helper: BaseViewHolder, item: QualityInspectHistoryEntity?) {
        if (item != null) {
            // The whole chain runs on every bind, so recycled rows get every view reset. The state
            // text is colored color_88 only when state equals "7", and color_26 for any other
            // value, null included. The recheck view is visible only when
            // have_child_quality_testing is exactly "1", and hidden otherwise.
            helper.setText(R.id.tv_supplier, item.supplier_name)
                    .setText(R.id.tv_state, item.state_text)
                    .setTextColor(R.id.tv_state, ContextCompat.getColor(mContext, if (item.state == "7") R.color.color_88 else R.color.color_26))
                    .setGone(R.id.tv_recheck, item.have_child_quality_testing == "1")
                    .setText(R.id.tv_product_name, "商品：" + item.category)
                    .setText(R.id.tv_employee, "质检员：" + item.user_name)
                    .setText(R.id.tv_date, "业务日期：" + item.tdate)
        }
    }
}
