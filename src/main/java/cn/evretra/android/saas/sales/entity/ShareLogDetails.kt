/*
 * One entry in a sectioned share log list: the SectionEntity base marks it as a header or an item,
 * and the fields hold one share's details.
 */
package cn.evretra.android.saas.sales.entity

import com.chad.library.adapter.base.entity.SectionEntity

class ShareLogDetails(isHeader: Boolean, header: String?) : SectionEntity<ShareLogDetails>(isHeader, header) {
    //分享时间
    var shareTime: String? = null
    //点击人数
    var clickNum: String? = null
    //索引
    var index: Int = 0
    var productNames: String? = null
}
