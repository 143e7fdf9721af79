/*
 * Watches the package count input against the shared SellKeyboardUtils state: it caps the count,
 * derives the weight for fixed-weight goods and refreshes the total price.
 */
package cn.evretra.android.saas.sales.util

import android.widget.EditText
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.ui.view.TouchLinearLayout

/**
 * description : GoodsCountWatcher
 */
class GoodsCountWatcher(private val itemList: ArrayList<GoodsItem>,
                        private val etWeight: EditText, private val etCount: EditText, private val vgCount: TouchLinearLayout,
                        etCountInput: EditText, vgCountInput: TouchLinearLayout)
    : SellKeyboardUtils.SimpleTextWatcher(etCountInput, vgCountInput) {
    override fun onTextChange(s: CharSequence) {
        // The cap is recomputed on every change from goodsItem and the items already in itemList.
        val maxCount = SellKeyboardUtils.getMaxCount(SellKeyboardUtils.goodsItem!!, itemList)
        val nowCount = NumberUtils.toInt(s)
        // Stored before the cap check, so an over-limit count still reaches tempItem though weight
        // and total are not refreshed.
        SellKeyboardUtils.tempItem!!.packageValue = nowCount.toString()
        if (nowCount > maxCount) {
            SellKeyboardUtils.show("最多" + maxCount + "件")
            return
        }
        if (SellKeyboardUtils.goodsItem!!.isFix) {
            // For example, a fixed weight of 2.5 and a count of 4 writes 10 into etWeight.
            val totalWeight = NumberUtils.toDouble(UnitUtils.getWeightWithUnit(SellKeyboardUtils.goodsItem?.fixedWeight))!! * nowCount
            etWeight.setText(NumberUtils.toString(totalWeight, Constant.DEFAULT_SCALE))
        }
        SellKeyboardUtils.etTotalPrice?.setText(NumberUtils.toString(SellKeyboardUtils.tempItem!!.totalSaleAmount, 2))
    }
}
