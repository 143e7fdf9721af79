/*
 * Describes one goods line in a stock check. Every field is a nullable string, including weight
 * and the 1/0 flags. Gson reads and writes packageValue under the JSON key "package".
 */
package cn.evretra.android.saas.sales.entity.checkx

import com.google.gson.annotations.SerializedName

class CheckGoodsReq {

    /** 盘点详情id（修改时传，新增时不传） */
    var boardId: String? = null
    /**
     * Kept as text, so no numeric range is enforced here.
     */
    var weight: String? = null
    var productId: String? = null
    /** 库位第一个位置调整库存，即盘点分区 */
    var firstNumber: String? = null
    /** 第二个位置调整库存，即货架位置 */
    var secondNumber: String? = null
    /** 批次号 */
    var batchNumber: String? = null
    /** 货柜 */
    var containerNo: String? = null
    /** 规格 */
    @SerializedName("package")
    var packageValue: String? = null
    /** 是否手动录入：1是0否 */
    var isManual: String? = null
    /** 是否为固定库位的品规：1是0否 */
    var isFixed: String? = null
    /** 代理商进库时的单号 */
    var agentSellId: String? = null

}
