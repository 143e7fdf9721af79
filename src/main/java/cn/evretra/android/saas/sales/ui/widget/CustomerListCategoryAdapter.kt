/*
 * A single-select category list. The row whose position equals checkPosition shows its name in the
 * accent colour along with the check icon. Every other row uses the normal text colour and hides
 * the icon. The divider is hidden on the last position.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.CustomerCategory
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 客户管理-分类选择
 */
class CustomerListCategoryAdapter(data: MutableList<CustomerCategory>?) : BaseQuickAdapter<CustomerCategory, BaseViewHolder>(R.layout.item_list_text2, data) {
    /**
     * -1 leaves every row unchecked. The host sets this value and refreshes the list so the change
     * shows.
     */
    var checkPosition = -1
    override fun convert(helper: BaseViewHolder, item: CustomerCategory) {
        val tvName = helper.getView<TextView>(R.id.name)
        val imgSelect = helper.getView<ImageView>(R.id.img_select)
        // The last row is found by comparing layoutPosition with data.size - 1, without
        // subtracting any header count.
        helper.setGone(com.iyuhu.trade.erp.R.id.view_line, helper.layoutPosition != data.size - 1)

        tvName.text = item.name
        if (checkPosition == helper.layoutPosition) {
            tvName.setTextColor(mContext.resources.getColor(R.color.colorAccent))
            imgSelect.visibility = View.VISIBLE
        } else {
            tvName.setTextColor(mContext.resources.getColor(R.color.color_line_value))
            imgSelect.visibility = View.GONE
        }


    }
}
