/*
 * Left-hand batch list: after the superclass binds a row, its tv_name is set to the batch name,
 * and currentItem returns the selected batch.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView

import cn.evretra.android.saas.sales.entity.BatchInfo

import com.chad.library.adapter.base.BaseViewHolder
import com.iyuhu.trade.erp.R

class GoodsLeftBatchAdapter(data: MutableList<BatchInfo>, selectIndex: Int, styleType: Int) :
    GoodsLeftNewAdapter<BatchInfo>(data, selectIndex, styleType) {

    override fun convert(holder: BaseViewHolder, item: BatchInfo) {
        super.convert(holder, item)
        val tvName = holder.getView<TextView>(R.id.tv_name)
        tvName.text = item.name
    }

    /**
     * Returns an empty BatchInfo when there is no data; otherwise returns data at selectIndex.
     */
    val currentItem: BatchInfo
        get() {
            if (data.isEmpty()) {
                return BatchInfo()
            }
            return data[selectIndex]
        }
}
