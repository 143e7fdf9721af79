package cn.evretra.android.saas.sales.entity

/**
 * Open so other request bodies can extend it. Every field is nullable, so unset fields stay null.
 */
open class CustomerReceiptsBody {
    var customId: String? = null
    var tdate: String? = null
    var shopId: String? = null
    var amount: String? = null//收款时为总金额之和
    var accountId: String? = null//客户ID
    var paymentType: String? = null	//001现金   002转账	 003支票   009后收   1 现金，2 转帐，4 微信，6 支付宝
    var discountAmount: String? = null//	优惠金额
    var note: String? = null//			备注
    //1   客户选择的是其他账户，  0 为未选择 其他账户
    var more_account_flag: String? = null
    //1 微信，2 支付宝，3 财付通，8 聚钱包，other 其他
    var receiptType: String? = null
    //	预收款使用类型  1 余额抵扣， 2 固定值
    var prepareType: String? = null
    /**
     * Each entry names a prepayment order by id and how much of it this receipt uses.
     */
    var prepareOrders: List<PrepareOrdersEntity>? = null
    //收款订单
    var orders: List<MultiDebitNote>? = null
    // 预计使用金额  等于orders里全部订单AmountReceivable和prepareOrders的usedAmount 之总和
    var usedAmount: String? = null
    // 	选中的账户
    var choose: List<MultiAccount>? = null
    // 服务费总金额
    var totalServiceAmount: String? = null
    /**
     * Holds either the b2brec marker for an administrator or a user id.
     */
    var receiptUserId: String? = null//选中的收款人(b2brec:1管理员  ，userId:用户id)
    /**
     * 是否从线上单过来的
     */
    var isOnlineOrder: String? = null

    class PrepareOrdersEntity {
        // 预收款订单id
        var id: String? = null
        //使用金额
        var thisUsedAmount: String? = null
    }

}
