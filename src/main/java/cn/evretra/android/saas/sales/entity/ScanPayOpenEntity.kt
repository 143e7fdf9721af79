package cn.evretra.android.saas.sales.entity

/**
 * 功能描述：返回开通支付信息 解析
 */

data class ScanPayOpenEntity(
        var isOpenOnlinePay: String? =null
)
