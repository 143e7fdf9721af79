/*
 * Binds each ItemSelect row. The name goes into tv_content, and the select flag picks the text
 * color and whether img_select is shown.
 */
package cn.evretra.android.saas.sales.ui.view.pop

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ItemSelect
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ItemSelectAdapter(datas: List<ItemSelect>) : BaseQuickAdapter<ItemSelect, BaseViewHolder>(R.layout.item_pop_select, datas) {
    override fun convert(helper: BaseViewHolder, item: ItemSelect) {
        val tvTitle = helper.getView<TextView>(R.id.tv_content)
        val imgSelect = helper.getView<ImageView>(R.id.img_select)
        tvTitle.setText(item.name)
        // Both branches set the color and the visibility, so a recycled row never keeps the look
        // of its previous item.
        if (item.select) {
            tvTitle.setTextColor(Color.parseColor("#003ee5"))
            imgSelect.setVisibility(View.VISIBLE)
        } else {
            tvTitle.setTextColor(Color.parseColor("#2f2f2f"))
            imgSelect.setVisibility(View.GONE)
        }
    }
}
