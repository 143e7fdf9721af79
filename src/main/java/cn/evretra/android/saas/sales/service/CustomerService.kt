/*
 * Wraps the customer endpoints of CustomerApi as RxJava Flowables for the sales screens. Each
 * method builds a Retrofit client for SaasSalesApp.BASE_URL through HttpUtils.retrofit, creates a
 * CustomerApi proxy, calls one endpoint and sets threading. It does this either with explicit
 * io/main-thread schedulers or through RxHelper.ioMainThread(). Several methods assemble a small
 * JSON request body by hand with org.json and send it as an OkHttp RequestBody. Paged calls turn a
 * zero-based item offset into a one-based page number.
 */
package cn.evretra.android.saas.sales.service

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.api.CustomerApi
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.Customer2
import cn.evretra.android.saas.sales.entity.CustomerCategory
import cn.evretra.android.saas.sales.entity.CustomerCreditEntity
import cn.evretra.android.saas.sales.entity.CustomerDetail
import cn.evretra.android.saas.sales.entity.CustomerSearch
import cn.evretra.android.saas.sales.entity.InitAmountRecord
import cn.evretra.android.saas.sales.entity.LicensePlate
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.MyContacts
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.SendMsgData
import cn.evretra.android.saas.sales.entity.recharges.CertAddressBean
import cn.evretra.android.saas.sales.util.HttpUtils

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject

/**
 * The object keeps no fields, so methods share no state and may be called in any order. Each call
 * creates a fresh CustomerApi proxy rather than reusing one.
 */
object CustomerService {

