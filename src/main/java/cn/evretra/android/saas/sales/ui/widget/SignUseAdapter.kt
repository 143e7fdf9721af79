/*
 * Shows package use records, one row each, with the order number, the customer name and the
 * creation time.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.recharges.PackageUseRecordBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SignUseAdapter(
        data: MutableList<PackageUseRecordBean>
) : BaseQuickAdapter<PackageUseRecordBean, BaseViewHolder>(R.layout.item_package_use_record, data) {

    override fun convert(helper: BaseViewHolder, item: PackageUseRecordBean) {
        val tvSignsNumber = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_order_number)
        tvSignsNumber.text = "订单号:  ${item.order_no}"
        val tvCustomers = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_customer)
        tvCustomers.text = "客户:  ${item.custom_name}"
        val tvDate = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_date)
        tvDate.text = item.create_time
        // Passing false hides the arrow image for every record.
        helper.setGone(com.iyuhu.trade.erp.R.id.img_arrow, false)
    }
}
