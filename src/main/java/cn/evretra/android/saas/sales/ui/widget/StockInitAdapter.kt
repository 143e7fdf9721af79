/*
 * Binds one warehouse row for entering opening stock, with quantity, weight and price fields whose
 * editability, colours and hints follow the adapter-wide fixType. setFixType and setFixWeight
 * store their value and rebind every row, so a row shows the right mode and derived weight only
 * after both have been set. In mode 1 weight is computed from the integer quantity. In modes 0 and
 * 2 weight is typed by hand, and quantity is locked in mode 2. Any other mode hides the weight
 * field and prices per piece.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.graphics.Color
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.UiUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.view.ExtendedEditText
import cn.evretra.android.saas.sales.util.FloorValueFilter
import cn.evretra.android.saas.sales.util.IntegerValueFilter
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.iyuhu.trade.erp.R.id as ViewId

class StockInitAdapter(data: List<Warehouse>?) : BaseQuickAdapter<Warehouse, BaseViewHolder>(R.layout.item_list_stock_init, data) {
    /**
     * Shared by all rows: 1, 0 or 2, and any other value select the three binding branches in
     * convert.
     */
    private var fixType = 0

    private var fixWeight = 0.0
    private var fix: Boolean? = null
    var onTextChangeListener: OnTextChangeListener? = null

    override fun convert(helper: BaseViewHolder, item: Warehouse) {
        val tvWarehouse = helper.getView<TextView>(ViewId.tv_warehouse)
        val etQuantity = helper.getView<ExtendedEditText>(ViewId.et_quantity)
        val llWeight = helper.getView<LinearLayout>(ViewId.ll_weight)
        val etWeight = helper.getView<EditText>(ViewId.et_weight)
        val etPrice = helper.getView<EditText>(ViewId.et_price)

        // Input filters are reassigned on every bind: quantity accepts integer values, while
        // weight and price both use FloorValueFilter set to two digits.
        val filters = arrayOf<InputFilter>(IntegerValueFilter())
        val filters2 = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        etQuantity.filters = filters
        etWeight.filters = filters2
        etPrice.filters = filters2

        tvWarehouse.text = item.name
        etWeight.hint = String.format("0.0%s", SystemSettingsUtils.getWeightUnit())
        when (fixType) {
            1 -> {
                etQuantity.isEnabled = true
                etQuantity.setBackgroundResource(R.drawable.shape_rectangle_fill_primary)
                etQuantity.setHintTextColor(Color.parseColor("#eeeeee"))
                etQuantity.setTextColor(Color.WHITE)
                // Watchers are cleared before this one is added, so repeated binds of a recycled
                // field do not stack watchers that would keep writing weights from earlier
                // bindings.
                etQuantity.clearTextChangedListeners()
                // weight follows the entered quantity times the fixed unit weight
                etQuantity.addTextChangedListener(object : SimpleTextWatcher() {
                    // fixWeight is read from the adapter when the text changes, not when the
                    // watcher is made, and the quantity is taken as an integer. For example,
                    // typing 3 with fixWeight 2.5 writes 3 × 2.5 = 7.5, formatted to two places.
                    override fun onTextChange(sequence: CharSequence?) {
                        etWeight.setText(NumberUtils.toString(NumberUtils.toInt(sequence) * fixWeight, 2))
                    }
                })

                llWeight.visibility = View.VISIBLE
                etWeight.isEnabled = false
                etWeight.setHintTextColor(UiUtils.getColor(R.color.color_text_light))
                etWeight.setTextColor(UiUtils.getColor(R.color.color_text_dark))
                etPrice.setHint("0.0元/件")
                // Sets the derived weight at bind time too, because the watcher fires only on
                // later edits and a rebound row must show the weight for the quantity it already
                // holds.
                etWeight.setText(NumberUtils.toString(NumberUtils.toInt(etQuantity) * fixWeight, 2))
            }
            0, 2 -> {
                if (fixType == 2) {
                    etQuantity.isEnabled = false
                    etQuantity.setBackgroundResource(0)
                    etQuantity.setHintTextColor(UiUtils.getColor(R.color.color_text_light))
                    etQuantity.setTextColor(UiUtils.getColor(R.color.color_text_dark))
                } else {
                    etQuantity.isEnabled = true
                    etQuantity.setBackgroundResource(R.drawable.shape_rectangle_fill_primary)
                    etQuantity.setHintTextColor(Color.parseColor("#eeeeee"))
                    etQuantity.setTextColor(Color.WHITE)
                }
                llWeight.visibility = View.VISIBLE
                etQuantity.clearTextChangedListeners()
                etWeight.isEnabled = true
                etWeight.setHintTextColor(Color.parseColor("#eeeeee"))
                etWeight.setTextColor(Color.WHITE)
                etPrice.hint = String.format("0.0元/%s", SystemSettingsUtils.getWeightUnit())
            }
            else -> {
                etQuantity.isEnabled = true
                etQuantity.setBackgroundResource(R.drawable.shape_rectangle_fill_primary)
                etQuantity.setHintTextColor(Color.parseColor("#eeeeee"))
                etQuantity.setTextColor(Color.WHITE)

                // INVISIBLE rather than GONE keeps the weight column's space in the row layout,
                // and clearing its text drops any weight left from an earlier mode.
                llWeight.visibility = View.INVISIBLE
                etQuantity.clearTextChangedListeners()
                etWeight.isEnabled = false
                etWeight.setText(null)
                etPrice.setHint("0.0元/件")
            }
        }
    }

    fun setFixType(fixType: Int) {
        this.fixType = fixType
        notifyDataSetChanged()
    }

    fun setFixWeight(fixWeight:Double){
        this.fixWeight = fixWeight
        notifyDataSetChanged()
    }

    interface OnTextChangeListener {
        fun onTextChange()
    }
}
