/*
 * Exposes OrderNewApi endpoints for owner preferences, plastic basket lists and sorting, common
 * and default accounts, assembly orders and drafts, assembly templates and entry lookup. Every
 * method calls HttpUtils.retrofit with SaasSalesApp.BASE_URL, creates OrderNewApi, invokes an
 * endpoint and composes the result with RxHelper.ioMainThread(), handing the Flowable back for the
 * caller to subscribe to. Most methods forward their arguments unchanged. A few reshape them
 * first: they turn an item offset into a page number, choose between create and edit or delete and
 * save, or pack fields into a JSON request body. The object holds no fields, so calls share no
 * state.
 */
package cn.evretra.android.saas.sales.service

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.api.OrderNewApi
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.AssemblyOrder
import cn.evretra.android.saas.sales.entity.CarNumberEntity
import cn.evretra.android.saas.sales.entity.CommonAccountSettingEntity
import cn.evretra.android.saas.sales.entity.CommonAccountSettingSetParams
import cn.evretra.android.saas.sales.entity.CommonPlasticBasketListEntity
import cn.evretra.android.saas.sales.entity.CommonPlasticBasketSetParams
import cn.evretra.android.saas.sales.entity.CommonPlasticBasketSortParams
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.OwnerSettingListEntity
import cn.evretra.android.saas.sales.entity.OwnerSettingSetParams
import cn.evretra.android.saas.sales.entity.PlasticBox
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.ui.module.assembly.AssmblyOrderModel
import cn.evretra.android.saas.sales.util.HttpUtils

import io.reactivex.Flowable

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

object OrderNewService {

