/*
 * Binds each mall order notice row with the content as title, the seller's user name and the
 * creation time. The tip icon is toggled with setGone on whether if_read differs from "1", and
 * null items leave the row unbound.
 */
package cn.evretra.android.saas.sales.ui.widget

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.MallOrderNotifyEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MallOrderNotifyAdapter(list: List<MallOrderNotifyEntity>) : BaseQuickAdapter<MallOrderNotifyEntity, BaseViewHolder>(R.layout.item_mall_order_notify, list) {

    override fun convert(helper: BaseViewHolder, item: MallOrderNotifyEntity?) {

        item?.let {
            helper.setText(com.iyuhu.trade.erp.R.id.tv_title, it.content)
                    .setGone(R.id.iv_tip, it.if_read != "1")
                    .setText(com.iyuhu.trade.erp.R.id.tv_name, it.sell_user_name)
                    .setText(R.id.tv_time, it.create_time)
        }

    }
}
