/*
 * Binds each PlasticBox into a row of the box return list, showing its name, count, deposit and
 * total price.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.PlasticBox
import cn.evretra.android.saas.sales.util.Constant
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 车供料箱还款
 */

class ReturnBoxAdapter(data: MutableList<PlasticBox>?) : BaseQuickAdapter<PlasticBox, BaseViewHolder>(R.layout.item_list_return_box, data) {
    override fun convert(helper: BaseViewHolder, item: PlasticBox) {
        val tvName: TextView = helper.getView(R.id.tv_name)
        val tvCount: TextView = helper.getView(R.id.tv_count)
        val tvPrice: TextView = helper.getView(R.id.tv_price)
        val tv_total_price: TextView = helper.getView(R.id.tv_total_price)
        tvName.text = item.name
        // Count and deposit are shown exactly as the entity holds them. Only the total goes
        // through NumberUtils.toString with Constant.DEFAULT_SCALE.
        tvCount.text = item.count
        tvPrice.text = item.deposit
        tv_total_price.text = NumberUtils.toString(item.totalPrice,Constant.DEFAULT_SCALE)
    }
}
