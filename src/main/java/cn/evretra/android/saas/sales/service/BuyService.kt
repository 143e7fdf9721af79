/*
 * Exposes purchasing, purchase-return, consumable, common-account and sorting endpoints to the UI
 * as RxJava Flowables, with each method wrapping one remote call. Every method gets a Retrofit
 * instance from HttpUtils for SaasSalesApp.BASE_URL, creates the BuyApi interface (OrderNewApi in
 * getMetarialList), calls the matching endpoint and attaches thread scheduling before returning
 * the stream. Scheduling comes either from RxHelper.ioMainThread() or from an explicit
 * subscribeOn(Schedulers.io()) plus observeOn(AndroidSchedulers.mainThread()) pair. The object
 * holds no state of its own. The only outside state it reads is the shop id from SpUtils in
 * getList, and most paged list methods turn an item offset into a page number before the call.
 */
package cn.evretra.android.saas.sales.service

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.api.BuyApi
import cn.evretra.android.saas.sales.api.OrderNewApi
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.ArrivalRatingEntity
import cn.evretra.android.saas.sales.entity.BuyOrderDetail
import cn.evretra.android.saas.sales.entity.BuyReturn
import cn.evretra.android.saas.sales.entity.BuyReturnBody
import cn.evretra.android.saas.sales.entity.BuyReturnDetail
import cn.evretra.android.saas.sales.entity.CarType
import cn.evretra.android.saas.sales.entity.CommonAccountSettingEntity
import cn.evretra.android.saas.sales.entity.CommonAccountSettingSetParams
import cn.evretra.android.saas.sales.entity.CommonPlasticBasketListEntity
import cn.evretra.android.saas.sales.entity.CommonPlasticBasketSetParams
import cn.evretra.android.saas.sales.entity.GoodsCategory
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.PlasticBox
import cn.evretra.android.saas.sales.entity.PurchaseHistoryOrder
import cn.evretra.android.saas.sales.entity.PurchaseOrderBody
import cn.evretra.android.saas.sales.entity.QualityDescriptionEntity
import cn.evretra.android.saas.sales.entity.QualityInspectHistoryEntity
import cn.evretra.android.saas.sales.entity.QualityInspectOrderDetailEntity
import cn.evretra.android.saas.sales.entity.QualityInspectOriginEntity
import cn.evretra.android.saas.sales.entity.QualityInspectionCreateParams
import cn.evretra.android.saas.sales.entity.QualityInspectionDetailEntity
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.ShareOwedOrder
import cn.evretra.android.saas.sales.util.HttpUtils

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

/**
 * A Kotlin singleton with no fields, so callers use BuyService.method() directly and no method
 * depends on another having been called first.
 */
object BuyService {

    /**
     * Fetches every goods category in one request, with no paging or filter arguments.
     */
    fun getCategoryAllList(): Flowable<ResponseData<List<GoodsCategory>>> {
        val flowable = HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(BuyApi::class.java)
                .getCategoryAllList()
                .compose(RxHelper.ioMainThread())
        // Nothing is subscribed inside this object, so the caller owns the subscription and its
        // disposal; the same holds for every method below.
        return flowable
    }

    /**
     * Creates a purchase order from the prepared body and returns the stored order as
     * BuyOrderDetail, whereas modify below answers with an untyped ResponseData<Any?>.
     */
    fun save(body: PurchaseOrderBody): Flowable<ResponseData<BuyOrderDetail>> {
        val flowable = HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(BuyApi::class.java)
                .save(body)
                .compose(RxHelper.ioMainThread())
        return flowable
    }


    /**
     * Lists purchase orders. Every filter defaults to null, so callers pass only the filters they
     * need, by name; start is an item offset, not a page number.
     */
    fun getList(start: Int, limit: Int, state: String? = null, is_empty_price: String? = null, is_finish: String? = null, supplier_id: String? = null, order_no: String? = null,
                buy_user_id: String? = null, warehouse_id: String? = null, is_batch_number: String? = null, batch_number: String? = null, begin_date: String? = null,
                end_date: String? = null, product_id: String? = null, keyword: String? = null, show_product: String? = null): Flowable<ResponseData<ListData<PurchaseHistoryOrder>>> {
        // The shop id is read from preferences when getList is called, not when the Flowable is
        // subscribed, so a Flowable built before the stored shop changes still carries the old id.
        val string = SpUtils.getString("sp_shop_id")
        // start / 20 + 1 turns the offset into a 1-based page by integer division: start 0 gives
        // page 1, 20 gives page 2 and 45 gives page 3. The shop id sits between end_date and
        // product_id, so this argument order must match the BuyApi signature exactly.
        val flowable = HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(BuyApi::class.java)
                .getList(start / 20 + 1, limit, state, is_empty_price, is_finish, supplier_id, order_no, buy_user_id, warehouse_id, is_batch_number,
                        batch_number, begin_date, end_date, string, product_id, keyword, show_product)
                .compose(RxHelper.ioMainThread())
        return flowable
    }


