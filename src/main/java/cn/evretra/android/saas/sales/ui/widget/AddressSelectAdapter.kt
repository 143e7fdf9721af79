/*
 * Read-only address picker rows showing just name and address. A null item skips binding and
 * leaves a recycled row's old text in place.
 */
package cn.evretra.android.saas.sales.ui.widget

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.CarServiceDeliverAddressEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AddressSelectAdapter(data: List<CarServiceDeliverAddressEntity>) : BaseQuickAdapter<CarServiceDeliverAddressEntity, BaseViewHolder>(R.layout.item_address_select, data) {

    var selectId: String? = null

    override fun convert(helper: BaseViewHolder, item: CarServiceDeliverAddressEntity?) {
        if (null != item) {
            helper.setText(R.id.tv_name, item.name)
                    .setText(R.id.tv_address, item.addr)
        }
    }
}
