package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class SystemConfig : Serializable {

    /**
     * Code values are -1, 0 and 1 as strings, so compare against "-1" and not against a number.
     */
    var more_tare: String? = null    /* sell_tare、more_tare皮重设置在下单中有效，-1不能输入,0不能编辑，1能编辑 */

    var precision: String? = null  //价格精度：    0：元保留位数    1：分保留位数    2：角保留位数

    /**
     * Integer codes stored as strings; an unknown or null value has no defined rounding here.
     */
    var roundingMethod: String? = null //0四舍五入 1四舍五入到角 2四舍五入到角且更新单价 3向下取整 4向上取整

    var marketId: String? = null// 批发市场Id
    var buyMetarial: String? =
        null // 买货品录入模式：1液晶屏录入 2档口录入
    var sell_metarial: String? =
        null // 卖货品录入模式：1液晶屏录入 2档口录入
    /**
     * Unlike most fields, the weight units default to "0" rather than null, so they can be read
     * without a null check.
     */
    var sellWeightUnit: String = "0"
    var buyWeightUnit: String = "0"
    var sell_tare: String? = null // 皮重
    var agentWeightUnit: String = "0"
    var commission: String? = null// 代卖提成（百分比）
    var taxPrecision: String? = null // 税精度
    /**
     * The tax codes differ from roundingMethod: here 1 means round up, while in roundingMethod 1
     * means rounding to jiao.
     */
    var taxRoundingMethod: String? = null // 税取整方式 0四舍五法，1向上取整，2向下取整
    var isOpenBuyComplain: String? = null// 买货投诉  1开启 0关闭
    var roundingType: String? = null // 保留角 0 不拿角 1拿角
    var sellReturnAutoLoss: String? = null //0否1是
    var noBatchCancelStock: String? = null //0否1是
    var stockBatchMerge: String? = null //0否1是
    var isSettlePrice: String? = null //0否1是
    var isAgentOtherAmountChange: String? = null //0否1是
    var isAgentProductAutoWeight: String? = null //0否1是
    var agentOtherAmountOpen: String? = null //0否1是
    var isOpenBoard: String? = null //0否1是营销挂牌
    var isOpenTax: String? = null //0否1是
    /**
     * Online payment also needs an amount greater than 0, not just this flag set to 1.
     */
    var isOnlinePay: String? = null //0否1是金额大于0允许在线支付

    /** 代卖订单模板设置（模块ID） */
    var sellTemplateId: String? = null
    /** 代卖订单模板 */
    var sellTemplateSet: String? = null
    /**
     * A value of 1 permits changing the current date.
     */
    var isCanEditAmount: String? = null /* 0否1是可修改当日日期 */

}
