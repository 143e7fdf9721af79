/*
 * Renders one discount rule per cell as a single line of the form 满X减Y, meaning spend X and get Y
 * off, with both amounts formatted by NumberUtils. It serves as the nested grid in
 * SolitaireManagerAdapter.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.SolitaireDiscountSettingEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 描述：${接龙设置折扣}<br>
 */
class SolitaireManagerDiscountAdapter(data: List<SolitaireDiscountSettingEntity>?)
    : BaseQuickAdapter<SolitaireDiscountSettingEntity, BaseViewHolder>(R.layout.item_solitaire_manager_discount, data) {


    override fun convert(helper: BaseViewHolder, item: SolitaireDiscountSettingEntity?) {
        val tvDiscount = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_discount)
        item?.let {
            tvDiscount.text = "满${NumberUtils.toStringDecimal(item.amount)}减${NumberUtils.toStringDecimal(item.discount_amount)}"
        }
    }

}
