/*
 * Builds keypad popup dialogs for editing four things: a sale line, a crate return, a goods return
 * and a gift line. Each dialog inflates a header layout, prefills its fields from an entity, and
 * guards them with input filters and text watchers. All four dialogs open through showDialog,
 * which passes only the library popup's OK key and its dismissal into an OnInnerKeyClick. Each OK
 * handler checks the fields; on failure it shows a toast, refocuses a field and returns, otherwise
 * it converts values where needed and calls the caller's listener. When kilogram mode is off,
 * weights are shown at twice the passed-in value and halved again before they are reported.
 */
package cn.evretra.android.saas.sales.util

import android.app.Dialog
import android.content.Context
import android.text.InputFilter
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.StringUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.GoodsReturnItem
import cn.evretra.android.saas.sales.entity.PlasticBox
import cn.evretra.android.common.ui.listener.SimpleTextWatcher

import com.chhd.customkeyboard.CustomKeyboard
import com.chhd.customkeyboard.CustomKeyboardView
import com.chhd.customkeyboard.builder.PopupBuilder

/**
 * Holds no state: each call builds new views and closures, so nothing carries over from one dialog
 * to the next.
 */
object CustomKeyboardUtils {

    //商品修改弹框
    fun showDialogForGoods(context: Context, item: GoodsItem, itemList: ArrayList<GoodsItem>, onGoodsKeyClickListener: OnGoodsKeyClickListener): Dialog {
        // Header for the sale-line dialog; every field below is looked up in this inflated view
        // and captured by the watchers and the OK handler, so the view must stay the one handed to
        // showDialog.
        val contentView = View.inflate(context, R.layout.layout_custom_keyboard_header_goods, null)
        val ivFlag = contentView.findViewById<View>(com.iyuhu.trade.erp.R.id.iv_flag) as ImageView
        val ivAgent = contentView.findViewById<View>(com.iyuhu.trade.erp.R.id.iv_agent) as ImageView
        val tvGoodsName = contentView.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_goods_name) as TextView
        val tvNumber = contentView.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_number) as TextView
        val vgCount = contentView.findViewById<View>(R.id.vg_count) as ViewGroup
        val etCount = contentView.findViewById<View>(R.id.et_count) as EditText
        val vgWeight = contentView.findViewById<View>(R.id.vg_weight) as ViewGroup
        val etWeight = contentView.findViewById<View>(com.iyuhu.trade.erp.R.id.et_weight) as EditText
        val tvWeightUnit = contentView.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_weight_unit) as TextView
        val vgTare = contentView.findViewById<View>(R.id.vg_tare) as ViewGroup
        val etTare = contentView.findViewById<View>(R.id.et_tare) as EditText
        val tvTareUnit = contentView.findViewById<View>(R.id.tv_tare_unit) as TextView
        val vgPrice = contentView.findViewById<View>(R.id.vg_price) as ViewGroup
        val etPrice = contentView.findViewById<View>(com.iyuhu.trade.erp.R.id.et_price) as EditText
        val vgCommission = contentView.findViewById<View>(R.id.vg_commission) as ViewGroup
        val etCommission = contentView.findViewById<View>(com.iyuhu.trade.erp.R.id.et_commission) as EditText
        val tvCommissionUnit = contentView.findViewById<View>(R.id.tv_commission_unit) as TextView

        // The header shows a type icon, an agent badge, the trimmed name and a batch line; agent
        // lines show containerNo and other lines show batchNumber, hidden only when that value
        // equals the empty string.
        GoodUtil.setGoodIcon(item.isFixed, ivFlag) //分拣
        ivAgent.visibility = if (item.isAgent) View.VISIBLE else View.GONE //代卖
        tvGoodsName.text = item.name?.trim() //商品名
        if (item.isAgent) {
            tvNumber.visibility = if (item.containerNo == "") View.GONE else View.VISIBLE //集装箱编号
            tvNumber.text = String.format("代卖批次：%s", item.containerNo)
        } else {
            tvNumber.visibility = if (item.batchNumber == "") View.GONE else View.VISIBLE //生产批次
            tvNumber.text = String.format("自营批次：%s", item.batchNumber)
        }

        // Fields are prefilled only when the stored value parses above zero, so a zero or blank
        // value leaves the hint visible instead of showing "0".
        if (NumberUtils.toDouble(item.packageValue) > 0) {
            etCount.setText(NumberUtils.toString(item.packageValue, 0)) //件数
        }
        val floorCount = FloorValueFilter().setDigits(2)
        // Assigning filters replaces any filters set in the layout; each numeric field here gets
        // its own FloorValueFilter built with setDigits(2).
        etCount.filters = arrayOf<InputFilter>(floorCount)

        if (NumberUtils.toDouble(item.weightWithUnit) > 0) {
            etWeight.setText(NumberUtils.toString(item.weightWithUnit, Constant.DEFAULT_SCALE)) //重量
        }
        val floorWeight = FloorValueFilter().setDigits(2)
        etWeight.filters = arrayOf<InputFilter>(floorWeight)
        tvWeightUnit.text = SystemSettingsUtils.getWeightUnit()

        if (StringUtils.isNotBlank(item.tareWithUnit)) {
            etTare.setText(NumberUtils.toString(item.tareWithUnit, Constant.DEFAULT_SCALE)) //皮重
        }
        vgTare.visibility = if (SalesSettingsUtils.isOpenTare()) View.VISIBLE else View.GONE //是否开启皮重
        etTare.visibility = if (SalesSettingsUtils.isOpenTare()) View.VISIBLE else View.GONE //是否开启皮重
        val floorTare = FloorValueFilter().setDigits(2)
        etTare.filters = arrayOf<InputFilter>(floorTare)
        tvTareUnit.text = SystemSettingsUtils.getWeightUnit()

        if (NumberUtils.toDouble(item.priceWithUnit) > 0) {
            etPrice.setText(NumberUtils.toString(item.priceWithUnit, Constant.DEFAULT_SCALE)) //单价
        }
        val floorPrice = FloorValueFilter().setDigits(2)
        etPrice.filters = arrayOf<InputFilter>(floorPrice)

        // The commission row and input are shown only when OpenCommission() is true for this item.
        val openCommission = item.OpenCommission() //是否开启佣金
        vgCommission.visibility = if (openCommission) View.VISIBLE else View.GONE
        etCommission.visibility = if (openCommission) View.VISIBLE else View.GONE
        var commissionUnit = ""
        // Maps the commission unit code to a label: "1" gives a per-kilogram label, "2" a
        // per-piece label and "3" a percent sign; null or any other code leaves the label empty.
        if (item.customCommissionUnit != null) {
            when (item.customCommissionUnit) {
                "1" -> commissionUnit = "公斤/元"
                "2" -> commissionUnit = "件/元"
                "3" -> commissionUnit = "%"
            }
        }
        tvCommissionUnit.text = commissionUnit

        // The commission field is prefilled only when the stored value is positive, matching the
        // other fields.
        if (NumberUtils.toDouble(item.commissionWithUnit) > 0) {
            etCommission.setText(NumberUtils.toString(item.commissionWithUnit, Constant.DEFAULT_SCALE)) //佣金
        }
        val floorCommission = FloorValueFilter().setDigits(2)
        etCommission.filters = arrayOf<InputFilter>(floorCommission)

        //限制代卖和自营，不同生产日期最大值限制
        val maxCount = getMaxCount(item, itemList)
        // Fires on every change, including programmatic setText. The text is parsed as an Int, so
        // "3.5" counts as 3. The toast only warns; the hard limit is enforced again on OK.
        etCount.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                val count = NumberUtils.toInt(s).toDouble()
                if (count > maxCount) {
                    ToastUtils.show("最多" + maxCount + "件")
                }

                // For fixed items the weight is derived from the count. For example, a fixed
                // weight of 2.5 and a count of 4 write 10 into etWeight at DEFAULT_SCALE. That
                // setText triggers the weight watcher, which stays silent for fixed items.
                if (item.isFix) {
                    val w = NumberUtils.toDouble(item.fixedWeightWithUnit) * count
                    etWeight.setText(NumberUtils.toString(w, Constant.DEFAULT_SCALE)) //重量
                }
            }
        })

        // maxWeight is in stored units, so it is doubled when kilogram mode is off to compare
        // against what the user types. For example, 12.5 stored becomes a limit of 25 in the
        // entered unit.
        val maxWeight = getMaxWeight(item, itemList)
        val maxWeightWithUnit = if (!SystemSettingsUtils.isOpenKg()) maxWeight * 2 else maxWeight
        etWeight.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                // The cap applies only to non-fixed items, because fixed-item weight is computed
                // from the count rather than typed.
                if (NumberUtils.toDouble(s) > maxWeightWithUnit && !item.isFix) {
                    ToastUtils.show("最多" + maxWeightWithUnit + SystemSettingsUtils.getWeightUnit())
                }
            }
        })

        // Weight and tare are locked for fixed items since the count watcher owns the weight;
        // other items allow free entry of both.
        if (item.isFix) {
            etWeight.isEnabled = false
            etTare.isEnabled = false
        } else {
            etWeight.isEnabled = true
            etTare.isEnabled = true
        }

        val dialog = showDialog(contentView, object : OnInnerKeyClick {
            override fun onOkClick(parent: CustomKeyboardView, dialog: Dialog) {
                // Blank or unparsable fields read as zero through NumberUtils, so the checks below
                // treat an empty field the same as 0.
                var count = NumberUtils.toInt(etCount)
                var weight = NumberUtils.toDouble(etWeight)
                var tare = NumberUtils.toDouble(etTare)
                val price = NumberUtils.toDouble(etPrice)
                val commission: Double = NumberUtils.toDouble(etCommission)
                // Fixed items must have a positive count and other items a positive weight. Each
                // failure puts the cursor at the end of the failing field, re-targets the keyboard
                // with attachTo and keeps the dialog open.
                if (item.isFix) {
                    if (count <= 0) {
                        ToastUtils.show("商品数量不能为0")
                        etCount.requestFocus()
                        etCount.setSelection(etCount.text.length)
                        parent.attachTo(etCount)
                        return
                    }
                } else {
                    if (weight <= 0) {
                        ToastUtils.show("商品重量不能为0")
                        etWeight.requestFocus()
                        etWeight.setSelection(etWeight.text.length)
                        parent.attachTo(etWeight)
                        return
                    }
                }
                if (count > maxCount) {
                    ToastUtils.show("最多" + maxCount + "件")
                    etCount.requestFocus()
                    parent.attachTo(etCount)
                    etCount.setSelection(etCount.text.length)
                    return
                }
                if (weight > maxWeightWithUnit && !item.isFix) {
                    ToastUtils.show("最多" + maxWeightWithUnit + SystemSettingsUtils.getWeightUnit())
                    etWeight.requestFocus()
                    parent.attachTo(etWeight)
                    etWeight.setSelection(etWeight.text.length)
                    return
                }
                // Converts the entered values back to stored units. With kilogram mode off, an
                // entered weight of 20 and a tare of 1 become 10 and 0.5. The price of a non-fixed
                // item is doubled, so 3 becomes 6, keeping weight × price unchanged.
                weight = if (!SystemSettingsUtils.isOpenKg()) weight / 2 else weight
                tare = if (!SystemSettingsUtils.isOpenKg()) tare / 2 else tare
                val price1 = if (!item.isFix && !SystemSettingsUtils.isOpenKg()) price * 2 else price
                dialog.dismiss()
                // Commission is doubled only for agent lines whose unit code is "1", the
                // per-kilogram case, so that rate stays consistent with the halved weight;
                // per-piece and percent commissions pass through unchanged.
                val commission1 = if (!SystemSettingsUtils.isOpenKg() && item.isAgent && item.customCommissionUnit == "1") commission * 2 else commission
                onGoodsKeyClickListener.onOkClick(count, weight, tare, price1, commission1)
            }

            override fun onDismiss() {
                onGoodsKeyClickListener.onDismiss()
            }
        })


        // 点击整行时聚焦对应输入框
        addTouchListener(vgCount, etCount)
        // Each row forwards touches to its own input, so tapping a label or unit text focuses that
        // field with the cursor at the end.
        addTouchListener(vgWeight, etWeight)
        addTouchListener(vgTare, etTare)
        addTouchListener(vgPrice, etPrice)
        addTouchListener(vgCommission, etCommission)

        return dialog
    }


    /**
     * Returns false so the touch is not consumed and the row still handles the event normally
     * after focus moves.
     */
    private fun addTouchListener(viewGroup: ViewGroup, et: EditText) {
        viewGroup.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                et.requestFocus()
                et.setSelection(et.text.length)
                return false
            }
        })
    }


    /**
     * 获取代卖和自营，不同生产日期最大值限制
     * 当前最大可添加件数
     */
    private fun getMaxCount(item: GoodsItem, itemList: ArrayList<GoodsItem>): Double {
        //当前最大可添加件数
        var maxCount = item.maxPackageValue.toDouble()
        // Starts from the item's own maxPackageValue and subtracts the counts of the other lines
        // in the same batch. For example, a maximum of 10 with siblings holding 3 and 2 leaves 5.
        // The identity check skips the item itself if it is in the list.
        val sameDateGoodsList = getSameItemList(item, itemList)
        for (sameDateGoods in sameDateGoodsList) {
            //本身不减
            if (sameDateGoods === item) {
                continue
            }
            // Sibling counts are parsed as Int, so fractional package values are truncated before
            // subtraction; a result can go negative when siblings already exceed the maximum.
            maxCount -= NumberUtils.toInt(sameDateGoods.packageValue)
        }
        return maxCount
    }

    /**
     * 获取代卖和自营，不同生产日期的重量最大值限制
     * 当前最大可添加重量
     */
    private fun getMaxWeight(item: GoodsItem, itemList: ArrayList<GoodsItem>): Double {
        //当前最大可添加重量
        var maxWeight = item.maxWeight
        // Same subtraction as getMaxCount but on weight; siblings contribute their stored weight
        // field, so the result is in stored units and gets doubled by the caller when kilogram
        // mode is off.
        val sameDateGoodsList = getSameItemList(item, itemList)
        for (sameDateGoods in sameDateGoodsList) {
            //本身不减
            if (sameDateGoods === item) {
                continue
            }
            maxWeight -= NumberUtils.toDouble(sameDateGoods.weight)
        }
        return maxWeight
    }

    /**
     * 获取相同的item
     * 一个商品进去比较
     */
    private fun getSameItemList(item: GoodsItem, salesOrderItemList: ArrayList<GoodsItem>): ArrayList<GoodsItem> {
        // Builds a new list each call. Agent lines match on containerNo and productId, and other
        // lines match on batchNumber and productId. An agent line never matches a non-agent line.
        // The item itself is included when present, which is why callers skip it by identity.
        val list = ArrayList<GoodsItem>()
        for (orderGoods in salesOrderItemList) {
            if (orderGoods.isAgent && item.isAgent) {//代卖
                if (orderGoods.containerNo == item.containerNo && orderGoods.productId == item.productId) {
                    list.add(orderGoods)
                }
            } else if (!orderGoods.isAgent && !item.isAgent) {//自营
                if (orderGoods.batchNumber == item.batchNumber) {
                    if (orderGoods.productId == item.productId) {
                        list.add(orderGoods)
                    }
                }
            }
        }
        return list
    }

    //周转筐修改弹框
    fun showDialogForBoxReturn(context: Context, box: PlasticBox, onBoxKeyClickListener: OnBoxKeyClickListener) {
        // Crate-return dialog with a single count field, prefilled only when the crate's count
        // parses to something other than zero.
        val contentView = View.inflate(context, R.layout.layout_custom_keyboard_header_box_return, null)
        val tvName = contentView.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_name) as TextView
        val etCount = contentView.findViewById<View>(R.id.et_count) as EditText
        val floor = FloorValueFilter().setDigits(2)
        etCount.filters = arrayOf<InputFilter>(floor)
        // The check is against exactly 0.0, so a negative stored count would still be prefilled.
        if (NumberUtils.toDouble(box.count) != 0.0) {
            etCount.setText(NumberUtils.toStringDecimal(box.count)) //件数
        }
        tvName.text = box.name

        // No Dialog is returned and onDismiss is empty, so callers learn only of a successful OK.
        showDialog(contentView, object : OnInnerKeyClick {
            override fun onOkClick(parent: CustomKeyboardView, dialog: Dialog) {
                // Only zero is rejected here; the count is reformatted with toStringDecimal before
                // being handed to the listener as text.
                val count = NumberUtils.toDouble(etCount)
                if (count == 0.0) {
                    ToastUtils.show("胶筐数量不能为0")
                    etCount.requestFocus()
                    etCount.setSelection(etCount.text.length)
                    parent.attachTo(etCount)
                    return
                }

                dialog.dismiss()
                val countStr = NumberUtils.toStringDecimal(count)
                onBoxKeyClickListener.onOkClick(countStr)
            }

            override fun onDismiss() {}
        })
    }

    /**
     * Receives the confirmed crate count as the string produced by NumberUtils.toStringDecimal.
     */
    interface OnBoxKeyClickListener {
        fun onOkClick(count: String)
    }

    //退货弹框
    fun showDialogForReturn(context: Context, item: GoodsReturnItem, onReturnGoodsKeyClickListener: OnReturnGoodsKeyClickListener) {
        // Goods-return dialog: count, weight and refund amount fields, where editing count or
        // weight recomputes the refund and clamps it to maxReturnAmount.
        val contentView = View.inflate(context, R.layout.layout_custom_keyboard_header_goods_return, null)
        val ivFlag = contentView.findViewById<View>(com.iyuhu.trade.erp.R.id.iv_flag) as ImageView
        val ivAgent = contentView.findViewById<View>(com.iyuhu.trade.erp.R.id.iv_agent) as ImageView
        val tvGoodsName = contentView.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_goods_name) as TextView
        val tvNumber = contentView.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_number) as TextView
        val vgCount = contentView.findViewById<View>(R.id.vg_count) as LinearLayout
        val etCount = contentView.findViewById<View>(R.id.et_count) as EditText
        val vgWeight = contentView.findViewById<View>(R.id.vg_weight) as LinearLayout
        val etWeight = contentView.findViewById<View>(com.iyuhu.trade.erp.R.id.et_weight) as EditText
        val etPrice = contentView.findViewById<View>(com.iyuhu.trade.erp.R.id.et_price) as EditText

        GoodUtil.setGoodIcon(item.ifFixed, ivFlag) //分拣
        ivAgent.visibility = if (item.isAgent) View.VISIBLE else View.GONE//代卖
        // The level name is appended with a dash only when productLevelName is non-empty;
        // otherwise the bare name is shown.
        val name = if (!TextUtils.isEmpty(item.productLevelName)) { //商品名称
            String.format("%s-%s", item.name, item.productLevelName)
        } else {
            item.name
        }
        tvGoodsName.text = name

        if (item.isAgent) { //集装箱编号
            tvNumber.visibility = if (item.containerNo == "") View.GONE else View.VISIBLE
            tvNumber.text = String.format("代卖批次：%s", item.containerNo)
        } else {
            tvNumber.visibility = if (item.batchNumber == "") View.GONE else View.VISIBLE
            tvNumber.text = String.format("自营批次：%s", item.batchNumber)
        }

        // The unit label defaults to pieces and is replaced by unitName only in multi-unit mode;
        // that branch asserts unitName is non-null and throws if it is null.
        var packageUnit = "件"
        //可退多单位
        if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
            vgCount.visibility = View.VISIBLE
            vgWeight.visibility = View.GONE
            packageUnit = item.unitName!!
            etCount.isEnabled = true
            etWeight.isEnabled = false
        } else if (TransformUtil.isBulk(item.ifFixed)) { //散卖
            vgCount.visibility = View.GONE
            vgWeight.visibility = View.VISIBLE
            etCount.isEnabled = false
            etWeight.isEnabled = true
        } else if (TransformUtil.isFixed(item.ifFixed)) { //定装
            vgCount.visibility = View.VISIBLE
            vgWeight.visibility = View.VISIBLE
            etCount.isEnabled = true
            etWeight.isEnabled = false
        } else { //所有
            vgCount.visibility = View.VISIBLE
            vgWeight.visibility = View.VISIBLE
            etCount.isEnabled = true
            etWeight.isEnabled = true
        }

        // Hints show each return maximum with its unit, so the limits are visible before typing;
        // maxReturnWeightWithUnit is already in display units.
        etCount.hint = "最多" + item.maxReturnPackage + packageUnit
        val floorCount = FloorValueFilter().setDigits(2)
        etCount.filters = arrayOf<InputFilter>(floorCount)

        etWeight.hint = "最多" + item.maxReturnWeightWithUnit + SystemSettingsUtils.getWeightUnit()
        val floorWeight = FloorValueFilter().setDigits(2)
        etWeight.filters = arrayOf<InputFilter>(floorWeight)

        etPrice.hint = "最多" + item.maxReturnAmount + "元"
        val floorPrice = FloorValueFilter().setDigits(2)
        etPrice.filters = arrayOf<InputFilter>(floorPrice)

        // A multi-unit item whose unitLevel is not "1" keeps its raw packageValue text so
        // fractional counts survive; every other case rounds the prefill to zero decimals.
        if (NumberUtils.toDouble(item.packageValue) > 0) {
            //可退多单位且单位级别不为1时，直接显示原值，不做取整
            if (TransformUtil.isFixedMultiUnit(item.ifFixed) && item.unitLevel != "1") {
                etCount.setText(item.packageValue) //件数
            } else {
                etCount.setText(NumberUtils.toString(item.packageValue, 0)) //件数
            }
        }
        if (NumberUtils.toDouble(item.weight) > 0) {
            // Weight is prefilled from weightWithUnit, but the positivity check reads the stored
            // weight field.
            etWeight.setText(item.weightWithUnit) //重量
        }
        if (NumberUtils.toDouble(item.amount) > 0) {
            etPrice.setText(item.amount) //金额
        }

        // Runs after the mode branch, so for every mode it sets weight editability to the opposite
        // of isFixed(), overriding what that branch chose.
        etWeight.isEnabled = !item.isFixed()
        // Holds the goods part of the refund, shared by the count and weight watchers. Each
        // watcher updates it for its own modes and then adds commission, so the last computed
        // value is reused when the other field changes.
        var productAmount = item.getProductAmount(NumberUtils.toString(etWeight), NumberUtils.toString(etCount))
        //件数,重量,金额改变时，计算金额，并比较，如果大于最大值，设置为最大值
        etCount.addTextChangedListener(object : SimpleTextWatcher() {
            // The count is parsed as Int; for multi-unit items the amount is recomputed from the
            // raw field text, so a fractional count still prices correctly there.
            override fun onTextChange(s: CharSequence) {
                val count = NumberUtils.toInt(s)
                val weight = NumberUtils.toDouble(item.fixedWeight) * count
                if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
                    productAmount = NumberUtils.mul(NumberUtils.toString(etCount), item.price)
                } else if (item.isFixed()) {
                    etWeight.setText(NumberUtils.toString(UnitUtils.getWeightWithUnit(weight.toString()), Constant.DEFAULT_SCALE)) //重量
                    productAmount = NumberUtils.mul(NumberUtils.toString(etCount), item.price)
                }
                // Refund = commission + goods amount, clamped to maxReturnAmount. For example, 4
                // pieces at 5 plus a commission of 2 give 22; with a maximum of 20 the field shows
                // "20". A total of zero or less clears the field.
                val totalAmount = NumberUtils.add(item.getCommission(NumberUtils.toString(etWeight), NumberUtils.toString(etCount)), productAmount)
                if (totalAmount > 0) {
                    if (totalAmount >= NumberUtils.toDouble(item.maxReturnAmount)) { //如果大于最大值，设置为最大值
                        etPrice.setText(item.maxReturnAmount)
                    } else {
                        etPrice.setText(NumberUtils.toStringDecimal(totalAmount))
                    }
                } else {
                    etPrice.setText("")
                }

                // Warns only; checkKeyBoardData enforces the cap on OK.
                if (count > NumberUtils.toInt(item.maxReturnPackage)) {
                    ToastUtils.show("退货最多" + item.maxReturnPackage + packageUnit)
                }
            }
        })

        etWeight.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(editable: CharSequence) {
                val weight: Double = NumberUtils.toDouble(editable)
                if (!item.isFixed()) {
                    // For non-fixed items the display weight is converted back to stored units
                    // before multiplying by price, so the amount matches the stored price basis.
                    productAmount = NumberUtils.mul(UnitUtils.getWeightWithUnitInverse(NumberUtils.toString(etWeight)), item.price)
                    val totalAmount = NumberUtils.add(item.getCommission(NumberUtils.toString(etWeight), NumberUtils.toString(etCount)), productAmount)
                    if (totalAmount > 0) {
                        if (totalAmount >= NumberUtils.toDouble(item.maxReturnAmount)) {
                            etPrice.setText(item.maxReturnAmount)
                        } else {
                            etPrice.setText(NumberUtils.toStringDecimal(totalAmount))
                        }
                    } else {
                        etPrice.setText("")
                    }
                }

                // The comparison uses the stored maximum converted to display units, so it matches
                // what the user typed.
                if (weight > NumberUtils.toDouble(UnitUtils.getWeightWithUnit(item.maxReturnWeight))) {
                    ToastUtils.show("退货最多" + item.maxReturnWeightWithUnit + SystemSettingsUtils.getWeightUnit())
                }
            }
        })

        etPrice.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                // Clamping in the other watchers writes at most the maximum, so this toast fires
                // only when the user types an amount above it.
                if (NumberUtils.toDouble(etPrice) > NumberUtils.toDouble(item.maxReturnAmount)) {
                    val maxReturnAmount = NumberUtils.toString(item.maxReturnAmount, Constant.DEFAULT_SCALE)
                    ToastUtils.show("退款金额不能大于" + maxReturnAmount + "元")
                }
            }
        })

        // Validation runs before any conversion; on failure the dialog stays open with focus on
        // the first bad field.
        showDialog(contentView, object : OnInnerKeyClick {
            override fun onOkClick(parent: CustomKeyboardView, dialog: Dialog) {
                if (!checkKeyBoardData(item, etCount, etWeight, etPrice, packageUnit)) {
                    return
                }

                // Count is passed as a formatted string so fractional multi-unit counts are kept;
                // weight is halved when kilogram mode is off, and the refund amount is passed as
                // entered.
                val count = NumberUtils.toStringDecimal(etCount.text)
                var weight = NumberUtils.toDouble(etWeight)
                val price = NumberUtils.toDouble(etPrice)

                if (!SystemSettingsUtils.isOpenKg()) {
                    weight /= 2
                }

                // Here the listener is called before dismiss, the reverse of the sale-line dialog.
                onReturnGoodsKeyClickListener.onOkClick(count, weight, price)
                dialog.dismiss()
            }

            override fun onDismiss() {}
        })
    }

    /**
     * Checks run in the order count, weight, refund; the first failure focuses its field, shows a
     * toast and returns false, and true means all passed.
     */
    private fun checkKeyBoardData(item: GoodsReturnItem, etCount: EditText, etWeight: EditText, etPrice: EditText, packageUnit: String): Boolean {
        //数量
        val numCount = NumberUtils.toDouble(etCount)
        val numMaxReturnCount = NumberUtils.toDouble(item.maxReturnPackage)
        // A blank count is an error only for fixed or multi-unit items; for bulk items it reads as
        // 0 and passes the cap check.
        if (StringUtils.isBlank(etCount.text) && (item.isFixed() || TransformUtil.isFixedMultiUnit(item.ifFixed))) {
            etCount.requestFocus()
            ToastUtils.show("请输入退货数量")
            return false
        }
        if (numCount > numMaxReturnCount) {
            etCount.requestFocus()
            ToastUtils.show("退货数量不能大于$numMaxReturnCount${packageUnit}")
            return false
        }

        //重量
        if (!TransformUtil.isFixedMultiUnit(item.ifFixed)) {
            val numWeight = NumberUtils.toDouble(etWeight)
            val numMaxReturnWeight = NumberUtils.toDouble(item.maxReturnWeightWithUnit)
            if (StringUtils.isBlank(etWeight.text)) {
                etWeight.requestFocus()
                ToastUtils.show("请输入退货重量")
                return false
            }
            if (numWeight > numMaxReturnWeight) {
                etWeight.requestFocus()
                ToastUtils.show("退货重量不能大于$numMaxReturnWeight${SystemSettingsUtils.getWeightUnit()}")
                return false
            }
        }

        //退款
        val numPrice = NumberUtils.toDouble(etPrice)
        val numMaxReturnAmount = NumberUtils.toDouble(item.maxReturnAmount)
        val maxReturnAmount = NumberUtils.toString(item.maxReturnAmount, Constant.DEFAULT_SCALE)
        // A refund amount is always required, even when count and weight are valid.
        if (StringUtils.isBlank(etPrice.text)) {
            etPrice.requestFocus()
            ToastUtils.show("请输入退款金额")
            return false
        }
        if (numPrice > numMaxReturnAmount) {
            etPrice.requestFocus()
            ToastUtils.show("退款金额不能大于$maxReturnAmount" + "元")
            return false
        }
        return true
    }

    /**
     * count is a decimal string; weight is in stored units; price is the refund amount as entered.
     */
    interface OnReturnGoodsKeyClickListener {
        fun onOkClick(count: String, weight: Double, price: Double)
    }

    //赠送弹框
    fun showDialogForGive(context: Context, item: GoodsItem, onGiveGoodsKeyClickListener: OnGiveGoodsKeyClickListener) {
        // Gift dialog: count and weight only, with caps taken directly from the item rather than
        // reduced by sibling lines.
        val contentView = View.inflate(context, R.layout.layout_custom_keyboard_header_give, null)
        val ivFlag = contentView.findViewById<View>(com.iyuhu.trade.erp.R.id.iv_flag) as ImageView
        val ivAgent = contentView.findViewById<View>(com.iyuhu.trade.erp.R.id.iv_agent) as ImageView
        val tvGoodsName = contentView.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_goods_name) as TextView
        val tvNumber = contentView.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_number) as TextView
        val vgCount = contentView.findViewById<View>(R.id.vg_count) as LinearLayout
        val etCount = contentView.findViewById<View>(R.id.et_count) as EditText
        val vgWeight = contentView.findViewById<View>(R.id.vg_weight) as LinearLayout
        val etWeight = contentView.findViewById<View>(com.iyuhu.trade.erp.R.id.et_weight) as EditText
        val tvWeightUnit = contentView.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_weight_unit) as TextView

        //件数
        val floorCount = FloorValueFilter().setDigits(2)
        etCount.filters = arrayOf<InputFilter>(floorCount)
        //重量
        val floorWeight = FloorValueFilter().setDigits(2)
        etWeight.filters = arrayOf<InputFilter>(floorWeight)

        GoodUtil.setGoodIcon(item.isFixed, ivFlag) //分拣
        ivAgent.visibility = if (item.isAgent) View.VISIBLE else View.GONE //代卖

        tvGoodsName.text = item.name?.trim() //商品名

        if (item.isAgent) {
            tvNumber.visibility = if (item.containerNo == "") View.GONE else View.VISIBLE //集装箱编号
            tvNumber.text = String.format("代卖批次：%s", item.containerNo)
        } else {
            tvNumber.visibility = if (item.batchNumber == "") View.GONE else View.VISIBLE //生产批次
            tvNumber.text = String.format("自营批次：%s", item.batchNumber)
        }

        // Unlike the sale dialog, prefill happens for any non-blank value, so a stored "0" is
        // shown as 0.
        if (StringUtils.isNotBlank(item.packageValue)) {
            etCount.setText(NumberUtils.toString(item.packageValue, 0))
        } //件数
        if (StringUtils.isNotBlank(item.weightWithUnit)) {
            etWeight.setText(NumberUtils.toString(item.weightWithUnit, Constant.DEFAULT_SCALE))
        }//重量
        tvWeightUnit.text = SystemSettingsUtils.getWeightUnit()

        // The cap is the item's own maxPackageValue with no batch adjustment.
        val maxCount = item.maxPackageValue.toDouble()

        //件数超出最大值时提示
        etCount.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                // The count is parsed as Double here, unlike the sale dialog, so fractional counts
                // are compared and multiplied as typed.
                val count = NumberUtils.toDouble(s)
                if (count > maxCount) {
                    ToastUtils.show("最多" + maxCount + "件")
                }
                if (item.isFix) {
                    val w = NumberUtils.toDouble(item.fixedWeightWithUnit) * count
                    etWeight.setText(NumberUtils.toString(w, Constant.DEFAULT_SCALE)) //重量
                }
            }
        })

        val maxWeight: Double = item.maxWeight
        // The same doubling as the sale dialog, but this weight toast also fires for fixed items,
        // including when the count watcher rewrites the weight.
        val maxWeightWithUnit = if (!SystemSettingsUtils.isOpenKg()) maxWeight * 2 else maxWeight
        etWeight.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                if (NumberUtils.toDouble(s) > maxWeightWithUnit) {
                    ToastUtils.show("最多" + maxWeightWithUnit + SystemSettingsUtils.getWeightUnit())
                }
            }
        })

        // The first matching branch wins. Multi-unit hides the weight row. Fixed locks weight.
        // Bulk hides and disables count. Any other mode enables weight. isFixed is asserted
        // non-null and throws if it is null.
        if (TransformUtil.isFixedMultiUnit(item.isFixed!!)) { //可退多单位
            vgWeight.visibility = View.GONE
        } else if (item.isFix) { //定装
            etWeight.isEnabled = false
        } else if (TransformUtil.isBulk(item.isFixed!!)) { //散卖
            vgCount.visibility = View.GONE
            etCount.isEnabled = false
        } else {
            etWeight.isEnabled = true
        }

        showDialog(contentView, object : OnInnerKeyClick {
            override fun onOkClick(parent: CustomKeyboardView, dialog: Dialog) {
                val count = NumberUtils.toDouble(etCount)
                var weight = NumberUtils.toDouble(etWeight)
                // Weight must be positive unless the item is fixed or multi-unit, in which case
                // the count must be positive instead.
                if (!item.isFix && !TransformUtil.isFixedMultiUnit(item.isFixed!!)) {
                    if (weight <= 0) {
                        ToastUtils.show("商品重量不能为0")
                        etWeight.requestFocus()
                        etWeight.setSelection(etWeight.text.length)
                        parent.attachTo(etWeight)
                        return
                    }
                } else {
                    if (count <= 0) {
                        ToastUtils.show("商品数量不能为0")
                        etCount.requestFocus()
                        etCount.setSelection(etCount.text.length)
                        parent.attachTo(etCount)
                        return
                    }
                }
                // Bulk items skip the count cap, since their count row is hidden.
                if (!TransformUtil.isBulk(item.isFixed!!) && count > maxCount) {
                    ToastUtils.show("最多" + maxCount + "件")
                    etCount.requestFocus()
                    parent.attachTo(etCount)
                    etCount.setSelection(etCount.text.length)
                    return
                }
                // For multi-unit items the weight is neither capped nor halved and is passed as
                // read from the hidden field.
                if (!TransformUtil.isFixedMultiUnit(item.isFixed!!)) {
                    if (weight > maxWeightWithUnit) {
                        ToastUtils.show("最多" + maxWeightWithUnit + SystemSettingsUtils.getWeightUnit())
                        etWeight.requestFocus()
                        parent.attachTo(etWeight)
                        etWeight.setSelection(etWeight.text.length)
                        return
                    }
                    weight = if (!SystemSettingsUtils.isOpenKg()) weight / 2 else weight
                }

                dialog.dismiss()
                // count.toString() formats a Double, so a count of 3 is sent as "3.0".
                onGiveGoodsKeyClickListener.onOkClick(count.toString(), weight)
            }

            override fun onDismiss() {
            }
        })
    }

    /**
     * count is the Double count's string form; weight is in stored units except for multi-unit
     * items.
     */
    interface OnGiveGoodsKeyClickListener {
        fun onOkClick(count: String, weight: Double)
    }

    //其他费用弹框
    interface OnOtherKeyClickListener {
        fun onOkClick(price: Double)
    }

    //采购弹框
    interface OnBuyKeyClickListener {
        /**
         * Only the callback shape is declared here; no dialog in this object calls it.
         */
        fun onOkClick(count: Int, weight: Double, price: Double, commission: Double, guidance_price: Double, sourceCode: String)
    }

    //代卖弹框
    interface OnAgentKeyClickListener {
        fun onOkClick(count: Int, weight: Double, price: Double, agentCom: Double, agentComUnit: String?, sellCom: Double, sellComUnit: String?)
    }


    /** ****************************** inner  ********************************/
    interface OnInnerKeyClick {
        /**
         * parent is the keyboard view, used by handlers to re-target it to a field after a failed
         * check; dialog is the popup to dismiss on success.
         */
        fun onOkClick(parent: CustomKeyboardView, dialog: Dialog)
        fun onDismiss()
    }

    interface OnGoodsKeyClickListener {
        /**
         * weight and tare are in stored units; price and commission are already adjusted for
         * kilogram mode by the sale-line OK handler.
         */
        fun onOkClick(count: Int, weight: Double, tare: Double, price: Double, commission: Double)
        fun onDismiss()
    }

    /**
     * Wraps the keyboard popup and forwards only the OK key. The onDismiss callback of
     * OnInnerKeyClick runs whenever the dialog is dismissed.
     */
    private fun showDialog(view: View, onInnerKeyClick: OnInnerKeyClick): Dialog {
        // The library reports OK as (dialog, parent) and this forwards it as (parent, dialog); no
        // other key is passed to the callback.
        val dialog = CustomKeyboard.popup()
                .setOnKeyClickListener(object : PopupBuilder.OnKeyClickListener { //设置键盘点击事件
                    override fun onOkClick(dialog: Dialog, parent: CustomKeyboardView) {
                        onInnerKeyClick.onOkClick(parent, dialog)
                    }
                })
                .show(view)
        // The dismiss listener is set after show, on the dialog the builder returned.
        dialog.setOnDismissListener { onInnerKeyClick.onDismiss() }
        return dialog
    }
}
