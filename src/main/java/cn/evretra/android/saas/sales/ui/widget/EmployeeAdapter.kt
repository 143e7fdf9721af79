/*
 * Binds employees as a single-choice list. The row whose userId equals selectId is tinted with the
 * accent colour and shows the check image, while other rows hide it. A divider is kept under every
 * row but the last.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Employee

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * selectId can be given to the constructor or set later. When it is null, only an employee with a
 * null userId is marked.
 */
class EmployeeAdapter(data: MutableList<Employee>?, var selectId: String? = null) : BaseQuickAdapter<Employee, BaseViewHolder>(R.layout.item_list_text, data) {

    override fun convert(helper: BaseViewHolder, item: Employee) {
        val name = helper.getView<TextView>(R.id.name)
        val img = helper.getView<ImageView>(R.id.img_select)
        helper.setGone(R.id.view_line, helper.layoutPosition != data.size - 1)
        name.text = item.name
        // Both branches set the colour and the image visibility, so a recycled row never keeps a
        // previous mark.
        if (item.userId == selectId) {
            name.setTextColor(mContext.resources.getColor(R.color.colorAccent))
            img.visibility = View.VISIBLE
        } else {
            name.setTextColor(mContext.resources.getColor(R.color.color_line_value))
            img.visibility = View.GONE
        }
    }
}
