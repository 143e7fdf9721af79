/*
 * Wraps each LogApi endpoint for ledger, agent-sale settlement, other-payment and other-receivable
 * records as a Flowable that a screen can subscribe to. Every function builds a client for
 * SaasSalesApp.BASE_URL through HttpUtils.retrofit, creates a LogApi proxy and makes exactly one
 * call, passing its arguments through in the same order. The object holds no fields, so calls
 * share no state and can be made in any order. The first three functions convert an offset into a
 * page number and set io and main-thread schedulers themselves; all the others pass paging values
 * through unchanged and use RxHelper.ioMainThread() instead.
 */
package cn.evretra.android.saas.sales.service

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.api.LogApi
import cn.evretra.android.saas.sales.entity.ClientSellBatchEntity
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.OtherPayableDetailEntity
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.log.AgentCustomSettleOtherListEntity
import cn.evretra.android.saas.sales.entity.log.AgentCustomSettledCheckBody
import cn.evretra.android.saas.sales.entity.log.AgentCustomSettledCheckOrderEntity
import cn.evretra.android.saas.sales.entity.log.AgentCustomSettledCheckResultEntity
import cn.evretra.android.saas.sales.entity.log.AgentCustomSettledEntity
import cn.evretra.android.saas.sales.entity.log.AgentCustomSettledOrderListEntity
import cn.evretra.android.saas.sales.entity.log.AgentCustomSettledPaymentTypeEntity
import cn.evretra.android.saas.sales.entity.log.AgentSettledDetailEntity
import cn.evretra.android.saas.sales.entity.log.AgentSettledListEntity
import cn.evretra.android.saas.sales.entity.log.AgentSettledProductDetailsEntity
import cn.evretra.android.saas.sales.entity.log.AgentSettledProductEntity
import cn.evretra.android.saas.sales.entity.log.AgentSettledRecordEntity
import cn.evretra.android.saas.sales.entity.log.AgentSettledSetBody
import cn.evretra.android.saas.sales.entity.log.AgentSettledSetPriceBody
import cn.evretra.android.saas.sales.entity.log.AgentSettledSetReusltEntity
import cn.evretra.android.saas.sales.entity.log.OwnerLogDetailAmountEntity
import cn.evretra.android.saas.sales.entity.log.OwnerLogHomeAmountEntity
import cn.evretra.android.saas.sales.entity.log.OwnerLogPayDetailEntity
import cn.evretra.android.saas.sales.entity.log.OwnerLogPaySaveBody
import cn.evretra.android.saas.sales.util.HttpUtils

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * @需求描述:客户账目相关接口
 */
object LogService {


