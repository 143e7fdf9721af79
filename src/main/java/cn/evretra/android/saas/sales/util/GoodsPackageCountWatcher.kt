/*
 * Count watcher whose item, temporary item and cap are fixed at construction; it limits non-bulk
 * counts, fills the weight for fixed-weight goods and recalculates the multi-unit total, rounded
 * when rounding settings exist.
 */
package cn.evretra.android.saas.sales.util

import android.widget.EditText
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.ui.view.TouchLinearLayout

/**
 * description : GoodsPackageCountWatcher
 */
class GoodsPackageCountWatcher(private val tempItem: GoodsItem, private val item: GoodsItem, private val maxCount: Double,
                               private val etWeight: EditText, private val etCount: EditText, private val vgCount: TouchLinearLayout,
                               etCountInput: EditText, vgCountInput: TouchLinearLayout)
    : SellKeyboardUtils.SimpleTextWatcher(etCountInput, vgCountInput) {
    override fun onTextChange(s: CharSequence) {
        val nowCount = NumberUtils.toInt(s)
        tempItem.packageValue = nowCount.toString()
        // Bulk items skip the cap entirely, so any count is accepted.
        if (!TransformUtil.isBulk(item.isFixed!!)) {
            if (nowCount > maxCount) {
                SellKeyboardUtils.show("最多" + maxCount + "件")
                return
            }
        }
        if (item.isFix) {
            // fixedWeightWithUnit times the count, e.g. 1.5 × 3 = 4.5, formatted to DEFAULT_SCALE.
            val totalWeight = NumberUtils.toDouble(item.fixedWeightWithUnit)!! * nowCount
            etWeight.setText(NumberUtils.toString(totalWeight, Constant.DEFAULT_SCALE))
        }
        //多单位总金额
        if (SellKeyboardUtils.rounding_type == null || SellKeyboardUtils.rounding_method == null || SellKeyboardUtils.precision == null)
            // If any one of rounding_type, rounding_method or precision is null, the unrounded
            // total is used; both paths show two decimals.
            SellKeyboardUtils.etTotalPrice?.setText(NumberUtils.toString(tempItem.getTotalSaleAmount(), 2))
        else
            SellKeyboardUtils.etTotalPrice?.setText(NumberUtils.toString(tempItem.getTotalSaleAmount(SellKeyboardUtils.rounding_type!!,
                    SellKeyboardUtils.rounding_method!!, SellKeyboardUtils.precision!!), 2))
    }

}
