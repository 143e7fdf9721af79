/*
 * Wraps StoreApi calls for mall products, product categories, order reminders and relay listings
 * as RxJava Flowables. Each method gets a Retrofit from HttpUtils for SaasSalesApp.BASE_URL,
 * creates the StoreApi proxy and forwards its arguments unchanged, with no JSON building or page
 * arithmetic. Results are requested on Schedulers.io() and delivered on the Android main thread.
 * The object keeps no state, so calls are independent of one another. The save-style calls take a
 * params object and return ResponseData<Any>, so they yield no typed payload.
 */
package cn.evretra.android.saas.sales.service

import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.api.StoreApi
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.MallOrderNotifyEntity
import cn.evretra.android.saas.sales.entity.MallProductDetailEntity
import cn.evretra.android.saas.sales.entity.MallProductManageEntity
import cn.evretra.android.saas.sales.entity.OrderRemindStatusEntity
import cn.evretra.android.saas.sales.entity.ProductCategory
import cn.evretra.android.saas.sales.entity.ProductCategoryAddParams
import cn.evretra.android.saas.sales.entity.ProductSaveParams
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.SolitaireDetailEntity
import cn.evretra.android.saas.sales.entity.SolitaireGoodDetailEntity
import cn.evretra.android.saas.sales.entity.SolitaireManagerEntity
import cn.evretra.android.saas.sales.entity.SolitaireProgramEntity
import cn.evretra.android.saas.sales.entity.SolitaireSaveParams
import cn.evretra.android.saas.sales.util.HttpUtils

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 商城商品管理服务类
 */
object StoreService {
    /**
     * start and limit are passed through as given, unlike get_stock_list in StockService_New,
     * which turns start into a page number. is_fixed has a default of null, but the parameters
     * after it have none, so a caller that omits is_fixed must pass is_in_store and
     * is_only_show_empty by name.
     */
    fun getStoreProductList(start: Int, limit: Int, keyword: String?, product_cats: String?,
                            market_attribute: String?, state: String?, is_fixed: String? = null, is_in_store: String?,is_only_show_empty: String?):Flowable<ResponseData<ListData<MallProductManageEntity>>>{
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(StoreApi::class.java)
                .getStoreProductList(start,limit, keyword, product_cats, market_attribute, state, is_fixed, is_in_store,is_only_show_empty)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Both filters may be null and go to StoreApi unchanged.
     */
    fun getCategoryList(state: String?,word: String?):Flowable<ResponseData<ListData<ProductCategory>>>{
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(StoreApi::class.java)
                .getCategoryList(state,word)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * saveProductCat, saveProductUp and saveProductDown all take a ProductCategoryAddParams. Only
     * the StoreApi method they call differs, so the fields a caller fills decide what each
     * endpoint receives.
     */
    fun saveProductCat(params: ProductCategoryAddParams):Flowable<ResponseData<Any>>{
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(StoreApi::class.java)
                .saveProductCat(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun saveProductUp(params: ProductCategoryAddParams):Flowable<ResponseData<Any>>{
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(StoreApi::class.java)
                .saveProductUp(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun saveProductDown(params: ProductCategoryAddParams):Flowable<ResponseData<Any>>{
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(StoreApi::class.java)
                .saveProductDown(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * All four identifiers may be null and are forwarded unchanged. Any check that enough of them
     * are present is left to the caller or the server.
     */
    fun getStoreProductDetail(product_id: String?, store_product_id: String?, owner_id: String?, product_type: String?): Flowable<ResponseData<MallProductDetailEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(StoreApi::class.java)
                .getStoreProductDetail(product_id, store_product_id, owner_id, product_type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Posts a whole ProductSaveParams object. Like the other save calls, its payload is typed Any,
     * so callers get no typed data back.
     */
    fun saveProduct(params: ProductSaveParams):Flowable<ResponseData<Any>>{
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(StoreApi::class.java)
                .saveProduct(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * Takes no arguments and returns a single OrderRemindStatusEntity rather than a list.
     */
    fun getOrderRemindNum():Flowable<ResponseData<OrderRemindStatusEntity>>{
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(StoreApi::class.java)
                .getOrderRemindNum()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Log entries are paged by start and limit, passed straight through, and come back in a
     * ListData wrapper as the product list does.
     */
    fun getOrderRemindLog(start: Int,limit: Int):Flowable<ResponseData<ListData<MallOrderNotifyEntity>>>{
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(StoreApi::class.java)
                .getOrderRemindLog(start, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Sends a SolitaireSaveParams object and gets back an untyped Any payload.
     */
    fun saveStoreRelay(params: SolitaireSaveParams):Flowable<ResponseData<Any>>{
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(StoreApi::class.java)
                .saveStoreRelay(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Both the relay id and the item id are forwarded, and either may be null at this level.
     */
    fun deleteRelayProduct(relay_id: String?, id: String?):Flowable<ResponseData<Any>>{
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(StoreApi::class.java)
                .deleteRelayProduct(relay_id, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Paged by start and limit, with four optional filters. The dates are plain strings, so their
     * format is set by the caller.
     */
    fun getStoreRelayList(start: Int, limit: Int,status: String?,title: String?,start_date: String?,end_date: String?):Flowable<ResponseData<ListData<SolitaireManagerEntity>>>{
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(StoreApi::class.java)
                .getStoreRelayList(start, limit, status, title, start_date, end_date)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Status comes first and relay_id second, in the same order as the StoreApi call. Both are
     * String?, so swapping them would still compile.
     */
    fun changeStatus(status: String?, relay_id:String?):Flowable<ResponseData<Any>>{
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(StoreApi::class.java)
                .changeStatus(status, relay_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Returns one SolitaireDetailEntity for the given relay id.
     */
    fun getRelayDetail(relay_id:String?):Flowable<ResponseData<SolitaireDetailEntity>>{
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(StoreApi::class.java)
                .getRelayDetail(relay_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Unlike the other list calls, this one yields a plain List inside ResponseData rather than a
     * ListData wrapper.
     */
    fun getRelayProductOrderDetail(relay_id:String?):Flowable<ResponseData<List<SolitaireGoodDetailEntity>>>{
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(StoreApi::class.java)
                .getRelayProductOrderDetail(relay_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Returns a single SolitaireManagerEntity, the same type as each item of getStoreRelayList.
     */
    fun getRelayData(relay_id:String?):Flowable<ResponseData<SolitaireManagerEntity>>{
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(StoreApi::class.java)
                .getRelayData(relay_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Takes no arguments and returns one SolitaireProgramEntity.
     */
    fun getStoreCompanyInfo():Flowable<ResponseData<SolitaireProgramEntity>>{
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(StoreApi::class.java)
                .getStoreCompanyInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
