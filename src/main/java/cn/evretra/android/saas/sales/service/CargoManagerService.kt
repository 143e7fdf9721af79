/*
 * Wraps the cargo-owner endpoints, plus one supplier document query, as Flowables. Each method
 * asks HttpUtils for a Retrofit at SaasSalesApp.BASE_URL, creates CargoManagerApi or SupplierApi
 * from it, makes one call and returns the stream with thread handling applied. The object holds no
 * fields, so its methods can be called in any order. Paged methods take a row offset: list and
 * getCustomDocList turn it into a page number, while getInitAmountList passes it on unchanged.
 */
package cn.evretra.android.saas.sales.service

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.api.CargoManagerApi
import cn.evretra.android.saas.sales.api.SupplierApi
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.MyContacts
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.SupplierLogDetailEvent
import cn.evretra.android.saas.sales.entity.owner.Owner
import cn.evretra.android.saas.sales.entity.owner.OwnerDetail
import cn.evretra.android.saas.sales.entity.owner.OwnerInitLog
import cn.evretra.android.saas.sales.entity.owner.OwnerType
import cn.evretra.android.saas.sales.util.HttpUtils

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject

object CargoManagerService {

    @JvmOverloads
    fun list(start: Int, limit: Int, keyword: String?, state: String?, cateId: String? = null): Flowable<ResponseData<ListData<Owner>>> {
        // Offset is turned into a 1-based page number of 20 items
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(CargoManagerApi::class.java)
            .getList(start / 20 + 1, limit, keyword, state, cateId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun save(customerBody: OwnerDetail?): Flowable<ResponseData<OwnerDetail>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(CargoManagerApi::class.java)
            .save(customerBody)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Builds the JSON body by hand instead of having Retrofit serialise MyContacts, so only name
     * and phone reach the server, in list order.
     */
    fun importOwner(list: MutableList<MyContacts>): Flowable<ResponseData<Any>> {
        val root = JSONObject()
        val owners = JSONArray()
        for (contacts in list) {
            val item = JSONObject()
            // org.json drops a key whose value is null, so a contact without a name or phone
            // yields an item lacking that field.
            item.put("name", contacts.name)
            item.put("phone", contacts.phone)
            owners.put(item)
        }
        // An empty list still sends {"owners": []}.
        root.put("owners", owners)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), root.toString())
        val service = HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(CargoManagerApi::class.java)
        return service.importOwner(body).compose(RxHelper.ioMainThread())
    }

    fun getDetail(owner_id: String?): Flowable<ResponseData<OwnerDetail>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(CargoManagerApi::class.java)
            .getDetail(owner_id)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Unlike list, start is sent unchanged as an offset, so 40 reaches the API as 40, not as page
     * 3.
     */
    fun getInitAmountList(start: Int, limit: Int, owner_id: String?): Flowable<ResponseData<ListData<OwnerInitLog>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(CargoManagerApi::class.java)
            .getInitAmountList(start, limit, owner_id)
            .compose(RxHelper.ioMainThread())
    }

    @JvmOverloads
    fun getCustomDocList(supplier_id: String, start: Int, limit: Int, beginDate: String? = null, endDate: String? = null, filterPay: String? = null, filterOwed: String? = null, filterReturn: String? = null, paymentType: String? = null, orderNo: String? = null, createUserId: String? = null, shopId: String? = null, payStateId: String? = null, accountId: String? = null): Flowable<ResponseData<SupplierLogDetailEvent>> {
        // Offset is turned into a 1-based page number of 20 items
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SupplierApi::class.java)
            .getCustomDocList(supplier_id, start / 20 + 1, limit, beginDate, endDate, filterPay, filterOwed, filterReturn, paymentType, orderNo, createUserId, shopId, payStateId, accountId)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Asks for offset 0 with Integer.MAX_VALUE as the limit, so every category comes back in a
     * single response; the offset is not converted to a page here.
     */
    fun getCategoryList(): Flowable<ResponseData<ListData<OwnerType>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(CargoManagerApi::class.java)
            .getCategoryList(0, Integer.MAX_VALUE)
            .compose(RxHelper.ioMainThread())
    }

    fun deleteCategory(type_id: String): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(CargoManagerApi::class.java)
            .deleteCategory(type_id)
            .compose(RxHelper.ioMainThread())
    }

    fun saveCategory(name: String, note: String): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(CargoManagerApi::class.java)
            .saveCategory(name, note)
            .compose(RxHelper.ioMainThread())
    }

    fun deleteOwner(owner_id: String): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(CargoManagerApi::class.java)
            .deleteOwner(owner_id)
            .compose(RxHelper.ioMainThread())
    }

}
