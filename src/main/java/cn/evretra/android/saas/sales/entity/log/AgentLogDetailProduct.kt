/*
 * Holds one product's figures in an agent sell log detail, read from JSON by Gson. Every value is
 * a nullable String, so quantities, weights and amounts arrive as text: any arithmetic has to
 * parse them first, and a missing key simply stays null. Unit names and conversion values sit in
 * the nested Unit_Info. sell_detail_list holds a single AgentLogDetailProductSellDetail object
 * rather than a list. Because the class is Serializable, every nested type it holds must also be
 * Serializable, or Java serialization of the whole object fails at runtime.
 */
package cn.evretra.android.saas.sales.entity.log

import cn.evretra.android.saas.sales.entity.ProductMultiUnitItemEntity
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * desc:商品信息
 */
class AgentLogDetailProduct : Serializable {
    /**
     * 上车ID
     */
    var agent_sell_id: String? = null
    /**
     * 商品均价
     */
    var avg_price: String? = null
    /**
     * 商品均重
     */
    var weight: String? = null
    /**
     * 批次号
     */
    var batch_number: String? = null
    /**
     * Owner name, with no comment of its own, read alongside the owner_ commission, compensation
     * and pull fields.
     */
    var owner_name: String? = null
    /**
     * 佣金(代卖)
     */
    var owner_commission: String? = null
    /**
     * 耗损件后
     */
    var loss_package: String? = null
    /**
     * 商品名称
     */
    var define_name: String? = null
    /**
     * 存车件数（上车前库存）
     */
    var in_package: String? = null
    /**
     * 耗损重量后
     */
    var loss_weight: String? = null
    /**
     * 商品ID
     */
    var product_id: String? = null
    /**
     * 线下板块ID
     */
    var board_id: String? = null
    /**
     * 代卖件
     */
    var owner_pull_package: String? = null
    /**
     * 赔付耗损件数
     */
    var owner_compensation_loss_package: String? = null
    /**
     * 结算金额
     */
    var settle_amount: String? = null
    /**
     * 保留小数量
     */
    var is_fixed: String? = null
    /**
     * 回车重量
     */
    var replenishment_weight: String? = null
    /**
     * 售出件数
     */
    var sell_package: String? = null
    /**
     * 售出金额
     */
    var sell_amount: String? = null
    /**
     * 售出数量
     */
    var sell_number: String? = null
    /**
     * 存车数量（上车前）
     */
    var in_number: String? = null
    /**
     * 板块序号
     */
    var board_number: String? = null
    /**
     * 销售数量标识
     */
    var unit_info: Unit_Info? = null
//    玩法
    var product_key: String? = null

    /**
     * 销售明细（拥有：定标、标鸭、称重、计件销售方式）
     */
    var sell_detail_list: AgentLogDetailProductSellDetail? = null
    /**
     * 卖方测吃重量
     */
    var owner_test_eat_weight: String? = null
    /**
     * 卖方测吃件数
     */
    var owner_test_eat_package: String? = null
    /**
     *代卖回车数量
     */
    var other_package: String? = null
    /**
     * 代卖回车重量
     */
    var other_weight: String? = null

    /**
     * 回车件数
     */
    var replenishment_package: String? = null
    /**
     * Original package and weight are kept as a separate text pair, in the same way as the in_,
     * left_ and other_ pairs.
     */
    var original_package: String? = null
    var original_weight: String? = null
    /**
     * 存车重量（上车前库存）
     */
    var in_weight: String? = null
    /**
     * 存车数量（离场时）
     */
    var left_number: String? = null
    /**
     * These sold quantities use the same first/second naming as first_unit_name and
     * second_unit_name in Unit_Info.
     */
    var sell_first_number: String? = null
    var sell_second_number: String? = null


    /**
     * These fields are in camelCase, unlike the snake_case fields around them, and have no
     * SerializedName, so the key read for each one follows the field name exactly as written.
     */
    var lastFirstNumber: String? = null
    var lastSecondNumber: String? = null
    var leftFirstNumber: String? = null
    var leftSecondNumber: String? = null
    var otherFirstNumber: String? = null
    var otherSecondNumber: String? = null

    /**
     * 赔付耗损重量
     */
    var owner_compensation_loss_weight: String? = null
    /**
     * The give quantities come as package, weight and first/second numbers, and each one is null
     * when the key is absent.
     */
    var give_package: String? = null
    var give_weight: String? = null
    var give_first_number: String? = null
    var give_second_number: String? = null
    /**
     * 业主取吃重量
     */
    var owner_pull_weight: String? = null
    /**
     * 件后
     */
    @SerializedName("package")
    var package_: String? = null
    /**
     * 耗损数量
     */
    var loss_first_number: String? = null
    /**
     * Pairs with loss_first_number as the second count of loss.
     */
    var loss_second_number: String? = null
    /**
     * 存车（离场时）
     */
    var left_package: String? = null
    /**
     * Weight counterpart of left_package.
     */
    var left_weight: String? = null
    /**
     * Plain text fields with no comments of their own; they are stored as received and never
     * parsed here.
     */
    var source_code: String? = null
    var last_number: String? = null
    var product_level_name: String? = null

    /**
     * Unit data for a multi-unit product. Relation values are strings that must be parsed before
     * any conversion, and unit_list elements must be Serializable for this object to serialize.
     */
    class Unit_Info : Serializable {
        var unit_list: List<ProductMultiUnitItemEntity>? = null
        var first_unit_name: String? = null
        var second_unit_name: String? = null
        var first_relation_value: String? = null
        var second_relation_value: String? = null
    }

}
