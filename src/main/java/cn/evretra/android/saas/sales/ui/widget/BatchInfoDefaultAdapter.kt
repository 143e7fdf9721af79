/*
 * Multi-select list of BatchInfo names; a row counts as checked when its name is a key in
 * checkStates. Checked rows get the accent colour and a green check box, while unchecked rows get
 * grey text and the box is hidden. The map is swapped through setCheckStates, after which callers
 * must refresh the adapter for rows to redraw.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.BatchInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import java.util.HashMap

class BatchInfoDefaultAdapter(list: MutableList<BatchInfo>, private var checkStates: HashMap<String, BatchInfo>) : BaseQuickAdapter<BatchInfo, BaseViewHolder>(R.layout.item_list_check_text, list) {

    override fun convert(helper: BaseViewHolder, item: BatchInfo) {
        val title = helper.getView<TextView>(R.id.tv_name)
        val img = helper.getView<ImageView>(R.id.iv_check)
        title.text = item.name

        // The lookup is by name, so items that share a name are checked or unchecked together.
        val isChecked = checkStates[item.name] != null
        title.setTextColor(if (isChecked) mContext.resources.getColor(R.color.colorAccent) else Color.parseColor("#303030"))
        img.setImageResource(if (isChecked) R.drawable.ic_check_box_green_24dp else R.drawable.ic_check_box_gray_24dp)
        img.visibility = if (isChecked) View.VISIBLE else View.GONE
    }

    /**
     * Stores the caller's map reference rather than a copy, so later changes to that map appear on
     * the next bind.
     */
    fun setCheckStates(checkStates: HashMap<String, BatchInfo>) {
        this.checkStates = checkStates
    }
}
