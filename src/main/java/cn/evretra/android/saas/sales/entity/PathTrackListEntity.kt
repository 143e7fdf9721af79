/*
 * One timeline entry of a route track, holding its creation time and text.
 */
package cn.evretra.android.saas.sales.entity

class PathTrackListEntity {
    // 创建时间
    var create_time: String? = null
    // 描述内容
    var content: String? = null
}
