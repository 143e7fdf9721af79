/*
 * Binds Employee names into item_batch_setting_maintainer_select rows with no selection styling; a
 * null item leaves its row unchanged.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Employee
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class BatchSettingMaintainerSelectAdapter(data: MutableList<Employee>?) : BaseQuickAdapter<Employee, BaseViewHolder>(R.layout.item_batch_setting_maintainer_select, data) {

    override fun convert(helper: BaseViewHolder, item: Employee?) {
        item?:return
        val tvName = helper.getView<TextView>(R.id.tv_name)
        tvName.text = item.name
    }
}
