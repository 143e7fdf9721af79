/*
 * Lets the user enter an opening amount, a date and a note for each shop. Every edit is written
 * straight back into the bound ShopInitAmount, so the list itself holds the form state. Row views
 * are recycled, so each bind rewires the date callback and both text watchers to the current item.
 * Old watchers are cleared first, so a reused view stops writing into its previous item.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.StringUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ShopInitAmount
import cn.evretra.android.saas.sales.ui.listener.OnDateSetListener
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.view.NoteInputView
import cn.evretra.android.saas.sales.util.DatePickerDialogUtils
import cn.evretra.android.saas.sales.util.FloorValueFilter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import android.text.InputFilter
import android.support.v7.widget.RecyclerView
import cn.evretra.android.saas.sales.ui.view.ExtendedEditText

class ShopInitAmountAdapter(
        list: MutableList<ShopInitAmount>?
) : BaseQuickAdapter<ShopInitAmount, BaseViewHolder>(R.layout.item_list_shop_init_amount, list) {

    /**
     * This holds the bottom margin read from the first bound row and reused for every later row.
     */
    private var defaultBottomMargin: Int? = null

    override fun convert(helper: BaseViewHolder, item: ShopInitAmount) {
        val tvName = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_name)
        val etAmount = helper.getView<ExtendedEditText>(com.iyuhu.trade.erp.R.id.et_amount)
        val vgDate = helper.getView<ViewGroup>(com.iyuhu.trade.erp.R.id.vg_date)
        val tvDate = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_date)
        val etNote = helper.getView<NoteInputView>(com.iyuhu.trade.erp.R.id.note_input_view)

        etAmount.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        // The picker opens on the date currently shown. A pick updates both the label and
        // item.tdate for this bind's item.
        vgDate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                DatePickerDialogUtils.show(mContext as Activity, object : OnDateSetListener() {
                    override fun onDateSet(date: String) {
                        tvDate.text = date
                        item.tdate = date
                    }
                }, tvDate.text.toString())
            }
        })

        tvName.text = item.name
        etAmount.clearTextChangedListeners()
        // This watcher is attached before setText below. Any change it reports while the field is
        // being filled writes that value back into item.initAmount.
        etAmount.setOnTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                item.initAmount = NumberUtils.toDouble(s)
            }
        })

        // A zero amount leaves the field empty instead of showing a number.
        if (NumberUtils.toDouble(item.initAmount) != 0.0) {
            etAmount.setText(NumberUtils.toStringDecimal(item.initAmount))
        } else {
            etAmount.setText(null)
        }

        tvDate.text = if (StringUtils.isBlank(item.tdate)) SpUtils.getString("sp_tdate") else item.tdate
        // Writing the shown date back means item.tdate holds the preference fallback even if the
        // user never opens the picker.
        item.tdate=tvDate.text.toString();
        etNote.etContent.clearTextChangedListeners()
        etNote.etContent.setOnTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                etNote.refreshCount()
                item.note = s.toString()
            }
        })
        etNote.setText(item.note)

        // Only the last row loses its bottom margin; other rows get the layout's margin back, so a
        // recycled last row regains its spacing.
        val lp = helper.itemView.layoutParams as RecyclerView.LayoutParams
        // The margin is cached because a view last bound as the final row has a bottomMargin of 0.
        // For a layout margin of 12, the first bind caches 12 and the last row gets 0. If that
        // view is later reused for row 1, it gets 12 again.
        val margin = defaultBottomMargin ?: lp.bottomMargin.also { defaultBottomMargin = it }
        if (helper.layoutPosition == itemCount - 1) {
            lp.bottomMargin = 0
        } else {
            lp.bottomMargin = margin
        }
    }
}
