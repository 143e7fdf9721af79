/*
 * Lists box entries with name, count, deposit and a formatted total price. Taps on the delete icon
 * go through the adapter's item child click listener. The class is open so it can be subclassed.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.PlasticBox
import cn.evretra.android.saas.sales.util.Constant

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

open class OrderBoxAdapter(data: List<PlasticBox>?) : BaseQuickAdapter<PlasticBox, BaseViewHolder>(R.layout.item_list_order_box, data) {

    override fun convert(helper: BaseViewHolder, item: PlasticBox) {

        val tv_name = helper.getView<TextView>(R.id.tv_name)
        val tv_count = helper.getView<TextView>(R.id.tv_count)
        val tv_price = helper.getView<TextView>(R.id.tv_price)
        val tv_total_price = helper.getView<TextView>(R.id.tv_total_price)
        tv_name.text = item.name
        // Count and deposit are shown as given strings.
        tv_count.text = item.count
        tv_price.text = item.deposit
        // Only totalPrice is formatted, by NumberUtils.toString with Constant.DEFAULT_SCALE.
        tv_total_price.text = NumberUtils.toString(item.totalPrice, Constant.DEFAULT_SCALE)
        // Registered on every bind, and the host gets the tap together with the row position.
        helper.addOnClickListener(R.id.iv_delete)
    }

}
