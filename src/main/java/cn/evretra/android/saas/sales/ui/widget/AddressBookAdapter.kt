/*
 * Address book rows showing name and address, with delete and edit taps passed to the adapter's
 * child click listener. A coloured tag appears only for type "1" or "2". Each type has its own
 * text, text colour and background. Any other type hides the tag.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v4.content.ContextCompat
import android.view.View
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.CarServiceDeliverAddressEntity
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AddressBookAdapter(data: List<CarServiceDeliverAddressEntity>) : BaseQuickAdapter<CarServiceDeliverAddressEntity, BaseViewHolder>(R.layout.item_address_book, data) {

    var selectId: String? = null

    override fun convert(helper: BaseViewHolder, item: CarServiceDeliverAddressEntity?) {
        // A null item skips binding, so a recycled row keeps whatever it showed before.
        if (null != item) {
            val tvDefaultFlag: RoundTextView = helper.getView(R.id.tv_default_flag)
            helper.setText(R.id.tv_name, item?.name)
                    .setText(R.id.tv_address, item.addr)
                    .addOnClickListener(R.id.tv_delete, R.id.tv_edit)
            when(item.type){
                "1" -> {
                    tvDefaultFlag.visibility = View.VISIBLE
                    tvDefaultFlag.setTextColor(ContextCompat.getColor(mContext, R.color.color_ff5e00))
                    tvDefaultFlag.setRvBackgroundColor(ContextCompat.getColor(mContext, R.color.color_fff0e8))
                    tvDefaultFlag.text = "默认装货地"
                }
                "2" -> {
                    tvDefaultFlag.visibility = View.VISIBLE
                    tvDefaultFlag.setTextColor(ContextCompat.getColor(mContext, R.color.color_26))
                    tvDefaultFlag.setRvBackgroundColor(ContextCompat.getColor(mContext, R.color.color_eafcf9))
                    tvDefaultFlag.text = "默认卸货地"
                }
                else -> {
                    // The tag must be hidden explicitly here, because a recycled view may have
                    // been made visible by an earlier type "1" or "2" row.
                    tvDefaultFlag.visibility = View.GONE
                }
            }
        }
    }
}
