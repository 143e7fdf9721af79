package cn.evretra.android.saas.sales.entity.log

/**
 * 老板声音详情
 */
data class OwnerLogDetailEntity (
        //id
        var id: String? = null,
        //老板账号id
        var accountId: String? = null,
        var paymentType: String? = null,
        var discountAmount: String? = null,
        var amountPayable: String? = null,
        var dealTypeId: String? = null,
        var dealId: String? = null,
        var agentSellId: String? = null,
        var dealOrderNo: String? = null,
        var batchNumber: String? = null,
        //时间
        var tdate: String? = null,
        var state: String? = null,
        //付款类型名称
        var paymentTypeName: String? = null,
        //老板首字母 + 老板名称
        var accountName: String? = null,
        //创建人
        var createUserName: String? = null,
        //类型名称
        var dealTypeName: String? = null,
        //收款金额（元）
        var amountTopay: String? = null,
        var atime: String? = null,
        //付款金额
        var amountPaid: String? = null,
        var prepareAmount: String? = null,
        //item勾选
        var isChecked: Boolean = false
) {

}
