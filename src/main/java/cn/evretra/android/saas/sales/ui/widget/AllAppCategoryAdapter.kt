/*
 * Lists app categories; each row holds its category title and a four-column grid of apps built by
 * AllAppItemAdapter. Only the first row carries the common-apps tip and the edit toggle, whose
 * text changes with isEdit. Every bind creates a new grid adapter and a new ItemTouchHelper for
 * that row's grid. A weak map keeps one helper per RecyclerView so the previous one is detached
 * first. A long press in the grid starts a drag through that helper. Grid taps go to
 * OnItemChildClickListener with a type code, the category row position and the app position.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import java.util.WeakHashMap

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AllAppEntity.AllAppListEntity
import cn.evretra.android.saas.sales.util.AllAppCommonTouchCallback
import com.iyuhu.trade.erp.R as ErpR

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AllAppCategoryAdapter(
    data: MutableList<AllAppListEntity>?
) : BaseQuickAdapter<AllAppListEntity, BaseViewHolder>(R.layout.item_app_category_one, data) {

    /**
     * Copied into each grid adapter at bind time, so a change takes effect only after the rows are
     * bound again.
     */
    var isEdit: Boolean = false
    private var onItemChildClickListener: OnItemChildClickListener? = null
    /**
     * Keyed by the grid RecyclerView; the weak keys let an entry go once its RecyclerView is
     * garbage collected.
     */
    private val touchHelpers = WeakHashMap<RecyclerView, ItemTouchHelper>()

    override fun convert(holder: BaseViewHolder, item: AllAppListEntity) {
        val appCateEntity = item.cate
        holder.setText(ErpR.id.tv_title, appCateEntity?.name)
        val commonTip = holder.getView<LinearLayout>(R.id.ll_common_tip)
        val commonTipTv = holder.getView<TextView>(R.id.tv_edit_label)
        val tvEdit = holder.getView<TextView>(ErpR.id.tv_edit)
        val rcyAppTwo = holder.getView<RecyclerView>(ErpR.id.rcy_app)
        commonTip.visibility = if (holder.layoutPosition == 0) View.VISIBLE else View.GONE
        // INVISIBLE keeps the label's space in the tip bar while not editing, so the bar's layout
        // does not shift when edit mode is toggled.
        commonTipTv.visibility = if (holder.layoutPosition == 0 && isEdit) View.VISIBLE else View.INVISIBLE
        tvEdit.visibility = if (holder.layoutPosition == 0) View.VISIBLE else View.GONE
        tvEdit.text = if (isEdit) "完成" else "设置常用"
        // This click is delivered through the base adapter's own child-click callback, not through
        // the OnItemChildClickListener declared in this class.
        holder.addOnClickListener(ErpR.id.tv_edit)
        //add appTwo
        rcyAppTwo.layoutManager = GridLayoutManager(mContext, 4)
        val appTwoAdapter = AllAppItemAdapter(item.list)
        appTwoAdapter.isEdit = isEdit
        rcyAppTwo.adapter = appTwoAdapter
        val appTwoCallback = AllAppCommonTouchCallback(item.list, appTwoAdapter)
        val touchHelper = ItemTouchHelper(appTwoCallback)
        // Without this detach, a recycled grid would keep its old helper attached, and several
        // helpers would react to the same gestures.
        touchHelpers[rcyAppTwo]?.attachToRecyclerView(null)
        touchHelper.attachToRecyclerView(rcyAppTwo)
        touchHelpers[rcyAppTwo] = touchHelper

        appTwoAdapter.setListener(object : AllAppItemAdapter.Listener {
            override fun onDrag(holder: RecyclerView.ViewHolder) {
                // Elvis binds tighter than <=, so a null list gives an upper bound of 0, and
                // negative positions such as NO_POSITION (-1) are rejected.
                if (holder.layoutPosition >= 0 && holder.layoutPosition <= item.list?.size ?: 0)
                    touchHelper.startDrag(holder)
            }
        })

        // Type 0 means a tap on an app; holder.adapterPosition is read at tap time, so it gives
        // the category row's current position.
        appTwoAdapter.setOnItemClickListener { _, _, position ->
            onItemChildClickListener?.onClick(0, holder.adapterPosition, position)
        }
        appTwoAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                // Type 1 means a tap on the app's add or remove status icon.
                R.id.iv_app_status -> {
                    onItemChildClickListener?.onClick(1, holder.adapterPosition, position)
                }
            }
        }
    }

    fun setOnItemChildClickListener(childClickListener: OnItemChildClickListener) {
        this.onItemChildClickListener = childClickListener
    }

    /**
     * type is 0 for an app tap and 1 for a status icon tap; parentPosition is the category row and
     * position is the app inside its grid.
     */
    interface OnItemChildClickListener {
        fun onClick(type: Int, parentPosition: Int, position: Int)
    }
}
