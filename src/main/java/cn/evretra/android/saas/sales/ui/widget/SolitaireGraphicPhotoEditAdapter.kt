/*
 * Lays out a photo grid for a solitaire post. While editing, the last data entry acts as a slot
 * rather than a photo: it shows an add button when the list has at most six entries and nothing
 * otherwise. Every other entry loads its image, shows a delete button and starts a drag through
 * DragListener on long press. Add and delete taps go to the adapter's child-click listener. With
 * isCanEdit false, every entry, the last one included, shows its image with no controls.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import cn.evretra.android.common.util.image.ImageLoader
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ProductImageEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 描述：${接龙图文照片编辑}<br>
 */
class SolitaireGraphicPhotoEditAdapter(data: List<ProductImageEntity>?)
    : BaseQuickAdapter<ProductImageEntity, BaseViewHolder>(R.layout.item_solitaire_graphic_photo_edit, data) {

    /**
     * Set through setDragListener; while null, long presses are still consumed but start nothing.
     */
    private var mDragListener: DragListener? = null
    var isCanEdit = true

    fun setDragListener(listener: DragListener) {
        mDragListener = listener
    }

    override fun convert(helper: BaseViewHolder, item: ProductImageEntity) {
        val ivImg = helper.getView<ImageView>(R.id.iv_img)
        val ivDelete = helper.getView<ImageView>(com.yalantis.ucrop.R.id.iv_delete)
        val ivAdd = helper.getView<ImageView>(com.iyuhu.trade.erp.R.id.iv_add)
        val rlContainer = helper.getView<RelativeLayout>(R.id.rl_container)
        // Cleared first so a recycled view that now shows the slot or read-only mode does not keep
        // a drag handler from an earlier photo.
        rlContainer.setOnLongClickListener(null)
        if (isCanEdit) {
            // For example, with four entries position 3 shows the add button, while with seven
            // entries position 6 shows nothing, so the button disappears once six photos precede
            // the slot.
            if (mData.size - 1 == helper.layoutPosition && mData.size <= 6) {
                ivAdd.visibility = View.VISIBLE
                ivDelete.visibility = View.GONE
                ivImg.visibility = View.GONE
                helper.addOnClickListener(com.iyuhu.trade.erp.R.id.iv_add)
            } else if (mData.size - 1 == helper.layoutPosition) {
                ivAdd.visibility = View.GONE
                ivDelete.visibility = View.GONE
                ivImg.visibility = View.GONE
            } else {
                ivAdd.visibility = View.GONE
                ivDelete.visibility = View.VISIBLE
                ivImg.visibility = View.VISIBLE
                ImageLoader.getInstance().load(item.image_url).into(ivImg)
                rlContainer.setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(v: View?): Boolean {
                        mDragListener?.onDrag(helper)
                        return true
                    }
                })
                helper.addOnClickListener(com.yalantis.ucrop.R.id.iv_delete)
            }
        } else {
            ivAdd.visibility = View.GONE
            ivDelete.visibility = View.GONE
            ivImg.visibility = View.VISIBLE
            ImageLoader.getInstance().load(item.image_url).into(ivImg)
        }
    }

    interface DragListener {
        fun onDrag(holder: RecyclerView.ViewHolder)
    }
}
