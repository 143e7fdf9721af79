/*
 * Carries the text, image, link and share fields for one share; only share_id may be null.
 */
package cn.evretra.android.saas.sales.entity

data class ShareExtensionEntity(
        var summary: String,
        var img_url: String,
        var title: String,
        var url: String,
        var share: String,
        var share_id: String?
)