    /**
     * Fetches one purchase order; buy_id is nullable and is passed through without a check.
     */
    fun detail(buy_id: String?): Flowable<ResponseData<BuyOrderDetail>> {
        val flowable = HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(BuyApi::class.java)
                .detail(buy_id)
                .compose(RxHelper.ioMainThread())
        return flowable
    }

    fun revoke(buy_id: String?): Flowable<ResponseData<Any?>> {
        val flowable = HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(BuyApi::class.java)
                .revoke(buy_id)
                .compose(RxHelper.ioMainThread())
        return flowable
    }

    /**
     * With one argument this delete targets the whole order. Kotlin picks between it and the
     * three-argument overload below by argument count.
     */
    fun delete(buy_id: String?): Flowable<ResponseData<Any?>> {
        val flowable = HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(BuyApi::class.java)
                .delete(buy_id)
                .compose(RxHelper.ioMainThread())
        return flowable
    }


    /**
     * isFinish is non-null while buyId may be null; both go straight to the sellOut endpoint
     * without any conversion.
     */
    fun sellOut(buyId: String?, isFinish: String): Flowable<ResponseData<Any?>> {
        val flowable = HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(BuyApi::class.java)
                .sellOut(buyId, isFinish)
                .compose(RxHelper.ioMainThread())
        return flowable
    }

    /**
     * Sends the order id together with a warehouse id. The payload type is Any?, so callers get no
     * typed data back.
     */
    fun checkSellOut(buyId: String?, warehouse_id: String?): Flowable<ResponseData<Any?>> {
        val flowable = HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(BuyApi::class.java)
                .checkSellOut(buyId, warehouse_id)
                .compose(RxHelper.ioMainThread())
        return flowable
    }

    /**
     * Takes the same PurchaseOrderBody type as save but returns no typed order detail.
     */
    fun modify(body: PurchaseOrderBody): Flowable<ResponseData<Any?>> {
        val flowable = HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(BuyApi::class.java)
                .modify(body)
                .compose(RxHelper.ioMainThread())
        return flowable
    }


    /**
     * Overload that adds product_id and board_id to the order id, so a call narrows below the
     * whole order; any of the three may be null.
     */
    fun delete(buy_id: String?, product_id: String?, board_id: String?): Flowable<ResponseData<Any?>> {
        val flowable = HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(BuyApi::class.java)
            .delete(buy_id, product_id, board_id)
            .compose(RxHelper.ioMainThread())
        return flowable
    }

    /**
     * Loads a BuyOrderDetail keyed by the purchase order id. The payload is typed as nullable, so
     * callers must handle an absent detail.
     */
    fun getBuyReturnInfo(buyId: String?): Flowable<ResponseData<BuyOrderDetail?>> {
        val flowable = HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(BuyApi::class.java)
            .getBuyReturnInfo(buyId)
            .compose(RxHelper.ioMainThread())
        return flowable
    }


    /**
     * Submits a purchase return and yields its BuyReturnDetail, which is nullable like
     * getBuyReturnInfo's result.
     */
    fun returnSave(buyReturnBody: BuyReturnBody): Flowable<ResponseData<BuyReturnDetail?>> {
        val flowable = HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(BuyApi::class.java)
                .returnSave(buyReturnBody)
                .compose(RxHelper.ioMainThread())
        return flowable
    }


    /**
     * Lists purchase returns with the same offset-to-page conversion as getList. Unlike getList,
     * no shop id is read here.
     */
    fun getReturnList(start: Int, limit: Int, state: String? = null, buy_id: String? = null, supplier_id: String? = null, order_no: String? = null,
                      buy_user_id: String? = null, warehouse_id: String? = null, is_batch_number: String? = null, batch_number: String? = null, begin_date: String? = null,
                      end_date: String? = null, product_id: String? = null, keyword: String? = null): Flowable<ResponseData<ListData<BuyReturn>>> {
        // A fixed "1" fills the argument right after buy_id on every call, so callers cannot
        // change that value through this method.
        val flowable = HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(BuyApi::class.java)
                .getReturnList(start / 20 + 1, limit, state, buy_id, "1", supplier_id, order_no, buy_user_id, warehouse_id, is_batch_number,
                        batch_number, begin_date, end_date, product_id, keyword)
                .compose(RxHelper.ioMainThread())
        return flowable
    }


