/*
 * Builds and shows a custom-keyboard dialog for selling one goods item, with boxes for count,
 * weight, tare, unit price, commission and a computed total. showDialogForGoods fills the boxes
 * from the item and attaches a SimpleTextWatcher to each one. Every edit is written into a working
 * copy of the item, and the total is recomputed from that copy through getTotalSaleAmount. Touch
 * and focus handlers share one list of TouchLinearLayout boxes: they highlight the active box and
 * raise its isHasFocusChange flag, which makes the watcher replace the old text on the first
 * keystroke. On OK the values are validated, converted when isOpenKg() is false, and passed to the
 * caller's OnGoodsKeyClickListener.
 */
package cn.evretra.android.saas.sales.util

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.StringUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.ui.view.TouchLinearLayout
import cn.evretra.android.saas.sales.ui.view.ViewUtils
import cn.evretra.android.saas.sales.ui.view.keyboard.CustomKeyboard2
import cn.evretra.android.saas.sales.ui.view.keyboard.CustomKeyboardViews
import cn.evretra.android.saas.sales.ui.view.keyboard.PopupBuilders
import me.grantland.widget.AutofitTextView

/**
 * 售卖商品键盘
 */
object SellKeyboardUtils2 {
    /**
     * Rounding settings stored by setCountParam; all three are nullable and start as null.
     */
    var rounding_type: String? = null
    var rounding_method: String? = null
    var precision: String? = null
    /**
     * Overwrites all three settings with the given values, nulls included, so each call fully
     * replaces the previous call.
     */
    fun setCountParam(rounding_type: String?, rounding_method: String?, precision: String?) {

        this.rounding_type = rounding_type
        this.rounding_method = rounding_method
        this.precision = precision

    }

    /**
     * Held by the object rather than as a local, so each call to showDialogForGoods replaces the
     * previous dialog's reference. The watchers below reach the total field through this property,
     * using !!.
     */
    var etTotalPrice: EditText? = null

