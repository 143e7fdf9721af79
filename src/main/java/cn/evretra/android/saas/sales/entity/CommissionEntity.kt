package cn.evretra.android.saas.sales.entity

/**
 * @desc : 提佣明细Entity
 */
data class CommissionEntity(
    val name: String,
    val unit: String,
)
