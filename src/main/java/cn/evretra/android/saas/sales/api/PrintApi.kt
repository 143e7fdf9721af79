/*
 * Declares the print endpoints the app calls through Retrofit, each returning an RxJava Flowable
 * that emits once the request is subscribed. The H5 and toPrint methods send only a document id
 * and get back a raw String body. The XpPrint methods pair a document id with a device_id and
 * return a ResponseData envelope with no typed payload. The remaining methods read the template
 * flag, printer lists and printer settings, push cloud print content, and read and save the
 * receipt share settings. No method depends on another or shares state, so callers may invoke them
 * in any order.
 */
package cn.evretra.android.saas.sales.api

import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.PrintSettingConfig
import cn.evretra.android.saas.sales.entity.PrintSettingEntity
import cn.evretra.android.saas.sales.entity.ReconcileShareSettingEntity
import cn.evretra.android.saas.sales.entity.ResponseData
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface PrintApi {

    /**销售统计打印H5*/
    @GET("sellSummary/statisticsListH5")
    fun printStatisticsList(@Query("tdate") tdate: String?): Flowable<String>

    /**订单单据打印H5*/
    @GET("sell/sellDetail")
    fun printSell(
        @Query("sellId") sellId: String?,
        @Query("isMergeGoods") is_merge_goods: String?,
        @Query("printBatchSet") print_batch_set: String?,
        @Query("printLevelSet") print_level_set: String?,
        @Query("printSourceSet") print_source_set: String?
    ): Flowable<String>

    /**收款单据打印H5*/
    @GET("receipt/printDetail")
    fun printReceipt(@Query("receiptId") receipt_id: String?): Flowable<String>

    /**代销提货单据打印H5*/
    @GET("agentSellAgent/printDetail")
    fun printSellAgent(@Query("agentSellId") agent_sell_id: String?): Flowable<String>

    /**销售订单蓝牙打印*/
    @GET("sell/sellXpPrint")
    fun sellXpPrint(@Query("sellId") sell_id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    /**多个销售订单合并蓝牙打印*/
    @GET("sell/mergeCashXpPrint")
    fun mergeCashXpPrint(
        @Query("sell_ids") sell_id: String?,
        @Query("device_id") device_id: String?
    ): Flowable<ResponseData<Any>>

    /**订单退货单蓝牙打印*/
    @GET("sellReturn/sellReturnXpPrint")
    fun sellReturnXpPrint(@Query("returnId") return_id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    /**收款单蓝牙打印*/
    @GET("xpPrint/receiptXpPrint")
    fun receiptXpPrint(@Query("receiptId") receipt_id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    /**借货单蓝牙打印*/
    @GET("xpPrint/borrowXpPrint")
    fun borrowXpPrint(@Query("borrow_id") borrow_id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    /**赠送单蓝牙打印*/
    @GET("xpPrint/sellGiveXpPrint")
    fun sellGiveXpPrint(@Query("sellGiveId") sell_give_id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    /**订单订货下单蓝牙打印*/
    @GET("buy/buyXpPrint")
    fun buyXpPrint(@Query("buyId") buy_id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    /**拼装单据蓝牙打印*/
    @GET("xpPrint/assembleXpPrint")
    fun assembleXpPrint(@Query("assembleId") assemble_id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    /**合并拆分单据蓝牙打印*/
    @GET("xpPrint/assembleMergeXpPrint")
    fun assembleMergeXpPrint(@Query("assembleId") assemble_id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    /**盘点单据蓝牙打印*/
    @GET("stockCheck/stockAllCheckXpPrint")
    fun stockAllCheckXpPrint(@Query("warehouseId") warehouse_id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    /**盘点单据蓝牙打印*/
    @GET("stockCheck/stockPartialCheckXpPrint")
    fun stockPartialCheckXpPrint(@Query("checkId") check_id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    /**调拨单据蓝牙打印*/
    @GET("stockAllot/stockAllotXpPrint")
    fun stockAllotXpPrint(@Query("allotId") allot_id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    /**业务员日报打印蓝牙打印*/
    @GET("sellSummary/daySummaryXpPrint")
    fun daySummaryXpPrint(
        @Query("last") last: String?, @Query("userId") user_id: String?,
        @Query("tdate") tdate: String?, @Query("dutyId") duty_id: String?, @Query("device_id") device_id: String?
    ): Flowable<ResponseData<Any>>

    /**代销出货单据蓝牙打印*/
    @GET("xpPrint/agentSellAgentXpPrint")
    fun agentSellAgentXpPrint(@Query("agentSellId") receipt_id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    /**供应商往来单对账明细打印*/
    @GET("xpPrint/agentCheckXpPrint")
    fun agentCheckXpPrint(
        @Query("agentSellId") receipt_id: String?,
        @Query("device_id") device_id: String?,
        @Query("startDate") start_date: String?,
        @Query("endDate") end_date: String?,
        @Query("is_show_sell_detail") is_show_sell_detail: String? = "1"
    ): Flowable<ResponseData<Any>>

    /**供应商往来单对账明细打印*/
    @GET("xpPrint/agentCheckXpPrint")
    fun agentCheckXpPrint2(
        @Query("agentSellId") receipt_id: String?,
        @Query("device_id") device_id: String?,
        @Query("settleId") settle_id: String?,
        @Query("is_show_sell_detail") is_show_sell_detail: String? = "1"
    ): Flowable<ResponseData<Any>>

    /**客户往来单对账明细打印*/
    @GET("xpPrint/customCheckXpPrint")
    fun customCheckXpPrint(
        @Query("ids") ids: String?,
        @Query("device_id") device_id: String?,
        @Query("customId") custom_id: String?
    ): Flowable<ResponseData<Any>>

    /**退货结算单打印*/
    @GET("buyReturn/buyReturnXpPrint")
    fun buyReturnXpPrint(@Query("returnId") return_id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    /**报损单打印*/
    @GET("xpPrint/stockLossXpPrint")
    fun stockLossXpPrint(@Query("lossId") loss_id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    /**铺货单打印*/
    @GET("xpPrint/metarialReturnXpPrint")
    fun metarialReturnXpPrint(@Query("returnId") return_id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    /**其他出库单打印*/
    @GET("xpPrint/otherOutXpPrint")
    fun otherOutXpPrint(@Query("id") id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    /**其他入库单打印*/
    @GET("xpPrint/otherInXpPrint")
    fun otherInXpPrint(@Query("id") id: String?, @Query("device_id") device_id: String?): Flowable<ResponseData<Any>>

    /**获取其他入库单打印内容*/
    @GET("otherIn/toPrint")
    fun getPrintOtherIn(@Query("id") print_id: String?): Flowable<String>

    /**获取铺货单打印内容*/
    @GET("metarialReturn/toPrint")
    fun getPrintBoxReturn(@Query("returnId") return_id: String?): Flowable<String>

    /**获取其他出库单打印内容*/
    @GET("otherOut/toPrint")
    fun getPrintOtherOut(@Query("id") print_id: String?): Flowable<String>

    /**采购订单打印*/
    @GET(" /buy/printDetail")
    fun printBuy(@Query("buyId") agent_sell_id: String?): Flowable<String>

    /**获取打印模板设置*/
    @GET("sell/getTemplate")
    fun getPrintTemplateType(): Flowable<ResponseData<Boolean>>

    /**获取打印机列表*/
    @GET("print/getPrinterList")
    fun getPrinterList(): Flowable<ResponseData<ListData<PrintSettingConfig>>>

    /**获取打印机设置内容*/
    @GET("system/getPrinterSet")
    fun getPrintSetting(): Flowable<ResponseData<PrintSettingEntity>>

    /**上传云打印内容*/
    @POST("print/yunPrint")
    @FormUrlEncoded
    fun uploadCloudPrint(
        @Field("content") content: String?
    ): Flowable<ResponseData<Any>>

    /**门店授权的打印机列表*/
    @GET("erp-admin/PrinterSet/getShopConfigList")
    fun getPrinterConfig(@Query("page") page: Int, @Query("limit") limit: Int): Flowable<ResponseData<ListData<PrintSettingConfig>>>

    /**获取收款分享设置*/
    @GET("erp-finance/receipt/getReceiptShareSet")
    fun getReceiptShareSet(): Flowable<ResponseData<ReconcileShareSettingEntity>>

    /**保存收款分享设置*/
    @POST("erp-finance/receipt/saveReceiptShareSet")
    fun saveReceiptShareSet(@Body entity: ReconcileShareSettingEntity?): Flowable<ResponseData<Any>>


}
