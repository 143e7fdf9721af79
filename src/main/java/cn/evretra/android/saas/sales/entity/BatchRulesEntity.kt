/*
 * Serializable data class holding batch-number rule parts as nullable strings, all defaulting to
 * null, with generated equals, hashCode and copy.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

data class BatchRulesEntity(
        var prefix: String? = null,     // 前缀
        var date: String ? = null,        // 日期
        var underonline: String ? = null,  // 下划线
        var startNumber: String ? = null,  // 起始数字
        var suffixNumber: String ? = null  // 后缀
                             ) : Serializable
