/*
 * Binds a box detail row with the name, deposit per unit, count and returned count. The amount is
 * (count − reCount) × deposit, computed with NumberUtils string arithmetic. For example, a count
 * of 10, reCount of 4 and deposit of 5 gives 6 × 5 = 30, which is then formatted by
 * toStringDecimal.
 */
package cn.evretra.android.saas.sales.ui.widget

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.PlasticBoxDetailEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class BoxDetailAdapter(data: MutableList<PlasticBoxDetailEntity>?) :
        BaseQuickAdapter<PlasticBoxDetailEntity, BaseViewHolder>(R.layout.item_box_detail, data) {
    override fun convert(helper: BaseViewHolder, item: PlasticBoxDetailEntity?) {
        // A null item leaves the recycled row's previous text in place.
        item?.let {
            helper.setText(com.iyuhu.trade.erp.R.id.tv_box_name, it.name)
                    .setText(R.id.tv_box_price, "${it.deposit}元/个")
                    .setText(R.id.tv_box_count, it.count)
                    .setText(R.id.tv_box_re_count, it.reCount)
                    .setText(R.id.tv_box_amount, NumberUtils.toStringDecimal(
                            NumberUtils.mul(
                                    NumberUtils.sub(
                                            NumberUtils.toString(it.count),
                                            NumberUtils.toString(it.reCount)
                                    ),
                                    NumberUtils.toString(it.deposit)
                            )
                    ))
        }
    }
}
