package cn.evretra.android.saas.sales.entity.log

import java.io.Serializable

/**
 * 查询条件
 */
data class OwnerLogDetailSearchEntity (
        //店铺ID
        var shopId: String? = null,
        var shopName: String? = null,
        //欠款类型下标
        var typeIndex: Int? = null,
        var dealTypeId: String? = null,
        //欠款类型名称
        var dealTypeName: String? = null,
        //欠款搜索开始日期
        var beginDate: String? = null,
        //欠款搜索结束日期
        var endDate: String? = null
) : Serializable