    /**
     * The optional filters default to null and are handed to CustomerApi.list unchanged. limit is
     * passed through as given, while the page number always assumes 20 items per page whatever
     * limit is. Integer division gives, for example, start 0 → page 1, start 39 → page 2 and start
     * 40 → page 3.
     */
    fun list(
            start: Int,
            limit: Int,
            area_id: String? = null,
            type_id: String? = null,
            state: String? = null,
            keyword: String? = null,
            need_san: String? = null,
    ): Flowable<ResponseData<ListData<Customer>>> {
        // 按每页20条由起始位置换算页码
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CustomerApi::class.java)
                .list(start / 20 + 1, limit, area_id, type_id, state, keyword, need_san)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Same paging as the other list, but the filters come from a CustomerSearch: areaId,
     * customerTypeId, state and shopId. Results are parsed as Customer2, and there is no need_san
     * argument.
     */
    fun list(
        start: Int,
        limit: Int,
        searchEntity: CustomerSearch,
        keyword: String? = null,
    ): Flowable<ResponseData<ListData<Customer2>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(CustomerApi::class.java)
            .list2(start / 20 + 1, limit, searchEntity.areaId, searchEntity.customerTypeId, searchEntity.state, searchEntity.shopId, keyword)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * 设置常用客户
     * */
    fun setUsualCustom(
            state: String?,
            customId: String?,
    ): Flowable<ResponseData<Any?>> {
        // Builds {"state": state, "customIds": [customId]}, so one call marks a single customer
        // even though the server field is an array.
        val ob = JSONObject()
        // With Android's org.json, putting a null value removes the key, so a null state leaves
        // "state" out of the body. A null customId is still appended to the array as a JSON null.
        ob.put("state", state)
        val ob1 = JSONArray().put(customId)
        ob.put("customIds", ob1)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                ob.toString())
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CustomerApi::class.java)
                .setUsualCustom(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 常用客户搜索
     * */
    fun getUsualList(
            keyword: String? = null,
    ): Flowable<ResponseData<ListData<Customer>>> {
        // Asks for page 1 with Int.MAX_VALUE as the page size, so the whole matching list comes
        // back in one response with no paging. The third argument is always "0".
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CustomerApi::class.java)
                .getUsualList(1, Int.MAX_VALUE, "0", keyword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 客户列表（按分类）
     * */
    fun getList(
            start: Int,
            limit: Int,
            type_id: String?,
            keyword: String? = null,
    ): Flowable<ResponseData<ListData<Customer>>> {
        // The shop id is read from SpUtils under "sp_shop_id" on every call, so each request uses
        // whatever shop is stored at that moment. The page comes from start / 20 + 1 as in list.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CustomerApi::class.java)
                .getList(start / 20 + 1, limit, type_id, keyword, SpUtils.getString("sp_shop_id"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 客户列表（全部）
     * */
    fun getList(
            start: Int,
            limit: Int,
            keyword: String? = null,
    ): Flowable<ResponseData<ListData<Customer>>> {
        // Same as the category overload but without type_id. It uses the same stored shop id and
        // the same 20-per-page conversion.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CustomerApi::class.java)
                .getList(start / 20 + 1, limit, keyword, SpUtils.getString("sp_shop_id"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 客户分类列表
     * */
    fun getCategoryList(): Flowable<ResponseData<ListData<CustomerCategory>>> {
        // Loads every category in one request by using Int.MAX_VALUE as the page size. Threading
        // is left to RxHelper.ioMainThread().
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CustomerApi::class.java)
                .getCategoryList(1, Int.MAX_VALUE)
                .compose(RxHelper.ioMainThread())
    }


    /**
     * 客户分类新增
     * */
    fun saveCategory(
            name: String,
            note: String,
    ): Flowable<ResponseData<Any?>> {
        // The body is {"name": name, "note": note}. Both parameters are non-null Kotlin Strings,
        // so both keys are always present.
        val ob = JSONObject()
        ob.put("name", name)
        ob.put("note", note)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                ob.toString())
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CustomerApi::class.java)
                .saveCategory(body)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 客户添加
     * */
    fun save(
            customerBody: CustomerDetail?,
    ): Flowable<ResponseData<Customer>> {
        // The CustomerDetail is passed to CustomerApi.save as is, and the call creates no JSON
        // itself. How the object is serialized is decided by the Retrofit setup in HttpUtils.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CustomerApi::class.java)
                .save(customerBody)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 客户编辑
     * */
    fun editSave(
            customerBody: CustomerDetail?,
    ): Flowable<ResponseData<Customer>> {
        // Calls the same CustomerApi.save endpoint with the same argument as save. On the client
        // side, editing and adding send identical requests.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CustomerApi::class.java)
                .save(customerBody)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 客户详情
     * */
    fun getDetail(
            custom_id: String?,
    ): Flowable<ResponseData<CustomerDetail>> {
        // custom_id may be null and is forwarded unchanged.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CustomerApi::class.java)
                .getDetail(custom_id)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 客户删除
     * */
    fun delete(
            custom_id: String,
    ): Flowable<ResponseData<Any?>> {
        // The id is passed straight to the endpoint, not wrapped in a JSON body as deleteCategory
        // does.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CustomerApi::class.java)
                .delete(custom_id)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 客户分类删除
     * */
    fun deleteCategory(
            type_id: String,
    ): Flowable<ResponseData<Any?>> {
        // Wraps the single type_id in an "ids" array, giving {"ids": [type_id]}.
        val ob = JSONObject()
        val ob1 = JSONArray().put(type_id)
        ob.put("ids", ob1)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                ob.toString())
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CustomerApi::class.java)
                .deleteCategory(body)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 客户期初欠款初始金额记录
     * */
    fun getInitAmountList(
            start: Int,
            limit: Int,
            custom_id: String,
    ): Flowable<ResponseData<ListData<InitAmountRecord>>> {
        // The offset is converted to a page with start / 20 + 1, as the customer lists do. limit
        // and custom_id are passed through unchanged.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CustomerApi::class.java)
                .getInitAmountList(start / 20 + 1, limit, custom_id)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 撤消客户期初欠款
     * */
    fun revokeReceipts(
            id: String?,
    ): Flowable<ResponseData<Any?>> {
        // id may be null and is passed through without a check.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CustomerApi::class.java)
                .revokeReceipts(id)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 获取客户车牌列表
     * */
    fun getCarNumber(
            custom_id: String?,
    ): Flowable<ResponseData<LicensePlate>> {
        // Returns a single LicensePlate wrapper for the customer rather than a ListData page.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CustomerApi::class.java)
                .getCarNumber(custom_id)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 添加客户车牌号
     * */
    fun addCarNumber(
            custom_id: String?,
            car_number: String?,
    ): Flowable<ResponseData<Any?>> {
        // Both values go to the endpoint as separate arguments. removeCarNumber below takes the
        // same pair.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CustomerApi::class.java)
                .addCarNumber(custom_id, car_number)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 移除客户车牌号
     * */
    fun removeCarNumber(
            custom_id: String?,
            car_number: String?,
    ): Flowable<ResponseData<Any?>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CustomerApi::class.java)
                .removeCarNumber(custom_id, car_number)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 撤消客户余额借款
     * borrow_id		string	必填		余额借款id
     * */
    fun revokeBorrow(
            id: String,
    ): Flowable<ResponseData<Any?>> {
        // Takes a non-null id, unlike revokeReceipts, which accepts null.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CustomerApi::class.java)
                .revokeBorrow(id)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 获取客户信用数据
     * */
    @JvmStatic
    fun getCustomCreditData(customer_id: String?): Flowable<ResponseData<CustomerCreditEntity>> {
        // @JvmStatic lets Java callers call this as CustomerService.getCustomCreditData without
        // going through INSTANCE.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CustomerApi::class.java)
                .getCustomCreditData(customer_id)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 新增客户
     * customs  array  必填 客户列表
     * [{name:名字, phone:电话号}]
     * */
    fun importCustomer(list: List<MyContacts>): Flowable<ResponseData<Any?>> {
        // One JSON object {name, phone} is added per contact, in list order.
        var array = JSONArray()
        for (contacts in list) {
            val ob = JSONObject()
            // A null name or phone removes that key from the contact's object instead of sending a
            // JSON null.
            ob.put("name", contacts.name)
            ob.put("phone", contacts.phone)
            array.put(ob)
        }
        // An empty list still sends a request, with the body {"customs": []}.
        var ob = JSONObject()
        ob.put("customs", array)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                ob.toString())
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CustomerApi::class.java)
                .importCustomer(body)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 更换客户手机之验证
     * customId	string	必填	客户ID
     * code		string	必填	验证码
     * */
    fun changeCustomPhoneCheck(custom_id: String?, code: String?): Flowable<ResponseData<SendMsgData>> {
        // The body is {"customId": custom_id, "code": code}, and either key is left out when its
        // value is null. The response is parsed as SendMsgData.
        var ob = JSONObject()
        ob.put("customId", custom_id)
        ob.put("code", code)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                ob.toString())
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CustomerApi::class.java)
                .changeCustomPhoneCheck(body)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 更换客户手机
     * customId			string	必填	客户ID
     * phone			 string	必填	新手机号
     * code				string	必填	验证码
     * key				string	必填	唯一key
     * redirect_url		string	必填	导航环节	需要人脸认证跳转传link
     * */
    fun changeCustomPhone(
            custom_id: String?,
            phone: String?,
            code: String?,
            key: String?,
            redirect_url: String?
    ): Flowable<ResponseData<CertAddressBean>> {
        // Unlike changeCustomPhoneCheck, the five values go to CustomerApi as separate arguments
        // rather than a hand-built JSON body. The result is parsed as CertAddressBean.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CustomerApi::class.java)
                .changeCustomPhone(custom_id, phone, code, key, redirect_url)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 更换客户跟进人  分配客户
     * */
    fun setCustomSave(
            custom_ids: String?,
            user_ids: String?
    ): Flowable<ResponseData<Any?>> {
        // custom_ids and user_ids are each passed as one string, and this method does no splitting
        // or joining.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CustomerApi::class.java)
                .setCustomSave(custom_ids, user_ids)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 销售记录选择客户 根据客户名称查客户列表
     * */
    fun getCustomListByName(
            name: String?,
    ): Flowable<ResponseData<ListData<Customer>>> {
        // No paging arguments are sent, so the page size is whatever the endpoint returns.
        // Threading uses explicit schedulers, as list does, rather than RxHelper.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CustomerApi::class.java)
                .getCustomListByName(name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

}
