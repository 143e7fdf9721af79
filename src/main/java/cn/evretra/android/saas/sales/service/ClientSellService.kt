/*
 * Wraps the client-sale endpoints of ClientSellApi so that each one is a single function returning
 * a Flowable for the caller to subscribe to. Every function follows the same path. It gets a
 * client from HttpUtils.retrofit(SaasSalesApp.BASE_URL), obtains the API through
 * create(ClientSellApi::class.java), calls the matching method with its own arguments passed
 * through unchanged, and composes the result with RxHelper.ioMainThread(). The object keeps no
 * state, so the calls can be made in any order. Nothing here subscribes, so the caller must
 * subscribe for a request to be issued.
 */
package cn.evretra.android.saas.sales.service

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.api.ClientSellApi
import cn.evretra.android.saas.sales.entity.ClientSaleInputBody
import cn.evretra.android.saas.sales.entity.ClientSellBatchEntity
import cn.evretra.android.saas.sales.entity.ClientSellDetailEntity
import cn.evretra.android.saas.sales.entity.ClientSellExtraChargeEntity
import cn.evretra.android.saas.sales.entity.ClientSellExtraChargeSaveBody
import cn.evretra.android.saas.sales.entity.ClientSellGoodEntity
import cn.evretra.android.saas.sales.entity.ClientSellOrderListEntity
import cn.evretra.android.saas.sales.entity.ClientSellOtherConsumptionBody
import cn.evretra.android.saas.sales.entity.ClientSellSaveBody
import cn.evretra.android.saas.sales.entity.ClientSellSettledRecordEntity
import cn.evretra.android.saas.sales.entity.ListBean
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.util.HttpUtils

import io.reactivex.Flowable

/**
 * Has no fields, so the API instance is built again on every call rather than cached here; a
 * change in how HttpUtils builds clients therefore reaches every function below.
 */
