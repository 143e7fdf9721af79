/*
 * Lists the batch entries of one ProductStock and highlights those already present in checkStates.
 * Rows with a positive agent_sell_id are agent stock, labelled and matched by container number.
 * Other rows are own stock, labelled and matched by batch number, with a fallback label when the
 * value is blank. Highlighting is worked out again on every bind from checkStates, so callers swap
 * the selection through setCheckState, which redraws every row.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.graphics.Color
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ProductStock
import cn.evretra.android.saas.sales.entity.ProductStockNumber
import cn.evretra.android.saas.sales.entity.Stock

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The rows are productStock.batch_number_list itself. checkStates is kept by reference until
 * setCheckState replaces it.
 */
class ProductStockNumberAdapter(private val productStock: ProductStock,
                                private var checkStates: ArrayList<Stock>)
    : BaseQuickAdapter<ProductStockNumber, BaseViewHolder>(R.layout.item_list_dialog_text, productStock.batch_number_list) {

    override fun convert(helper: BaseViewHolder, item: ProductStockNumber) {
        val tvName: TextView = helper.getView(R.id.tv_name)
        // agent_sell_id goes through NumberUtils.toInt, and a result of zero or less marks the row
        // as own stock.
        if (NumberUtils.toInt(item.agent_sell_id) > 0) {
            tvName.text = item.container_no.takeIf { !it.isNullOrBlank() } ?: "全部"
        } else {
            tvName.text = item.batch_number.takeIf { !it.isNullOrBlank() } ?: "非批次"
        }

        // Background and text colour are set in both states so that a recycled row never keeps
        // another row's highlight.
        val isSelected = isItemCheck(productStock.product_id, item)
        helper.itemView.setBackgroundColor(
                if (isSelected) helper.itemView.resources.getColor(R.color.colorAccent) else Color.parseColor("#f0f0f0"))
        tvName.setTextColor(if (isSelected) Color.WHITE else Color.parseColor("#303030"))
    }

    fun setCheckState(checkStates: ArrayList<Stock>) {
        this.checkStates = checkStates
        notifyDataSetChanged()
    }

    /**
     * A row counts as checked when any Stock with the same productId is of the same kind and has
     * an equal key. An agent Stock never matches an own-stock row, and an own Stock never matches
     * an agent row.
     */
    fun isItemCheck(productId: String, item: ProductStockNumber): Boolean {
        // Agent stock matches by container number, own stock by batch number
        return checkStates.asSequence()
                .filter { it.productId == productId }
                .any {
                    if (it.isAgent() && NumberUtils.toInt(item.agent_sell_id) > 0) {
                        // "全部" is only a display label for a blank container number, so a null or
                        // blank container number is compared as an empty string.
                        it.containerNo == (item.container_no.takeIf { !it.isNullOrBlank() } ?: "")
                    } else {
                        // Own-stock rows map a null or blank batch number to "", the same way
                        // agent rows treat container numbers.
                        !it.isAgent() && NumberUtils.toInt(item.agent_sell_id) <= 0 && it.batchNumber == (item.batch_number.takeIf { !it.isNullOrBlank() } ?: "")
                    }
                }
    }
}
