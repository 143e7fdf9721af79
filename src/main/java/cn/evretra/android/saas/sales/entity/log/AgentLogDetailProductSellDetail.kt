/*
 * Sales detail for one product, nested three deep: these totals, then sell_data grade groups, then
 * each group's list of individual sale rows. Totals such as total_settle_amount are stored as
 * received, and nothing here sums the children or checks them against the totals. Every nested
 * class is Serializable, so the whole tree can be Java-serialized together.
 */
package cn.evretra.android.saas.sales.entity.log

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

/**
 * desc:销售明细（拥有：定标、标鸭、称重、计件销售方式）
 */
class AgentLogDetailProductSellDetail : Serializable {
    /**
     *上车ID
     */
    var agent_sell_id: String? = null
    /**
     * 商品ID
     */
    var product_id: String? = null
    /**
     * 金额
     */
    var sell_amount: String? = null
    /**
     * 均价
     */
    var avg_price: String? = null
    /**
     * 数量
     */
    var sell_number: String? = null
    /**
     * 佣金(代卖)
     */
    var total_owner_commission: String? = null
    /**
     * 结算金额
     */
    var total_settle_amount: String? = null
    /**
     * 件后
     */
    var total_package: String? = null
    /**
     * 重量
     */
    var total_weight: String? = null
    /**
     * 实际结算金额
     */
    var settle_amount: String? = null
    /**
     * 保留小数量
     */
    var is_fixed: String? = null

    var count: String? = null

    /**
     * 上车各等级销售明细列表
     */
    var sell_data: ArrayList<AgentLogDetailProductSellDetailLevelEntity>? = null

    /**
     * One grade group. It holds that grade's weight, package count and totals, with its sale rows
     * in list.
     */
    class AgentLogDetailProductSellDetailLevelEntity : Serializable{

        /**
         * 产品名称
         */
        var product_name: String? = null

        /**
         * Weight for this grade as text; it may be null when the key is missing.
         */
        var weight: String? = null

        /**
         * 包数
         */
        @SerializedName("package")
      var packageValue: String? = null
        /**
         * 总结算金额
         */
        var total_settle_amount: String? = null
        /**
         * 总销售金额
         */
        var total_sell_amount: String? = null
        /**
         * Text form shown next to the numeric total_sell_amount, kept as a separate field.
         */
        var total_sell_text: String? = null
        /**
         * 销售列表
         */
        var list: ArrayList<AgentLogDetailProductSellDetailEntity>? = null
        /**
         * First and second counts for this grade, stored as strings.
         */
        var first_number: String? = null
        var second_number: String? = null
    }


    /**
     * One sale row inside a grade group, with its price and amounts kept as text.
     */
    class AgentLogDetailProductSellDetailEntity : Serializable {
        /**
         * 产品名
         */
        var sell_text: String? = null
        /**
         * 均价
         */
        var settle_price: String? = null
        /**
         * 金额
         */
        var sell_amount: String? = null
        var tdate2: String? = null
        /**
         * 结算金额
         */
        var settle_amount: String? = null
    }

}
