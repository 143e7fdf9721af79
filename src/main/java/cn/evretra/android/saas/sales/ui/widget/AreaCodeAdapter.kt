/*
 * Renders AreaCode rows in three layouts, each registered against an item type in init, and fills
 * each row's tv_name from the item's name and, for non-zero types, its tel.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AreaCode
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AreaCodeAdapter(data: MutableList<AreaCode>) : BaseMultiItemQuickAdapter<AreaCode, BaseViewHolder>(data) {
    init {
        // Each type code maps to its own layout, and every one of these layouts needs a tv_name
        // view, because convert writes to it for all types.
        addItemType(0, R.layout.item_area_code_title)
        addItemType(1, R.layout.item_area_code_common)
        addItemType(2, R.layout.item_area_code_list)
    }

    override fun convert(helper: BaseViewHolder, item: AreaCode) {
        when (item.type) {
            // Type 0 shows the name alone. Any other type appends the code, so name "A" with tel
            // "86" shows "A +86".
            0 -> helper.getView<TextView>(R.id.tv_name).text = item.name
            else -> helper.getView<TextView>(R.id.tv_name).text = item.name + " +" + item.tel
        }
    }
}
