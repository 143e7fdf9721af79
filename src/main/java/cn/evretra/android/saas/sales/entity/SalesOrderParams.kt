/*
 * Collects the fields sent when creating a sales order. Callers fill the mutable properties and
 * Gson turns the object into JSON, with two properties renamed through @SerializedName. Amounts,
 * flags and ids are all kept as strings. Every scalar field starts null except appId,
 * deliveryStatus and approve, which carry string defaults.
 */
package cn.evretra.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

/**
 * 创建销售订单参数
 */
class SalesOrderParams {
    /**
     * Defaults to "2". Under Gson's default settings null fields are left out of the output, but
     * this one is always sent.
     */
    var appId: String = "2"
    var accountId: String? = null
    var customId: String? = null
    var note: String? = null
    var isFifo: String? = null
    var originalGoodsTotal: String? = null
    var state: String? = null
    var originalTotal: String? = null
    var tdate: String? = null
    var warehouseId: String? = null
    var receivedAmount: String? = null  // 线下支付（已收）
    var floorAmount: String? = null    // 抹零金额
    var taxAmount: String? = null
    var discountType: String? = null
    var discountValue: String? = null
    var deliveryStatus: String = "0"    // 是否配送 默认是0
    var deliveryType: String? = null
    var deliveryUserId: String? = null
    var vehicleTypeId: String? = null
    var driverMobile: String? = null
    var driverName: String? = null
    var carNumber: String? = null
    var plateNumber: String? = null
    var entranceNo: String? = null    // 入口
    var sellId: String? = null // 订单编号
    var approve: String = "0"

    var metarials: ArrayList<PlasticBox>? = null     // 塑料筐
    /**
     * Starts as an empty list, not null, so items can be added directly and an order with no items
     * still serializes as an empty array.
     */
    var products: ArrayList<GoodItemParams> = ArrayList()   // 商品
    var otherAmount: ArrayList<ExtraCharge>? = null     // 费用
    /**
     * Sent under the JSON key isCanEditAmount rather than the Kotlin property name; chooseList
     * below is sent as "choose" in the same way.
     */
    @SerializedName("isCanEditAmount")
    var ifCanEditAmount: String? = null
    var voucherImgUrl: ArrayList<UploadImageEntity>? = null
    @SerializedName("choose")
    var chooseList: List<SalesOrder.Choose>? = null
    var accountTypeId: String? = null
    var accountReceivedAmount: String? = null
    var moreAccountFlag: String? = null
    var agentOtherAmount: List<AgentChargeFee>? = null // 代办费用

    var parkId: String? = null // 停车场id
    var totalServiceAmount: String? = null // 总服务费

    var precision: String? = null
    var roundingMethod: String? = null
    var roundingType: String? = null
    var sellUserId: String? = null
    var payType: String? = null
    var isOnlineOrder: String? = null
    var isBatchFifo: String? = null
    var isSetWeightZero: String? = null
}
