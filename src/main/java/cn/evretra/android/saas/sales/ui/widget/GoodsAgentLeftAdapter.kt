/*
 * Left-side list of Container entries; it adds each entry's name to the row that GoodsLeftAdapter
 * binds.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView
import cn.evretra.android.saas.sales.entity.Container
import com.chad.library.adapter.base.BaseViewHolder
import com.iyuhu.trade.erp.R

class GoodsAgentLeftAdapter(data: List<Container>, selectIndex: Int) : GoodsLeftAdapter<Container>(data, selectIndex) {
    override fun convert(holder: BaseViewHolder, item: Container) {
        super.convert(holder, item)
        val tvName = holder.getView<TextView>(R.id.tv_name)
        tvName.text = item.name
    }

    fun getCurrentItem(): Container {
        // With no data, an empty Container is returned instead of indexing by selectIndex.
        if (data.isEmpty()) {
            return Container()
        }
        return data[selectIndex]
    }
}
