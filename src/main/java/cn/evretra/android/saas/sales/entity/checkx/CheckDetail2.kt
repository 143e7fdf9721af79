/*
 * Carries the same stock-check header fields as CheckDetail, one for one, with the same state
 * labels.
 */
package cn.evretra.android.saas.sales.entity.checkx

class CheckDetail2{
    var check_id:String? = null// 盘点ID

    var warehouse_id:String? = null// 盘点仓库ID

    var order_no:String? = null// 盘点单号

    var total_amount:String? = null// 盘点总金额

    var total_weight:String? = null// 盘点总重量

    var total_package:String? = null// 盘点总数量

    var create_user_id:String? = null// 创建用户ID

    var state:String? = null// 单据状态 0已盘点、3盘点草稿、7撤销

    var create_time:String? = null// 创建时间

    var note:String? = null// 单据备注

    var tdate:String? = null// 盘点时间

    var warehouse_name:String? = null// 仓库名称

    var create_user_name:String? = null// 创建用户名称

    var check_user_name:String? = null// 盘点用户名称

    /**
     * Unlike CheckDetail, this nests CheckGoodsData2, whose id field is check_id rather than
     * checkId.
     */
    var products: CheckGoodsData2? = null

    val stateName: String
        get() = when (state) {
            "0" -> "已盘点"
            "3" -> "草稿"
            "7" -> "撤销"
            else -> ""
        }

    /**
     * The label still reads CheckDetail, so the log output cannot tell this class from
     * CheckDetail.
     */
    override fun toString(): String {
        return "CheckDetail(products=$products)"
    }
}
