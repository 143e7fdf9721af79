/*
 * Renders a list of extra charge entries and writes the amount and note typed into each row
 * straight back into that row's `AgentChargeFee`. Whether a row can be edited comes from `type`
 * and the item's `canEdit`. That decision drives the delete icon, the red required markers, the
 * hints, the arrow icons and whether the text fields accept input. Taps on the delete icon and on
 * the batch, category, account, status and detail areas are registered as child clicks, so the
 * host screen handles picking and removing values.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AgentChargeFee
import cn.evretra.android.saas.sales.util.FloorValueFilter
import cn.evretra.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AgentChargeAdapter(data: MutableList<AgentChargeFee>) : BaseQuickAdapter<AgentChargeFee, BaseViewHolder>(R.layout.item_agent_extra_charge, data) {

    var type = 1// 1 and 4 are editable, 2 only when the fee allows it, 3 is read-only

    var orderState: String? = null

    override fun convert(helper: BaseViewHolder, item: AgentChargeFee) {
        // These child clicks are registered for every row, even read-only ones, so the host's
        // listener has to check editability itself.
        helper.addOnClickListener(com.iyuhu.trade.erp.R.id.img_delete,
                com.iyuhu.trade.erp.R.id.view_batch,
                R.id.view_account_type,
                R.id.view_account,
                R.id.view_expend_status,
                R.id.tv_see_detail)

        val img_delete = helper.getView<View>(com.iyuhu.trade.erp.R.id.img_delete)

        // `&&` binds tighter than `||`, so type 1 or 4 is always editable, type 2 is editable only
        // when `canEdit` is true, and every other type is read-only.
        val isCanEdit = type == 1 || type == 4 || type == 2 && item.canEdit

        val tv_index = helper.getView<TextView>(R.id.tv_index)
        // The label is 1-based from the layout position, so the first row reads "支出1".
        tv_index.text = "支出" + (helper.layoutPosition + 1)

        val tv_account_type = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_account_type)
        tv_account_type.text = item.paymentTypeName
        val tv_account = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_account)
        tv_account.text = item.accountName
        val tv_container_no = helper.getView<TextView>(R.id.tv_container_no)
        tv_container_no.text = item.containerNo
        val tv_expend_status = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_expend_status)
        // Only `isPay == 0` counts as unpaid; any other value shows as paid.
        tv_expend_status.text = if (item.isPay == 0) "未支出" else "已支出"

        val tv_batch_label = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_batch_label)
        val tv_account_type_label = helper.getView<TextView>(R.id.tv_account_type_label)
        val tv_account_label = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_account_label)
        val tv_amount_label = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_amount_label)

        val tv_see_detail = helper.getView<TextView>(R.id.tv_see_detail)
        // The detail link shows only for read-only type 3 when `orderState` is not "3". A null
        // `orderState` also shows it.
        tv_see_detail.visibility = if (type == 3 && "3" != orderState) View.VISIBLE else View.GONE

        //金额
        val etv_amount = helper.getView<EditText>(R.id.etv_amount)
        // A new filter array is set on each bind and replaces any earlier filters on this field,
        // limiting input to 2 decimal digits.
        etv_amount.filters = arrayOf(FloorValueFilter().setDigits(2))
        // Recycled views still carry the watcher from their previous item in the tag. Removing it
        // before `setText` stops that old watcher from writing this row's amount into the previous
        // item.
        val amountWather = etv_amount.tag
        if (amountWather is TextWatcher) {
            etv_amount.removeTextChangedListener(amountWather)
        }
        etv_amount.setText(item.amount)
        val watcherAmount = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Every edit is copied into the item at once, so the model keeps the latest text
                // when the row is recycled and bound again.
                item.amount = etv_amount.text.toString()
            }
        }
        etv_amount.addTextChangedListener(watcherAmount)
        // The tag keeps this watcher so the next bind of this view can detach it.
        etv_amount.tag = watcherAmount

        //备注
        val etv_note = helper.getView<EditText>(com.iyuhu.trade.erp.R.id.etv_note)
        // Same detach, set and reattach order as the amount field, so the note of one item never
        // leaks into another.
        val noteWather = etv_note.tag
        if (noteWather is TextWatcher) {
            etv_note.removeTextChangedListener(noteWather)
        }
        etv_note.setText(item.remark)
        val noteWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                item.remark = etv_note.text.toString()
            }
        }
        etv_note.addTextChangedListener(noteWatcher)
        etv_note.tag = noteWatcher

        // Editable rows show the delete icon and add "*" to each label; `SpanUtil` colors that
        // star red.
        if (isCanEdit) {
            img_delete.visibility = View.VISIBLE

            tv_batch_label.setText("批次号*")
            SpanUtil.setTextColorSpan(tv_batch_label, Color.parseColor("#ff0000"), "*")

            tv_account_type_label.setText("支出类别*")
            SpanUtil.setTextColorSpan(tv_account_type_label, Color.parseColor("#ff0000"), "*")

            tv_account_label.setText("结算账户*")
            SpanUtil.setTextColorSpan(tv_account_label, Color.parseColor("#ff0000"), "*")

            tv_amount_label.text = "金额*"
            SpanUtil.setTextColorSpan(tv_amount_label, Color.parseColor("#ff0000"), "*")

            etv_amount.hint = "请输入金额"
            etv_note.hint = "请输入备注"
        } else {
            // Read-only rows drop the star and clear the hints, so empty fields show nothing.
            img_delete.visibility = View.GONE

            tv_batch_label.text = "批次号"
            tv_account_type_label.text = "支出类别"
            tv_account_label.text = "结算账户"

            tv_amount_label.text = "金额"

            etv_amount.hint = ""
            etv_note.hint = ""
        }

        // `setGone` shows each arrow when the value is true and hides it with GONE when false, so
        // the arrows appear only on editable rows.
        helper.setGone(R.id.img_arrow_batch, isCanEdit)
        helper.setGone(R.id.img_arrow_account_type, isCanEdit)
        helper.setGone(R.id.img_arrow_account, isCanEdit)
        helper.setGone(R.id.img_arrow_expend_status, isCanEdit)

        // Disabled fields still show their text but reject typing, so their watchers only fire
        // from the `setText` calls above.
        etv_amount.isEnabled = isCanEdit
        etv_note.isEnabled = isCanEdit
    }
}
