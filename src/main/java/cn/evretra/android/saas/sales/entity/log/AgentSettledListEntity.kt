package cn.evretra.android.saas.sales.entity.log

/**
 *@Description 代销结算明细
 */
data class AgentSettledListEntity(
    var settle_id: String? = null,//	结算id
    var agent_sell_id: String? = null,//	代销id
    var owner_id: String? = null,//	供应商id
    var order_no: String? = null,//	单号
    var batch_number: String? = null,//	入库批次号
    var sold_amount: String? = null,//	售卖金额
    var product_settle_amount: String? = null,//	商品结算金额
    var settled_amount: String? = null,//	结算金额
    var owner_commission: String? = null,//	供应商佣金
    var sold_custom_commission: String? = null,//	客户佣金
    var received_reduce: String? = null,//	收货减免
    var other_amount: String? = null,//	其他金额
    var sold_fee: String? = null,//	售卖费
    var note: String? = null,//	备注
    var tdate: String? = null,//	结算日期
    var owner_name: String? = null,//	供应商
    var in_package: String? = null,//	入库件数
    var in_weight: String? = null,//	入库重量
    var sell_package: String? = null,//	售卖件数
    var sell_weight: String? = null,//	售卖重量
    var left_package: String? = null,//	结余件数
    var left_weight: String? = null,//	结余重量
    var in_number: String? = null,//	入库数量
    var sell_number: String? = null,//	售卖数量
    var left_number: String? = null,//	结余数量
    var other_package: String? = null,//	其他件数
    var other_weight: String? = null,//	其他重量
    var other_number: String? = null,//	其他数量
    var unit: String? = null,//	单位
    var loss_package: String? = null,//	报损件数
    var loss_weight: String? = null,//	报损重量
    var give_package: String? = null,//	赠送件数
    var give_weight: String? = null,//	赠送重量
    var owner_pull_package: String? = null,//	供应商拉货件数
    var owner_pull_weight: String? = null,//	供应商拉货重量
    var original_package: String? = null,//	原始件数
    var original_weight: String? = null,//	原始重量
    var replenishment_package: String? = null,//	补货件数
    var replenishment_weight: String? = null,//	补货重量
    var owner_test_eat_package: String? = null,//	供应商试吃件数
    var owner_test_eat_weight: String? = null,//	供应商试吃重量
    var owner_compensation_loss_package: String? = null,//	供应商补偿损耗件数
    var owner_compensation_loss_weight: String? = null,//	供应商补偿损耗重量
    var verify_status: String? = null,//	审核状态
)
