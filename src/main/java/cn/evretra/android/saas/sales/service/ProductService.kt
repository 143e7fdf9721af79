/*
 * Wraps ProductApi endpoints as Flowables. Each method asks HttpUtils for a Retrofit instance on
 * SaasSalesApp.BASE_URL, creates the ProductApi proxy, makes one request and applies
 * RxHelper.ioMainThread() before returning. Endpoints that take a raw body get a JSONObject,
 * serialised and wrapped in a UTF-8 JSON RequestBody. The others receive typed arguments or a
 * ProductAddParams directly. No state is kept between calls, so the methods can be called in any
 * order.
 */
package cn.evretra.android.saas.sales.service

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.api.ProductApi
import cn.evretra.android.saas.sales.entity.LeiMu
import cn.evretra.android.saas.sales.entity.LeimuSearch
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ProductAddParams
import cn.evretra.android.saas.sales.entity.ProductCategory
import cn.evretra.android.saas.sales.entity.ProductDetail
import cn.evretra.android.saas.sales.entity.ProductManager
import cn.evretra.android.saas.sales.entity.ProductMultiUnitEntity
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.util.HttpUtils

import io.reactivex.Flowable

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object ProductService {


    /**
     * The caller's zero-based offset becomes a one-based page: start 40 gives 40 / 20 + 1 = 3.
     * Limit is sent unchanged, so the page only matches the offset when limit is 20.
     */
    fun list(
        start: Int,
        limit: Int,
        cat_id: String? = null,
        order_by: String? = null,
        order_type: String? = null,
        word: String? = null
    ): Flowable<ResponseData<ListData<ProductManager>>> {
        // page number is derived from the offset, with 20 items per page
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ProductApi::class.java)
            .list(start / 20 + 1, limit, cat_id, order_by, order_type, word)
            .compose(RxHelper.ioMainThread())
    }
    /**
     * Both parentId and word are forwarded unchanged, including null, so the API decides what a
     * null parent or an empty search means.
     */
    fun getLeiMuList(parentId: String?, word:String?=null): Flowable<ResponseData<List<LeiMu>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ProductApi::class.java)
            .getLeiMuList(parentId, word)
            .compose(RxHelper.ioMainThread())
    }
    fun queryCategoryByKeyword(word:String?=null): Flowable<ResponseData<List<LeimuSearch>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ProductApi::class.java)
            .queryCategoryByKeyword(word)
            .compose(RxHelper.ioMainThread())
    }

    fun getCategoryList(
        start: Int,
        limit: Int,
        word: String?
    ): Flowable<ResponseData<ListData<ProductCategory>>> {
        val params = JSONObject()
        // This uses the same offset-to-page rule as list, so any start from 0 to 19 maps to page
        // 1.
        params.put("page", start / 20 + 1)
        params.put("limit", limit)
        // On Android's org.json, putting a null value removes the key, so a null word is left out
        // of the body rather than sent as JSON null.
        params.put("word", word)
        val body =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString())
        val api = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ProductApi::class.java)
        return api.getCategoryList(body).compose(RxHelper.ioMainThread())
    }

    /**
     * The same null rule applies here: a null name or description is dropped from the JSON rather
     * than sent.
     */
    fun addCategory(name: String?, description: String?): Flowable<ResponseData<Any>> {
        val params = JSONObject()
        params.put("name", name)
        params.put("description", description)
        val body =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString())
        val api = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ProductApi::class.java)
        return api.addCategory(body).compose(RxHelper.ioMainThread())
    }

    fun saveProduct(params: ProductAddParams): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ProductApi::class.java)
            .saveProduct(params)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * The single product_id is wrapped in an "ids" array, giving a body of the form {"ids":[id]}.
     */
    fun deleteProduct(product_id: String): Flowable<ResponseData<Any>> {
        val params = JSONObject()
        val idList = JSONArray()
        idList.put(product_id)
        params.put("ids", idList)
        val body =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString())
        val api = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ProductApi::class.java)
        return api.deleteProduct(body).compose(RxHelper.ioMainThread())
    }

    fun disableProduct(product_id: String): Flowable<ResponseData<Any>> {
        val params = JSONObject()
        val idList = JSONArray()
        idList.put(product_id)
        params.put("ids", idList)
        // disableProduct and enableProduct share the editState endpoint and differ only in this
        // state string: "1" here and "0" in enableProduct.
        params.put("state", "1")
        val body =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString())
        val api = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ProductApi::class.java)
        return api.editState(body).compose(RxHelper.ioMainThread())
    }

    @Throws(JSONException::class)
    fun enableProduct(product_id: String): Flowable<ResponseData<Any>> {
        val params = JSONObject()
        val idList = JSONArray()
        idList.put(product_id)
        params.put("ids", idList)
        params.put("state", "0")
        val body =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString())
        val api = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ProductApi::class.java)
        return api.editState(body).compose(RxHelper.ioMainThread())
    }

    fun productDetail(product_id: String): Flowable<ResponseData<ProductDetail>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ProductApi::class.java)
            .productDetail(product_id)
            .compose(RxHelper.ioMainThread())
    }
    /**
     * No paging or filter parameters are sent; the whole result comes back in one response.
     */
    fun getProductUnitList(): Flowable<ResponseData<List<ProductMultiUnitEntity>>>{
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ProductApi::class.java)
            .getProductUnitList()
            .compose(RxHelper.ioMainThread())
    }
}
