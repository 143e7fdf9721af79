/*
 * Shows plastic baskets as draggable rows for reordering. The base class supplies the drag
 * handling, while convert only writes each basket's name into the row.
 */
package cn.evretra.android.saas.sales.ui.widget

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.CommonPlasticBasketEntity

import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.iyuhu.trade.erp.R.id as ViewId

/**
 * 塑料筐排序列表的适配器（可拖拽）
 */
class CommonPlasticBasketSortAdapter constructor(list: List<CommonPlasticBasketEntity>) : BaseItemDraggableAdapter<CommonPlasticBasketEntity, BaseViewHolder>(R.layout.item_common_plastic_basket_sort, list) {
    override fun convert(helper: BaseViewHolder, item: CommonPlasticBasketEntity) {
        helper.setText(ViewId.tv_name, item.name)
    }

}
