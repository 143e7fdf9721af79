/*
 * Client for the stock check endpoints of StockCheckApi, returning Flowables that run on the IO
 * scheduler and deliver on the Android main thread. Only the list query builds its request body by
 * hand. It packs its filter arguments into a JSON object and sends it as an application/json
 * RequestBody. save, getDetailData and delete pass their argument straight to the API proxy.
 */
package cn.evretra.android.saas.sales.service

import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.api.StockCheckApi
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.StockCheck
import cn.evretra.android.saas.sales.entity.StockCheckDetail
import cn.evretra.android.saas.sales.entity.StockCheckSaveBody
import cn.evretra.android.saas.sales.util.HttpUtils
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

object StockCheckService{

    //获取盘点列表
    fun getStockCheckList(start:Int,limit:Int,state:Int?=null,warehouse_id:String?=null,
                          order_no:String?=null,begin_date:String?=null,
                          end_date:String?=null,create_user_id:String?=null,shop_id:String?=SpUtils.getString("sp_shop_id")):Flowable<ResponseData<ListData<StockCheck>>>{
        //转换请求参数
        val json= JSONObject().apply {
            // page is derived from the row offset with a fixed page size of 20 and integer
            // division, independent of limit: start 0 gives page 1, start 20 gives page 2, start
            // 45 gives page 3.
            put("page",start/20+1)
            put("limit",limit)
            // On Android, JSONObject.put with a null value removes the key, so filters left at
            // their null defaults are omitted from the body rather than sent as null.
            put("state",state)
            put("warehouseId",warehouse_id)
            put("word",order_no)
            put("startDate",begin_date)
            put("endDate",end_date)
            put("createUserIds",create_user_id)
            // shop_id defaults to the stored sp_shop_id value, which SpUtils reads again on every
            // call that does not pass one.
            put("shopId",shop_id)
        }
        val body= RequestBody.create(MediaType.parse("application/json; charset=utf-8"),json.toString())
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StockCheckApi::class.java)
            .getStockCheckList(body)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The body object is sent as is, and the server's String payload comes back wrapped in
     * ResponseData.
     */
    fun save(body:StockCheckSaveBody):Flowable<ResponseData<String>>{
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StockCheckApi::class.java)
            .save(body)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun getDetailData(check_id:String?):Flowable<ResponseData<StockCheckDetail>>{
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StockCheckApi::class.java)
            .getDetailData(check_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun delete(check_id:String?):Flowable<ResponseData<Any>>{
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StockCheckApi::class.java)
            .delete(check_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
