package cn.evretra.android.saas.sales.ui.module.voucher_center

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.recharges.RechargePackageBean
import cn.evretra.android.saas.sales.kotlin_ext.toNumber
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Package cards of the voucher centre: price, an experience mark, and the checked state the
 * activity keeps single.
 */
class RechargePackageAdapter(data: MutableList<RechargePackageBean>) :
        BaseQuickAdapter<RechargePackageBean, BaseViewHolder>(R.layout.item_recharge_package, data) {

    override fun convert(helper: BaseViewHolder, item: RechargePackageBean) {
        helper.setText(R.id.tv_price, "¥${item.price.toNumber()}")
        helper.setGone(R.id.tv_experience, item.experience)
        helper.itemView.isSelected = item.checked
    }
}