    /**
     * 获取车主偏好列表
     */
    fun getOwnerCommonList(
            start: Int? = null,
            limit: Int? = null,
            keyword: String? = null,
            warehouse_id: String? = null,
            show_all: Int? = null)
            : Flowable<ResponseData<OwnerSettingListEntity>> {
        // All five filters default to null, so callers pass only the ones they need; each is
        // forwarded as given, with no defaulting done here.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(OrderNewApi::class.java)
                .getOwnerList(
                        start,
                        limit,
                        keyword,
                        warehouse_id,
                        show_all
                )
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 车主偏好设置
     */
    fun setOwner(req: OwnerSettingSetParams):
            Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(OrderNewApi::class.java)
                .setOwner(req)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 获取塑料框列表
     */
    fun getMetarialList(
            start: Int,
            limit: Int? = null, keyword: String? = null, show_all: Int? = null)
            : Flowable<ResponseData<CommonPlasticBasketListEntity>> {
        // The item offset is turned into a 1-based page number by integer division with a fixed
        // page size of 20: start 0 gives page 1, start 19 still gives page 1, start 20 gives page
        // 2 and start 45 gives page 3.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(OrderNewApi::class.java)
                .getMetarialList(start / 20 + 1, limit, keyword, show_all)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 获取塑料框列表
     */
    fun getMetarialList_(
            start: Int,
            limit: Int? = null, keyword: String? = null, show_all: Int? = null)
            : Flowable<ResponseData<ListData<PlasticBox>>> {
        // Same offset-to-page conversion as getMetarialList, but the response is typed as ListData
        // of PlasticBox instead of CommonPlasticBasketListEntity.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(OrderNewApi::class.java)
                .getMetarialList_(start / 20 + 1, limit, keyword, show_all)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 塑料框管理
     */
    fun setMetarial(
            req: CommonPlasticBasketSetParams
    ): Flowable<ResponseData<Any?>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(OrderNewApi::class.java)
                .setMetarial(req)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 获取常用账户设置列表
     */
    fun getUserUsuallyAccountList()
            : Flowable<ResponseData<List<CommonAccountSettingEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(OrderNewApi::class.java)
                .getUserUsuallyAccountList()
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 常用账户设置
     */
    fun setAccount(
            req: CommonAccountSettingSetParams
    ): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(OrderNewApi::class.java)
                .setAccount(req)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 装配单
     */
    fun assemblyOrder(assemblyOrder: AssemblyOrder): Flowable<ResponseData<String>> {
        // Chooses the endpoint: assemblyOrder when assembleId is null, empty or "0", or when state
        // is "13" whatever the id; editAssemble otherwise. For example, assembleId "57" with state
        // "10" goes to editAssemble, while assembleId "57" with state "13", or assembleId "0" with
        // any state, goes to assemblyOrder.
        return if (assemblyOrder.assembleId.isNullOrEmpty() || assemblyOrder.assembleId == "0" || assemblyOrder.state == "13") {
            HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                    .create(OrderNewApi::class.java)
                    .assemblyOrder(assemblyOrder)
                    .compose(RxHelper.ioMainThread())
        } else {
            HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                    .create(OrderNewApi::class.java)
                    .editAssemble(assemblyOrder)
                    .compose(RxHelper.ioMainThread())
        }
    }

    /**
     * 装配单详情
     */
    fun assemblyOrderDetails(id: String?)
            : Flowable<ResponseData<AssemblyOrder>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(OrderNewApi::class.java)
                .assemblyOrderDetails(id)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 删除草稿
     */
    fun delDraft(id: String?)
            : Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(OrderNewApi::class.java)
                .delDraft(id)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 更新装配单完成状态
     */
    fun updateAssembleFinishState(assemble_id: String?, is_finish: Int)
            : Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(OrderNewApi::class.java)
                .updateAssembleFinishState(assemble_id, is_finish)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 校验是否可销售
     */
    fun checkSellOutAjax(assemble_id: String?)
            : Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(OrderNewApi::class.java)
                .checkSellOutAjax(assemble_id)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 获取装配单模板
     */
    fun getTemplateList(start: Int = 0, limit: Int = Int.MAX_VALUE):
            Flowable<ResponseData<ListData<AssmblyOrderModel>>> {
        // Always requests page 1 and passes limit through; the default Int.MAX_VALUE asks for the
        // largest page size an Int allows.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(OrderNewApi::class.java)
                .getTemplateList(1, limit).compose(RxHelper.ioMainThread())
    }

    /**
     * 保存模板，type 为 "1" 时删除模板
     */
    fun templateSave(type: String?, template_name: String?, template_id: String?):
            Flowable<ResponseData<Any>> {
        // Only the exact string "1" selects deletion, which sends template_id alone; null or any
        // other type falls through to the save branch.
        if (type == "1")
            return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                    .create(OrderNewApi::class.java)
                    .deleteAssembleTemplate(template_id).compose(RxHelper.ioMainThread())
        else {
            // In Android's org.json, put with a null value removes the key, so a null template_id
            // or template_name is left out of the body rather than sent as JSON null; with both
            // set, the body reads like {"templateId":"8","templateName":"Default"}.
            val obj = JSONObject().also {
                it.put("templateId",template_id)
                it.put("templateName",template_name)
            }
            // The body is sent as raw JSON text with an explicit UTF-8 content type, so non-ASCII
            // template names are encoded as UTF-8 bytes.
            val body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    obj.toString())
            return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                    .create(OrderNewApi::class.java)
                    .editAssembleTemplate(body)
                    .compose(RxHelper.ioMainThread())
        }
    }

    /**
     * 保存默认账户
     */
    fun saveDefaultAccount(accountId: String?):
            Flowable<ResponseData<Any>> {
        // Same JSON body approach as templateSave: a null accountId drops the key so the body
        // becomes {}, while accountId "12" gives {"accountId":"12"}.
        val obj = JSONObject().also {
            it.put("accountId", accountId)
        }
        val body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                obj.toString())
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(OrderNewApi::class.java)
                .saveDefaultAccount(body)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 获取默认账户
     */
    fun getDefaultAccount():
            Flowable<ResponseData<Account>> {

        // Takes no arguments and reads back the account that saveDefaultAccount sets, typed as
        // ResponseData of Account.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(OrderNewApi::class.java)
                .getDefaultAccount()
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 获取入场信息
     */
    fun getEntryInfo(keywords: String?):
            Flowable<ResponseData<ListData<CarNumberEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(OrderNewApi::class.java)
                .getEntryInfo(keywords)
                .compose(RxHelper.ioMainThread())
    }


    /**
     * 塑料框拖拽排序
     */
    fun updateMetarialSort(params: CommonPlasticBasketSortParams): Flowable<ResponseData<Any>> {
        // Unlike the template and default-account calls, this passes the params object to the API
        // directly instead of building a RequestBody here, so its serialization is left to the
        // Retrofit setup behind HttpUtils.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(OrderNewApi::class.java)
                .updateMetarialSort(params)
                .compose(RxHelper.ioMainThread())
    }
}
