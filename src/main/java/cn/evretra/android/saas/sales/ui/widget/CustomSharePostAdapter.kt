/*
 * Shows each share post as an image loaded from item.url through the shared ImageLoader instance.
 * Under the image it adds a usage caption built from the post's click count. It keeps no state
 * beyond the list passed to the constructor.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.common.util.image.ImageLoader
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.CustomSharePost
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CustomSharePostAdapter : BaseQuickAdapter<CustomSharePost, BaseViewHolder> {

    constructor(data: MutableList<CustomSharePost>) : super(R.layout.item_share_post, data)


    override fun convert(helper: BaseViewHolder, item: CustomSharePost) {
        val tvUse = helper.getView<TextView>(R.id.tv_use)
        // For example, a click_count of 12 gives the caption "12人使用".
        tvUse.text = item.click_count.toString() + "人使用"
        val img = helper.getView<ImageView>(R.id.img)
        ImageLoader.getInstance().load(item.url).into(img)
    }
}
