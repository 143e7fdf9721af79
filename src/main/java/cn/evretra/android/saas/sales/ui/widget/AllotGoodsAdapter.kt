/*
 * Binds each allot-order goods item to one list row: name, agent mark, owner or category and batch
 * details, board number, and package, price and weight fields. The item's ifFixed kind decides
 * which quantity fields are editable and how prices and weights are shown. Text watchers write
 * each edit back into the item, refresh the row subtotal from item.totalAmount and then notify
 * onTextChangeListener, so the host can recompute totals. isAllotPriceEnable is read on every
 * bind, so a change only shows on rows bound after it.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.StringUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AllotOrderGoods
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.view.ExtendedEditText
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Each row uses item_list_allot_goods; the delete icon is registered as a child click, so the host
 * handles removal through the adapter's child click callback.
 */
class AllotGoodsAdapter(data: List<AllotOrderGoods>) :
    BaseQuickAdapter<AllotOrderGoods, BaseViewHolder>(
        R.layout.item_list_allot_goods, data
    ) {

    /**
     * When null, edits still update the item and the row subtotal, but nothing outside the row is
     * told.
     */
    var onTextChangeListener: OnTextChangeListener? = null

    /**
     * 调价权限
     */
    var isAllotPriceEnable :Boolean=false
    override fun convert(helper: BaseViewHolder, item: AllotOrderGoods) {

        helper.setGone(R.id.ll_edit_one, true)
        helper.setGone(R.id.ll_edit_two, true)
        helper.setGone(R.id.ll_no_edit, false)

        val ivFlag = helper.getView<ImageView>(R.id.iv_flag)
        val iv_agent = helper.getView<ImageView>(R.id.iv_agent)
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val llBatch = helper.getView<LinearLayout>(R.id.ll_batch)
        val tvOwner = helper.getView<TextView>(R.id.tv_owner)
        val tvBatchNumber = helper.getView<TextView>(R.id.tv_batch_number)
        val tvBoardNumber = helper.getView<TextView>(R.id.tv_board_number)




        val etPackage = helper.getView<ExtendedEditText>(R.id.et_package)
        val tvPackageAllot = helper.getView<TextView>(R.id.tv_package_allot)
        val etPrice = helper.getView<ExtendedEditText>(R.id.et_price)
        val etWeight = helper.getView<ExtendedEditText>(R.id.et_weight)
        val tvWeightAllot = helper.getView<TextView>(R.id.tv_weight_allot)
        val tvSubTotal = helper.getView<TextView>(R.id.tv_sub_total)
        val tvWeightUnit = helper.getView<TextView>(R.id.tv_weight_unit)
        val tvWeightAllotUnit = helper.getView<TextView>(R.id.tv_weight_allot_unit)

        GoodUtil.setGoodIcon(item.ifFixed , ivFlag)

        if (item.isAgent) {
            iv_agent.visibility = View.VISIBLE
        } else {
            iv_agent.visibility = View.GONE
        }
        tvName.text = item.name

        // Agent items fill the batch line from ownerName and containerNo, others from catName and
        // batchNumber; the board number only counts when the board setting is on. Example: a
        // non-agent item with empty catName and batchNumber but board number A1 and the setting on
        // keeps the line visible, showing only the board text.
        if (item.isAgent) {
            val isVisible = !item.ownerName.isNullOrEmpty() || !item.containerNo.isNullOrEmpty()
                    || (SystemSettingsUtils.isOpenBoard() && !item.boardNumber.isNullOrEmpty())
            llBatch.visibility = if (isVisible) View.VISIBLE else View.GONE

            tvOwner.text =  item.ownerName
            tvBatchNumber.text = item.containerNo
        } else {
            val isVisible =
                !item.catName.isNullOrEmpty() || !item.batchNumber.isNullOrEmpty() || (SystemSettingsUtils.isOpenBoard() && !item.boardNumber.isNullOrEmpty())
            llBatch.visibility = if (isVisible) View.VISIBLE else View.GONE
            tvOwner.text =  item.catName
            tvBatchNumber.text = item.batchNumber
        }
        //板号
        if (SystemSettingsUtils.isOpenBoard() && !item.boardNumber.isNullOrEmpty()) {
            tvBoardNumber.visibility = View.VISIBLE
            tvBoardNumber.text = "板号：" + item.boardNumber
        } else {
            tvBoardNumber.visibility = View.GONE
        }

        // A row view can be bound again to another item, so old watchers are removed first;
        // otherwise they would keep writing into the item they were created for.
        etPackage.clearTextChangedListeners()
        etWeight.clearTextChangedListeners()
        // Stores the package text as entered; for fixed items the weight is derived as package
        // count times fixedWeight in the display unit, e.g. 3 packages at 10 gives "30" in the
        // weight field.
        etPackage.setOnTextChangedListener(object : SimpleTextWatcher() {

            override fun onTextChange(s: CharSequence) {
                item.packageValue = NumberUtils.toString(s)
                if (item.isFixed) {
                    val weight = NumberUtils.toInt(s) *
                            NumberUtils.toDouble(UnitUtils.getWeightWithUnit(item.fixedWeight))
                    etWeight.setText(NumberUtils.toStringDecimal(weight))
                }
                setSubTotal(item.totalAmount, tvSubTotal)
                onTextChangeListener?.onTextChange()
            }
        })

        // This watcher updates the item price and the subtotal and, like the package and weight
        // watchers, calls onTextChangeListener.
        etPrice.clearTextChangedListeners()
        // The flag is true for fixed and fixed-multi-unit kinds, which match the display below,
        // where those kinds show item.price as stored while bulk and other kinds go through
        // getPriceWithUnit(false, ...).
        etPrice.setOnTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                item.price = UnitUtils.getPriceWithUnitInverse(
                    (TransformUtil.isFixed(item.ifFixed) or TransformUtil.isFixedMultiUnit(
                        item.ifFixed
                    )), s.toString()
                )
                setSubTotal(item.totalAmount, tvSubTotal)
                onTextChangeListener?.onTextChange()
            }
        })
        // Price is editable only with the price permission and only for non-agent items; otherwise
        // the field loses its background and is disabled.
        if(isAllotPriceEnable&&!item.isAgent){
            etPrice.setBackgroundResource(R.drawable.shape_rec_str_26_f8_r4)
            etPrice.isEnabled=true
        }else{
            etPrice.setBackgroundResource(0)
            etPrice.isEnabled=false
        }
        // These defaults stay when a branch below does not set them, so allot columns show "-" and
        // empty fields show an empty string unless a kind overrides them.
        var price: String? = ""
        var quantity = ""
        var allotQuantity = "-"
        // shown in the package field when the item has no package value
        var emptyQuantity = ""

        var weight = ""
        var allotWeight = "-"
        // shown in the weight field when the item has no weight
        var emptyWeight = ""

       // Fixed multi-unit: only the package count is editable; weight is shown as "-" whether or
       // not the item has one.
       if (TransformUtil.isFixedMultiUnit(item.ifFixed)) { //计件混合重量
           price = item.price
           
           quantity = NumberUtils.toString(item.packageValue, 0)
           allotQuantity = NumberUtils.toString(item.totalPackage, 0)
           weight = "-"
           emptyWeight = "-"

           etPackage.setBackgroundResource(R.drawable.shape_rec_str_26_f8_r4)
           etPackage.isEnabled = true

           etWeight.setBackgroundResource(0)
           etWeight.isEnabled = false
       } else if (TransformUtil.isBulk(item.ifFixed)) { // 散货
           price = UnitUtils.getPriceWithUnit(false, item.price)
           weight = NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight))
           allotWeight = NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.totalWeight))
           quantity = "-"
           emptyQuantity = "-"

           etPackage.setBackgroundResource(0)
           etPackage.isEnabled = false

           etWeight.setBackgroundResource(R.drawable.shape_rec_str_26_f8_r4)
           etWeight.isEnabled = true
        } else if (TransformUtil.isFixed(item.ifFixed)) { //定量
            price = item.price
            quantity = NumberUtils.toString(item.packageValue, 0)
            allotQuantity = NumberUtils.toString(item.totalPackage, 0)

            weight = NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight))
            allotWeight = NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.totalWeight))

            etPackage.setBackgroundResource(R.drawable.shape_rec_str_26_f8_r4)
            etPackage.isEnabled = true

            etWeight.setBackgroundResource(0)
            etWeight.isEnabled = false
        } else { //不定量
            price = UnitUtils.getPriceWithUnit(false, item.price)
            quantity = NumberUtils.toString(item.packageValue, 0)
            allotQuantity = NumberUtils.toString(item.totalPackage, 0)

            weight = NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight))
            allotWeight = NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.totalWeight))

            etPackage.setBackgroundResource(R.drawable.shape_rec_str_26_f8_r4)
            etPackage.isEnabled = true

            etWeight.setBackgroundResource(R.drawable.shape_rec_str_26_f8_r4)
            etWeight.isEnabled = true
        }
        // An empty or zero stored price shows "0" rather than the converted text.
        if (TextUtils.isEmpty(item.price) || NumberUtils.toDouble(item.price) == 0.0) etPrice.setText("0") else etPrice.setText(price)
        // A blank package value shows emptyQuantity, which is "-" for bulk items and empty
        // otherwise.
        if (StringUtils.isNotBlank(item.packageValue)) etPackage.setText(quantity) else etPackage.setText(emptyQuantity)
        tvPackageAllot.text = allotQuantity
        // Both weight headers show the current unit from the system settings.
        tvWeightUnit.text = String.format("重量(%s)", SystemSettingsUtils.getWeightUnit())
        tvWeightAllotUnit.text = String.format("可调拨重量(%s)", SystemSettingsUtils.getWeightUnit())

        // Converts the displayed weight back to the stored unit with getWeightWithUnitInverse
        // before the subtotal is refreshed.
        etWeight.clearTextChangedListeners()
        etWeight.setOnTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                item.weight = UnitUtils.getWeightWithUnitInverse(s.toString())
                setSubTotal(item.totalAmount, tvSubTotal)
                onTextChangeListener?.onTextChange()
            }
        })
        // A blank stored weight shows emptyWeight, which is "-" for fixed multi-unit items and
        // empty for every other kind.
        if (StringUtils.isNotBlank(item.weight)) etWeight.setText(weight) else etWeight.setText(emptyWeight)
        tvWeightAllot.text = allotWeight
        // Sets the subtotal once at bind time; afterwards each watcher refreshes it after an edit.
        setSubTotal(item.totalAmount, tvSubTotal)

        helper.addOnClickListener(R.id.iv_delete)

    }

    /**
     * The total is worked out by the item itself; this method only formats it with
     * toStringDecimal.
     */
    private fun setSubTotal(total: Double, tvSubTotal: TextView) {
        tvSubTotal.text = NumberUtils.toStringDecimal(total)
    }

    /**
     * This is called after the package, weight or price text changes, so the host can recompute totals.
     */
    interface OnTextChangeListener {
        fun onTextChange()
    }


}
