/*
 * Builds paged warehouse queries on the WarehouseApi Retrofit interface, turning a row offset into
 * a 1-based page number before sending. list passes its filters as separate arguments, while
 * listOfStock packs them into a JSON body. Both return a Flowable that subscribes on the io
 * scheduler and delivers on the Android main thread.
 */
package cn.evretra.android.saas.sales.service

import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.api.WarehouseApi
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.util.HttpUtils

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

object WarehouseService {

    /**
     * The shopId default is evaluated on each call, so SpUtils.getString("sp_shop_id") is read at
     * call time, not once.
     */
    fun list(start: Int, limit: Int, state: Int = 0, shopId: String? = SpUtils.getString("sp_shop_id"), filter_warehouse: String? = null, word: String? = null): Flowable<ResponseData<ListData<Warehouse>>> {
        // start / limit + 1 uses integer division: with limit 20, start 0 gives page 1, start 25
        // gives page 2 and start 40 gives page 3. A limit of 0 throws ArithmeticException.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(WarehouseApi::class.java).list(start / limit + 1, limit, state, shopId, filter_warehouse, word)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun listOfStock(start: Int, limit: Int, state: Int = 0, shopId: String? = SpUtils.getString("sp_shop_id"), batch_number: String? = null, product_id: String? = null, filter_warehouse: String? = null): Flowable<ResponseData<ListData<Warehouse>>> {
        val json = JSONObject()
        // Uses the same page formula as list. A null shopId, batch_number, product_id or
        // filter_warehouse is dropped from the JSON, because Android's JSONObject.put removes a
        // key given null.
        json.put("page", start / limit + 1)
        json.put("limit", limit)
        json.put("shopId", shopId)
        json.put("batchNumber", batch_number)
        json.put("productId", product_id)
        json.put("filterWarehouse", filter_warehouse)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(WarehouseApi::class.java).listOfStock(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

}