    /**
     * Fetches one return by id, with a non-null payload type, unlike returnSave's nullable one.
     */
    fun getReturnDetail(return_id: String?): Flowable<ResponseData<BuyReturnDetail>> {
        val flowable = HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(BuyApi::class.java)
                .getReturnDetail(return_id)
                .compose(RxHelper.ioMainThread())
        return flowable
    }

    fun returnRevoke(return_id: String?): Flowable<ResponseData<Any?>> {
        val flowable = HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(BuyApi::class.java)
                .returnRevoke(return_id)
                .compose(RxHelper.ioMainThread())
        return flowable
    }

    fun returnDelete(return_id: String?): Flowable<ResponseData<Any?>> {
        val flowable = HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(BuyApi::class.java)
                .returnDelete(return_id)
                .compose(RxHelper.ioMainThread())
        return flowable
    }

    /**
     * Unlike the other writers, this one builds its request body by hand instead of passing a
     * typed params object.
     */
    fun returnModify(return_id: String?, account_id: String?, received_amount: String?): Flowable<ResponseData<Any?>> {
        // org.json's put drops the key when the value is null, so a null argument is left out of
        // the body rather than sent as null. For example, with account_id null the body holds only
        // returnId and receivedAmount.
        val jsonObject = JSONObject()
        jsonObject.put("returnId", return_id)
        jsonObject.put("accountId", account_id)
        // receivedAmount is put as a String, so it is written as a JSON string, such as "12.50",
        // not as a number.
        jsonObject.put("receivedAmount", received_amount)
        // The body is sent as UTF-8 JSON. The camelCase key strings above are the names the server
        // receives, independent of the snake_case parameter names.
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        val buyApi = HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(BuyApi::class.java)
        val flowable = buyApi
                .returnModify(requestBody)
                .compose(RxHelper.ioMainThread())
        return flowable
    }

    /**
     * The payload is a plain String, with no parsing here; interpreting it is left to the caller.
     */
    fun getPurchaseRulesBatch(): Flowable<ResponseData<String>> {
        val flowable = HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(BuyApi::class.java)
                .getPurchaseRulesBatch()
                .compose(RxHelper.ioMainThread())
        return flowable
    }

    /**
     * The only method that goes through OrderNewApi. start is still converted to a page, while
     * limit and show_all may be null and default to null.
     */
    fun getMetarialList(start: Int, limit: Int? = null, keyword: String? = null, show_all: Int? = null): Flowable<ResponseData<CommonPlasticBasketListEntity>> {
        val flowable = HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(OrderNewApi::class.java)
                .getMetarialList(start / 20 + 1, limit, keyword, show_all)
                .compose(RxHelper.ioMainThread())
        return flowable
    }

    /*
    获取采购搜索框耗材列表
     */
    fun getPurchaseMetarialList(start: Int = 0, limit: Int): Flowable<ResponseData<CommonPlasticBasketListEntity>> {
        // start defaults to 0, so a call that passes only limit asks for page 1.
        val flowable = HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(BuyApi::class.java)
                .getPurchaseMetarialList(start / 20 + 1, limit)
                .compose(RxHelper.ioMainThread())
        return flowable
    }

    /*
    获取采购常用耗材列表
     */
    fun getPurchaseUserMetarialList(): Flowable<ResponseData<List<PlasticBox>>> {
        // Takes no arguments and returns the list of common consumables as PlasticBox items.
        val flowable = HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(BuyApi::class.java)
                .getPurchaseUserMetarialList()
                .compose(RxHelper.ioMainThread())
        return flowable
    }

    /*
    保存采购耗材
     */
    fun setPurchaseMetarial(req: CommonPlasticBasketSetParams): Flowable<ResponseData<Any?>> {
        // Saves the consumable selection described by req; the answer carries no typed data.
        val flowable = HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(BuyApi::class.java)
                .setPurchaseMetarial(req)
                .compose(RxHelper.ioMainThread())
        return flowable
    }

    /*
    获取采购常用账户基础信息列表
     */
    fun getPurchaseUsuallyAccountList(): Flowable<ResponseData<List<CommonAccountSettingEntity>>> {
        // Returns the common account settings as CommonAccountSettingEntity items.
        val flowable = HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(BuyApi::class.java)
                .getPurchaseUsuallyAccountList()
                .compose(RxHelper.ioMainThread())
        return flowable
    }

    /*
     保存采销常用账户
     */
    fun setPurchaseAccount(req: CommonAccountSettingSetParams): Flowable<ResponseData<Any>> {
        // The payload type here is non-null Any, unlike the Any? used by the other write calls, so
        // deserialising an empty data field may behave differently.
        val flowable = HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(BuyApi::class.java)
                .setPurchaseAccount(req)
                .compose(RxHelper.ioMainThread())
        return flowable
    }

