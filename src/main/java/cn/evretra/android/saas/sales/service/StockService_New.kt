/*
 * Wraps the stock endpoints of StockApi_New (stock lists, goods categories, batches, containers
 * and owners) as RxJava Flowables. Each method gets a Retrofit from HttpUtils for
 * SaasSalesApp.BASE_URL, creates the StockApi_New proxy and forwards its arguments, either in a
 * JSON request body it builds itself or as plain parameters. Every returned Flowable subscribes on
 * the IO scheduler and emits on the Android main thread. The object has no fields, so no state is
 * shared between calls and they can be made in any order.
 */
package cn.evretra.android.saas.sales.service

import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.api.StockApi_New
import cn.evretra.android.saas.sales.entity.BatchInfo
import cn.evretra.android.saas.sales.entity.Container
import cn.evretra.android.saas.sales.entity.GoodsCategory
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.OwnerInfo
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.StockList_New
import cn.evretra.android.saas.sales.util.HttpUtils

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

/**
 * 库存服务类
 */
object StockService_New {
    /**
     * Builds the whole filter set into one JSON object and posts it as the request body, unlike
     * most methods here, which pass plain parameters. A null filter argument leaves its key out of
     * the JSON, because org.json's put removes the mapping when the value is null.
     */
    fun get_stock_list(start: Int, limit: Int, keyword: String?, cat_id: String?, batch_type: String?, warehouse_id: String?, batch_number: String?, container_no: String?, shop_id: String?,is_all: String?, is_show_down: String?, is_finish: String?):Flowable<ResponseData<StockList_New>>{
        val object1 = JSONObject()
        // 页码按每页 20 条由起始位置换算
        val page = start/20+1
        // The page is worked out from start alone, while limit is sent unchanged: start 0 gives
        // page 1, start 20 gives page 2, and start 45 gives page 3 through integer division.
        object1.put("page",page)
        object1.put("limit",limit)
        object1.put("keyword",keyword)
        object1.put("catId",cat_id)
        object1.put("batchType",batch_type)
        object1.put("warehouseId",warehouse_id)
        object1.put("batchs",batch_number)
        object1.put("containerNo",container_no)
        object1.put("shopId",shop_id)
        object1.put("isAll",is_all)
        object1.put("isShowDown",is_show_down)
        object1.put("isFinish",is_finish)

        // The body is sent as UTF-8 JSON, and every body-building method in this object repeats
        // the same media type string.
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (object1.toString()))

        // The network work runs on Schedulers.io() and results arrive on the main thread, so
        // subscribers may update views directly but should not block.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(StockApi_New::class.java)
                .get_stock_list(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * Asks for page 1 with limit Int.MAX_VALUE so that all categories come back in one response
     * instead of being paged.
     */
    fun get_cat_list(warehouse_id: String):Flowable<ResponseData<ListData<GoodsCategory>>>{
        val object1 = JSONObject()
        object1.put("page",1)
        object1.put("limit",Int.MAX_VALUE)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (object1.toString()))
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(StockApi_New::class.java)
                .get_cat_list(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Like get_cat_list, it fetches everything in a single page, and it also fixes isAgentSell to
     * "1". A null word drops that key from the body.
     */
    fun get_batch_list(shop_id: String?, word: String?):Flowable<ResponseData<ListData<BatchInfo>>>{
        val object1 = JSONObject()
        object1.put("page",1)
        object1.put("limit",Int.MAX_VALUE)
        object1.put("isAgentSell", "1")
        object1.put("word",word)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (object1.toString()))

        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(StockApi_New::class.java)
                .get_batch_list(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Also a single-page fetch, but page, limit and word go to StockApi_New as separate arguments
     * instead of a JSON body.
     */
    fun getSellBatchList(word: String?):Flowable<ResponseData<ListData<BatchInfo>>>{
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(StockApi_New::class.java)
                .getSellBatchList(1,Int.MAX_VALUE, word)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * This overload passes its five filters straight through as parameters rather than building a
     * body, and here shop_id is non-null.
     */
    fun get_batch_list(shop_id: String, filter_finish: String?, warehouse_id: String?, batch_number: String?, filter_weight: String?):Flowable<ResponseData<ListData<BatchInfo>>>{
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(StockApi_New::class.java)
                .get_batch_list(shop_id, filter_finish, warehouse_id, batch_number, filter_weight)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Fixes both filter arguments to "0" and calls a four-argument API method, passing no batch
     * number.
     */
    fun get_container_list(shop_id: String?,owner_id: String?):Flowable<ResponseData<ListData<Container>>>{
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(StockApi_New::class.java)
                .get_container_list(shop_id,owner_id,"0","0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Because batch_number defaults to null, callers may stop after filter_warehouse. Every
     * argument is forwarded unchanged.
     */
    fun get_container_list(shop_id: String?,owner_id: String?,filter_weight: String?,filter_warehouse: String?,batch_number: String? = null):Flowable<ResponseData<ListData<Container>>>{
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(StockApi_New::class.java)
                .get_container_list(shop_id,owner_id,filter_weight,filter_warehouse,batch_number)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Fixes all_type to 1 and filter_weight to 0 and passes no keyword. Use the four-argument
     * overload to choose these values.
     */
    fun get_owner_list(shop_id: String):Flowable<ResponseData<ListData<OwnerInfo>>>{
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(StockApi_New::class.java)
                .get_owner_list(shop_id,1,0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Forwards all four values unchanged, and the two flags stay Int rather than the String form
     * that the container filters use.
     */
    fun get_owner_list(shop_id: String,all_type: Int,filter_weight: Int,keyword: String?):Flowable<ResponseData<ListData<OwnerInfo>>>{
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(StockApi_New::class.java)
                .get_owner_list(shop_id,all_type,filter_weight,keyword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
