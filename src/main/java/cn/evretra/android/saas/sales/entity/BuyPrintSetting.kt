package cn.evretra.android.saas.sales.entity

/**
 * 打印设置： 采购单
 */
class BuyPrintSetting {

    /**
     * Print options for a purchase order, grouped by section; any section may be null.
     */
    var orderSet: OrderSet? = null
    var productSet: ProductSet? = null
    var otherSet: OtherSet? = null

    //打印订单设置
    class OrderSet {

        /**
         * Each setting is a string flag that controls whether that field is printed, not the
         * field's value.
         */
        var orderNoSet: String? = null //采购单号
        var batchSet: String? = null //车次流水号
        var supplierSet: String? = null  //供应商
        var shopSet: String? = null//店铺
        var buyerSet: String? = null //采购员
        var tdateSet: String? = null //采购日期
    }

    //打印商品设置
    class ProductSet {

        var packageSet: String? = null //小票单数
        var weightSet: String? = null //商品毛重
        var priceSet: String? = null //单价
        var commissionSet: String? = null //佣金
        var productTotalAmountSet: String? = null //商品合计
        var allProductTotalAmountSet: String? = null //所有商品总价
    }

    //打印其他设置
    class OtherSet {

        /**
         * In the other-options group, each setting likewise decides whether that item appears on
         * the printed order.
         */
        var totalAmountSet: String? = null //订单金额
        var payTypeSet: String? = null //账户金额
        var noteSet: String? = null //备注
        var materialSet: String? = null //辅料成本
        var buyOtherAmountSet: String? = null //采购其他费用
        var otherAmountSet: String? = null //采购暗佣
    }

}
