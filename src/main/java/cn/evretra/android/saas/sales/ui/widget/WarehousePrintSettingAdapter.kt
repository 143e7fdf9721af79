/*
 * Binds each warehouse print setting to a row that shows the warehouse name and an editable title,
 * and writes typed text straight back into the item's printHeadSet. The only state is the item
 * list the adapter holds.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.LinearLayout
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.SaleOrderPrintSettingAllEntity.PrintSetBean
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.view.ExtendedEditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class WarehousePrintSettingAdapter(data: List<PrintSetBean.WarehousePrintBean>?):
    BaseQuickAdapter<PrintSetBean.WarehousePrintBean, BaseViewHolder>(R.layout.item_warehouse_print_setting, data) {
    override fun convert(helper: BaseViewHolder, item: PrintSetBean.WarehousePrintBean?) {
        helper.setText(R.id.tv_warehouse_tile, "打印标题（${item?.name}）")
        val etTitle = helper.getView<ExtendedEditText>(com.iyuhu.trade.erp.R.id.et_title)
        // A recycled row still carries the watcher from the item it showed before, so it is
        // removed first; otherwise typing would also overwrite the earlier item's title.
        etTitle.clearTextChangedListeners()
        // The watcher is added before the text is filled in, so any change it sees is stored on
        // the current item.
        etTitle.addTextChangedListener(object : SimpleTextWatcher() {

            override fun onTextChange(s: CharSequence?) {
                item?.printHeadSet = s.toString()
            }
        })
        etTitle.setText(item?.printHeadSet)
        val ll_content = helper.getView<LinearLayout>(com.iyuhu.trade.erp.R.id.ll_content)
        // Only the last row in the list draws no bottom line; for example, with 3 items only
        // position 2 gets background 0. Both branches set the background because a recycled row
        // keeps whatever it had last.
        if (helper.layoutPosition == data.size - 1) {
            ll_content.setBackgroundResource(0)
        } else {
            ll_content.setBackgroundResource(R.drawable.bg_transparent_line_bottom)
        }
    }
}
