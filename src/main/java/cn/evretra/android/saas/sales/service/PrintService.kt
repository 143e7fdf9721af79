/*
 * Wraps the PrintApi endpoints as RxJava Flowables for printing sales, purchase, stock and
 * reconciliation documents, reading and saving print settings, and sending jobs to a cloud
 * printer. Every method follows the same path: get a Retrofit instance for SaasSalesApp.BASE_URL
 * from HttpUtils, create a PrintApi proxy, call one endpoint, run the subscription on the IO
 * scheduler and deliver results on the Android main thread. The object has no fields, so calls do
 * not affect each other. The only shared input is the cloud printer id, which many cloud-print
 * methods read from SpUtils under the key sp_cloud_printer_id.
 */
package cn.evretra.android.saas.sales.service

import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.api.PrintApi
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.PrintSettingConfig
import cn.evretra.android.saas.sales.entity.PrintSettingEntity
import cn.evretra.android.saas.sales.entity.ReconcileShareSettingEntity
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.util.HttpUtils

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Declared as an object, so callers use PrintService.method() without creating an instance.
 */
object PrintService {

    /**
     * Passes the sale id and the four print options to PrintApi.printSell unchanged and in this
     * order. All five may be null, and no defaults are filled in here. The reply is the response
     * body as a plain String, not a ResponseData wrapper.
     */
    fun printSell(sellId: String?, is_merge_goods: String?, print_batch_set: String?, print_level_set: String?, print_source_set: String?): Flowable<String> {
        // HttpUtils.retrofit and create run on the calling thread when this method is invoked, and
        // only the subscription work is moved to Schedulers.io(). observeOn is the last operator,
        // so onNext, onError and anything the caller chains after it run on the main thread, where
        // views may be touched.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PrintApi::class.java)
                .printSell(sellId, is_merge_goods, print_batch_set, print_level_set, print_source_set)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 拣货清单-打印
     */
    fun printStatisticsList(tdate: String): Flowable<String> {
        // tdate is non-null and forwarded as is. Its format is not checked here.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PrintApi::class.java)
                .printStatisticsList(tdate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun printSellAgent(agent_sell_id: String?): Flowable<String> {
        // Same chain as printSell, for an agent sale id. A null id reaches the API without a
        // check.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PrintApi::class.java)
                .printSellAgent(agent_sell_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * 获取打印模板参数
     */
    fun getPrintSetting(): Flowable<ResponseData<PrintSettingEntity>> {
        // Unlike the print calls above, the reply is typed: a PrintSettingEntity payload inside
        // ResponseData.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PrintApi::class.java)
                .getPrintSetting()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取打印配置的参数
     */
    fun getPrinterConfig(): Flowable<ResponseData<ListData<PrintSettingConfig>>> {
        // Sends the fixed values 1 and Int.MAX_VALUE as the two arguments of getPrinterConfig, so
        // callers cannot choose them. The reply is a ListData of PrintSettingConfig inside
        // ResponseData. getPrinterList below returns the same type but calls a different endpoint
        // with no arguments.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PrintApi::class.java)
                .getPrinterConfig(1, Int.MAX_VALUE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * 采购-打印
     */
    fun printBuy(buy_id: String?): Flowable<String> {
        // buy_id may be null and is sent unchanged. The reply is a raw String, like the other
        // non-cloud print calls.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PrintApi::class.java)
                .printBuy(buy_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 打印收款单
     */
    fun printReceipts(receipt_id: String): Flowable<String> {
        // The public name is plural, but it calls PrintApi.printReceipt, singular. The id
        // parameter is non-null here.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PrintApi::class.java)
                .printReceipt(receipt_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 批退打印
     */
    fun getPrintBoxReturn(return_id: String): Flowable<String> {
        // A non-null return_id is passed to getPrintBoxReturn, and the String reply arrives on the
        // main thread like the others.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PrintApi::class.java)
                .getPrintBoxReturn(return_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 其他出库打印
     */
    fun getPrintOtherOut(print_id: String): Flowable<String> {
        // Same shape as getPrintOtherIn below: one non-null id and a String reply. Only the
        // endpoint differs.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PrintApi::class.java)
                .getPrintOtherOut(print_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 其他入库打印
     */
    fun getPrintOtherIn(print_id: String): Flowable<String> {
        // Mirror of getPrintOtherOut, sending the same kind of id to the inbound endpoint.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PrintApi::class.java)
                .getPrintOtherIn(print_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取打票类型
     */
    fun getPrintTemplateType(): Flowable<ResponseData<Boolean>> {
        // The payload is a single Boolean inside ResponseData, so the server's answer is a yes/no
        // choice rather than a list of types.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PrintApi::class.java)
                .getPrintTemplateType()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取对账分享配置
     */
    fun getReceiptShareSet(): Flowable<ResponseData<ReconcileShareSettingEntity>> {
        // Reads the reconcile share settings. saveReceiptShareSet below sends the same entity type
        // back, so a caller can load, edit and save one object.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PrintApi::class.java)
                .getReceiptShareSet().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 保存对账分享配置
     */
    fun saveReceiptShareSet(entity: ReconcileShareSettingEntity?): Flowable<ResponseData<Any>> {
        // entity may be null and is handed to the API as is. The ResponseData<Any> reply carries
        // no typed payload.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PrintApi::class.java)
                .saveReceiptShareSet(entity).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 云打印上传接口
     */
    fun uploadCloudPrint(content: String?): Flowable<ResponseData<Any>> {
        // content is sent unchanged and may be null. This method does not read the stored cloud
        // printer id.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PrintApi::class.java)
                .uploadCloudPrint(content).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取打印配置信息
     */
    fun getPrinterList(): Flowable<ResponseData<ListData<PrintSettingConfig>>> {
        // Takes no arguments, unlike getPrinterConfig, yet returns the same
        // ResponseData<ListData<PrintSettingConfig>> type.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PrintApi::class.java)
                .getPrinterList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 云打印 - 零售出货单
     */
    fun sellXpPrint(sell_id: String?, device_id: String?): Flowable<ResponseData<Any>> {
        // This cloud-print call takes the device id from the caller instead of SpUtils, so it can
        // target a device other than the stored one.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PrintApi::class.java)
                .sellXpPrint(sell_id, device_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 云打印 - 零售凭单
     */
    fun mergeCashXpPrint(sellIds: List<String>, device_id: String?): Flowable<ResponseData<Any>> {
        // 单号以逗号拼接
        var sell_ids = ""
        // Builds a comma-separated id string. For example, ["A", "B", "C"] gives "A,B,C", and a
        // single id gives "A" with no trailing comma. An empty list leaves sell_ids empty, and the
        // request is still sent. Duplicate or blank ids are kept as they are. The result equals
        // sellIds.joinToString(",").
        sellIds.forEachIndexed { index, s ->
            sell_ids += s
            // The comma is skipped only after the last element (index size - 1), so there is
            // always one separator fewer than there are ids.
            if (index < sellIds.size - 1) {
                sell_ids += ","
            }
        }
        // The joined string is sent together with the caller's device_id, not the stored printer
        // id.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PrintApi::class.java)
                .mergeCashXpPrint(sell_ids, device_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 云打印 - 客户对账单
     */
    fun customCheckXpPrint(ids: String?, device_id: String?, custom_id: String?): Flowable<ResponseData<Any>> {
        // ids is one nullable string passed through without splitting or joining, unlike
        // mergeCashXpPrint. The device id again comes from the argument.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PrintApi::class.java)
                .customCheckXpPrint(ids, device_id, custom_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 云打印 - 代收联单
     */
    fun agentSellAgentXpPrint(agent_sell_id: String?): Flowable<ResponseData<Any>> {
        // From here on, the printer id is read from SpUtils under sp_cloud_printer_id when this
        // method is called, not when the Flowable is subscribed. A printer saved after this call
        // but before subscription is not used by this request.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PrintApi::class.java)
                .agentSellAgentXpPrint(agent_sell_id, SpUtils.getString("sp_cloud_printer_id"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 云打印 - 收款单
     */
    fun receiptXpPrint(receipt_id: String?): Flowable<ResponseData<Any>> {
        // Uses the same stored-printer lookup as agentSellAgentXpPrint, and the receipt id is the
        // only caller input.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PrintApi::class.java)
                .receiptXpPrint(receipt_id, SpUtils.getString("sp_cloud_printer_id"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 云打印 - 企业/代理商对账单
     */
    fun agentCheckXpPrint(agent_sell_id: String?, start_date: String?, end_date: String?): Flowable<ResponseData<Any>> {
        // This overload takes a date range and calls PrintApi.agentCheckXpPrint. The two-argument
        // overload below calls agentCheckXpPrint2 instead. Kotlin picks between them by argument
        // count, so a three-argument call always reaches this one.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PrintApi::class.java)
                .agentCheckXpPrint(agent_sell_id, SpUtils.getString("sp_cloud_printer_id"), start_date, end_date)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 云打印 - 企业/代理商收款对账单
     */
    fun agentCheckXpPrint(agent_sell_id: String?, settle_id: String?): Flowable<ResponseData<Any>> {
        // settle_id replaces the date range. The stored printer id sits between agent_sell_id and
        // settle_id, matching the argument order given to agentCheckXpPrint2.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PrintApi::class.java)
                .agentCheckXpPrint2(agent_sell_id, SpUtils.getString("sp_cloud_printer_id"), settle_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 云打印 - 日结汇总单
     */
    fun daySummaryXpPrint(last: String?, user_id: String?, tdate: String?, duty_id: String?): Flowable<ResponseData<Any>> {
        // Forwards four nullable strings in the order last, user_id, tdate, duty_id, then the
        // stored printer id fifth. Swapping any two of them would still compile, so the order has
        // to be kept by hand.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PrintApi::class.java)
                .daySummaryXpPrint(last, user_id, tdate, duty_id, SpUtils.getString("sp_cloud_printer_id"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 云打印 - 零售退货
     */
    fun sellReturnXpPrint(return_id: String?): Flowable<ResponseData<Any>> {
        // This and each method below follow one pattern: a single nullable id, then the stored
        // printer id, and a ResponseData<Any> reply.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PrintApi::class.java)
                .sellReturnXpPrint(return_id, SpUtils.getString("sp_cloud_printer_id"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 云打印 - 采购入库单
     */
    fun buyXpPrint(buy_id: String?): Flowable<ResponseData<Any>> {
        // Sends buy_id to the cloud endpoint. printBuy above sends the same id to a non-cloud
        // endpoint that returns a String.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PrintApi::class.java)
                .buyXpPrint(buy_id, SpUtils.getString("sp_cloud_printer_id"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 云打印 - 采购退货单
     */
    fun buyReturnXpPrint(return_id: String?): Flowable<ResponseData<Any>> {
        // Takes a return_id like sellReturnXpPrint and metarialReturnXpPrint, but each sends it to
        // a different endpoint, so the method choice decides which document is printed.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PrintApi::class.java)
                .buyReturnXpPrint(return_id, SpUtils.getString("sp_cloud_printer_id"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 云打印 - 调拨单
     */
    fun stockAllotXpPrint(allot_id: String?): Flowable<ResponseData<Any>> {
        // allot_id is forwarded unchanged, with no null check.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PrintApi::class.java)
                .stockAllotXpPrint(allot_id, SpUtils.getString("sp_cloud_printer_id"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 云打印 - 单品盘点
     */
    fun stockPartialCheckXpPrint(check_id: String?): Flowable<ResponseData<Any>> {
        // Sends a check_id for a single-item check. The full check below takes a different kind of
        // id.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PrintApi::class.java)
                .stockPartialCheckXpPrint(check_id, SpUtils.getString("sp_cloud_printer_id"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 云打印 - 全品盘点
     */
    fun stockAllCheckXpPrint(warehouse_id: String?): Flowable<ResponseData<Any>> {
        // Unlike the other stock prints, the id passed here is warehouse_id rather than a document
        // id.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PrintApi::class.java)
                .stockAllCheckXpPrint(warehouse_id, SpUtils.getString("sp_cloud_printer_id"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 云打印 - 报废单
     */
    fun stockLossXpPrint(loss_id: String?): Flowable<ResponseData<Any>> {
        // loss_id is forwarded unchanged, followed by the stored printer id.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PrintApi::class.java)
                .stockLossXpPrint(loss_id, SpUtils.getString("sp_cloud_printer_id"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 云打印 - 借货出库
     */
    fun borrowXpPrint(borrow_id: String?): Flowable<ResponseData<Any>> {
        // borrow_id is forwarded unchanged, followed by the stored printer id.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PrintApi::class.java)
                .borrowXpPrint(borrow_id, SpUtils.getString("sp_cloud_printer_id"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 云打印 - 领用单
     */
    fun sellGiveXpPrint(sell_give_id: String?): Flowable<ResponseData<Any>> {
        // sell_give_id is forwarded unchanged, followed by the stored printer id.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PrintApi::class.java)
                .sellGiveXpPrint(sell_give_id, SpUtils.getString("sp_cloud_printer_id"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 云打印 - 组包单
     */
    fun assembleXpPrint(assemble_id: String?): Flowable<ResponseData<Any>> {
        // Shares the assemble_id parameter with assembleMergeXpPrint below. The two differ only in
        // which endpoint they call.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PrintApi::class.java)
                .assembleXpPrint(assemble_id, SpUtils.getString("sp_cloud_printer_id"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 云打印 - 拆包单
     */
    fun assembleMergeXpPrint(assemble_id: String?): Flowable<ResponseData<Any>> {
        // Calling this instead of assembleXpPrint sends the same id to the other endpoint, so the
        // method must match the document type.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PrintApi::class.java)
                .assembleMergeXpPrint(assemble_id, SpUtils.getString("sp_cloud_printer_id"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 云打印 - 退料单
     */
    fun metarialReturnXpPrint(return_id: String?): Flowable<ResponseData<Any>> {
        // return_id is forwarded as is. The method name is spelled metarial in both this service
        // and PrintApi.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PrintApi::class.java)
                .metarialReturnXpPrint(return_id, SpUtils.getString("sp_cloud_printer_id"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 云打印 - 其他入库单
     */
    fun otherInXpPrint(id: String?): Flowable<ResponseData<Any>> {
        // Takes a generic id. getPrintOtherIn above is the non-cloud counterpart that returns a
        // String.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PrintApi::class.java)
                .otherInXpPrint(id, SpUtils.getString("sp_cloud_printer_id"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 云打印 - 其他出库单
     */
    fun otherOutXpPrint(id: String?): Flowable<ResponseData<Any>> {
        // Takes a generic id. getPrintOtherOut above is the non-cloud counterpart that returns a
        // String.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PrintApi::class.java)
                .otherOutXpPrint(id, SpUtils.getString("sp_cloud_printer_id"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
