package cn.evretra.android.saas.sales.entity

/**
 *
 *@Desc 开单参数
 */
data class GiveOrder(
        var sellGiveId: String? = null,//开单唯一标识
        var warehouseId: String? = null,//仓库id
        var customId: String? = null,//供应商 id
        var note: String? = null,//备注
        var applicantId: String? = null,//申请人id
        var state: String? = null,//状态 0 草稿 1 提交
        var tdate: String? = null,//订单查询日期
        var appi: String? = null,//物联网入库单主键id
        var products: ArrayList<GiveOrderGoodsParams>? = null
)
