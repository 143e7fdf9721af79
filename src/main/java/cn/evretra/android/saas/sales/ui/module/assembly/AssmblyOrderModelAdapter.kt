/*
 * Binds assembly template rows to list items, switching each row between a selection view and an
 * edit view by the edit flag. Setting edit does not rebind any rows, so callers must refresh the
 * adapter after changing it.
 */
package cn.evretra.android.saas.sales.ui.module.assembly

import android.content.Context
import android.support.v4.content.ContextCompat

import cn.evretra.android.saas.sales.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AssmblyOrderModelAdapter(val context: Context) : BaseQuickAdapter<AssmblyOrderModel, BaseViewHolder>(R.layout.adapter_assmbly_order_model_list) {
    var edit = false

    /**
     * Outside edit mode, a selected row gets color_26 and the check icon. In edit mode every row
     * uses color_2f, hides the check, and shows edit and delete, whose taps go to the child click
     * listener.
     */
    override fun convert(helper: BaseViewHolder, item: AssmblyOrderModel) {
        helper.setText(com.iyuhu.trade.erp.R.id.tv_name, item.templateName)
                .setTextColor(com.iyuhu.trade.erp.R.id.tv_name, ContextCompat.getColor(context, if (!edit && item.isSelected) R.color.color_26 else R.color.color_2f))
                .setGone(R.id.iv_checked, !edit && item.isSelected)
                .setGone(com.iyuhu.trade.erp.R.id.tv_edit, edit)
                .setGone(com.iyuhu.trade.erp.R.id.tv_delete, edit)
                .addOnClickListener(com.iyuhu.trade.erp.R.id.tv_edit, com.iyuhu.trade.erp.R.id.tv_delete)
    }
}
