package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView

import cn.evretra.android.saas.sales.entity.BatchInfo
import cn.evretra.android.saas.sales.entity.Stock

/**
 * CommonGoodLeftAdapter的自售版本,查询自售针对批次查询
 */
class CommonLeftSelfAdapter(data: List<BatchInfo>?,
                            totalCheckStates: LinkedHashMap<String, LinkedHashMap<String, Stock>>)
    : CommonGoodLeftAdapter<BatchInfo>(data, totalCheckStates) {

    /**
     * Runs the base binding first, then replaces the name with the trimmed batch name, so the base
     * value never shows.
     */
    override fun convert(holder: Holder, item: BatchInfo) {
        super.convert(holder, item)

        holder.tvName.text = item.name?.trim()
    }

    /**
     * Batches are keyed by batch number; a null number yields an empty key for the left side.
     */
    override fun getLeftKey(item: BatchInfo): String =
            item.batchNumber ?: ""

}
