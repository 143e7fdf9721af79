/*
 * A complained product that is Serializable, so instances can pass through Java serialization;
 * every field is a nullable string.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

/**
 * 投诉产品
 */
class ComplainGoodEntity: Serializable {
    /**
     * 批次号
     */
    var batch_number: String? = null
    /**
     * 定义名称
     */
    var define_name: String? =null
    /**
     * 固定重量
     */
    var fixed_weight: String? = null
    /**
     * 是否固定重量
     */
    var is_fixed: String? = null
    /**
     * 名称
     */
    var name: String? = null
    /**
     * This id is kept apart from product_id, and both are nullable strings.
     */
    var id: String? = null
    var product_id: String? = null
    /**
     * 投诉原因
     */
    var reason: String? = null
}
