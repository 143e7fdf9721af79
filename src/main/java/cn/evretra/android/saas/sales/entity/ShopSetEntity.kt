package cn.evretra.android.saas.sales.entity

import java.io.Serializable

/**
 * Flags are "1"/"0" strings, except isSellOpenAgentOther where only "0" allows orders.
 */
class ShopSetEntity : Serializable {
    /**
     * 费用类型 1.金额 2.百分比
     */
    var feeType: String? = null
    var shopId: String? = null
    /**
     * 是否允许修改费用比例,1:允许，0：不允许
     */
    var isFeeCanChange: String? = null
    /**
     * 代卖市场是否允许下单
     * 0允许，其他不允许
     */
    var isSellOpenAgentOther: String? = null

    /**
     * 销售明细是否显示欠款金额 1：是，0：不是
     */
    var isShowOwedAmount: String? = null

    /**
     * 销售明细是否显示账期天数 1:是，0：不是
     */
    var isShowPaymentDays: String? = null

    /**
     * 销售明细是否显示返点 1:是，0：不是
     */
    var isShowRebate: String? = null

    /**
     * 是否显示风险金额 1：是，0：不是
     */
    var isShowRiskAmount: String? = null

    /**
     * 销售明细是否显示费用 1：是，0：不是
     */
    var isShowSellFee: String? = null
    /**
     * 操作人是否需要点击禁止减少批次  1：是，0：不是
     */
    var noBatchCancelStock: String? = null

    /**
     * 是否显示风险金额 切换
     */
    fun reverseRiskAmount() {
        // Any value other than "1", including null, toggles to "1", so the first call on an unset
        // flag turns it on.
        isShowRiskAmount = if (isShowRiskAmount == "1") "0" else "1"
    }

    /**
     * 是 1  否 0
     * 是否启用账期 切换
     */
    fun reversePaymentDays() {
        // Same rule: null or unknown becomes "1", "1" becomes "0".
        isShowPaymentDays = if (isShowPaymentDays == "1") "0" else "1"
    }

    /**
     * 是否启用欠款金额 切换
     */
    fun reverseOwedAmount() {
        isShowOwedAmount = if (isShowOwedAmount == "1") "0" else "1"
    }
}
