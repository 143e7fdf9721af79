/*
 * Binds one package-use record row, showing the customer after a fixed label prefix and the
 * record's creation time. The shared record layout's order number and arrow are hidden on every
 * row.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.recharges.PackageUseRecordBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.iyuhu.trade.erp.R.id as ViewId

class CertUseAdapter(data: MutableList<PackageUseRecordBean>) : BaseQuickAdapter<PackageUseRecordBean, BaseViewHolder>(R.layout.item_package_use_record, data){
    override fun convert(helper: BaseViewHolder, item: PackageUseRecordBean) {
        val orderNumber = helper.getView<TextView>(ViewId.tv_order_number)
        // Hidden on every bind, so recycled rows never show it.
        orderNumber.visibility = View.GONE
        val customer = helper.getView<TextView>(ViewId.tv_customer)
        customer.text = "客户:  " + item.custom_name
        val date = helper.getView<TextView>(ViewId.tv_date)
        date.text = item.create_time
        helper.setGone(ViewId.img_arrow, false)

    }
}
