/*
 * Shows product images in a list that supports drag reordering. BaseItemDraggableAdapter swaps
 * entries in data as a row is dragged, so after a drag the list order is the new image order. Each
 * row only loads image_url into iv_img.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.ImageView
import cn.evretra.android.common.util.image.ImageLoader
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ProductImageEntity
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 商品拖拽adapter
 */
class ProductPhotoEditAdapter(data: MutableList<ProductImageEntity>?) :
        BaseItemDraggableAdapter<ProductImageEntity, BaseViewHolder>(R.layout.item_product_photo_edit, data) {

    override fun convert(helper: BaseViewHolder, item: ProductImageEntity?) {

        val imageView = helper.getView<ImageView>(R.id.iv_img)

        // For a null item the image view is left untouched, with no load and no placeholder.
        item?.let {
            ImageLoader.getInstance()
                    .load(it.image_url)
                    .into(imageView)
        }

    }


}
