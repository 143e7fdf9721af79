/*
 * Binds each product stock-warning entity to a row that shows a warehouse name and editable lower
 * and upper threshold fields, and writes every edit back into that entity as the user types. The
 * caller sets isFixed, which each bind reads to choose the unit labels: tappable multi-unit
 * pickers whose clicks reach the adapter's child-click listener, or plain right-aligned labels.
 * Within convert, watchers are replaced before the stored values are written into the fields, and
 * zero values show as empty fields.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.text.InputFilter
import android.view.Gravity
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ProductStockWarnEntity
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.view.ExtendedEditText
import cn.evretra.android.saas.sales.util.FloorValueFilter
import cn.evretra.android.saas.sales.util.LengthInputFilter
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.iyuhu.trade.erp.R.id as ViewId

class StockWarnSettingAdapter(data: List<ProductStockWarnEntity>?) : BaseQuickAdapter<ProductStockWarnEntity, BaseViewHolder>(R.layout.item_stock_warn_setting, data) {

    /**
     * Read on every bind through TransformUtil, so rows already on screen keep their old unit
     * layout until they are bound again.
     */
    var isFixed: String? = null

    override fun convert(helper: BaseViewHolder, item: ProductStockWarnEntity?) {
        val tvWarehouseName = helper.getView<TextView>(ViewId.tv_warehouse_name)
        val etLower = helper.getView<ExtendedEditText>(ViewId.et_lower)
        val tvLowerUnit = helper.getView<TextView>(ViewId.tv_lower_unit)
        val etHigher = helper.getView<ExtendedEditText>(ViewId.et_higher)
        val tvHigherUnit = helper.getView<TextView>(ViewId.tv_higher_unit)

        // A new filter array is built on each bind and shared by both inputs, combining
        // FloorValueFilter with setDigits(2) and LengthInputFilter(8).
        val filters = arrayOf<InputFilter>(
                FloorValueFilter().setDigits(2),
                LengthInputFilter(8)
        )
        etLower.filters = filters
        etHigher.filters = filters

        if (item != null) {
            tvWarehouseName.text = item.warehouseName
            // In fixed multi-unit mode each side shows its own unit name from the item,
            // left-aligned with a bordered background and an open-arrow icon.
            if (TransformUtil.isFixedMultiUnit(isFixed)) {
                tvLowerUnit.text = item.lowUnitName
                tvHigherUnit.text = item.topUnitName
                tvLowerUnit.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                tvHigherUnit.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                tvLowerUnit.setBackgroundResource(R.drawable.shape_rec_str_cd_f3_r4)
                tvHigherUnit.setBackgroundResource(R.drawable.shape_rec_str_cd_f3_r4)
                tvLowerUnit.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.resources.getDrawable(R.mipmap.ic_multi_unit_open), null)
                tvHigherUnit.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.resources.getDrawable(R.mipmap.ic_multi_unit_open), null)
                // Registers both unit labels for child clicks, so the adapter's item-child click
                // listener gets the tapped label's id and the row position.
                helper.addOnClickListener(ViewId.tv_lower_unit, ViewId.tv_higher_unit)
            } else {
                // Otherwise both sides share one unit: the weight unit from system settings when
                // isBulk holds, else the literal 件. Background and icon are reset so a recycled
                // row does not keep the multi-unit look.
                tvLowerUnit.text = if (TransformUtil.isBulk(isFixed)) SystemSettingsUtils.getWeightUnit() else "件"
                tvHigherUnit.text = if (TransformUtil.isBulk(isFixed)) SystemSettingsUtils.getWeightUnit() else "件"
                tvLowerUnit.gravity = Gravity.END or Gravity.CENTER_VERTICAL
                tvHigherUnit.gravity = Gravity.END or Gravity.CENTER_VERTICAL
                tvLowerUnit.setBackgroundResource(R.color.transparent)
                tvHigherUnit.setBackgroundResource(R.color.transparent)
                tvLowerUnit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                tvHigherUnit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }

            // Called before adding a new watcher so that a recycled view does not keep a watcher
            // bound to an earlier item and write this row's text into it.
            etLower.clearTextChangedListeners()
            etLower.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    item.low = s.toString()
                }
            })

            etHigher.clearTextChangedListeners()
            etHigher.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    item.top = s.toString()
                }
            })

            // A stored value that converts to 0.0 leaves the field empty rather than showing a
            // zero. Any other value is shown through toStringDecimal.
            if (NumberUtils.toDouble(item.low) != 0.0) {
                etLower.setText(NumberUtils.toStringDecimal(item.low))
            } else {
                // The cast picks the CharSequence overload of setText explicitly.
                etLower.setText(null as CharSequence?)
            }

            if (NumberUtils.toDouble(item.top) != 0.0) {
                etHigher.setText(NumberUtils.toStringDecimal(item.top))
            } else {
                etHigher.setText(null as CharSequence?)
            }
        }

    }
}
