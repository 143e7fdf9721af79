/*
 * Holds sales templates, each with an id and a name, alongside a separate sell template id.
 */
package cn.evretra.android.saas.sales.entity

class SalesTemplateSettingEntity {
    var list: List<SalesTemplateListEntity>? = null
    var sell_template_id: String? = null
    class SalesTemplateListEntity {
        var template_id: String? = null
        var template_name: String? = null
    }
}
