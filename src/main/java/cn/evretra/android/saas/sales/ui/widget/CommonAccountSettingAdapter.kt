/*
 * Binds account rows in two modes chosen by isSettleDefaultAccount. In settle-default mode, the
 * icon shows whether an account is checked. Otherwise, it shows whether the account is enabled,
 * using state. The default tag follows isChecked in both modes.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.CommonAccountSettingEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CommonAccountSettingAdapter(data: MutableList<CommonAccountSettingEntity>) :
        BaseQuickAdapter<CommonAccountSettingEntity, BaseViewHolder>(R.layout.item_account_setting, data) {

    /**
     * Chooses the mode; set it before the list binds, or refresh afterwards.
     */
    var isSettleDefaultAccount = false

    override fun convert(helper: BaseViewHolder, item: CommonAccountSettingEntity) {
        val tvDefault = helper.getView<TextView>(R.id.tv_default)
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val ivStatus = helper.getView<ImageView>(R.id.iv_status)

        tvName.text = item.name
        // Runs in both modes, so a checked account shows the default tag even while the icons show
        // enabled state.
        tvDefault.visibility =
                if (item.isChecked) View.VISIBLE
                else View.GONE

        // Here the name is always dark and the icon reflects isChecked.
        if (isSettleDefaultAccount) {
            ivStatus.setImageResource(if (item.isChecked) R.mipmap.ic_selected else R.mipmap.ic_select_no)
            tvName.setTextColor(mContext.resources.getColor(R.color.color_111928))
        } else {
            // A state of 0 greys the name and shows the hidden icon; any other value counts as
            // enabled.
            if (item.state == 0) {
                tvName.setTextColor(mContext.resources.getColor(R.color.color_6b7280))
            } else {
                tvName.setTextColor(mContext.resources.getColor(R.color.color_111928))
            }
            ivStatus.setImageResource(if (item.state == 0) R.mipmap.ic_sale_hide else R.mipmap.ic_sale_open)
        }
    }
}
