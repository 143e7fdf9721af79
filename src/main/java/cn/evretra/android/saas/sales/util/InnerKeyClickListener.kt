/*
 * Handles the sell keyboard's OK key and focus changes. onOkClick reads count, weight, tare,
 * price, commission and the shared total field. It rejects bad input with a message and refocuses
 * the box at fault. Otherwise it converts half-unit entries to stored units, dismisses the dialog
 * and passes the values to onGoodsKeyClickListener. setOnFocusChangeListener repaints every input
 * box so only the focused one looks active.
 */
package cn.evretra.android.saas.sales.util

import android.app.Dialog
import android.widget.EditText

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.ui.view.TouchLinearLayout
import cn.evretra.android.saas.sales.ui.view.keyboard.CustomKeyboardViews

class InnerKeyClickListener(private val etCount: EditText,
                            private val etWeight: EditText,
                            private val etTare: EditText,
                            private val etPrice: EditText,
                            private val etCommission: EditText,
                            private val item: GoodsItem,
                            private val maxCount: Double,
                            private val maxWeightWithUnit: Double,
                            private val onGoodsKeyClickListener: SellKeyboardUtils.OnGoodsKeyClickListener,
                            private val inputBoxList: MutableList<TouchLinearLayout>): SellKeyboardUtils.OnInnerKeyClick {
    override fun onOkClick(parent: CustomKeyboardViews, dialog: Dialog) {
        val count = NumberUtils.toInt(etCount)
        var weight = NumberUtils.toDouble(etWeight)
        var tare = NumberUtils.toDouble(etTare)
        var price = NumberUtils.toDouble(etPrice)
        var commission = NumberUtils.toDouble(etCommission)
        // The total is passed on exactly as shown, with no unit conversion applied to it.
        val totalPrice = NumberUtils.toDouble(SellKeyboardUtils.etTotalPrice)

        // Fixed and fixed-multi-unit items are checked by count, all others by weight; isFixed
        // must be non-null here and in the later checks.
        if (item.isFix()
                or TransformUtil.isFixedMultiUnit(item.isFixed!!)) {
            if (count <= 0) {
                SellKeyboardUtils.show("商品数量不能为0")
                SellKeyboardUtils.requestFocus(etCount, parent)
                return
            }
        } else if (weight <= 0) {
            SellKeyboardUtils.show("商品重量不能为0")
            SellKeyboardUtils.requestFocus(etWeight, parent)
            return
        }
        // Bulk items skip the count limit.
        if (!TransformUtil.isBulk(item.isFixed!!) && count.toDouble() > maxCount) {
            SellKeyboardUtils.show("最多${maxCount}件")
            SellKeyboardUtils.requestFocus(etCount, parent)
            return
        }
        // Tare must be strictly below a nonzero weight: weight 5 with tare 5 is refused, while a
        // zero weight skips this check.
        if (weight != 0.0 && tare - weight >= 0) {
            ToastUtils.show("去皮重量必须小于商品重量")
            SellKeyboardUtils.requestFocus(etWeight, parent)
            return
        }

        // The net weight limit applies unless the item is both fix and fixed-multi-unit; values
        // are still in entered units here, before halving.
        if (weight-tare > maxWeightWithUnit
                && (!item.isFix()
                or !TransformUtil.isFixedMultiUnit(item.isFixed!!))) {
            SellKeyboardUtils.show("最多$maxWeightWithUnit${SystemSettingsUtils.getWeightUnit()}")
            SellKeyboardUtils.requestFocus(etWeight, parent)
            return
        }
        // Without kg mode values are entered per jin (half a kg)
        if (!SystemSettingsUtils.isOpenKg()) {
            weight /= 2
        }
        if (!SystemSettingsUtils.isOpenKg()) {
            tare /= 2
        }
        // Weighed items outside kg mode have their price doubled, so 8 becomes 16; fixed,
        // fixed-multi-unit and kg-mode prices are kept.
        price = if (item.isFix() or TransformUtil.isFixedMultiUnit(item.isFixed!!) || SystemSettingsUtils.isOpenKg()) price else price * 2

        dialog.dismiss()
        // Follows the same rule as CommissionWatcher: commission is doubled only outside kg mode,
        // for agent items with unit "1".
        commission = if (SystemSettingsUtils.isOpenKg()) commission else if (item.isAgent() && item.customCommissionUnit.equals("1")) commission * 2 else commission
        onGoodsKeyClickListener.onOkClick(count, weight, tare, price, commission, totalPrice)
    }

    override fun setOnFocusChangeListener(root: CustomKeyboardViews, current: EditText) {
        // Every box is reset first, so the active highlight set below is not overwritten when the
        // current container is in this list.
        for (linearLayout in inputBoxList) {
            val resId = if (linearLayout.isEnabled) R.drawable.bg_sell_input_box
            else R.drawable.bg_sell_input_box_disable
            linearLayout.setBackgroundResource(resId)
            linearLayout.isHasFocusChange = false
        }
        SellKeyboardUtils.getETContainer(current).setBackgroundResource(R.drawable.bg_sell_input_box_active)
        SellKeyboardUtils.getETContainer(current).isHasFocusChange = true
    }

    override fun onDismiss() {
        onGoodsKeyClickListener.onDismiss()
    }
}