    fun showDialogForGoods(
        context: Context,
        item: GoodsItem,
        itemList: ArrayList<GoodsItem>,
        onGoodsKeyClickListener: OnGoodsKeyClickListener
    ): Dialog {
        // Working copy that every watcher writes into and that the live total is computed from.
        // This method only reads item and never writes to it.
        val tempItem = GoodsItem()
        BeanUtils.copyProperties(item, tempItem)
        // Fixed items get their own header layout. Both layouts must contain every view looked up
        // below.
        val view = View.inflate(
            context,
            if (item.isFix()) R.layout.layout_custom_keyboard_header_sell_fixed else R.layout.layout_custom_keyboard_header_sell,
            null
        )
        val flView = view
        val ivFlag = flView.findViewById<ImageView>(com.iyuhu.trade.erp.R.id.iv_flag)
        val ivAgent = flView.findViewById<ImageView>(com.iyuhu.trade.erp.R.id.iv_agent)
        val tvGoodsName = flView.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_goods_name)
        val tvNumber = flView.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_number)
        //数量
        val vgCount = flView.findViewById<TouchLinearLayout>(R.id.vg_count)
        val etCount = flView.findViewById<EditText>(R.id.et_count)
        //重量
        val vgWeight = flView.findViewById<TouchLinearLayout>(R.id.vg_weight)
        val etWeight = flView.findViewById<EditText>(com.iyuhu.trade.erp.R.id.et_weight)
        val tvWeightUnit = flView.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_weight_unit)
        //去皮
        val vgTare = flView.findViewById<TouchLinearLayout>(R.id.vg_tare)
        val etTare = flView.findViewById<EditText>(R.id.et_tare)
        val tvTareUnit = flView.findViewById<TextView>(R.id.tv_tare_unit)

        //单价
        val vgPrice = flView.findViewById<TouchLinearLayout>(R.id.vg_price)
        val etPrice = flView.findViewById<EditText>(com.iyuhu.trade.erp.R.id.et_price)
        val tvPriceUnit = flView.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_price_unit)
        //佣金
        val vgCommission = flView.findViewById<TouchLinearLayout>(R.id.vg_commission)
        val etCommission = flView.findViewById<EditText>(com.iyuhu.trade.erp.R.id.et_commission)
        val tvCommissionUnit = flView.findViewById<TextView>(R.id.tv_commission_unit)
        //总价
        val vgTotalPrice = flView.findViewById<TouchLinearLayout>(R.id.vg_total_price)
        etTotalPrice = flView.findViewById(R.id.et_total_price)
        val atv = flView.findViewById<AutofitTextView>(R.id.atv)

        GoodUtil.setGoodIcon(item.isFixed, ivFlag)
        ivAgent.visibility = if (item.isAgent) View.VISIBLE else View.GONE
        tvGoodsName.text = item.name?.trim()
        // Agent items show their container number and other items show their batch number. The
        // line is hidden only when that string equals "", but its text is set in both cases.
        if (item.isAgent) {
            //代卖批次信息
            if (item.containerNo == "") {
                tvNumber.visibility = View.GONE
            } else {
                tvNumber.visibility = View.VISIBLE
            }
            tvNumber.text = String.format("代卖批次：%s", item.containerNo)
        } else {
            //自营批次
            if (item.batchNumber == "") {
                tvNumber.visibility = View.GONE
            } else {
                tvNumber.visibility = View.VISIBLE
            }
            tvNumber.text = String.format("自营批次：%s", item.batchNumber)
        }
        // Zero threshold used below: count, weight, price and commission are prefilled only when
        // they parse to more than 0, so a zero value leaves the box empty.
        var cur = 0.0

        if (NumberUtils.toDouble(item.packageValue) > cur) {
            // Count is formatted with 0 decimals, while the other boxes use
            // Constant.DEFAULT_SCALE.
            etCount.setText(NumberUtils.toString(item.packageValue, 0))
        }
        etCount.filters = arrayOf(FloorValueFilter().setDigits(3))

        //重量
        run {
            if (NumberUtils.toDouble(item.weightWithUnit) > cur) {
                etWeight.setText(NumberUtils.toString(item.weightWithUnit, Constant.DEFAULT_SCALE))
            }
            etWeight.filters = arrayOf(FloorValueFilter().setDigits(3))
            tvWeightUnit.text = SystemSettingsUtils.getWeightUnit()
        }
        //去皮
        run {
            // Unlike the other boxes, tare is prefilled whenever its text is not blank, including
            // when it is zero.
            if (StringUtils.isNotBlank(item.tareWithUnit))
                etTare.setText(NumberUtils.toString(item.tareWithUnit, Constant.DEFAULT_SCALE))
            etTare.filters = arrayOf(FloorValueFilter().setDigits(3))
            tvTareUnit.text = SystemSettingsUtils.getWeightUnit()
        }
        //单价
        run {
            // If there is no positive price, the suggested price is shown instead. tempItem.price
            // is then set to the suggested price so that the first total matches what the box
            // shows.
            if (NumberUtils.toDouble(item.priceWithUnit) > cur) {
                etPrice.setText(NumberUtils.toString(item.priceWithUnit, Constant.DEFAULT_SCALE))
            } else if (NumberUtils.toDouble(item.suggestPriceWithUnit) > cur) {
                tempItem.price = item.suggestPrice
                etPrice.setText(NumberUtils.toString(item.suggestPriceWithUnit, Constant.DEFAULT_SCALE))
            }
            etPrice.filters = arrayOf(FloorValueFilter().setDigits(3))
            // Only non-fixed items get a per-weight price label; fixed items keep the label from
            // their layout.
            if (!item.isFix()) {
                tvPriceUnit.text = String.format("元/%s", SystemSettingsUtils.getWeightUnit())
            }
        }
        //佣金
        run {
            val open = item.OpenCommission()
            vgCommission.visibility = if (open) View.VISIBLE else View.GONE
            etCommission.visibility = if (open) View.VISIBLE else View.GONE
            // Agent items take their commission unit from customCommissionUnit ("1" per weight
            // unit, "2" per piece, "3" percent, anything else blank). Other items are always per
            // piece.
            val commissionUnit = if (item.isAgent) {
                when (item.customCommissionUnit) {
                    "1" -> "元/" + SystemSettingsUtils.getWeightUnit()
                    "2" -> "元/件"
                    "3" -> "%"
                    else -> ""
                }
            } else {
                "元/件"
            }
            tvCommissionUnit.text = commissionUnit
            if (NumberUtils.toDouble(item.commissionWithUnit) > cur) {
                etCommission.setText(NumberUtils.toString(item.commissionWithUnit, Constant.DEFAULT_SCALE))
            }
            etCommission.filters = arrayOf(FloorValueFilter().setDigits(3))
        }

        //最大数量
        getMaxCount(item, itemList)
        //最大重量
        getMaxWeight(item, itemList)

        //数量輸入
        etCount.addTextChangedListener(object : SimpleTextWatcher(etCount, vgCount) {
            // For fixed items, setting etWeight here fires the weight watcher, which updates
            // tempItem.weight and the total as well. For example, a fixed weight of 2.5 and a
            // count of 4 puts 10 into etWeight.
            override fun onTextChange(s: CharSequence) {
                val count = NumberUtils.toInt(s)
                tempItem.packageValue = count.toString()
                //如果单件商品，重量自动计算
                if (item.isFix) {
                    val total = NumberUtils.toDouble(item.fixedWeightWithUnit) * count
                    etWeight.setText(NumberUtils.toString(total, Constant.DEFAULT_SCALE))
                }
                // The rounding overload is used only when all three settings held by
                // SellKeyboardUtils are non-null; otherwise the plain total is used. Either way
                // the box shows two decimals. Every watcher below and the initial fill repeat this
                // same choice.
                if (SellKeyboardUtils.rounding_type != null && SellKeyboardUtils.rounding_method != null && SellKeyboardUtils.precision != null) {
                    etTotalPrice!!.setText(NumberUtils.toString(tempItem.getTotalSaleAmount(SellKeyboardUtils.rounding_type, SellKeyboardUtils.rounding_method, SellKeyboardUtils.precision), 2))
                } else {

                    etTotalPrice!!.setText(NumberUtils.toString(tempItem.getTotalSaleAmount(), 2))
                }

            }
        })

        //重量输入
        SystemSettingsUtils.isOpenKg()
        etWeight.addTextChangedListener(object : SimpleTextWatcher(etWeight, vgWeight) {
            override fun onTextChange(s: CharSequence) {
                val weight = NumberUtils.toDouble(s)
                //去皮重量
                if (weight != cur && NumberUtils.toDouble(etTare) - weight >= 0) {
                    ToastUtils.show("去皮重量必须小于商品重量")
                    return
                }
                // When isOpenKg() is false, the entered weight is halved before it is stored, and
                // the price watcher doubles the price. Their product stays the same: weight 10 at
                // price 3 is stored as 5 at 6, still 30.
                tempItem.weight =  if (!SystemSettingsUtils.isOpenKg()) (weight/2).toString() else weight.toString()
                if (SellKeyboardUtils.rounding_type != null && SellKeyboardUtils.rounding_method != null && SellKeyboardUtils.precision != null) {
                    etTotalPrice!!.setText(NumberUtils.toString(tempItem.getTotalSaleAmount(SellKeyboardUtils.rounding_type, SellKeyboardUtils.rounding_method, SellKeyboardUtils.precision), 2))
                } else {

                    etTotalPrice!!.setText(NumberUtils.toString(tempItem.getTotalSaleAmount(), 2))
                }

            }
        })

        //去皮
        etTare.addTextChangedListener(object : SimpleTextWatcher(etTare, vgTare) {
            override fun onTextChange(s: CharSequence) {
                var tare = NumberUtils.toDouble(s)
                // Tare is halved under the same condition as weight, so the two stay in the same
                // unit. This watcher does not compare tare against weight.
                tempItem.tare = if (SystemSettingsUtils.isOpenKg()) tare.toString() else (tare/2).toString()
                if (SellKeyboardUtils.rounding_type != null && SellKeyboardUtils.rounding_method != null && SellKeyboardUtils.precision != null) {
                    etTotalPrice!!.setText(NumberUtils.toString(tempItem.getTotalSaleAmount(SellKeyboardUtils.rounding_type, SellKeyboardUtils.rounding_method, SellKeyboardUtils.precision), 2))
                } else {

                    etTotalPrice!!.setText(NumberUtils.toString(tempItem.getTotalSaleAmount(), 2))
                }

            }
        })

        //单价
        etPrice.addTextChangedListener(object : SimpleTextWatcher(etPrice, vgPrice) {
            override fun onTextChange(s: CharSequence) {
                var price = NumberUtils.toDouble(s)
                // Fixed items keep the entered price. Other items have it doubled when isOpenKg()
                // is false, which balances the halved weight.
                tempItem.price = if (item.isFix() || SystemSettingsUtils.isOpenKg()) price.toString() else (price*2).toString()
                if (SellKeyboardUtils.rounding_type != null && SellKeyboardUtils.rounding_method != null && SellKeyboardUtils.precision != null) {
                    etTotalPrice!!.setText(NumberUtils.toString(tempItem.getTotalSaleAmount(SellKeyboardUtils.rounding_type, SellKeyboardUtils.rounding_method, SellKeyboardUtils.precision), 2))
                } else {

                    etTotalPrice!!.setText(NumberUtils.toString(tempItem.getTotalSaleAmount(), 2))
                }


            }
        })

        //佣金输入
        etCommission.addTextChangedListener(object : SimpleTextWatcher(etCommission, vgCommission) {
            override fun onTextChange(s: CharSequence) {
                // Reads the box itself rather than s, which holds the same text. Only agent items
                // with a per-weight commission ("1") are doubled when isOpenKg() is false; for
                // example, 0.5 is stored as 1.0.
                var commission = NumberUtils.toDouble(etCommission)
                tempItem.setCommission(if (
                !SystemSettingsUtils.isOpenKg() && item.isAgent && item.customCommissionUnit == "1"
                ) commission*2 else commission)
                if (SellKeyboardUtils.rounding_type != null && SellKeyboardUtils.rounding_method != null && SellKeyboardUtils.precision != null) {
                    etTotalPrice!!.setText(NumberUtils.toString(tempItem.getTotalSaleAmount(SellKeyboardUtils.rounding_type, SellKeyboardUtils.rounding_method, SellKeyboardUtils.precision), 2))
                } else {

                    etTotalPrice!!.setText(NumberUtils.toString(tempItem.getTotalSaleAmount(), 2))
                }

            }
        })

        //总价
        etTotalPrice!!.addTextChangedListener(object : SimpleTextWatcher(etTotalPrice, vgTotalPrice) {
            // Mirrors the total box into the auto-fitting text view.
            override fun onTextChange(s: CharSequence) {
                atv.text = s.toString()
            }
        })
        // The prefill calls to setText above ran before any watcher was attached, so no total
        // exists yet. This first computation must come after the total watcher is attached so that
        // atv receives it too.
        if (SellKeyboardUtils.rounding_type != null && SellKeyboardUtils.rounding_method != null && SellKeyboardUtils.precision != null) {
            etTotalPrice!!.setText(NumberUtils.toString(tempItem.getTotalSaleAmount(SellKeyboardUtils.rounding_type, SellKeyboardUtils.rounding_method, SellKeyboardUtils.precision), 2))
        } else {

            etTotalPrice!!.setText(NumberUtils.toString(tempItem.getTotalSaleAmount(), 2))
        }

        // Every TouchLinearLayout in the header takes part in highlighting, both here and in the
        // focus callback below.
        val list = ViewUtils.findViews(flView, TouchLinearLayout::class.java)
        for (layout in list) {
            // On ACTION_DOWN, every box is reset to its normal or disabled background and its
            // first-input flag is cleared. Then the touched box is highlighted and its own onTouch
            // is called. Returning true consumes every event on these boxes.
            layout.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(view: View, event: MotionEvent): Boolean {
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        for (layout1 in list) {
                            layout1.setBackgroundResource(
                                if (layout1.isEnabled)
                                    R.drawable.bg_sell_input_box
                                else
                                    R.drawable.bg_sell_input_box_disable
                            )
                            layout1.isHasFocusChange = false
                        }
                        layout.setBackgroundResource(R.drawable.bg_sell_input_box_active)
                        layout.onTouch()
                    }
                    return true
                }
            })
        }

        return showDialog(view, object : OnInnerKeyClick {
            override fun onDismiss() {
                //消失
                onGoodsKeyClickListener.onDismiss()
            }

            // A failed check leaves the dialog open and puts the cursor back in the offending box.
            // Only passing input reaches dismiss() and the callback.
            override fun onOkClick(parent: CustomKeyboardViews, dialog: Dialog) {
                val count = NumberUtils.toInt(etCount)
                var weight = NumberUtils.toDouble(etWeight)
                val tare = NumberUtils.toDouble(etTare)
                var price = NumberUtils.toDouble(etPrice)
                val commission = NumberUtils.toDouble(etCommission)
                val total = NumberUtils.toDouble(etTotalPrice)

                //判断数值
                if (item.isFix) {
                    if (count <= 0) {
                        show("商品数量不能为0")
                        requestFocus(etCount, parent)
                        return
                    }
                } else {
                    if (weight <= 0) {
                        show("商品重量不能为0")
                        requestFocus(etWeight, parent)
                        return
                    }
                }
                //去皮重量
                if (weight != cur && tare - weight >= 0) {
                    ToastUtils.show("去皮重量必须小于商品重量")
                    requestFocus(etWeight, parent)
                    return
                }
                // Same conversion as in the watchers. For example, weight 10, tare 1 and price 3
                // become 5, 0.5 and 6. The count is passed unchanged, and the total is passed as
                // displayed, already at two decimals.
                weight= if (!SystemSettingsUtils.isOpenKg()) weight/2 else weight
                var tareKg= if (!SystemSettingsUtils.isOpenKg()) tare/2 else tare
                price = if (item.isFix() || SystemSettingsUtils.isOpenKg()) price else (price*2)
                // This dismissal also fires the dismiss listener set in showDialog, so on OK the
                // caller receives onDismiss as well as onOkClick.
                dialog.dismiss()
                //是否启用斤制
                var commissionValue= if (
                    !SystemSettingsUtils.isOpenKg() && item.isAgent && item.customCommissionUnit == "1"
                ) (commission*2).toDouble() else commission.toDouble()

                onGoodsKeyClickListener.onOkClick(
                    count,
                    weight,
                    tareKg,
                    price,
                    commissionValue,
                    total
                )
            }

            // Runs on every focus change: it resets all boxes, hides tare for fixed items, and
            // highlights the focused box's container. Setting isHasFocusChange on that container
            // makes its SimpleTextWatcher treat the next edit as first input, so the new keystroke
            // replaces the old text.
            override fun setOnFocusChangeListener(root: CustomKeyboardViews, current: EditText) {
                //重置所有的选框
                for (layout in list) {
                    layout.setBackgroundResource(
                        if (layout.isEnabled())
                            R.drawable.bg_sell_input_box
                        else
                            R.drawable.bg_sell_input_box_disable
                    )
                    layout.isHasFocusChange = false
                }
                val isFixed = item.isFix()
                //固定重量商品不显示去皮
                vgTare.visibility = if (isFixed) View.GONE else View.VISIBLE
                etTare.visibility = if (isFixed) View.GONE else View.VISIBLE
                //点击的edittext获取焦点
               getETContainer(current).setBackgroundResource(R.drawable.bg_sell_input_box_active)

                getETContainer(current).isHasFocusChange = true

            }
        })
    }

    /**
     * Puts the cursor at the end of the text and points the keyboard at this box.
     */
    private fun requestFocus(v: EditText, parent: CustomKeyboardViews) {
        v.requestFocus()
        v.setSelection(v.text.length)
        parent.attachTo(v)
    }

    private fun show(s: String) {
        ToastUtils.showLong(s)
    }

    /**
     * Assumes each EditText sits exactly two levels below its TouchLinearLayout; any other nesting
     * makes the cast fail with an exception.
     */
    private fun getETContainer(view: View): TouchLinearLayout {
        return view.parent.parent as TouchLinearLayout
    }


    //最大数量
    private fun getMaxCount(item: GoodsItem, itemList: ArrayList<GoodsItem>): Double {

        // Starts from the item's maximum and subtracts the count of every other matching entry.
        // Identity (!==) excludes only this exact object, so an equal copy in the list is still
        // subtracted. For example, a maximum of 10 with other entries of 3 and 2 gives 5.
        var maxCount = item.maxPackageValue
        for (temp in getSameItemList(item, itemList)) {
            if (temp !== item) {
                //减去可售件数
                maxCount -= NumberUtils.toInt(temp.packageValue).toDouble()
            }
        }
        return maxCount
    }

    //最大重量
    private fun getMaxWeight(item: GoodsItem, itemList: ArrayList<GoodsItem>): Double {
        // Same approach as getMaxCount, but subtracting each other matching entry's weight from
        // maxWeight.
        var maxWeight = item.maxWeight
        for (temp in getSameItemList(item, itemList)) {
            if (temp !== item) {
                //减去可售重量
                maxWeight -= NumberUtils.toDouble(temp.weight)
            }
        }
        return maxWeight
    }


    //拿到相同的item，用于判断最大数量和最大重量
    private fun getSameItemList(item: GoodsItem, salesOrderItemList: ArrayList<GoodsItem>): ArrayList<GoodsItem> {
        // Agent entries match on container number plus product id, and other entries match on
        // batch number plus product id. An agent entry never matches a non-agent one. The item
        // itself is included when it is in the list.
        val itemList = ArrayList<GoodsItem>()
        for (temp in salesOrderItemList) {
            if (temp.isAgent && item.isAgent) {
                if (temp.containerNo == item.containerNo && temp.productId == item.productId) {
                    itemList.add(temp)
                }
            } else if (!temp.isAgent && !item.isAgent) {
                if (temp.batchNumber == item.batchNumber && temp.productId == item.productId) {
                    itemList.add(temp)
                }
            }
        }
        return itemList
    }

    /**
     * The focus and OK callbacks are wired to the popup, and onDismiss on the given
     * OnInnerKeyClick is attached to the returned dialog.
     */
    private fun showDialog(view: View, onInnerKeyClick: OnInnerKeyClick): Dialog {

        // Each builder lambda forwards to the matching OnInnerKeyClick method. The OK listener
        // receives (dialog, views) but onOkClick takes (views, dialog), so the arguments are
        // swapped here.
        val dialog = CustomKeyboard2.popup()
            .setOnFocusChangeListener { views, text ->
                onInnerKeyClick.setOnFocusChangeListener(
                    views, text
                )
            }
            .setOnOkClickListener { dialog, views ->
                onInnerKeyClick.onOkClick(
                    views, dialog
                )
            }
            .show(view)
        // Set after show, and fires on every dismissal, including the one in the OK path.
        dialog.setOnDismissListener { onInnerKeyClick.onDismiss() }
        return dialog
    }

    /**
     * In onOkClick, weight, tare, price and commission arrive already converted, count arrives as
     * typed, and amount is the displayed total.
     */
    interface OnGoodsKeyClickListener {
        fun onDismiss()
        fun onOkClick(count: Int, weight: Double, tare: Double, price: Double, commission: Double, amount: Double)
    }

    /**
     * Internal bridge between the popup and showDialogForGoods; callers of this object use
     * OnGoodsKeyClickListener instead.
     */
    interface OnInnerKeyClick {
        fun setOnFocusChangeListener(root: CustomKeyboardViews, current: EditText)
        fun onOkClick(parent: CustomKeyboardViews, dialog: Dialog)
        fun onDismiss()
    }


    /**
     * TextWatcher 简单封装
     */
    abstract class SimpleTextWatcher(private val editText: EditText?, private val vg: TouchLinearLayout?) : TextWatcher {
        /**
         * Text before the latest change. afterTextChanged compares against it to find what was
         * just typed.
         */
        private var befores = ""
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            Log.e("beforeText", s.toString())
            befores = s.toString()
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        /**
         * In the first-input case, the flag is cleared and, if the text grew, only the characters
         * after the old length are kept, which assumes the keystroke was appended at the end. For
         * example, with "12.5" and a typed 3 the box becomes "3". If the text shrank, it is passed
         * on unchanged.
         */
        override fun afterTextChanged(s: Editable?) {
            Log.e("afterText", s.toString())
            if (vg != null && vg.isHasFocusChange()) {
                vg.isHasFocusChange = false
                // 获得焦点后首次输入时只保留新输入的内容
                if ((s?.length ?: 0) > befores.length) {
                    var str: String? = s?.subSequence(befores.length, s.length)?.toString()
                    editText?.setText(str)
                    editText?.setSelection(str!!.length)
                } else {
                    onTextChange(s ?: "")
                }
            } else {
                // Cuts anything past two decimals: in "1.2345" the dot is at index 1, 4 digits
                // follow, so the text is cut to "1.23". That setText fires this method again with
                // "1.23", so onTextChange then runs twice with the same text.
                var s1: CharSequence? = s
                //避免小数位过多：小数点后超过两位时截断

                if (s.toString().contains(".")) {
                    if (s!!.length - 1 - s.toString().indexOf(".") > 2) {
                        s1 = s.toString().subSequence(
                            0,
                            s.toString().indexOf(".") + 2 + 1
                        )
                        editText?.setText(s1)
                        editText?.setSelection(s1.length)
                    }
                }
                // A replacement in the first-input branch reaches onTextChange through the nested
                // setText call instead.
                onTextChange(s1?:"")
            }
        }

        /**
         * Receives the final text of the box after the first-input and decimal handling; each
         * subclass parses it itself.
         */
        abstract fun onTextChange(s: CharSequence)
    }
}
