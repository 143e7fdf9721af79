/*
 * Shows a function-management list in a RecyclerView with four item types: selected and unselected
 * function rows, plus a title layout for each group. Rows send delete, add and drag-handle touches
 * to one optional Listener set through setListener. Each callback passes the holder's layout
 * position at the time of the event.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.FuncMultiItem
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class FuncManageAdapter(data: List<FuncMultiItem>) : BaseMultiItemQuickAdapter<FuncMultiItem, BaseViewHolder>(data) {
    private var mListener: Listener? = null

    /**
     * These type values are matched against the item's type field. Types 2 and 3 are title rows,
     * which convert leaves exactly as inflated.
     */
    init {
        addItemType(0, R.layout.item_func_select)
        addItemType(1, R.layout.item_func_not_select)
        addItemType(2, R.layout.view_func_select_title)
        addItemType(3, R.layout.view_func_not_select_title)
    }

    override fun convert(helper: BaseViewHolder, item: FuncMultiItem) {
        if (item.type == 0) {
            // One specific name with is_new set shows a fixed longer label instead of the name.
            // Unselected rows repeat the same rule.
            if (item.name == "商品管理" && item.is_new) {
                (helper.getView<View>(com.iyuhu.trade.erp.R.id.tv_title) as TextView).text = "商品管理(商城)"
            } else {
                (helper.getView<View>(com.iyuhu.trade.erp.R.id.tv_title) as TextView).text = item.name
            }
            helper.getView<View>(R.id.view_delete).setOnClickListener {
                mListener?.onDeleteClick(helper.layoutPosition)
            }
            // Returning true consumes every touch on the handle. onDrag is called on each touch
            // event, not only on the first press.
            helper.getView<View>(R.id.img_sort).setOnTouchListener { _, _ ->
                mListener?.onDrag(helper)
                true
            }
        } else if (item.type == 1) {
            if (item.name == "商品管理" && item.is_new) {
                (helper.getView<View>(com.iyuhu.trade.erp.R.id.tv_title) as TextView).text = "商品管理(商城)"
            } else {
                (helper.getView<View>(com.iyuhu.trade.erp.R.id.tv_title) as TextView).text = item.name
            }
            helper.getView<View>(com.iyuhu.trade.erp.R.id.view_add).setOnClickListener {
                mListener?.onAddClick(helper.layoutPosition)
            }
        }
    }

    fun setListener(listener: FuncManageAdapter.Listener) {
        mListener = listener
    }

    interface Listener {
        fun onDeleteClick(position: Int)

        fun onAddClick(position: Int)

        fun onDrag(holder: RecyclerView.ViewHolder)
    }
}
