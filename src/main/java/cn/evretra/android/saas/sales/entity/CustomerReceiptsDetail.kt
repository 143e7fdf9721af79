package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class CustomerReceiptsDetail : Serializable {
    var printOrder: List<CustomerReceiptsDetail.PrintOrder>? = null
    var receiptDetail: List<Any>? = null
    var createTime: String? = null
    var customName: String? = null
    var discountAmount: String? = null
    var note: String? = null
    var orderNo: String? = null
    var receiptUserName: String? = null
    var shopName: String? = null
    var totalAmount: String? = null
    var orderList: String? = null
    var prepareReceiptAmount: String? = null

    class Account : Serializable {
        var accountName: String? = null
        var amount: String? = null
        var serviceAmount: String? = null
    }

    class Order : Serializable {
        var amount: String? = null
        var dealTypeName: String? = null
        var dealOrderNo: String? = null
    }

    class PrintOrder : Serializable {
        var product: String? = null
        var dealTypeName: String? = null
        var tdate: String? = null
        var amount: String? = null
    }
}
