/*
 * Binds each string code to a row with a rounded label and a delete icon. The label whose text
 * equals car_code is drawn white on the accent color, and every other label is dark text on gray.
 * The delete icon shows only while the edit flag is on. Both the selection and the flag are read
 * at bind time, so callers must rebind rows after changing either one.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CarCodeSelectAdapter(items: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_rv_car_code_select, items) {
    var car_code = ""
    private var is_edit_enable = false

    /**
     * Both setters write the same flag, and neither one refreshes any rows.
     */
    fun set_is_edit_enable(is_edit_enable: Boolean) {
        this.is_edit_enable = is_edit_enable
    }

    fun set_edit_enable(is_edit_enable: Boolean) {
        this.is_edit_enable = is_edit_enable
    }

    fun is_edit_enable(): Boolean {
        return is_edit_enable
    }

    override fun convert(helper: BaseViewHolder, item: String) {
        val textView = helper.getView<RoundTextView>(R.id.tv_name)
        val img_delete = helper.getView<ImageView>(R.id.iv_delete)
        helper.setText(R.id.tv_name, item)
        if (is_edit_enable)
            img_delete.visibility = View.VISIBLE
        else
            img_delete.visibility = View.GONE
        if (car_code == item) {
            textView.setTextColor(mContext.resources.getColor(R.color.white))
            textView.setRvBackgroundColor(mContext.resources.getColor(R.color.colorAccent))
        } else {
            textView.setTextColor(mContext.resources.getColor(R.color.color_111928))
            textView.setRvBackgroundColor(mContext.resources.getColor(R.color.color_9ca3af))
        }
        helper.addOnClickListener(R.id.iv_delete)
    }
}