    /**
     * <strong>功能描述：</strong> 获取日志列表<br>
     */
    fun getOwnerFinancialList(
            start: Int, limit: Int, state: String?
            , keyword: String?, owed_amount: String?,type_id: String?,filter_owed: String?,min_owed: String?,  max_owed: String?): Flowable<ResponseData<OwnerLogHomeAmountEntity>> {
        // start 为偏移量，按每页 20 条换算成页码
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(LogApi::class.java)
                .getOwnerFinancialList(start / 20 + 1, limit, state, keyword, owed_amount, type_id,filter_owed, min_owed, max_owed)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * <strong>功能描述：</strong> 获取日志新详情新<br>
     */
    fun getOwnerFinancialDetailNew(
            start: Int, limit: Int, owner_id: String?
            , begin_date: String?, end_date: String?,type: String?,deal_type_id: String?,order_no: String?,filter_owed: String?,shop_id:String?): Flowable<ResponseData<OwnerLogDetailAmountEntity>> {
        // Same offset-to-page conversion as getOwnerFinancialList, which assumes 20 rows per page:
        // start 0 gives page 1 and start 40 gives page 3. The page size sent is Integer.MAX_VALUE,
        // and the limit argument is not used. Nullable filters are handed to LogApi as they are.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(LogApi::class.java)
                .getOwnerFinancialDetailNew(start / 20 + 1, Integer.MAX_VALUE, owner_id, begin_date, end_date,type, deal_type_id,order_no,filter_owed,shop_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * <strong>功能描述：</strong> 获取日志详情列表<br>
     */
    fun getOwnerFinancialDetail(
            start: Int, limit: Int, owner_id: String?
            , begin_date: String?, end_date: String?,order_no: String?,filter_owed: String?,shop_id:String?): Flowable<ResponseData<OwnerLogDetailAmountEntity>> {
        // Differs from getOwnerFinancialDetailNew in two ways: the caller's limit is forwarded,
        // and there are no type or deal_type_id filters. Page numbers still assume 20 rows per
        // page whatever limit is. Integer division truncates, so start 30 gives 30 / 20 + 1 = 2,
        // the same page as start 20.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(LogApi::class.java)
                .getOwnerFinancialDetail(start / 20 + 1, limit, owner_id, begin_date, end_date,order_no,filter_owed,shop_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * <strong>功能描述：</strong>商代付款<br>
     */
    fun savePayOrder(
            body:OwnerLogPaySaveBody
    ): Flowable<ResponseData<Any?>> {
        // The body is passed to savePayOrder as given. The payload type is Any?, so callers can
        // only act on the ResponseData wrapper and not on any returned data.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(LogApi::class.java)
                .savePayOrder(body)
                .compose(RxHelper.ioMainThread())
    }


    /**
     * <strong>功能描述：</strong> 获取商代付款流水详情<br>
     */
    fun getPayOrderDetail(
            id: String?
    ): Flowable<ResponseData<OwnerLogPayDetailEntity>> {
        // Reads one pay-order record by id, which may be null and is passed through as is. The
        // result uses the same OwnerLogPayDetailEntity that other screens can then show.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(LogApi::class.java)
                .getPayOrderDetail(id)
                .compose(RxHelper.ioMainThread())
    }



    /**
     * <strong>功能描述：</strong> 撤销商代付款<br>
     */
    fun revokePayOrder(
            id: String?
    ): Flowable<ResponseData<Any?>> {
        // Revokes the pay order identified by id. As with savePayOrder, the payload is Any?, so
        // callers can only check the response wrapper.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(LogApi::class.java)
                .revokePayOrder(id)
                .compose(RxHelper.ioMainThread())
    }


    /**
     * <strong>功能描述：</strong> 获取卖货日志列表<br>
     */
    fun getAgentSettledList(
            page: Int, limit: Int, start_date: String?
            , end_date: String?, batch_number: String?, owner_id: String?,word:String?,shop_id:String?
    ): Flowable<ResponseData<ListData<AgentSettledListEntity>>> {
        // Unlike the owner ledger lists, page goes to LogApi unchanged, so callers must send a
        // page number rather than an offset. The result is wrapped in ListData instead of a single
        // entity.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(LogApi::class.java)
                .getAgentSettledList(page, limit, start_date, end_date, batch_number, owner_id,word,shop_id)
                .compose(RxHelper.ioMainThread())
    }



    /**
     * <strong>功能描述：</strong>商代付款小票获取接口<br>
     */
    fun getAgentSettledRecord(
            agent_sell_id: String?
    ): Flowable<ResponseData<List<AgentSettledRecordEntity>>> {
        // Returns a plain List of AgentSettledRecordEntity for one agent_sell_id, with no paging
        // parameters.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(LogApi::class.java)
                .getAgentSettledRecord(agent_sell_id)
                .compose(RxHelper.ioMainThread())
    }


    /**
     * <strong>功能描述：</strong>商代卖货详情接口<br>
     */
    fun getAgentSettledDetail(
            agent_sell_id: String?, settle_id: String?,type: String?,start_date: String?,end_date: String?,is_show_sell_detail: String?
    ): Flowable<ResponseData<AgentSettledDetailEntity>> {
        // All six filters are nullable and forwarded positionally. Adding or reordering a
        // parameter must be matched in the LogApi method, or the values will shift into the wrong
        // fields.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(LogApi::class.java)
                .getAgentSettledDetail(agent_sell_id, settle_id, type,start_date,end_date,is_show_sell_detail)
                .compose(RxHelper.ioMainThread())
    }


    /**
     * <strong>功能描述：</strong> 撤销商代卖货<br>
     */
    fun revokeAgentSettledOrder(
            id: String?
    ): Flowable<ResponseData<Any?>> {
        // Revokes an agent sale by id and returns only the Any? response wrapper. It shares the
        // call pattern of revokePayOrder but uses a different LogApi endpoint.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(LogApi::class.java)
                .revokeAgentSettledOrder(id)
                .compose(RxHelper.ioMainThread())
    }


    /**
     * <strong>功能描述：</strong>获取商代结算的商品条目详情<br>
     */
    fun getAgentSettledProductDetail(
            agent_sell_id: String?, word: String?,product_id: String?,board_id: String?,start_date: String?,end_date: String?,type: String?,is_show_customer: String?,settle_id: String?,is_settle: String?
    ): Flowable<ResponseData<AgentSettledProductDetailsEntity>> {
        // Forwards ten nullable string filters in the exact order LogApi declares them. Because
        // they are all String?, swapping two arguments would still compile, so order is the only
        // safeguard.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(LogApi::class.java)
                .getAgentSettledProductDetail(agent_sell_id,word,product_id,board_id,start_date,end_date,type,is_show_customer,settle_id,is_settle)
                .compose(RxHelper.ioMainThread())
    }



    /**
     * <strong>功能描述：</strong> 设置商代转代结算价格<br>
     */
    fun setConversionSettleAmount(
            body: AgentSettledSetPriceBody?
    ): Flowable<ResponseData<Any?>> {
        // Sends an AgentSettledSetPriceBody, which may be null, to the conversion price endpoint.
        // setClientSettleAmount takes the same body type but calls a separate endpoint.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(LogApi::class.java)
                .setConversionSettleAmount(body)
                .compose(RxHelper.ioMainThread())
    }


    /**
     * <strong>功能描述：</strong> 设置商代客户结算价格<br>
     */
    fun setClientSettleAmount(
            body: AgentSettledSetPriceBody?
    ): Flowable<ResponseData<Any?>> {
        // Same body type as setConversionSettleAmount, but sent to the client settle price
        // endpoint. Choosing the wrong function sets prices on the other side of the settlement.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(LogApi::class.java)
                .setClientSettleAmount(body)
                .compose(RxHelper.ioMainThread())
    }


    /**
     * <strong>功能描述：</strong>确认结算<br>
     */
    fun setAgentSettled(
            body: AgentSettledSetBody?
    ): Flowable<ResponseData<AgentSettledSetReusltEntity?>> {
        // Settlement confirmation is the only setter here that returns typed data
        // (AgentSettledSetReusltEntity?), so callers can read a result besides success or failure.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(LogApi::class.java)
                .setAgentSettled(body)
                .compose(RxHelper.ioMainThread())
    }


    /**
     * <strong>功能描述：</strong>杂支详情接口<br>
     */
    fun getOtherPaymentDetail(
            other_payment_id: String?
    ): Flowable<ResponseData<OtherPayableDetailEntity>> {
        // Looks up an other-payment record by other_payment_id. The result type,
        // OtherPayableDetailEntity, is also used by getOtherReceivable.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(LogApi::class.java)
                .getOtherPaymentDetail(other_payment_id)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * <strong>功能描述：</strong>撤销杂支<br>
     */
    fun revokeOtherPayment(
            other_payment_id: String?
    ): Flowable<ResponseData<Any?>> {
        // Revokes an other-payment record by its id and returns only the Any? response wrapper.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(LogApi::class.java)
                .revokeOtherPayment(other_payment_id)
                .compose(RxHelper.ioMainThread())
    }



    /**
     * <strong>功能描述：</strong> 获取代付款详情<br>
     */
    fun getOtherReceivable(
            other_receivable_id: String?
    ): Flowable<ResponseData<OtherPayableDetailEntity>> {
        // Although it is keyed by other_receivable_id, this returns the same
        // OtherPayableDetailEntity as getOtherPaymentDetail, so one detail view can serve both
        // record kinds.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(LogApi::class.java)
                .getOtherReceivable(other_receivable_id)
                .compose(RxHelper.ioMainThread())
    }


    /**
     * <strong>功能描述：</strong>撤销代付款<br>
     */
    fun revokeOtherReceivable(
            other_receivable_id: String?
    ): Flowable<ResponseData<Any?>> {
        // Revokes an other-receivable record by its id and returns only the Any? response wrapper.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(LogApi::class.java)
                .revokeOtherReceivable(other_receivable_id)
                .compose(RxHelper.ioMainThread())
    }


    /**
     * 获取指定日期范围，指定商品的未结算卖货记录列表（+转单）
     */
    //指定日期段内结算
    fun getAgentUnsettleDataByDefined(
            agent_sell_id: String?, start_date: String?, end_date: String?,product_ids: String?
    ): Flowable<ResponseData<ListData<AgentCustomSettledEntity>>> {
        // Dates and product_ids are nullable strings forwarded unchanged. Their formats are not
        // checked here and are left to the endpoint.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(LogApi::class.java)
                .getAgentUnsettleDataByDefined(agent_sell_id, start_date, end_date, product_ids)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 获取指定日期范围的杂支或代付款记录列表
     */
    //指定日期段内结算
    fun getUnsettleOtherList(
            agent_sell_id: String?, start_date: String?, end_date: String?,payment_type: String?
    ): Flowable<ResponseData<AgentCustomSettleOtherListEntity>> {
        // payment_type selects which kind of record the list holds. Its allowed values can come
        // from getUnsettlePaymentType for the same agent_sell_id.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(LogApi::class.java)
                .getUnsettleOtherList(agent_sell_id, start_date, end_date, payment_type)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 获取类型信息列表
     */
    fun getUnsettlePaymentType(
            agent_sell_id: String?
    ): Flowable<ResponseData<ListData<AgentCustomSettledPaymentTypeEntity>>> {
        // Takes only agent_sell_id and returns a ListData of payment types with no paging
        // arguments.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(LogApi::class.java)
                .getUnsettlePaymentType(agent_sell_id)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 检查商代是否有客户或转单使用过该批次信息
     */
    fun checkAgentHaveClientOrConvert(
            agent_sell_id: String?, product_id: String?, board_id: String?
    ): Flowable<ResponseData<AgentCustomSettledCheckOrderEntity>> {
        // The check is keyed by agent_sell_id, product_id and board_id. The caller reads
        // AgentCustomSettledCheckOrderEntity to decide whether client or conversion orders follow.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(LogApi::class.java)
                .checkAgentHaveClientOrConvert(agent_sell_id, product_id, board_id)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 获取指定商品(board_id)已转单的订单列表
     */
    fun getSettleSaleOrderList(
            start: Int, limit: Int, agent_sell_id: String?
            , product_id: String?, board_id: String?, custom_ids: String?,shop_id: String?,product_level_name: String?,sell_order_no: String?,type: String?
    ): Flowable<ResponseData<ListData<AgentCustomSettledOrderListEntity>>> {
        // start and limit are forwarded unchanged, with no conversion by 20. Whether start is read
        // as an offset or a page depends on the endpoint. The ten arguments keep LogApi's
        // positional order.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(LogApi::class.java)
                .getSettleSaleOrderList(start, limit, agent_sell_id, product_id, board_id, custom_ids,shop_id,product_level_name,sell_order_no,type)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 获取指定商品(board_id)指定客户(client_ids)商品卖货(client_batchs)的订单列表
     */
    fun getSettleClientOrderList(
            start: Int, limit: Int, agent_sell_id: String?
            , product_id: String?, board_id: String?, client_ids: String?,client_batchs: String?,client_order_no: String?,type: String?
    ): Flowable<ResponseData<ListData<AgentCustomSettledOrderListEntity>>> {
        // Structured like getSettleSaleOrderList, but it filters by client_ids and client_batchs
        // and drops the shop and level filters. start is likewise passed through unconverted.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(LogApi::class.java)
                .getSettleClientOrderList(start, limit, agent_sell_id, product_id, board_id, client_ids,client_batchs,client_order_no,type)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 获取指定商品(board_id)指定转单(convert_batchs)商品卖货(関联client_batchs)的订单列表
     */
    fun getSettleConvertOrderList(
            start: Int, limit: Int, agent_sell_id: String?
            , product_id: String?, board_id: String?, convert_batchs: String?,convert_order_no: String?,type: String?
    ): Flowable<ResponseData<ListData<AgentCustomSettledOrderListEntity>>> {
        // The conversion-order variant filters by convert_batchs and convert_order_no. Paging
        // values and the nullable filters go to LogApi unchanged.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(LogApi::class.java)
                .getSettleConvertOrderList(start, limit, agent_sell_id, product_id, board_id, convert_batchs,convert_order_no,type)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 获取指定类型的转单列表
     */
    fun getConvertBatchList(
            start: Int, limit: Int, type: String?,word: String?
    ): Flowable<ResponseData<ListData<ClientSellBatchEntity>>> {
        // Returns ClientSellBatchEntity rows filtered by type and by word, which may be null.
        // start and limit are not converted.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(LogApi::class.java)
                .getConvertBatchList(start, limit, type,word)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 获取本次结算商品列表
     */
    fun getChooseProductList(
            start: Int, limit: Int, agent_sell_id: String?,word: String?
    ): Flowable<ResponseData<ListData<AgentSettledProductEntity>>> {
        // Lists the products chosen for this settlement for one agent_sell_id, with optional word
        // matching. Paging is forwarded as given.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(LogApi::class.java)
                .getChooseProductList(start, limit, agent_sell_id,word)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 自定义结算校验
     */
    fun setAgentCustomSettledCheck(
            body: AgentCustomSettledCheckBody?
    ): Flowable<ResponseData<AgentCustomSettledCheckResultEntity?>> {
        // Posts the custom-settlement check body, which may be null, and returns a nullable result
        // entity, so callers must handle a response whose data is absent.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(LogApi::class.java)
                .setAgentCustomSettledCheck(body)
                .compose(RxHelper.ioMainThread())
    }

}
