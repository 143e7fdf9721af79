/*
 * Left-hand container list: each row shows the container name after the superclass binding, and
 * currentItem returns the selected container.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView

import cn.evretra.android.saas.sales.entity.Container

import com.chad.library.adapter.base.BaseViewHolder
import com.iyuhu.trade.erp.R

class GoodsLeftContainerAdapter(data: MutableList<Container>,
                                selectIndex: Int, styleType: Int) :
    GoodsLeftNewAdapter<Container>(data, selectIndex, styleType) {

    override fun convert(holder: BaseViewHolder, item: Container) {
        super.convert(holder, item)
        val tvName = holder.getView<TextView>(R.id.tv_name)
        tvName.text = item.name
    }

    /**
     * An empty list yields a new Container; otherwise the item at selectIndex is returned.
     */
    val currentItem: Container
        get() {
            if (data.isEmpty()) {
                return Container()
            }
            return data[selectIndex]
        }
}
