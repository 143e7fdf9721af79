/*
 * Edits unit-conversion rows: each shows "1" plus the previous unit's name, an input bound to
 * relationValue, the unit name and an add/delete status icon. Every bind takes one of three paths
 * from isEdit and the list size against selectMax. Editing with at most selectMax rows is fully
 * interactive. Editing above that keeps input and unit picking but hides the status icon.
 * Read-only disables everything. Typed text is written straight into the item, so the list itself
 * holds the edited values.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.text.InputFilter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ProductMultiUnitItemEntity
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.view.ExtendedClearEditText
import cn.evretra.android.saas.sales.util.FloorValueFilter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ProductMultiUnitAdapter(data: MutableList<ProductMultiUnitItemEntity>?) :
    BaseQuickAdapter<ProductMultiUnitItemEntity, BaseViewHolder>(R.layout.item_product_multi_unit, data) {

    /**
     * selectMax is the row count limit for showing add/delete icons. The first row drops its add
     * icon once the list reaches exactly this count.
     */
    private val selectMax = 2
    /**
     * isEdit is read on each bind, so changing it takes effect only after the rows are rebound.
     */
    var isEdit = true

    override fun convert(helper: BaseViewHolder, item: ProductMultiUnitItemEntity?) {
        // The label is a literal "1" prefixed to lastUnitName. For example, "box" gives "1box".
        helper.setText(R.id.tv_unit_label, "1" + item?.lastUnitName)
        val etUnitValue = helper.getView<ExtendedClearEditText>(R.id.et_unit_value)
        val tvUnit = helper.getView<TextView>(R.id.tv_unit)
        val ivStatus = helper.getView<ImageView>(R.id.iv_status)


        // The filters are rebuilt on every bind: FloorValueFilter with 2 digits, plus a
        // 5-character length cap.
        val floorValueFilter: FloorValueFilter = FloorValueFilter().setDigits(2)
        val filters: Array<InputFilter> = arrayOf(floorValueFilter, InputFilter.LengthFilter(5))
        etUnitValue.filters = filters


        tvUnit.text = item?.name

        if (isEdit && data.size <= selectMax) {
            etUnitValue.isEnabled = true
            tvUnit.setCompoundDrawablesWithIntrinsicBounds(
                null, null,
                mContext.resources.getDrawable(R.mipmap.ic_multi_unit_open),
                null
            )

            // A recycled holder still carries the watcher bound to its previous item. Without
            // clearing it, typing here would also overwrite that item's relationValue.
            etUnitValue.clearTextChangedListeners()
            etUnitValue.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    item?.relationValue = s.toString()
                }

            })

            // With 1 row the first row shows the add icon. With 2 rows (selectMax) the icon is
            // INVISIBLE, keeping its space. Every later row shows the delete icon.
            if (helper.layoutPosition == 0) {
                if (data.size == selectMax) {
                    ivStatus.visibility = View.INVISIBLE
                } else {
                    ivStatus.setImageResource(R.mipmap.ic_multi_unit_add)
                    ivStatus.visibility = View.VISIBLE
                }
            } else {
                ivStatus.visibility = View.VISIBLE
                ivStatus.setImageResource(R.mipmap.ic_multi_unit_delete)
            }

            // tv_unit and iv_status taps are handed to the adapter's child-click listener. The
            // same view id serves both add and delete.
            helper.addOnClickListener(R.id.tv_unit)
            helper.addOnClickListener(R.id.iv_status)

        } else {

            // This path covers read-only mode and editing with more than selectMax rows. The old
            // watcher is dropped in both cases.
            etUnitValue.clearTextChangedListeners()
            // Read-only removes the dropdown arrow and registers no click targets.
            if (!isEdit) {
                etUnitValue.isEnabled = false
                tvUnit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            } else {
                etUnitValue.isEnabled = true
                etUnitValue.addTextChangedListener(object : SimpleTextWatcher() {
                    override fun onTextChange(s: CharSequence?) {
                        item?.relationValue = s.toString()
                    }

                })
                tvUnit.setCompoundDrawablesWithIntrinsicBounds(
                    null, null,
                    mContext.resources.getDrawable(R.mipmap.ic_multi_unit_open),
                    null
                )
                helper.addOnClickListener(R.id.tv_unit)
                helper.addOnClickListener(R.id.iv_status)
            }

            // The status icon is GONE on both paths here, so no add or delete is offered.
            ivStatus.visibility = View.GONE
        }

        // The text is set last, after the filters and watcher are attached. Android applies the
        // filters to setText as well, so a stored value is cut to 5 characters.
        etUnitValue.setText(item?.relationValue)
    }

}
