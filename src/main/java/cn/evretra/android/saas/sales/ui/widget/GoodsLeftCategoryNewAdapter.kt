/*
 * Left-hand category list in the newer style: each row's name is set after the superclass binding,
 * and currentItem gives the selected category.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView

import cn.evretra.android.saas.sales.entity.GoodsCategory

import com.chad.library.adapter.base.BaseViewHolder
import com.iyuhu.trade.erp.R

class GoodsLeftCategoryNewAdapter(data: MutableList<GoodsCategory>,
                                  selectIndex: Int, styleType: Int) :
    GoodsLeftNewAdapter<GoodsCategory>(data, selectIndex, styleType) {

    override fun convert(holder: BaseViewHolder, item: GoodsCategory) {
        super.convert(holder, item)
        val tvName = holder.itemView.findViewById<TextView>(R.id.tv_name)
        tvName.text = item.name
    }

    /**
     * For an empty list a blank GoodsCategory is returned instead of indexing; otherwise the
     * element at selectIndex is returned.
     */
    val currentItem: GoodsCategory
        get() {
            if (data.isEmpty()) {
                return GoodsCategory()
            }
            return data[selectIndex]
        }
}
