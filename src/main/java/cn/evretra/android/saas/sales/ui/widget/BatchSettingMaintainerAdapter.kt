/*
 * Lists Employee names as maintainers and colours each name by the employee's own isCheck flag,
 * not by any selection held in the adapter.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v4.content.ContextCompat
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Employee
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class BatchSettingMaintainerAdapter(data: MutableList<Employee>?) : BaseQuickAdapter<Employee, BaseViewHolder>(R.layout.item_batch_setting_maintainer, data) {

    override fun convert(helper: BaseViewHolder, item: Employee?) {
        // A null item is skipped, which leaves the recycled row showing its previous content.
        item?:return

        val tvName = helper.getView<TextView>(R.id.tv_name)
        tvName.text = item.name
        // Only true selects color_26; every other value falls to color_2f.
        when (item.isCheck) {
            true -> tvName.setTextColor(ContextCompat.getColor(mContext, R.color.color_26))
            else -> tvName.setTextColor(ContextCompat.getColor(mContext, R.color.color_2f))
        }

    }
}
