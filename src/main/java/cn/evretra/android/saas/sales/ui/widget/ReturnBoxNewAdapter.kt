/*
 * Binds each PlasticBox into a row of the box return list showing name, count and total price,
 * without the deposit column that ReturnBoxAdapter shows.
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
 * 车供退料箱（去掉押金）
 */

class ReturnBoxNewAdapter(data: MutableList<PlasticBox>?) : BaseQuickAdapter<PlasticBox, BaseViewHolder>(R.layout.item_list_return_box_new, data) {
    override fun convert(helper: BaseViewHolder, item: PlasticBox) {
        val tvName: TextView = helper.getView(R.id.tv_name)
        val tvCount: TextView = helper.getView(R.id.tv_count)
        val tv_total_price: TextView = helper.getView(R.id.tv_total_price)
        tvName.text = item.name
        tvCount.text = item.count
        // As in ReturnBoxAdapter, only the total is passed through NumberUtils.toString with
        // Constant.DEFAULT_SCALE; the count is shown as stored.
        tv_total_price.text = NumberUtils.toString(item.totalPrice,Constant.DEFAULT_SCALE)
    }
}
