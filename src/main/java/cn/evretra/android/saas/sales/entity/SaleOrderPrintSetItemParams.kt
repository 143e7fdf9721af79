/*
 * Carries a setId, a name and a DetailBean, all nullable and unset until assigned.
 */
package cn.evretra.android.saas.sales.entity

class SaleOrderPrintSetItemParams {
    var setId: String? = null
    var name: String? = null
    var detail: SaleOrderPrintSettingEntity.DetailBean? = null
}
