/*
 * Bundles a template id, a list of SaleOrderPrintSettingEntity and one PrintSetBean, each field
 * starting as null.
 */
package cn.evretra.android.saas.sales.entity

class SaleOrderPrintSettingAllParams {
    var sellPrintTemplateId: String? = null
    var list: List<SaleOrderPrintSettingEntity>? = null
    var printSet: SaleOrderPrintSettingAllEntity.PrintSetBean? = null
}
