/*
 * Adapts the banner library's loader to the app's ImageLoader, showing the default stock picture
 * both while loading and on failure.
 */
package cn.evretra.android.saas.sales.ui.module.mall.product

import android.content.Context
import android.widget.ImageView

import cn.evretra.android.common.util.image.ImageLoader
import cn.evretra.android.saas.sales.R

/**
 * Loads a banner page's picture (its URL) with the app's image loader.
 */
class BannerImageLoader : com.youth.banner.loader.ImageLoader() {
    override fun displayImage(context: Context, path: Any?, imageView: ImageView) {
        // The path is passed in its string form, and a null path stays null.
        ImageLoader.getInstance()
                .load(path?.toString())
                .placeholderId(R.mipmap.ic_stock_image_default)
                .errorId(R.mipmap.ic_stock_image_default)
                .into(imageView)
    }
}
