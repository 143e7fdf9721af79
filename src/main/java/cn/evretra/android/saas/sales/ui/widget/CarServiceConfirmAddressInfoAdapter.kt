/*
 * Binds delivery stops for a confirmation list, showing only each stop name with a flag image. The
 * first row gets the load flag, the last row the unload flag and the rest the way flag. The type
 * field switches the name size to 16sp when it is 0 and to 14sp for any other value, and it is
 * read at bind time.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.CarServiceDeliverAddressEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CarServiceConfirmAddressInfoAdapter(data: MutableList<CarServiceDeliverAddressEntity>?) :
        BaseQuickAdapter<CarServiceDeliverAddressEntity, BaseViewHolder>(R.layout.item_car_service_confirm_address_info, data) {

    var type = 0

    override fun convert(helper: BaseViewHolder, item: CarServiceDeliverAddressEntity?) {
        val ivFlag = helper.getView<View>(R.id.iv_flag) as ImageView
        val tvName = helper.getView<View>(R.id.tv_name) as TextView

        item?.let {
            helper.setText(R.id.tv_name, it.name)
            if (type == 0) {
                tvName.textSize = 16F
            } else {
                tvName.textSize = 14F
            }
            // Because the 0 branch is checked first, a list with one stop shows the load flag.
            when (helper.layoutPosition) {
                0 -> {
                    ivFlag.setImageResource(R.mipmap.ic_load_flag)
                }
                data.size - 1 -> {
                    ivFlag.setImageResource(R.mipmap.ic_unload_flag)
                }
                else -> {
                    ivFlag.setImageResource(R.mipmap.ic_way_flag)
                }
            }
        }
    }
}
