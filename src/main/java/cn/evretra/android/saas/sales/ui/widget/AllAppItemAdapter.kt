/*
 * Binds a single app cell with its name and icon resource; in edit mode it also shows a status
 * icon, either a delete image or an add image. Taps on the status icon go through the base
 * adapter's child-click callback, which AllAppCategoryAdapter reports as type 1. In edit mode,
 * apps of type 1 also get a long-press handler that calls Listener.onDrag. The category adapter
 * turns that call into an ItemTouchHelper drag.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AppEntity
import com.iyuhu.trade.erp.R as ErpR

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AllAppItemAdapter(
    data: List<AppEntity>?
) : BaseQuickAdapter<AppEntity, BaseViewHolder>(R.layout.item_app_category_two, data) {

    /**
     * Set by the category adapter; while it is null, long presses are still consumed but start
     * nothing.
     */
    private var mListener: Listener? = null
    /**
     * Copied in by the category adapter; it decides whether the status icon shows and whether
     * long-press dragging is wired up.
     */
    var isEdit: Boolean = false

    override fun convert(holder: BaseViewHolder, item: AppEntity) {
        holder.setText(ErpR.id.tv_name, item.name)
            .addOnClickListener(R.id.iv_app_status)
        val ivImg = holder.getView<ImageView>(R.id.iv_img)
        val ivStatus = holder.getView<ImageView>(R.id.iv_app_status)
        ivImg.setImageResource(item.image)

        if (isEdit) {
            if (item.type == 1) {
                val llRoot = holder.getView<LinearLayout>(R.id.ll_root)
                llRoot.setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(view: View?): Boolean {
                        mListener?.onDrag(holder)
                        // Returning true consumes the long press, so no normal click fires after
                        // it.
                        return true
                    }
                })
            }

            ivStatus.visibility = View.VISIBLE
            // isAdd is compared as the string "1": "1" shows the delete flag, and any other value,
            // null included, shows the add icon.
            ivStatus.setImageResource(if (item.isAdd == "1") R.mipmap.ic_app_delete_flag else R.mipmap.ic_app_add)
        } else {
            ivStatus.visibility = View.GONE
        }
    }

    fun setListener(listener: Listener) {
        mListener = listener
    }

    interface Listener {
        fun onDrag(holder: RecyclerView.ViewHolder)
    }
}
