/*
 * Checks each weight edit against the tare box and a maximum. If it passes, the converted weight
 * is stored in the scratch item and the shared total field is recomputed.
 */
package cn.evretra.android.saas.sales.util

import android.widget.EditText

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.ui.view.TouchLinearLayout

class WeightWatcher(private val etTare: EditText,
                    private val maxWeightWithUnit: Double,
                    private val item: GoodsItem,
                    private val tempItem: GoodsItem,
                    private val etWeight: EditText,
                    private val vgWeight: TouchLinearLayout,
                    text: EditText,
                    layout: TouchLinearLayout): SellKeyboardUtils.SimpleTextWatcher(text, layout) {
    override fun onTextChange(s: CharSequence) {
        val weight = NumberUtils.toDouble(s)
        // A rejected edit returns early, leaving tempItem's previous weight and the total
        // unchanged.
        if (weight != 0.0 && NumberUtils.toDouble(etTare) - weight >= 0) {
            ToastUtils.show("去皮重量必须小于商品重量")
            return
        }
        // The limit applies only when the item is not fix but is fixed-multi-unit; the comparison
        // uses net weight in entered units.
        if (weight - NumberUtils.toDouble(etTare) > maxWeightWithUnit && !item.isFix()
                && TransformUtil.isFixedMultiUnit(item.isFixed!!)) {
            SellKeyboardUtils.show("最多$maxWeightWithUnit${SystemSettingsUtils.getWeightUnit()}")
            return
        }
        // Halved outside kg mode, so 10 entered is stored as 5.0.
        tempItem.weight = (if (SystemSettingsUtils.isOpenKg()) weight else weight / 2).toString()
        // The rounded total is used only when rounding type, method and precision are all set.
        if (SellKeyboardUtils.rounding_type != null && SellKeyboardUtils.rounding_method != null && SellKeyboardUtils.precision != null)
            SellKeyboardUtils.etTotalPrice?.setText(NumberUtils.toString(tempItem.getTotalSaleAmount(SellKeyboardUtils.rounding_type, SellKeyboardUtils.rounding_method, SellKeyboardUtils.precision), 2))
        else
            SellKeyboardUtils.etTotalPrice?.setText(NumberUtils.toString(tempItem.totalSaleAmount, 2))
    }
}
