package cn.evretra.android.saas.sales.entity

// 添加购物车塑料筐参数
data class PlasticBoxParams(
    val metarial_id: String? = null,    // 塑料筐ID
    val count: String? = null,  // 数量
)
