/*
 * Builds a pop-up keyboard dialog for entering count, weight, tare, price and commission for one
 * goods line, and keeps a running total shown as the user types. Each showDialogForGoods overload
 * inflates a header layout, fills its fields from the item, attaches text watchers that write into
 * a second GoodsItem, and passes the header and a key-click handler to showDialog, which opens
 * CustomKeyboard2. The shipper-selecting overload keeps its views and items in this object's
 * fields, so setData, showTotalPrice and showCategoryListDialog act on the dialog it opened most
 * recently. The first overload also assigns etTotalPrice. setCountParam must run before a total is
 * computed for rounding to be used.
 */
package cn.evretra.android.saas.sales.util

import android.app.Dialog
import android.content.Context
import android.support.v4.app.FragmentActivity
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.common.ui.activity.BaseActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.StringUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.ui.view.TouchLinearLayout
import cn.evretra.android.saas.sales.ui.view.ViewUtils
import cn.evretra.android.saas.sales.ui.view.dialog.CommonSelectDialog
import cn.evretra.android.saas.sales.ui.view.keyboard.CustomKeyboard2
import cn.evretra.android.saas.sales.ui.view.keyboard.CustomKeyboardViews
import me.grantland.widget.AutofitTextView

/**
 * A singleton, so every field below is shared by all callers and is overwritten by each new dialog
 * that assigns it.
 */
