/*
 * Holds one nullable client setting string, null until assigned.
 */
package cn.evretra.android.saas.sales.entity

/**
 * 客户配置信息
 */
class ClientSetting {
    var client_set: String? = null
}
