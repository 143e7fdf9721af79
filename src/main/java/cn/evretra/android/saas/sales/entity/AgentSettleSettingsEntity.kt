/*
 * Carries one company's agent settlement display switches, with each show flag stored as a
 * nullable string rather than a boolean.
 */
package cn.evretra.android.saas.sales.entity

/**
 * A plain class, not a data class, so instances compare by reference and get no generated copy or
 * field-based toString.
 */
class AgentSettleSettingsEntity (
    var set_id:                 String? = null, /*设置id*/
    var company_id:             String? = null,
    var user_id:                String? = null, /*设置人id*/
    var is_show_arrive:         String? = null, /*是否显示到货单*/
    var is_show_sell:           String? = null, /*是否显示销售订单*/
    var is_show_left:           String? = null, /*是否显示期货单*/
    var is_show_loss:           String? = null, /*是否显示损耗单*/
    var is_show_give:           String? = null, /*是否显示赠送单*/
    var is_show_replenish:      String? = null, /*是否显示补货单*/
    var is_show_owner_pull:     String? = null, /*是否显示业主拉货单*/
    var is_show_test_eat:       String? = null, /*是否显示试吃单*/
    var is_show_compensation_loss:       String? = null  /*是否显示赔偿损耗单*/
)
