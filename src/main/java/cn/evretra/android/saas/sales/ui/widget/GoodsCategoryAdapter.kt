/*
 * Left-hand category list: rows take the shared selected/unselected styling, then show the
 * category name, and currentItem exposes the highlighted category.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView

import cn.evretra.android.saas.sales.entity.GoodsCategory

import com.chad.library.adapter.base.BaseViewHolder
import com.iyuhu.trade.erp.R

class GoodsCategoryAdapter(data: MutableList<GoodsCategory>,
                                selectIndex:Int) :
    GoodsLeftAdapter<GoodsCategory>(data, selectIndex) {

    override fun convert(holder: BaseViewHolder, item: GoodsCategory) {
        super.convert(holder, item)
        val tvName = holder.itemView.findViewById<TextView>(R.id.tv_name)
        tvName.text = item.name
    }

    /**
     * An empty list yields a fresh GoodsCategory instead of indexing; otherwise the item at
     * selectIndex is returned.
     */
    val currentItem:GoodsCategory
    get() {
        if(data.isEmpty()){
            return GoodsCategory()
        }
        return data[selectIndex]
    }
}