object ClientSellService {
    /**
     * Returns the saved order as a ClientSellDetailEntity, the same type that getClientSellDetail
     * yields, so the result can be handled like a detail fetch.
     */
    fun saveClientSell(body: ClientSellSaveBody): Flowable<ResponseData<ClientSellDetailEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ClientSellApi::class.java)
            .saveClientSell(body).compose(RxHelper.ioMainThread())
    }

    /**
     * Unlike getClientSellBatchList, this takes no limit from the caller. The twelve filters all
     * default to null and are passed in the same order as the API method's parameters; since all
     * of them are String?, reordering either side would compile but silently shift values between
     * filters.
     */
    fun getClientSellList(
        start: Int,
        word: String? = null,
        show_product: String? = null,
        product_word: String? = null,
        state: String? = null,
        warehouse_id: String? = null,
        client_id: String? = null,
        client_type_id: String? = null,
        product_batch_number: String? = null,
        batch_number: String? = null,
        is_settled: String? = null,
        start_date: String? = null,
        end_date: String? = null
    ): Flowable<ResponseData<ListData<ClientSellOrderListEntity>>> {
        // page size is fixed at 20
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ClientSellApi::class.java).getClientSellList(
            start,
            20,
            word,
            show_product,
            product_word,
            state,
            warehouse_id,
            client_id, client_type_id, product_batch_number, batch_number, is_settled, start_date, end_date
        ).compose(RxHelper.ioMainThread())
    }

    /**
     * The caller chooses the limit here, and only word, client_id and is_settled can filter, each
     * defaulting to null.
     */
    fun getClientSellBatchList(
        start: Int,
        limit: Int,
        word: String? = null,
        client_id: String? = null,
        is_settled: String? = null
    ): Flowable<ResponseData<ListData<ClientSellBatchEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ClientSellApi::class.java).getClientSellBatchList(
            start,
            limit,
            word,
            client_id, is_settled
        ).compose(RxHelper.ioMainThread())
    }

    /**
     * Both arguments are nullable and are forwarded without any check in this function.
     */
    fun getClientSellDetail(
        client_order_id: String?,
        show_product: String?
    ): Flowable<ResponseData<ClientSellDetailEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ClientSellApi::class.java).getClientSellDetail(
            client_order_id,
            show_product
        ).compose(RxHelper.ioMainThread())
    }

    /**
     * Returns ResponseData<Any>, so the caller gets only the response wrapper with no typed
     * payload.
     */
    fun revokeClientSell(
        client_order_id: String?
    ): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ClientSellApi::class.java).revokeClientSell(
            client_order_id
        ).compose(RxHelper.ioMainThread())
    }

    fun getClientSellSettleList(
        client_order_id: String?
    ): Flowable<ResponseData<ListData<ClientSellSettledRecordEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ClientSellApi::class.java).getClientSellSettleList(
            client_order_id
        ).compose(RxHelper.ioMainThread())
    }

    fun getClientSellOtherAmountList(
        client_order_id: String?
    ): Flowable<ResponseData<ListData<ClientSellExtraChargeEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ClientSellApi::class.java).getClientSellOtherAmountList(
            client_order_id
        ).compose(RxHelper.ioMainThread())
    }
    /**
     * Returns no list, so a caller that needs the updated charges must call
     * getClientSellOtherAmountList again after this completes.
     */
    fun saveClientSellExtraCharge(
        body: ClientSellExtraChargeSaveBody
    ): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ClientSellApi::class.java).saveClientSellExtraCharge(
            body
        ).compose(RxHelper.ioMainThread())
    }

    /**
     * word has a default but client_order_id after it does not, so a caller that skips word must
     * pass client_order_id by name.
     */
    fun getClientSellOtherConsumptionGoodList(
        start: Int,
        limit: Int,
        word: String? = null,
        client_order_id: String?
    ): Flowable<ResponseData<ListData<ClientSellGoodEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ClientSellApi::class.java).getClientSellOtherConsumptionGoodList(
            start,
            limit,
            word,
            client_order_id
        ).compose(RxHelper.ioMainThread())
    }

    /**
     * Unlike the other list calls, this one returns its payload as ListBean rather than ListData
     * of a typed entity.
     */
    fun getClientSellOtherConsumptionList(
        start: Int,
        limit: Int,
        client_order_id: String?
    ): Flowable<ResponseData<ListBean>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ClientSellApi::class.java).getClientSellOtherConsumptionList(
            start,
            limit,
            client_order_id
        ).compose(RxHelper.ioMainThread())
    }
    fun saveClientSellOtherConsumption(
        body: ClientSellOtherConsumptionBody
    ): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ClientSellApi::class.java).saveClientSellOtherConsumption(
            body
        ).compose(RxHelper.ioMainThread())
    }

    fun saveClientSellInput(
        body: ClientSaleInputBody
    ): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ClientSellApi::class.java).saveClientSellInput(
            body
        ).compose(RxHelper.ioMainThread())
    }
    /**
     * All eleven parameters are required, even where null is acceptable. They are passed to the
     * API in the same order, and since most are String?, swapping two of them would still compile.
     * The result type matches getClientSellOtherConsumptionGoodList.
     */
    fun getClientSaleInputDetail(
        start: Int,
        limit: Int,
        word: String?,
        client_order_id: String?,
        client_id: String?,
        buy_batch_number: String?,
        client_batchs: String?,
        start_date: String?,
        end_date: String?,
        order_tdate: String?,
        order_create: String?
    ): Flowable<ResponseData<ListData<ClientSellGoodEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ClientSellApi::class.java).getClientSaleInputDetail(
            start,
            limit,
            word,
            client_order_id,
            client_id,
            buy_batch_number,
            client_batchs,
            start_date,
            end_date,
            order_tdate,
            order_create
        ).compose(RxHelper.ioMainThread())
    }
    fun deleteClientSale(
        id: String?
    ): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ClientSellApi::class.java).deleteClientSale(
            id
        ).compose(RxHelper.ioMainThread())
    }
    /**
     * Takes a nullable ClientSellGoodEntity, the same type that getClientSaleInputDetail returns,
     * so a row from that list can be edited and sent back.
     */
    fun updateClientSellInput(
        body: ClientSellGoodEntity?
    ): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ClientSellApi::class.java).updateClientSellInput(
            body
        ).compose(RxHelper.ioMainThread())
    }

}
