/*
 * A product image, holding image_url and an image value side by side.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class ProductImageEntity : Serializable {
    var image_url: String? = null
    var image: String? = null
}
