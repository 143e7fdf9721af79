/*
 * Binds each stock adjustment log entry into a list row that shows its type name, its in/out
 * direction and the quantity it changed. The quantity text depends on `if_fixed`, a single value
 * given to the constructor and shared by every row. That value picks one of three forms: package
 * count only, weight with the settings unit only, or both.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AdjustLog
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AgentAdjustHistoryAdapter(data: MutableList<AdjustLog>?, val if_fixed: String?) : BaseQuickAdapter<AdjustLog, BaseViewHolder>(R.layout.item_list_agent_adjust_history, data) {

    override fun convert(baseViewHolder: BaseViewHolder, adjustLog: AdjustLog) {
        val tv_type_name = baseViewHolder.getView<TextView>(R.id.tv_type_name)
        val tv_in_out_name = baseViewHolder.getView<TextView>(R.id.tv_in_out_name)
        val tv_quantity_weight = baseViewHolder.getView<TextView>(R.id.tv_quantity_weight)

        tv_type_name.text = adjustLog.type_name
        tv_in_out_name.text = adjustLog.in_or_out

        tv_quantity_weight.text = String.format("%s件 / %s%s", NumberUtils.toString(adjustLog.change_package, 0),
                UnitUtils.getWeightWithUnit(adjustLog.change_weight),
                SystemSettingsUtils.getWeightUnit())

        val show: String
        // `if_fixed!!` throws when the constructor got null, so a non-null value must be passed
        // before any row binds. The fixed multi-unit check runs first, and the first matching
        // helper decides the form.
        if (TransformUtil.isFixedMultiUnit(if_fixed!!)) {
            show = NumberUtils.toString(adjustLog.change_package, 0) + "件"

        } else if (TransformUtil.isBulk(if_fixed!!)) {
            show = UnitUtils.getWeightWithUnit(adjustLog.change_weight) + SystemSettingsUtils.getWeightUnit()
        } else {
            // Any other value shows the count and the weight joined with no separator, for example
            // a change of 3 packages reads "3件" followed directly by the weight and its unit.
            show = NumberUtils.toString(adjustLog.change_package, 0) + "件" + UnitUtils.getWeightWithUnit(adjustLog.change_weight) + SystemSettingsUtils.getWeightUnit()
        }
        // This assignment replaces the format set a few lines above, so the row shows only the
        // form chosen here.
        tv_quantity_weight.text = show
    }
}
