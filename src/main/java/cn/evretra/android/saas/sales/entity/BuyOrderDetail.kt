/*
 * Holds one purchase order's details in a serializable record, keeping nearly every scalar as a
 * nullable String and grouping goods, charges, boxes, images and plates as lists of other
 * entities. The stored fields need no call order. Two read-only derivations sit on top: isReturn
 * counts returnLog, and stateText maps the state code to a display label.
 */
package cn.evretra.android.saas.sales.entity

import cn.evretra.android.common.util.NumberUtils

import java.io.Serializable

/**
 * Java serialization of an instance also needs each non-null element in its lists to be
 * Serializable, or writing the object throws NotSerializableException.
 */
class BuyOrderDetail : Serializable {
    var orderNo: String? = null
    var accountId: String? = null
    var accountName: String? = null
    /**
     * 是否使用多账户
     */
    var moreAccountFlag: String? = null
    /**
     * 使用多账户金额
     */
    var choose: List<SalesOrder.Choose>? = null
    var buyId: String? = null
    var createUserId: String? = null
    var createUserName: String? = null
    var createTime: String? = null
    var supplierId: String? = null
    var supplierName: String? = null
    var warehouseId: String? = null
    var warehouseName: String? = null
    var warehouseType: String? = null
    /**
     * Amounts and weights are kept as text, so any arithmetic must first parse them.
     */
    var totalAmount: String? = null //总金额
    var paidAmount: String? = null //已付款
    var owedAmount: String? = null //欠款
    var totalWeight: String? = null //商品毛重合计
    var totalNetWeight: String? = null //净重
    var totalPackage: String? = null //小票单数

    var note: String? = null // 单据备注
    /**
     * Only codes 0, 1, 3, 7 and 8 get a label in stateText; code 2, any other value or null reads
     * as unknown.
     */
    var state: String? = null //单据状态 0:采购完成 1:待审核 3:草稿 7:已撤销 8:撤销待审核
    var supplierDebt: String? = null
    /**
     * isReturn parses this as a number, so "2" makes it true and "0" makes it false.
     */
    var returnLog: String? = null // 是否有退货单
    var tdate: String? = null
    var buyUserId: String? = null //采购员ID
    var buyUserName: String? = null //采购员姓名
    var shopName: String? = null
    var shopTel: String? = null
    var shopAddress: String? = null
    var shopChargeUserName: String? = null
    var batchNumber: String? = null
    var isFinish: String? = null
    var actions: List<String>? = null
    var isOpenBoard: String? = null // 是否开启车板补偿
    var boardList: List<AgentPlateNumberEntity>? = null

    var products: List<GoodsItem>? = null // 商品列表
    var otherAmount: List<PurchaseChargeEntity>? = null
    var other_amount: String? = null // 其他费用

    var basketCount: List<PlasticBox>? = null
    var returnCount: List<PlasticBox>? = null
    var metarials: List<PlasticBox>? = null //辅料

    var depositAmount: String? = null // 定金
    var totalMetarialCount: String? = null

    var buyOthers: List<PurchaseExtraChargeEntity>? = null
    var buyOtherAmount: String? = null
    var beforeBuyAmount: String? = null
    var buyAmount: String? = null  // 买入金额

    //整单优惠
    var discountType: String? = null // 优惠类型
    var discountValue: String? = null //优惠金额或优惠单价
    var discountAmount: String? = null

    var isCanEditAmount: String? = null // 是否可以修改金额
    /*图片回显*/
    var images: List<UploadImageEntity>? = null

    var floorAmount: String? = null // 抹零

    var qualityLog: String? = null //是否有品控单


    var qualityAuth: String? = null //是否有品控权限



    // 由退货单数量计算，设置的值不参与读取
    var isReturn: Boolean = false
        get() = NumberUtils.toInt(returnLog)>0


    var isShareCost: String? = null// 是否分摊运费和管理费
    var isShareCostBuy: String? = null//成本共摊选中字段是否可见
    var title: String? = null
    var summary: String? = null
    var img_url: String? = null
    var url: String? = null

    var plateNumber: String? = null
    var vehicleTypeId: String? = null
    var vehicleTypeDescr1: String? = null
    var driverName: String? = null
    var driverMobile: String? = null
    var applyNo: String? = null


    // 订单状态
    val stateText: String
        get() {
            // A when on a null state matches no branch, so control falls through to the unknown
            // label instead of throwing.
            when (this.state) {
                "0" -> return "已采购"
                "1" -> return "采购待审核"
                "3" -> return "草稿"
                "7" -> return "已撤销"
                "8" -> return "撤销待审核"
            }
            // This is reached for every code not listed above, for example "5".
            return "未知"
        }

}
