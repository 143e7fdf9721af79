/*
 * Binds supplier categories as a single-choice text list. The row whose catId equals selectId gets
 * the accent text color and a visible check image. Other rows use the normal color and hide the
 * image.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.SupplierCate

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SupplierCategoryAdapter(list: List<SupplierCate>, selectId: String? = null) : BaseQuickAdapter<SupplierCate, BaseViewHolder>(R.layout.item_list_text, list) {

    /**
     * Mutable, so rows update only after they are rebound. The check uses Kotlin equality, so a
     * null selectId also matches a category whose catId is null.
     */
    var selectId:String? = selectId
    override fun convert(helper: BaseViewHolder, item: SupplierCate) {
        val tvName = helper.getView<TextView>(R.id.name)
        val imgSelect = helper.getView<ImageView>(R.id.img_select)
        tvName.text = item.name
        // The divider's visibility depends on whether this row's layout position is the last index
        // of data.
        helper.setGone(com.iyuhu.trade.erp.R.id.view_line, helper.layoutPosition != data.size - 1)
        if(item.catId == selectId){
            tvName.setTextColor(mContext.resources.getColor(R.color.colorAccent))
            imgSelect.visibility = View.VISIBLE
        }else {
            tvName.setTextColor(mContext.resources.getColor(R.color.color_line_value))
            imgSelect.visibility = View.GONE
        }
    }
}
