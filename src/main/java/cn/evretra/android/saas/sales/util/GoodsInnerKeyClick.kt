/*
 * Checks the sale entry typed on the custom keyboard and passes the checked values on. onOkClick
 * reads count, weight and tare from its own fields, and price, commission and total from fields
 * shared through SellKeyboardUtils. Bad input shows a prompt, refocuses the field and stops. When
 * isOpenKg is false it converts units, then it dismisses the dialog and calls the
 * OnGoodsKeyClickListener. setOnFocusChangeListener restyles the input boxes as focus moves, and
 * onDismiss forwards to the same listener.
 */
package cn.evretra.android.saas.sales.util

import android.app.Dialog
import android.view.View
import android.widget.EditText

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.ui.view.TouchLinearLayout
import cn.evretra.android.saas.sales.ui.view.keyboard.CustomKeyboardViews
import cn.evretra.android.saas.sales.util.SellKeyboardUtils.OnGoodsKeyClickListener
import cn.evretra.android.saas.sales.util.SellKeyboardUtils.OnInnerKeyClick
import cn.evretra.android.saas.sales.util.SellKeyboardUtils.custom_commission_unit
import cn.evretra.android.saas.sales.util.SellKeyboardUtils.etCommission
import cn.evretra.android.saas.sales.util.SellKeyboardUtils.etPrice
import cn.evretra.android.saas.sales.util.SellKeyboardUtils.etTotalPrice
import cn.evretra.android.saas.sales.util.SellKeyboardUtils.getETContainer
import cn.evretra.android.saas.sales.util.SellKeyboardUtils.getMaxCount
import cn.evretra.android.saas.sales.util.SellKeyboardUtils.getMaxWeight
import cn.evretra.android.saas.sales.util.SellKeyboardUtils.goodsItem
import cn.evretra.android.saas.sales.util.SellKeyboardUtils.owner_id
import cn.evretra.android.saas.sales.util.SellKeyboardUtils.owner_name
import cn.evretra.android.saas.sales.util.SellKeyboardUtils.requestFocus
import cn.evretra.android.saas.sales.util.SellKeyboardUtils.show

class GoodsInnerKeyClick(private val etCount: EditText,
                         private val etWeight: EditText,
                         private val etTare: EditText,
                         private val item: GoodsItem,
                         private val itemList: ArrayList<GoodsItem>,
                         private val onGoodsKeyClickListener: OnGoodsKeyClickListener,
                         private val inputBoxList: MutableList<TouchLinearLayout>,
                         private val vgTare: TouchLinearLayout) : OnInnerKeyClick {
    override fun onOkClick(parent: CustomKeyboardViews, dialog: Dialog) {
        val count = NumberUtils.toInt(etCount)
        var weight = NumberUtils.toDouble(etWeight)
        var tare = NumberUtils.toDouble(etTare)
        var price = NumberUtils.toDouble(etPrice!!)
        var commission = NumberUtils.toDouble(etCommission!!)
        val totalPrice = NumberUtils.toDouble(etTotalPrice!!)

        // Owner fields are copied onto the shared goodsItem before the owner check, so they are
        // written even when the submit is rejected.
        goodsItem!!.ownerId = owner_id
        goodsItem!!.ownerName = owner_name
        goodsItem!!.customCommissionUnit = custom_commission_unit
        if ("" == owner_id) {
            show("请选择货主")
            return
        }

        // Fixed items are checked by count and the others by weight; a value of 0 or less stops
        // here.
        if (item.isFix) {
            if (0 >= count) {
                show("商品数量不能为0")
                requestFocus(etCount!!, parent)
                return
            }
        } else {
            if (0 >= weight) {
                show("商品重量不能为0")
                requestFocus(etWeight!!, parent)
                return
            }
        }
        // The count limit is checked for every item, fixed or not, using goodsItem against the
        // whole itemList.
        var maxCount = getMaxCount(goodsItem!!, itemList)
        if (count > maxCount) {
            show("最多" + maxCount + "件")
            requestFocus(etCount!!, parent)
            return
        }

        // Tare must be strictly below weight, so weight 5 with tare 5 is rejected; the check is
        // skipped when weight is 0.
        if (0.0 != weight) {
            if (tare - weight >= 0) {
                ToastUtils.show("去皮重量必须小于商品重量")
                requestFocus(etWeight!!, parent)
                return
            }
        }

        // The net weight, still in the entered unit, is compared to the limit, while the raw
        // weight and tare go to the listener.
        var calculatedWeight = weight
        calculatedWeight = calculatedWeight - tare


        var maxWeight = getMaxWeight(goodsItem!!, itemList)
        // When isOpenKg is false the limit is doubled to match the entered unit; e.g. a limit of
        // 50 becomes 100, so weight 104 with tare 2 (net 102) is rejected.
        if (!SystemSettingsUtils.isOpenKg()) {
            maxWeight *= 2
        }
        if (calculatedWeight > maxWeight && !item.isFix) {
            show("最多" + maxWeight + SystemSettingsUtils.getWeightUnit())
            requestFocus(etWeight!!, parent)
            return
        }
        // Values entered in jin are converted to kilograms
        if (!SystemSettingsUtils.isOpenKg()) {
            weight = weight / 2
        }
        if (!SystemSettingsUtils.isOpenKg()) {
            tare = tare / 2
        }
        // Price is doubled only for non-fixed items, e.g. 3 becomes 6, to match the halving of
        // weight and tare above.
        if (!item.isFix) {
            if (!SystemSettingsUtils.isOpenKg()) {
                price *= 2
            }
        }
        // The dialog closes only after every check has passed, so a rejected entry keeps the
        // keyboard open.
        dialog.dismiss()
        // Commission is doubled only for agent items whose customCommissionUnit is "1", and only
        // when isOpenKg is false.
        if (!SystemSettingsUtils.isOpenKg() && item.isAgent) {
            if (item.customCommissionUnit.equals("1")) {
                commission *= 2
            }
        }
        onGoodsKeyClickListener.onOkClick(count, weight, tare, price, commission, totalPrice)
    }

    /**
     * Every box is reset first and only then is the container of current highlighted, so just one
     * box stays marked as focused.
     */
    override fun setOnFocusChangeListener(root: CustomKeyboardViews, current: EditText) {

        for (layout in inputBoxList) {
            layout.setBackgroundResource(if (layout.isEnabled) R.drawable.bg_sell_input_box else R.drawable.bg_sell_input_box_disable)
            layout.setHasFocusChange(false)
        }

        // The tare row is hidden for fixed items, which matches onOkClick checking count instead
        // of weight for them.
        vgTare.visibility = if (item.isFix) View.GONE else View.VISIBLE
        etTare.visibility = if (item.isFix) View.GONE else View.VISIBLE

        getETContainer(current).setBackgroundResource(R.drawable.bg_sell_input_box_active)
        getETContainer(current).setHasFocusChange(true)
    }


    override fun onDismiss() {
        onGoodsKeyClickListener.onDismiss()
    }
}