    //获取常用账号信息
    fun getUsuallyAccountList(): Flowable<ResponseData<ArrayList<Account>>> {
        // Schedules explicitly instead of through RxHelper: subscription work runs on the IO pool
        // and results are delivered on the Android main thread.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(BuyApi::class.java)
                .getUsuallyAccountList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    //--------------------------分拣相关接口--------------------------------------------
    fun getQualityTestingList(start: Int, limit: Int,
                              state: String?,
                              keyword: String?,
                              order_no: String?,
                              origin_order_no: String?,
                              supplier_id: String?,
                              owner_id: String?,
                              create_user_ids: String?,
                              start_date: String?,
                              end_date: String?): Flowable<ResponseData<ListData<QualityInspectHistoryEntity>>> {
        // Unlike the other list methods, start is passed unchanged, with no division by 20: start
        // 20 stays 20 rather than becoming page 2. Every filter is a required parameter here,
        // although each may be null.
        val flowable =  HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(BuyApi::class.java)
                .getQualityTestingList(start, limit, state, keyword, order_no, origin_order_no, supplier_id,
                        owner_id, create_user_ids, start_date, end_date)
                .compose(RxHelper.ioMainThread())
        return flowable
    }

    //获取来源单据
    fun getQualityTestingOriginOrder(order_type: String?, order_id: String?): Flowable<ResponseData<QualityInspectOriginEntity>> {
        // Fetches the source document for a sort by order type and order id, both nullable and
        // passed through unchanged.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(BuyApi::class.java)
                .getQualityTestingOriginOrder(order_type, order_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    //根据分拣分类获取等级列表
    fun getGradeByTestingCategoryId(quality_testing_category_id: String?, cat_id : String?): Flowable<ResponseData<ArrayList<ArrivalRatingEntity>>> {
        // Uses the same pair of ids as the quality and inspection lookups below; only the endpoint
        // and the payload type differ.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(BuyApi::class.java)
                .getGradeByTestingCategoryId(quality_testing_category_id, cat_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    //根据分拣分类获取品质列表
    fun getQualityByTestingCategoryId(quality_testing_category_id: String?, cat_id : String?): Flowable<ResponseData<QualityDescriptionEntity>> {
        // Given the same ids, returns a single QualityDescriptionEntity instead of a list.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(BuyApi::class.java)
                .getQualityByTestingCategoryId(quality_testing_category_id, cat_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    //根据分拣分类获取验货内容
    fun getInspectionByTestingCategoryId(quality_testing_category_id: String?, cat_id : String?): Flowable<ResponseData<QualityInspectionDetailEntity>> {
        // Returns the inspection content for the category pair as a single
        // QualityInspectionDetailEntity.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(BuyApi::class.java)
                .getInspectionByTestingCategoryId(quality_testing_category_id, cat_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    //保存分拣单
    fun saveQualityTesting(req: QualityInspectionCreateParams): Flowable<ResponseData<QualityInspectOrderDetailEntity?>> {
        // Saves a sort order. The returned detail is nullable, so a success response may still
        // carry no order.
        val flowable = HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(BuyApi::class.java)
                .saveQualityTesting(req)
                .compose(RxHelper.ioMainThread())
        return flowable
    }

    //获取分拣单详情
    fun getQualityTestingDetail(quality_testing_id: String?, type: String?): Flowable<ResponseData<QualityInspectOrderDetailEntity?>> {
        // Passes type through alongside the id; this method does not check or restrict its value.
        val flowable = HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(BuyApi::class.java)
                .getQualityTestingDetail(quality_testing_id, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        return flowable
    }

    //撤销分拣
    fun revokeQualityTestingOrder(quality_testing_id: String?): Flowable<ResponseData<Any?>> {
        // Revoke, delete and share below all take only the sort order id and use explicit IO and
        // main-thread scheduling.
        val flowable = HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(BuyApi::class.java)
                .revokeQualityTestingOrder(quality_testing_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        return flowable
    }

    //删除分拣
    fun deleteQualityTestingOrder(quality_testing_id: String?): Flowable<ResponseData<Any?>> {
        val flowable = HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(BuyApi::class.java)
                .deleteQualityTestingOrder(quality_testing_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        return flowable
    }

    //分享分拣
    fun shareQualityTestingOrder(quality_testing_id: String?): Flowable<ResponseData<ShareOwedOrder>> {
        // Unlike revoke and delete, this returns a typed ShareOwedOrder payload.
        val flowable = HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(BuyApi::class.java)
                .shareQualityTestingOrder(quality_testing_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        return flowable
    }

    //车型列表
    fun getCarTypeList(): Flowable<ResponseData<List<CarType>>> {
        // Takes no arguments and returns the full car type list without paging.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(BuyApi::class.java)
                .getCarTypeList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
