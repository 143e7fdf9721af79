package cn.evretra.android.saas.sales.entity.wallet

/**
 * 绑定银行卡详情
 */
class BankCardInfo {
    /**
     * userId : 1
     * bankAcctType : 1000
     * bankAcctNo :
     * bankCode : CHINABOC
     * bankName : 中国银行
     * mchId :
     * settleAcctId :
     * isDefault : 1
     * isRecommend : 0
     * bankColor : #B4161F
     * bankLogo :
     * bankBranchCode : 105101000166
     * remark :
     * verifyStatus : 0
     */
    var userId = 0
    var bankAcctType: String? = null
    /**
     * Account number may come back empty.
     */
    var bankAcctNo: String? = null
    var bankCode: String? = null
    var bankName: String? = null
    var mchId: String? = null
    var settleAcctId: String? = null
    var isDefault = 0
    var isRecommend = 0
    var bankColor: String? = null
    var bankLogo: String? = null
    var bankBranchCode: String? = null
    var remark: String? = null
    var verifyStatus: String? = null
}
