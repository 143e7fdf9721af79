/*
 * Left-hand batch list adapter that adds the batch name to the shared left-list binding and
 * exposes the selected batch.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView

import cn.evretra.android.saas.sales.entity.BatchInfo

import com.chad.library.adapter.base.BaseViewHolder
import com.iyuhu.trade.erp.R

class GoodsSelfLeftAdapter(data: List<BatchInfo>, selectIndex: Int)
    : GoodsLeftAdapter<BatchInfo>(data, selectIndex) {

    override fun convert(holder: BaseViewHolder, item: BatchInfo) {
        super.convert(holder, item)
        val tvName = holder.getView<TextView>(R.id.tv_name)
        tvName.text = item.name
    }

    /**
     * Empty data yields a fresh BatchInfo; otherwise selectIndex must be within data.
     */
    val currentItem: BatchInfo
        get() = if (data.isEmpty()) BatchInfo() else data.get(selectIndex)

}
