/*
 * Validates the gross weight entry against the tare field and the item's remaining weight, then
 * stores it on the shared temporary item and refreshes the total.
 */
package cn.evretra.android.saas.sales.util

import android.widget.EditText
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.ui.view.TouchLinearLayout

/**
 * description : GoodsWeightWatcher
 */
class GoodsWeightWatcher(private val etTare: EditText, private val itemList: ArrayList<GoodsItem>,
                         private val etWeight: EditText, private val vgWeight: TouchLinearLayout,
                         etWeightInput: EditText, vgWeightInput: TouchLinearLayout)
    : SellKeyboardUtils.SimpleTextWatcher(etWeightInput, vgWeightInput) {
    override fun onTextChange(s: CharSequence) {
        val nowWeight = NumberUtils.toDouble(s)
        // Rejects a tare equal to or above the weight, e.g. tare 5 with weight 5; an empty or zero
        // weight passes this check.
        if (nowWeight != 0.0 && (NumberUtils.toDouble(etTare)!! - nowWeight) >= 0) {
            ToastUtils.show("去皮重量必须小于商品重量")
            return
        }
        // net weight (without tare) is checked against the limit, the gross weight is stored
        val netWeight = nowWeight - NumberUtils.toDouble(etTare)!!
        var maxWeight = SellKeyboardUtils.getMaxWeight(SellKeyboardUtils.goodsItem!!, itemList)
        //系统设置
        if (!SystemSettingsUtils.isOpenKg())
            // The limit is doubled to match the unhalved entry, so a limit of 10 is compared
            // against 20.
            maxWeight *= 2
        // Fixed-weight goods are never capped here.
        if (netWeight > maxWeight && !SellKeyboardUtils.goodsItem!!.isFix) {
            SellKeyboardUtils.show("最多" + maxWeight + (SystemSettingsUtils.getWeightUnit()))
            return
        }
        // Halved for storage when isOpenKg() is false: an entry of 8 is stored as 4.
        SellKeyboardUtils.tempItem!!.weight = if (!SystemSettingsUtils.isOpenKg()) (nowWeight / 2).toString() else nowWeight.toString()
        SellKeyboardUtils.etTotalPrice?.setText(NumberUtils.toString(SellKeyboardUtils.tempItem!!.totalSaleAmount, 2))
    }
}
