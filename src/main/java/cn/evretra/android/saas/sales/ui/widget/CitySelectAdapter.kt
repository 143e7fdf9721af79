/*
 * Shows a sectioned city list. Header entities use item_city_header and show their header text,
 * and other entities use item_city_select and show the name of the city they wrap.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.CitySelectMultiEntity

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.iyuhu.trade.erp.R as ErpR

class CitySelectAdapter(data: List<CitySelectMultiEntity>) :
    BaseSectionQuickAdapter<CitySelectMultiEntity, BaseViewHolder>(
        R.layout.item_city_select,
        R.layout.item_city_header,
        data
    ) {
    override fun convertHead(helper: BaseViewHolder, item: CitySelectMultiEntity) {
        val tvTitle = helper.getView<TextView>(ErpR.id.tv_title)
        tvTitle.text = item.header
    }

    override fun convert(helper: BaseViewHolder, item: CitySelectMultiEntity?) {
        item?.run {
            // t is the wrapped city object. For a null item nothing is bound, so the row keeps
            // whatever text it had before.
            helper.setText(ErpR.id.tv_name, t.name)

        }
    }


}