object SellKeyboardUtils {
    /**
     * These three rounding settings are used together: a total is rounded only when all of them
     * are non-null, and otherwise the plain totalSaleAmount is shown.
     */
    var rounding_type: String? = null
    var rounding_method: String? = null
    var precision: String? = null
    fun setCountParam(rounding_type: String?, rounding_method: String?, precision: String?){
        this.rounding_type = rounding_type
        this.rounding_method = rounding_method
        this.precision = precision
    }
    /**
     * tempItem goes through BeanUtils.copyProperties from item, and the watchers get both objects.
     * maxCount and maxWeight come from the other lines in itemList. Reads item.isFixed with !!, so
     * it must be non-null.
     */
    fun showDialogForGoods(context: Context, isSell: Boolean, item: GoodsItem, itemList: ArrayList<GoodsItem>, onGoodsKeyClickListener: OnGoodsKeyClickListener): Dialog {
        val tempItem = GoodsItem()
        BeanUtils.copyProperties(item, tempItem)
        val headerView: View

        // The fixed layout is used when isFix is set or isFixed counts as a fixed multi-unit. Only
        // loose goods get the plain sell header.
        headerView = if (item.isFix){
            View.inflate(context, R.layout.layout_custom_keyboard_header_sell_fixed, null)
        }else{
            if (!TransformUtil.isFixedMultiUnit(item.isFixed!!)) {
                View.inflate(context, R.layout.layout_custom_keyboard_header_sell, null)
            }else{
                View.inflate(context, R.layout.layout_custom_keyboard_header_sell_fixed, null)
            }
        }

        // Some ids come from another R class. Each lookup must find a view of the cast type in
        // both header layouts, because an as-cast to a non-null type throws when findViewById
        // returns null.
        val ivFlag = headerView.findViewById<View>(com.iyuhu.trade.erp.R.id.iv_flag) as ImageView
        val ivAgent = headerView.findViewById<View>(com.iyuhu.trade.erp.R.id.iv_agent) as ImageView
        val tvGoodsName = headerView.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_goods_name) as TextView
        val tvNumber = headerView.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_number) as TextView

        val vgCount = headerView.findViewById<View>(R.id.vg_count) as TouchLinearLayout

        val etCount = headerView.findViewById<View>(R.id.et_count) as EditText

        val vgWeight = headerView.findViewById<View>(R.id.vg_weight) as TouchLinearLayout

        val etWeight = headerView.findViewById<View>(com.iyuhu.trade.erp.R.id.et_weight) as EditText
        val tvWeightUnit = headerView.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_weight_unit) as TextView

        val vgTare = headerView.findViewById<View>(R.id.vg_tare) as TouchLinearLayout

        val etTare = headerView.findViewById<View>(R.id.et_tare) as EditText
        val tvTareUnit = headerView.findViewById<View>(R.id.tv_tare_unit) as TextView

        val vgPrice = headerView.findViewById<View>(R.id.vg_price) as TouchLinearLayout
        val etPrice = headerView.findViewById<View>(com.iyuhu.trade.erp.R.id.et_price) as EditText
        val tvPriceUnit = headerView.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_price_unit) as TextView

        val vgCommission = headerView.findViewById<View>(R.id.vg_commission) as TouchLinearLayout
        val etCommission = headerView.findViewById<View>(com.iyuhu.trade.erp.R.id.et_commission) as EditText
        val tvCommissionUnit = headerView.findViewById<View>(R.id.tv_commission_unit) as TextView

        val vgTotalPrice = headerView.findViewById<View>(R.id.vg_total_price) as TouchLinearLayout
        // Assigns the shared object field rather than a local, so showTotalPrice writes into this
        // dialog's total box until another dialog replaces it.
        etTotalPrice = headerView.findViewById<View>(R.id.et_total_price) as EditText

        val atv = headerView.findViewById<View>(R.id.atv) as AutofitTextView

        GoodUtil.setGoodIcon(item.isFixed, ivFlag)
        ivAgent.visibility = if (item.isAgent) View.VISIBLE else View.GONE
        tvGoodsName.text = item.name?.trim()
        if (item.isAgent) {
            // The batch label is hidden only when the batch string equals the empty string.
            tvNumber.visibility = if (item.containerNo == "") View.GONE else View.VISIBLE
            tvNumber.text = String.format("代卖批次：%s", item.containerNo)
        }else {
            tvNumber.visibility = if (item.batchNumber == "") View.GONE else View.VISIBLE
            tvNumber.text = String.format("自营批次：%s", item.batchNumber)
        }

        // Only counts above zero are prefilled, with no decimals, so a zero count leaves the box
        // empty for typing.
        if (NumberUtils.toDouble(item.packageValue) > 0) etCount.setText(NumberUtils.toString(item.packageValue, 0))
        // Assigning filters replaces any input filters that the layout declared.
        etCount.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(3))

        if (NumberUtils.toDouble(item.weightWithUnit) > 0) etWeight.setText(NumberUtils.toString(item.weightWithUnit, Constant.DEFAULT_SCALE))
        etWeight.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(3))
        tvWeightUnit.text = SystemSettingsUtils.getWeightUnit()

        if (StringUtils.isNotBlank(item.tareWithUnit)) etTare.setText(NumberUtils.toString(item.tareWithUnit, Constant.DEFAULT_SCALE))
        etTare.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(3))

        if (isSell) {
            // True when the sales commission setting is on and either the item is agent-sold or
            // the system commission setting is on. Example: an own-stock item with the system
            // setting off hides the commission row.
            val isShowCommission: Boolean = SalesSettingsUtils.isOpenCommission && ((item.isAgent || (SystemSettingsUtils.isOpenCommission() && !item.isAgent)))
            vgCommission.visibility = if (isShowCommission) View.VISIBLE else View.GONE
            etCommission.visibility = if (isShowCommission) View.VISIBLE else View.GONE
            // The non-short-circuit or still evaluates isFixedMultiUnit(item.isFixed!!) when isFix
            // is true, so isFixed must be non-null here as well.
            val hideTare = item.isFix or TransformUtil.isFixedMultiUnit(item.isFixed!!)
            vgTare.visibility = if (hideTare) View.GONE else View.VISIBLE
            etTare.visibility = if (hideTare) View.GONE else View.VISIBLE
        }else {
            // Outside sell mode only count (unless bulk) and weight stay visible, and price, tare,
            // commission and the total row are hidden.
            if (TransformUtil.isBulk(item.isFixed!!)) {
                vgCount.visibility = View.GONE
                etCount.visibility = View.GONE
            }
            vgTare.visibility = View.GONE
            etTare.visibility = View.GONE
            vgCommission.visibility = View.GONE
            etCommission.visibility = View.GONE
            vgPrice.visibility = View.GONE
            etPrice.visibility = View.GONE
            vgTotalPrice.visibility = View.GONE
        }
        tvTareUnit.text = SystemSettingsUtils.getWeightUnit()
        // Chooses the opening price in order. A positive priceWithUnit comes first; fixed goods
        // show the raw item.price and others show priceWithUnit at DEFAULT_SCALE. A positive
        // suggested price comes next, and it is also written to tempItem.price so that the first
        // total includes it. Otherwise the text is "0.0".
        var price = if (NumberUtils.toDouble(item.priceWithUnit) > 0) {
            if (TransformUtil.isFixedMultiUnit(item.isFixed!!) || item.isFix)
                item.price!!
            else
                NumberUtils.toString(item.priceWithUnit, Constant.DEFAULT_SCALE)
        }else if (NumberUtils.toDouble(item.suggestPriceWithUnit) > 0) {
            tempItem.price = item.suggestPrice
            if (TransformUtil.isFixedMultiUnit(item.isFixed!!) || item.isFix)
                item.suggestPrice
            else
                NumberUtils.toString(item.suggestPriceWithUnit, Constant.DEFAULT_SCALE)
        }else "0.0"
        etPrice.setText(price)
        etPrice.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(3))

        // Only weight-priced goods get a per-weight-unit price label. Fixed goods keep the label
        // text from the layout.
        if (!item.isFix && !TransformUtil.isFixedMultiUnit(item.isFixed!!))
            tvPriceUnit.text = String.format("元/%s", SystemSettingsUtils.getWeightUnit())

        var commissionUnit = ""
        if (item.isAgent) {
            // Unit code "1" is per weight unit, following the kg setting, "2" is per piece and "3"
            // is a percentage. Any other code leaves the label blank. Own-stock items are always
            // per piece.
            commissionUnit = when (item.customCommissionUnit) {
                "1" -> if (SystemSettingsUtils.isOpenKg()) "元/公斤" else "元/斤"
                "2" -> "元/件"
                "3" -> "%"
                else -> ""
            }
        }else commissionUnit = "元/件"
        tvCommissionUnit.text = commissionUnit


        if (NumberUtils.toDouble(item.commissionWithUnit) > 0) etCommission.setText(NumberUtils.toString(item.commissionWithUnit, Constant.DEFAULT_SCALE))
        etCommission.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(3))

        // Example: maxPackageValue 10, with two other lines of the same batch and product holding
        // 3 and 2 packages, gives a limit of 5.
        val maxCount = getMaxCount(item, itemList)
        etCount.addTextChangedListener(GoodsPackageCountWatcher(tempItem, item, maxCount, etWeight, etCount, vgCount, etCount, vgCount))

        var maxWeight = getMaxWeight(item, itemList)
        // In jin mode the limit is doubled to match weights typed in jin, so a limit of 50 becomes
        // 100.
        if (!SystemSettingsUtils.isOpenKg()) {
            maxWeight *= 2.0
        }
        etWeight.addTextChangedListener(WeightWatcher(etTare, maxWeight, item, tempItem, etWeight, vgWeight, etWeight, vgWeight))

        etTare.addTextChangedListener(TareWatcher(tempItem, etTare, vgTare, etTare, vgTare))

        etPrice.addTextChangedListener(PriceWatcher(item, tempItem, etPrice, vgPrice, etPrice, vgPrice))

        etCommission.addTextChangedListener(CommissionWatcher(etCommission, item, tempItem, vgCommission, etCommission, vgCommission))

        // The watcher is attached before the initial setText below, so the first total also
        // reaches the autofit label.
        etTotalPrice?.addTextChangedListener(TotalPriceWatcher(atv, vgTotalPrice, etTotalPrice!!, vgTotalPrice))
        if(rounding_type != null && rounding_method != null && precision != null){
            etTotalPrice?.setText(NumberUtils.toString(tempItem.getTotalSaleAmount(rounding_type!!, rounding_method!!, precision!!), 2))
        }else{
            etTotalPrice?.setText(NumberUtils.toString(tempItem.totalSaleAmount, 2))
        }

        // Every TouchLinearLayout in the header gets a touch listener that also holds the full
        // list of these containers.
        val vgEditText = ViewUtils.findViews(headerView, TouchLinearLayout::class.java)
        for (vg in vgEditText) {
            vg.setOnTouchListener(InputBoxTouchListener(vg, vgEditText))
        }
        // The limits computed above go to the key handler together with the fields, so the OK
        // handling can check them.
        val dialog = showDialog(headerView, InnerKeyClickListener(etCount, etWeight, etTare, etPrice, etCommission, item,
                maxCount, maxWeight, onGoodsKeyClickListener, vgEditText))
        // The dismiss listener is set on the dialog that showDialog returns, so onDismiss reaches
        // the caller's listener.
        dialog.setOnDismissListener(DismissListener(onGoodsKeyClickListener))
        return dialog
    }
    /**
     * These fields belong to the shipper-selecting overload and hold its most recent dialog's
     * views and items. setData and showCategoryListDialog read them with !! or null checks.
     */
    var btnShipper: TextView? = null
    var btnCommissionCompany: TextView? = null
    var etPrice: EditText? = null
    var etCommission: EditText? = null
    var etTotalPrice: EditText? = null
    var tvCommissionUnit: TextView? = null
    /**
     * Owner and commission values start from the item and are replaced when setData receives a
     * shipper's data.
     */
    var owner_id: String? = ""
    var custom_commission_unit: String? = ""
    var custom_commission: String? = ""
    var owner_name: String? = ""
    var suggest_prices: String? = ""
    var goodsItem: GoodsItem? = null
    var tempItem: GoodsItem? = null
    /**
     * This overload has no sell flag. It adds buttons to pick a shipper and a commission unit, and
     * its watchers write prices and commission into the shared tempItem.
     */
    fun showDialogForGoods(context: Context, item: GoodsItem, itemList: ArrayList<GoodsItem>, onGoodsKeyClickListener: OnGoodsKeyClickListener, shipper: String?): Dialog {
        // A fresh tempItem is created for each dialog, so values from an earlier dialog are not
        // carried into it.
        tempItem = GoodsItem()
        goodsItem = item
        owner_id = goodsItem!!.ownerId
        owner_name = goodsItem!!.ownerName
        custom_commission = goodsItem!!.customCommission
        custom_commission_unit = goodsItem!!.customCommissionUnit
        BeanUtils.copyProperties(goodsItem, tempItem)
        // fixedWeight is set on the copy directly after copyProperties.
        tempItem?.fixedWeight = goodsItem?.fixedWeight
        var headerView: View = View.inflate(context, if (goodsItem!!.isFix) R.layout.layout_custom_keyboard_header_sell_fixed else R.layout.layout_custom_keyboard_header_sell, null)
        val ivFlag = headerView.findViewById<View>(com.iyuhu.trade.erp.R.id.iv_flag) as ImageView
        val ivAgent = headerView.findViewById<View>(com.iyuhu.trade.erp.R.id.iv_agent) as ImageView
        val tvGoodsName = headerView.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_goods_name) as TextView
        val tvNumber = headerView.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_number) as TextView

        val vgCount = headerView.findViewById<View>(R.id.vg_count) as TouchLinearLayout

        val etCount = headerView.findViewById<View>(R.id.et_count) as EditText

        val vgWeight = headerView.findViewById<View>(R.id.vg_weight) as TouchLinearLayout

        val etWeight = headerView.findViewById<View>(com.iyuhu.trade.erp.R.id.et_weight) as EditText
        val tvWeightUnit = headerView.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_weight_unit) as TextView

        val vgTare = headerView.findViewById<View>(R.id.vg_tare) as TouchLinearLayout

        val etTare = headerView.findViewById<View>(R.id.et_tare) as EditText
        val tvTareUnit = headerView.findViewById<View>(R.id.tv_tare_unit) as TextView

        val vgPrice = headerView.findViewById<View>(R.id.vg_price) as TouchLinearLayout
        etPrice = headerView.findViewById<View>(com.iyuhu.trade.erp.R.id.et_price) as EditText
        val tvPriceUnit = headerView.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_price_unit) as TextView
        val vgCommission = headerView.findViewById<View>(R.id.vg_commission) as TouchLinearLayout
        etCommission = headerView.findViewById<View>(com.iyuhu.trade.erp.R.id.et_commission) as EditText
        tvCommissionUnit = headerView.findViewById<View>(R.id.tv_commission_unit) as TextView
        val vgTotalPrice = headerView.findViewById<View>(R.id.vg_total_price) as TouchLinearLayout
        etTotalPrice = headerView.findViewById<View>(R.id.et_total_price) as EditText
        btnShipper = headerView.findViewById<View>(R.id.btn_shipper) as TextView
        btnCommissionCompany = headerView.findViewById<View>(R.id.btn_commission_company) as TextView
        btnShipper!!.visibility = View.VISIBLE
        btnCommissionCompany!!.visibility = View.VISIBLE
        // Hidden at first. The agent or own-stock branch below sets the batch label's visibility
        // again.
        tvNumber.visibility = View.GONE

        // A non-empty shipper gets the formatted label. A null or empty shipper shows the prompt
        // text.
        if (!shipper.isNullOrEmpty()) {
            btnShipper!!.text = String.format("货主：%s", shipper)
        }else {
            btnShipper!!.text = "请选择货主"
        }
        btnShipper!!.setOnClickListener(OwnerStatClickListener(context))

        // The choices follow the same order as the unit codes "1" to "3" handled below: weight
        // unit, piece, percentage.
        val arraylist = ArrayList<String>()
        if(SystemSettingsUtils.isOpenKg()){
            arraylist.add("公斤")
        }else{
            arraylist.add("斤")
        }
        arraylist.add("件")
        arraylist.add("百分比")
        btnCommissionCompany!!.setOnClickListener(CommissionUnitClickListener(context, arraylist))


        val atv = headerView.findViewById<View>(R.id.atv) as AutofitTextView

        GoodUtil.setGoodIcon(goodsItem!!.isFixed, ivFlag)
        ivAgent.visibility = if (goodsItem!!.isAgent) View.VISIBLE else View.GONE
        tvGoodsName.text = goodsItem!!.name?.trim()
        if (goodsItem!!.isAgent) {
            tvNumber.visibility = if (goodsItem!!.containerNo == "") View.GONE else View.VISIBLE
            tvNumber.text = String.format("代卖批次：%s", goodsItem!!.containerNo)
        }else {
            tvNumber.visibility = if (goodsItem!!.batchNumber == "") View.GONE else View.VISIBLE
            tvNumber.text = String.format("自营批次：%s", goodsItem!!.batchNumber)
        }
        if (NumberUtils.toDouble(goodsItem!!.packageValue) > 0) etCount.setText(NumberUtils.toString(goodsItem!!.packageValue, 0))
        // This overload limits count input with setDigits(2), where the first uses 3.
        etCount.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        if (NumberUtils.toDouble(goodsItem!!.weightWithUnit) > 0) etWeight.setText(NumberUtils.toString(goodsItem!!.weightWithUnit, Constant.DEFAULT_SCALE))
        etWeight.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(3))
        tvWeightUnit.text = SystemSettingsUtils.getWeightUnit()
        if (StringUtils.isNotBlank(goodsItem!!.tareWithUnit)) etTare.setText(NumberUtils.toString(goodsItem!!.tareWithUnit, Constant.DEFAULT_SCALE))
        tvTareUnit.text = SystemSettingsUtils.getWeightUnit()

        // Unlike the first overload, there is no "0.0" fallback, so with no price and no
        // suggestion the price box stays empty.
        if (NumberUtils.toDouble(goodsItem!!.priceWithUnit) > 0) etPrice!!.setText(NumberUtils.toString(goodsItem!!.priceWithUnit, Constant.DEFAULT_SCALE))
        else if (NumberUtils.toDouble(goodsItem!!.suggestPriceWithUnit) > 0) {
            tempItem!!.price = goodsItem!!.suggestPrice
            etPrice!!.setText(NumberUtils.toString(goodsItem!!.suggestPriceWithUnit, Constant.DEFAULT_SCALE))
        }
        etPrice!!.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(3))

        if (!goodsItem!!.isFix) tvPriceUnit.text = String.format("元/%s", SystemSettingsUtils.getWeightUnit())


        var commissionUnit = ""
        goodsItem!!.OpenCommission()
        if (goodsItem!!.isAgent) {
            commissionUnit = when (custom_commission_unit) {
                "1" -> if (SystemSettingsUtils.isOpenKg()) "元/公斤" else "元/斤"
                "2" -> "元/件"
                "3" -> "%"
                else -> ""
            }
        }else commissionUnit = "元/件"

        // The button shows the current unit code. An unknown or null code leaves the layout's text
        // in place.
        when (custom_commission_unit) {
            "1" -> if(SystemSettingsUtils.isOpenKg()){
                btnCommissionCompany!!.text = "佣金单位：公斤"
            }else{
                btnCommissionCompany!!.text = "佣金单位：斤"
            }
            "2" -> btnCommissionCompany!!.text = "佣金单位：件"
            "3" -> btnCommissionCompany!!.text = "佣金单位：%"
            else -> {}
        }
        tvCommissionUnit!!.text = commissionUnit

        if (NumberUtils.toDouble(goodsItem!!.commissionWithUnit) > 0) etCommission!!.setText(NumberUtils.toString(goodsItem!!.commissionWithUnit, Constant.DEFAULT_SCALE))
        etCommission!!.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(3))
        // These watchers receive itemList itself instead of limits computed in advance.
        etCount.addTextChangedListener(GoodsCountWatcher(itemList, etWeight, etCount, vgCount, etCount, vgCount))
        etWeight.addTextChangedListener(GoodsWeightWatcher(etTare, itemList, etWeight, vgWeight, etWeight, vgWeight))

        etTare.addTextChangedListener(GoodsTareWatcher(etTare, vgTare, etTare, vgTare))
        etPrice!!.addTextChangedListener(object : SimpleTextWatcher(etPrice!!, vgPrice) {
            override fun onTextChange(s: CharSequence) {
                var price = NumberUtils.toDouble(s)
                // Prices entered per jin are stored per kg
                if (!goodsItem!!.isFix && !SystemSettingsUtils.isOpenKg())
                    price *= 2.0
                // Stores the converted value. Example: 3.5 typed in jin mode for loose goods is
                // stored as "7.0".
                tempItem!!.price = price.toString()
                showTotalPrice()
            }
        })

        etCommission!!.addTextChangedListener(object : SimpleTextWatcher(etCommission!!, vgCommission) {
            override fun onTextChange(s: CharSequence) {
                // Reads the field rather than s. Only agent items with unit code "1" in jin mode
                // are doubled, so 0.4 per jin is stored as 0.8. The check reads the shared field,
                // so a unit chosen later through setData takes effect.
                var commission = NumberUtils.toDouble(etCommission!!)
                if (!SystemSettingsUtils.isOpenKg()){
                    if(goodsItem!!.isAgent && custom_commission_unit.equals("1")){
                        commission *= 2.0
                    }
                }
                tempItem!!.setCommission(commission)
                showTotalPrice()
            }
        })

        etTotalPrice?.addTextChangedListener(object : SimpleTextWatcher(etTotalPrice, vgTotalPrice) {
            override fun onTextChange(s: CharSequence) {
                atv.setText(s.toString())
            }
        })
        // The watcher above is attached before this setText, so the opening total also reaches the
        // autofit label.
        etTotalPrice?.setText(NumberUtils.toString(tempItem!!.totalSaleAmount, 2))

        val vgEditText = ViewUtils.findViews(headerView, TouchLinearLayout::class.java)
        for (vg in vgEditText) {
            vg.setOnTouchListener(InputBoxTouchListener(vg, vgEditText))
        }
        // The key handler gets itemList and vgTare for its own checks when keys are pressed.
        return showDialog(headerView, GoodsInnerKeyClick(etCount, etWeight, etTare, item,
                itemList, onGoodsKeyClickListener, vgEditText, vgTare))
    }
    /**
     * Moves the cursor to the end before attaching the keyboard, so key presses add to the
     * existing text.
     */
    fun requestFocus(v: EditText, parent: CustomKeyboardViews) {
        v.requestFocus()
        v.setSelection(v.text.length)
        parent.attachTo(v)
    }
    fun show(s: String) {
        ToastUtils.showLong(s)
    }
    /**
     * Requires the view's grandparent to be a TouchLinearLayout. The cast throws for any other
     * layout nesting.
     */
    fun getETContainer(view: View): TouchLinearLayout {
        return view.parent.parent as TouchLinearLayout
    }
    /**
     * The remaining package allowance for this batch and product. The !== identity check skips the
     * item itself even when it is in itemList.
     */
    fun getMaxCount(item: GoodsItem, itemList: ArrayList<GoodsItem>): Double {
        var count = item.maxPackageValue
        val sameItemList = getSameItemList(item, itemList)
        for (item1 in sameItemList) if (item1 !== item) count -= NumberUtils.toInt(item1.packageValue).toDouble()
        return count
    }
    /**
     * Same scheme for weight, taking each other line's weight from its weight field.
     */
    fun getMaxWeight(item: GoodsItem, itemList: ArrayList<GoodsItem>): Double {
        var weight = item.maxWeight
        val sameItemList = getSameItemList(item, itemList)
        for (item1 in sameItemList) if (item1 !== item) weight -= NumberUtils.toDouble(item1.weight)
        return weight
    }
    /**
     * Agent lines match on containerNo and productId, and own-stock lines match on batchNumber and
     * productId. An agent line never matches an own-stock line. The item itself is included when
     * it is in the list.
     */
    private fun getSameItemList(item: GoodsItem, salesOrderItemList: ArrayList<GoodsItem>): ArrayList<GoodsItem> {
        val sameItemList = ArrayList<GoodsItem>()
        for (item1 in salesOrderItemList) {
            if (item1.isAgent && item.isAgent) {
                if (item1.containerNo == item.containerNo && item1.productId == item.productId) {
                    sameItemList.add(item1)
                }
            }else if (!item1.isAgent && !item.isAgent) {
                if (item1.batchNumber == item.batchNumber && item1.productId == item.productId)
                    sameItemList.add(item1)
            }
        }
        return sameItemList
    }
    /**
     * Focus changes and OK presses from the keyboard both go to the same handler object.
     */
    private fun showDialog(headerView: View, onInnerKeyClick: OnInnerKeyClick): Dialog {
        return CustomKeyboard2.popup()
                .setOnFocusChangeListener(KeyboardFocusChangeListener(onInnerKeyClick))
                .setOnOkClickListener(KeyboardOkClickListener(onInnerKeyClick))
                .show(headerView)
    }
    /**
     * Fills the dialog from the second overload after a shipper is picked. It dereferences
     * btnShipper, goodsItem and tempItem with !!, so that overload must run first. It also raises
     * or lowers the item's max weight and package limits.
     */
    fun setData(shipper: String?, shipperId: String?, weight: String?, packageValue: String?, custom_commission_unit: String?, custom_commission: String?, suggest_price: String?) {
        this.btnShipper!!.text = String.format("货主:%s", shipper)
        this.owner_id = shipperId
        this.owner_name = shipper
        goodsItem!!.maxWeight = NumberUtils.toDouble(weight)
        goodsItem!!.maxPackageValue = NumberUtils.toDouble(packageValue)
        goodsItem!!.customCommissionUnit = custom_commission_unit
        goodsItem!!.customCommission = custom_commission
        this.custom_commission_unit = custom_commission_unit
        this.custom_commission = custom_commission
        // The suggested price is applied only when the copy's price is zero or empty.
        // Any other value keeps the current price.
        if (NumberUtils.toDouble(tempItem!!.price) == 0.0) {
            // In kg mode the suggestion is used as is. In jin mode the box shows half of it and
            // tempItem keeps the full value. Example: 12 shows 6.0 and stores "12.0". setText also
            // fires the price watcher, which doubles the 6.0 back.
            if (SystemSettingsUtils.isOpenKg()) {
                suggest_prices = suggest_price
                etPrice!!.setText(suggest_price.toString())
                tempItem!!.price = suggest_price
            }else{
                suggest_prices = (NumberUtils.toDouble(suggest_price.toString()) / 2).toString()
                etPrice!!.setText((NumberUtils.toDouble(suggest_price.toString()) / 2).toString())
                tempItem!!.price = (NumberUtils.toDouble(suggest_price.toString())).toString()
            }
        }
        // In jin mode a per-weight commission is shown halved, so 0.8 shows as 0.4. For agent
        // items the commission watcher doubles it back on the way into tempItem.
        if (SystemSettingsUtils.isOpenKg()) {
            etCommission!!.setText(custom_commission.toString())
        }else{
            if("1" == custom_commission_unit){
                etCommission!!.setText((NumberUtils.toDouble(custom_commission.toString()) / 2).toString())
            }else{
                etCommission!!.setText(custom_commission.toString())

            }
        }

        // The unit is set on the copy before the total is worked out again at the end.
        tempItem!!.customCommissionUnit = custom_commission_unit
        when (custom_commission_unit) {
            "1" -> if (SystemSettingsUtils.isOpenKg()){
                btnCommissionCompany!!.text = "佣金单位：公斤"
            }else{
                btnCommissionCompany!!.text = "佣金单位：斤"
            }
            "2" -> btnCommissionCompany!!.text = "佣金单位：件"
            "3" -> btnCommissionCompany!!.text = "佣金单位：%"
            else -> {}
        }

        // Unlike the label set up when the dialog opens, an unknown code here leaves the old unit
        // label unchanged.
        if (goodsItem!!.isAgent) {
            when (custom_commission_unit) {
                "1" -> tvCommissionUnit!!.text = if (SystemSettingsUtils.isOpenKg()) "元/公斤" else "元/斤"
                "2" -> tvCommissionUnit!!.text = "元/件"
                "3" -> tvCommissionUnit!!.text = "%"
                else -> {}
            }
        }else tvCommissionUnit!!.text = "元/件"
        showTotalPrice()

    }

    /**
     * setData and the watchers in this overload use the rounded total when all rounding
     * parameters are set.
     */
    private fun showTotalPrice() {
        // Writing the total box fires the watcher attached to that view, which copies the text
        // into that dialog's autofit label.
        if(rounding_type != null && rounding_method != null && precision != null){
            etTotalPrice?.setText(NumberUtils.toString(tempItem?.getTotalSaleAmount(rounding_type!!, rounding_method!!, precision!!), 2))
        }else{
            etTotalPrice?.setText(NumberUtils.toString(tempItem?.totalSaleAmount, 2))
        }
    }
    /**
     * Works only after a shipper is chosen, meaning owner_id is non-null and not empty. context
     * must be both a BaseActivity and a FragmentActivity, or the casts throw. categorySelectIndex
     * is the preselected choice.
     */
    fun showCategoryListDialog(context: Context?, list: List<String>, categorySelectIndex: Int) {
        if("" != owner_id && owner_id != null){
            val activity: BaseActivity = context as BaseActivity
            val arraylist = ArrayList<String>()
            for (s in list) {
                arraylist.add(s.toString())
            }
            CommonSelectDialog.Builder(context as FragmentActivity).title("请选择佣金单位").items(arraylist).itemsCallbackSingleChoice(categorySelectIndex, CategoryUnitSelectListener(activity)).show()
        }else{
            ToastUtils.show("请先选择货主")
        }
    }


    /**
     * Shared input handling. It remembers the text before each change and passes the resulting
     * text to onTextChange. Subclasses only turn that text into item values.
     */
    abstract class SimpleTextWatcher(private var editText: EditText?, private var vg: TouchLinearLayout?) : TextWatcher {
        private var befores = ""
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            Log.e("beforeText", s.toString())
            befores = s.toString()
        }
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            Log.e("afterText", s.toString())
            // Example: after a focus change the box shows "12.5" and the user types "7". s is
            // "12.57", befores is "12.5", and the box is set to "7".
            if (vg != null && vg!!.isHasFocusChange) {
                // First input after a focus change replaces the old text with the newly typed characters
                if (vg != null) {
                    // The flag is cleared before setText, so the re-entrant afterTextChanged from
                    // setText takes the normal path and calls onTextChange with the new text.
                    vg!!.isHasFocusChange = false
                }
                // Text is replaced only when characters were added. After a deletion the edited
                // text stays as it is and is passed to onTextChange.
                if ((s?.length ?: 0) > befores.length) {
                    val changeTxt = s?.subSequence(befores.length, s.length)?.toString()
                    if (editText != null) {
                        editText!!.setText(changeTxt)
                    }
                    if (editText != null) {
                        editText!!.setSelection(changeTxt!!.length)
                    }
                } else {
                    onTextChange(s ?: "")
                }
            }else {
                var input: CharSequence? = if (null == s) "" else s
                // Keep at most two decimal places
                if (s.toString().contains(".")) {
                    // Example: "3.14159" is cut to "3.14". setText re-enters this method with the
                    // shorter text, so onTextChange runs for that pass and again below, both times
                    // with "3.14".
                    if (s!!.length - 1 - s.toString().indexOf(".") > 2) {
                        input = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 2 + 1)
                        if (editText != null) {
                            editText!!.setText(input)
                        }
                        if (editText != null) {
                            editText!!.setSelection(input.length)
                        }
                    }
                }
                onTextChange(input ?: "")
            }
        }
        abstract fun onTextChange(s: CharSequence)
    }
    /**
     * The handler behind showDialog. Its methods are called from the keyboard's focus-change and
     * OK listeners and from dismissal.
     */
    interface OnInnerKeyClick {
        fun onDismiss()
        fun onOkClick(keyboardView: CustomKeyboardViews, dialog: Dialog)
        fun setOnFocusChangeListener(keyboardView: CustomKeyboardViews, editText: EditText)
    }
    /**
     * Receives the dialog's final values. The count is an Int, while the other values are Doubles.
     */
    interface OnGoodsKeyClickListener {
        fun onDismiss()
        fun onOkClick(count: Int, weight: Double, tare: Double, price: Double, commission: Double, totalPrice: Double)
    }
}
