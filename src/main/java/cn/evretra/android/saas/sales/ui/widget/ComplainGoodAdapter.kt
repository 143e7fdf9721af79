/*
 * Binds each complained product row with its name, batch number and the complaint reason after a
 * fixed label.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ComplainGoodEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.iyuhu.trade.erp.R.id as ViewId

/**
 * 投诉商品列表适配器
 */
class ComplainGoodAdapter constructor(data: List<ComplainGoodEntity>):
        BaseQuickAdapter<ComplainGoodEntity, BaseViewHolder>(R.layout.item_complain_good, data) {

    override fun convert(helper: BaseViewHolder, item: ComplainGoodEntity) {

        helper.getView<TextView>(ViewId.tv_name).text = item.name
        helper.getView<TextView>(ViewId.tv_batch).text = item.batch_number
        // The reason is interpolated into a string template, so a null reason appears as the
        // literal text null.
        helper.getView<TextView>(R.id.tv_complain_content).text = "投诉原因: ${item.reason}"

    }

}
