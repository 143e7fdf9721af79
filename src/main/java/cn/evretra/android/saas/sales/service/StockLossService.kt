/*
 * Client for the stock loss endpoints of StockLossApi, where each method returns a Flowable that
 * runs the request on the IO scheduler and emits on the Android main thread. save chooses between
 * the save and edit endpoints from the body's lossId. The list query builds a JSON request body
 * from optional filters. The remaining methods pass an id straight to the API. Nothing is cached
 * between calls.
 */
package cn.evretra.android.saas.sales.service

import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.api.StockLossApi
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.StockLoss
import cn.evretra.android.saas.sales.entity.StockLossDetail
import cn.evretra.android.saas.sales.entity.StockLossSaveBody
import cn.evretra.android.saas.sales.util.HttpUtils
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

object StockLossService{
    fun save(body: StockLossSaveBody):Flowable<ResponseData<String>>{
        // A null or empty lossId sends the body to the save endpoint, while any non-empty value,
        // such as an existing id, sends the same body to edit; both branches return
        // ResponseData<String> with identical scheduling.
        return if (body.lossId.isNullOrEmpty()){
            HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StockLossApi::class.java)
                .save(body)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        }else{
            HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StockLossApi::class.java)
                .edit(body)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        }
    }
    //获取损耗列表
    fun getStockLossList(start:Int,limit:Int,state:Int?,warehouse_id:String?=null,
                         order_no:String?=null,begin_date:String?=null,
                         end_date:String?=null,create_user_id:String?=null,shop_id:String?=SpUtils.getString("sp_shop_id")):Flowable<ResponseData<ListData<StockLoss>>>{
        //转换请求参数
        val json= JSONObject().apply {
            // Uses the same paging as the stock check list, a fixed 20 rows per page with integer
            // division, so start 0 gives page 1 and start 40 gives page 3 whatever limit is.
            put("page",start/20+1)
            put("limit",limit)
            // state has no default here, so callers must pass it, yet a null is still dropped from
            // the JSON because Android's JSONObject.put removes keys given null.
            put("state",state)
            put("word",order_no)
            // The key names differ from the stock check query, which uses createUserIds and
            // warehouseId; here they are createUserId and warehouseIds.
            put("createUserId",create_user_id)
            put("warehouseIds",warehouse_id)
            put("startDate",begin_date)
            put("endDate",end_date)
            put("shopId",shop_id)
        }
        val body= RequestBody.create(MediaType.parse("application/json; charset=utf-8"),json.toString())
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StockLossApi::class.java)
            .getStockLossList(body)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
    fun getStockLossDetailData(loss_id:String?):Flowable<ResponseData<StockLossDetail>>{
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StockLossApi::class.java)
            .getStockLossDetailData(loss_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    // 撤回提交
    fun revoke(loss_id:String?):Flowable<ResponseData<Any>>{
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StockLossApi::class.java)
            .revoke(loss_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Unlike the other methods that take an id, loss_id is non-null here, so callers must have a
     * resolved id before deleting.
     */
    fun delete(loss_id:String):Flowable<ResponseData<Any>>{
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StockLossApi::class.java)
            .delete(loss_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

}
