/*
 * Exposes payment-type and income/expense endpoints of PaymentTypeApi as Flowables that do the
 * request on the IO scheduler and deliver on the Android main thread. Most methods forward their
 * arguments unchanged. The list methods convert a row offset into a page number assuming 20 rows
 * per page. The summary and detail queries build a JSON request body by hand, and getShopOftenSet
 * falls back to a shop id read from SpUtils when none is given. No state is held between calls.
 */
package cn.evretra.android.saas.sales.service

import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.StringUtils
import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.api.PaymentTypeApi
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.PaymentDetail
import cn.evretra.android.saas.sales.entity.PaymentDetailEntity
import cn.evretra.android.saas.sales.entity.PaymentSummary
import cn.evretra.android.saas.sales.entity.PaymentType
import cn.evretra.android.saas.sales.entity.PaymentTypeListBean
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.SaveOtherBean
import cn.evretra.android.saas.sales.util.HttpUtils

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

object PaymentTypeService {
    fun list(start: Int, limit: Int, state: Int, type: Int): Flowable<ResponseData<ListData<PaymentType>>> {
        val service = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PaymentTypeApi::class.java)
        // start is a row offset turned into a 1-based page number assuming 20 rows per page,
        // independent of limit: start 0 gives page 1, 20 gives page 2, and 35 also gives page 2
        // because of integer division.
        return service.list(start/20 + 1, limit, state,type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun save(paymentType: PaymentType): Flowable<ResponseData<PaymentType>> {
        val service = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PaymentTypeApi::class.java)
        return service.save(paymentType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun detail(payment_type_id: String): Flowable<ResponseData<PaymentType>> {
        val service = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PaymentTypeApi::class.java)
        return service.detail(payment_type_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun delete(payment_type_id: String): Flowable<ResponseData<Any>> {
        val service = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PaymentTypeApi::class.java)
        return service.delete(payment_type_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun block(payment_type_id: String): Flowable<ResponseData<Any>> {
        val service = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PaymentTypeApi::class.java)
        return service.block(payment_type_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取常用设置
     */
    fun getShopOftenSet(shopId: String? = null): Flowable<ResponseData<PaymentTypeListBean>> {
        val service = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PaymentTypeApi::class.java)
        // When shopId is blank according to StringUtils.isBlank, the shop id saved under
        // "sp_shop_id" is used instead; otherwise the given value is sent.
        val shopIdShare = if (StringUtils.isBlank(shopId)) {
            // A missing key yields the default empty string, and a stored "0" is also mapped to
            // empty, so both cases send the same empty shop id.
            SpUtils.getString("sp_shop_id", "").let {
                return@let if ("0".equals(it)) "" else it
            }
        }else{
            shopId
        }
        // Page 1 with a limit of Int.MAX_VALUE asks for every row in a single page. The last
        // argument is always "2".
        return service.getShopOftenSet(1,Int.MAX_VALUE,shopIdShare,"2")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 保存常用收付设置
     */
    fun saveOften(saveOther: SaveOtherBean): Flowable<ResponseData<Any>> {
        val service = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PaymentTypeApi::class.java)
        return service.saveOften(saveOther)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 收款支付列表
     * @param type  0=收款账户、1=付款账户，不传查询所有
     */
    fun getSellList(start: Int, limit: Int, keyword: String?, shop_id: String?, type: Int): Flowable<ResponseData<ListData<PaymentType>>> {
        val service = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PaymentTypeApi::class.java)
        // Uses the same offset-to-page rule as list, so start must be a multiple of 20 to land on
        // the first row of a page.
        return service.getSellList(start/20 + 1, limit, keyword, shop_id, type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 收支汇总列表
     */
    fun getPaymentSummaryList(start_date: String?,end_date: String?,shop_id: String?): Flowable<ResponseData<MutableList<PaymentSummary>>> {
        // With org.json, putting a null value removes the key, so a null start_date, end_date or
        // shop_id is left out of the body rather than sent as null.
        val paramsObj = JSONObject()
        paramsObj.put("page",1)
        // Page 1 with Int.MAX_VALUE as the limit requests the whole summary at once, with no
        // paging.
        paramsObj.put("limit",Int.MAX_VALUE)
        paramsObj.put("beginDate",start_date)
        paramsObj.put("endDate",end_date)
        paramsObj.put("shopId",shop_id)
        val mediaType = MediaType.parse("application/json; charset=utf-8")
        // The JSON text is sent as the raw request body with a UTF-8 JSON content type, not as
        // form fields.
        val body = RequestBody.create(mediaType, paramsObj.toString())
        val service = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PaymentTypeApi::class.java)
        return service.getPaymentSummaryList(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 收支明细列表
     * @param begin_date    开始时间
     * @param end_date      结束时间
     * @param pay_type      交易方式    不传=全部、1=现金、2=银行卡、3=微信、4=支付宝、5=芝麻、6=储值卡、8=外卖贷、9=免押、10=押金条
     * @param shop_id       门店id
     * @param type          收支类型   不传=全部、1=销售货款、2=采购货款、3=租金、4=水费、5=房租、6=教育培训、7=差旅费、。。。。。。、24=公益周转金、25=其他支出
     */
    fun getPaymentDetailList(start: Int, limit: Int, begin_date: String?, end_date: String?, pay_type: String?, shop_id: String?, type: String?): Flowable<ResponseData<PaymentDetailEntity>> {
        val paramsObj = JSONObject()
        // Same rule as list: with start 40 and limit 20 the body carries page 3 and limit 20.
        paramsObj.put("page",start/20 + 1)
        paramsObj.put("limit",limit)
        paramsObj.put("beginDate",begin_date)
        paramsObj.put("endDate",end_date)
        // Any null filter among the dates, pay_type, shop_id and type is dropped from the JSON
        // rather than sent as null.
        paramsObj.put("payType",pay_type)
        paramsObj.put("shopId",shop_id)
        paramsObj.put("type",type)
        val mediaType = MediaType.parse("application/json; charset=utf-8")
        val body = RequestBody.create(mediaType, paramsObj.toString())
        val service = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PaymentTypeApi::class.java)
        return service.getPaymentDetailList(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取收款支付详情
     */
    fun getPayInfoDetail(pay_id: String?): Flowable<ResponseData<PaymentDetail>> {
        val service = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PaymentTypeApi::class.java)
        // A null pay_id is forwarded as is; no check is made before the request.
        return service.getPayInfoDetail(pay_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
