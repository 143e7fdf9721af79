/*
 * Holds one sales order as a serializable bean that Gson fills from JSON, with most values kept as
 * nullable strings and the item, box, extra-charge and upload lists held as lists. Two fields take
 * their JSON keys from `@SerializedName` rather than from their own names. Read-only properties
 * turn stored codes into display values: the order state and delivery state become Chinese labels,
 * the net weight gets a unit, and the signed and returned flags are computed from other fields.
 * The nested `Choose` class holds per-account price, fee and received-amount entries.
 */
package cn.evretra.android.saas.sales.entity

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.util.UnitUtils
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SalesOrder : Serializable {
    var sellId: String? = null
    var applyNo: String? = null//单号
    /**
     * The custom getter ignores the backing field, so every read recomputes the flag from
     * `returnLog` and `haveReturn`, and any value assigned or deserialized into this property is
     * never returned. For example, `returnLog` "2" gives 2 > 0, which is true, and `haveReturn`
     * "1" also gives true on its own.
     */
    var isReturn = false//是否有退货
        get() = NumberUtils.toInt(returnLog) > 0 || haveReturn == "1"
    var state: String? = null//状态：0 已销售 3 草稿 7 已撤销 8 撤销待审核 10 已预售
    var stateText: String? = null
    var totalNetWeight: String? = null
    var totalWeight: String? = null
    var totalPackage: String? = null
    var totalAmount: String? = null//总单价
    var totalProductCost: String? = null//总价格
    var payType: String? = null//支付方式 0 现金 1 微信 2 支付宝 3网银
    var applicantName: String? = null//收货人
    var applicantId: String? = null//收货人Id
    var address: String? = null// 提货地址
    var tel: String? = null//电话
    var createTime: String? =
        null// 单据日期
    var warehouseName: String? = null
    var warehouseId: String? = null
    var accountId: String? = null
    var accountName: String? = null
    var accountTypeId: String? = null
    var deliveryType: String? = null// 1 司机配送 2 客户自提
    var deliveryUserId: String? = null//配送员
    var total_return_metarial_count: String? = null// 客户已还回收物料总数
    var printNum: String? = null//打印次数
    var isCanEditAmount: String? = null//是否可改单
    var sign_status: String? = null//签收状态 0 未签收 1 已签收（客户确认后为2
    var traceNo: String? = null//追溯二维码id
    var orderNo: String? = null//销售单号
    var isSetWeightZero: String? = null//是否不允许出现负库存 1 是 0 否
    var deliveryUserName: String? = null
    var totalMetarialCount: String? = null//回箱数量


    var receivedAmount: String? = null//收款金额
    var amountOwed: String? = null//欠款金额
    var taxAmount: String? = null//含税总计
    var beforeSellingAmount: String? = null//销售欠款
    var vehicleTypeDescr1: String? = null//车辆类型
    var sellingAmount: String? = null//销售欠款
    var signImageUrl: String? = null//签收图片Url
    var totalMetarialAmount: String? = null//总回箱金额
    var productName: String? = null//回箱产品
    var totalReceivedAmount: String? = null//总收款
    var isFifo: String? = null//先进先出
    var isBatchFifo: String? = null//批次先进先出
    /**
     * This is non-null with a default of "0", so `deliveryStatusText` has a code to match even
     * when nothing is set.
     */
    var deliveryStatus: String = "0" //"0"：无 "1"未配送 "2"已配送
    var discountValue: String? = null//全局优惠
    var isOnlineOrder: String? = null//是否电商订单

    var customId: String? = null
    var customName: String? = null
    var customPhone: String? = null
    var createUserName: String? = null
    var chargeUserName: String? = null


    var entranceNo: String? = null
    var payState: String? = null
    var receivedState: String? = null
    /**
     * This is a non-null string that defaults to "0" rather than null.
     */
    var approve: String = "0"
    var plateNumber: String? = null
    var parkId: String? = null
    var levelProducts: List<GoodsItem>? = null
    /**
     * The lists start empty, so code can add to them or loop over them without a null check after
     * construction.
     */
    var products: ArrayList<GoodsItem> = arrayListOf()
    var metarials: ArrayList<PlasticBox> = arrayListOf()
    var payStatus: String? = null
    var payStyle: String? = null
    var warehouseType: String? = null
    var note: String? = null
    var sellUserName: String? = null
    var sellGiveId: String? = null
    var paymentTime: String? = null
    var discountType: String? = null
    var returnLog: String? = null
    var sellUserId: String? = null
    var agentOtherAmount: List<AgentChargeFee>? = null
    var moreAccountFlag //是否可以分账 1-可以
            : String? = null
    var otherAmount: ArrayList<ExtraCharge> = arrayListOf()

    /**
     * Gson reads the JSON key `is_send_msg` into this field.
     */
    @SerializedName("is_send_msg")
    var send_msg //是否自动同步
            : String? = null

    var accountReceivedAmount: String? = null
    var driverName: String? = null
    var driverMobile: String? = null
    var totalOwedAmount: String? = null
    var totalOwed: String? = null
    var tdate: String? = null
    var fee: String? = null
    var sellCommission: String? = null
    var roundingType: String? = null
    var roundingMethod: String? = null
    var precision: String? = null

    var totalServiceAmount: String? = null
    var owedAmount: String? = null
    var haveReturn: String? = null

    var shopName: String? = null
    var printHeadSet: String? = null
    var totalOtherAmount: String? = null
    var vehicleTypeId: String? = null
    var carNumber: String? = null
    var floorAmount: String? = null
    /**
     * The JSON key `choose` maps here. The type is nullable, so an explicit JSON null replaces the
     * empty-list default.
     */
    @SerializedName("choose")
    var chooseList: List<Choose>? = arrayListOf()
    var actions: ArrayList<String> = arrayListOf()

    //原始价格
    var originalGoodsTotal: Double = 0.0
    /**
     * These are non-null `Double` values that start at 0.0. They are not tied to any of the string
     * amount fields.
     */
    var originalTotal: Double = 0.0
    
    //回单上传
    var voucherImgUrl : ArrayList<UploadImageEntity> = arrayListOf()

    /**
     * Each entry carries account and amount values as strings. It has both `accountId` and
     * `account_id` as separate fields, and they are read independently of each other.
     */
    class Choose : Serializable {

        var price: String? = null
        var fee: String? = null //额外收费
        var accountReceivedAmount: String? = null
        var accountName: String? = null
        var accountId: String? = null
        var serviceAmount: String? = null
        var account_id: String? = null
    }
    /**
     * Unknown codes fall to "无", the same text as code "0". For example, "2" maps to "已配送".
     */
    val deliveryStatusText: String
        get() = when(deliveryStatus){
            "0" -> "无"
            "1" -> "未配送"
            "2" -> "已配送"
            else -> "无"
        }



    /**
     * The raw `totalNetWeight` string is handed unchanged to `UnitUtils` for formatting, including
     * when it is null.
     */
    val totalNetWeightWithUnit: String
        get() {
            return UnitUtils.getWeightWithUnit(totalNetWeight)
        }


    /**
     * Codes outside the five listed, including null, map to "未知". For example, state "8" gives
     * "撤销待审核".
     */
    val statusText: String
        get() {
            return when (state) {
                "0" -> "已销售"
                "3" -> "草稿"
                "7" -> "已撤销"
                "8" -> "撤销待审核"
                "10" -> "已预售"
                else -> "未知"
            }
        }




    /**
     * This is true only when `signImageUrl` is non-null and non-empty. It does not look at
     * `sign_status`.
     */
    val isSign: Boolean
        get() = !signImageUrl.isNullOrEmpty()
}
