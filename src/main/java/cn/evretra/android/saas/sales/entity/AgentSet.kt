/*
 * Holds one batch agent setting, with every field a nullable string, plus a nested list of
 * per-product rules that also start null.
 */
package cn.evretra.android.saas.sales.entity

//经纪人批量设置实体
class AgentSet{

    /**设置id*/
    var id : String? = null
    /**是否设置默认经纪人*/
    var is_default : String? = null
    /**分配方式*/
    var assign_type : String? = null
    /**具体分配数据（rules:[]）*/
    var rules : List<Rule>? = null

    class Rule{
        var product_id: String? = null
        var owner_id: String? = null
        var commission: String? = null
        var commission_unit: String? = null
    }
}
