/*
 * Holds one nullable string switch for quality testing: 0 off, 1 on.
 */
package cn.evretra.android.saas.sales.entity

/**
 * 设置质检单解析对象
 */

class QualityInspectSetEntity {
    var quality_testing_set: String? = null  // 是否开启质检化验 0：否，1：是
}
