/*
 * Calls SplitApi to save, list, read and revoke split orders, composing RxHelper.ioMainThread()
 * onto each result. Only getList builds its own request: it turns its parameters into a JSON body
 * with camelCase keys and a page number derived from start.
 */
package cn.evretra.android.saas.sales.service

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.api.SplitApi
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.split.SplitOrder
import cn.evretra.android.saas.sales.entity.split.SplitOrderDetail
import cn.evretra.android.saas.sales.entity.split.SplitOrderSaveBody
import cn.evretra.android.saas.sales.util.HttpUtils

import io.reactivex.Flowable

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

object SplitService {
    /**
     *  保存拆分单
     */
    fun save(body: SplitOrderSaveBody): Flowable<ResponseData<String>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(SplitApi::class.java)
                .save(body)
                .compose(RxHelper.ioMainThread())
    }

    /**
     *  查询拆分单列表
     */
    fun getList(
            start: Int,
            limit: Int,
            state: String? = null,
            type: Int = 2,
            order_no: String? = null,
            create_user_id: String? = null,
            begin_date: String? = null,
            end_date: String? = null,
            word: String? = null,
            shop_id: String?
    ): Flowable<ResponseData<ListData<SplitOrder>>> {
        // shop_id has no default and comes after the defaulted parameters, so a caller who skips
        // any of those must pass shop_id by name.
        val jsonObject = JSONObject()
        // start counts rows in steps of 20 and the division truncates. start = 0 gives page 1,
        // start = 20 gives page 2, and start = 35 also gives page 2.
        jsonObject.put("page", start / 20 + 1)
        jsonObject.put("limit", limit)
        // put drops null filters such as state or word from the JSON. type is always sent, and it
        // is 2 unless the caller passes another value.
        jsonObject.put("state", state)
        jsonObject.put("type", type)
        jsonObject.put("orderNo", order_no)
        jsonObject.put("createUserId", create_user_id)
        jsonObject.put("startDate", begin_date)
        jsonObject.put("endDate", end_date)
        jsonObject.put("word", word)
        jsonObject.put("shopId", shop_id)

        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(SplitApi::class.java)
                .getList(requestBody)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 拆分单详情
     */
    fun getDetail(
            assemble_id: String?
    ): Flowable<ResponseData<SplitOrderDetail>> {
        // getDetail and revoke both identify the split order by assemble_id and pass it on
        // unchanged, including null.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(SplitApi::class.java)
                .getDetail(assemble_id)
                .compose(RxHelper.ioMainThread())
    }

    /**
     *  撤回数据
     */
    fun revoke(
            assemble_id: String?
    ): Flowable<ResponseData<Any?>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(SplitApi::class.java)
                .revoke(assemble_id)
                .compose(RxHelper.ioMainThread())
    }
}
