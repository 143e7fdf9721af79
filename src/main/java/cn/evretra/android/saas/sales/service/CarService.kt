/*
 * Wraps each endpoint of CarApi in an RxJava Flowable that does its work on the io scheduler and
 * delivers results on the Android main thread. Every method follows the same path: it asks
 * HttpUtils.retrofit for a Retrofit instance for SaasSalesApp.BASE_URL, creates a CarApi proxy,
 * calls the CarApi method of the same name with its arguments unchanged, and applies the same two
 * scheduler operators. The object holds no fields, so no state passes from one call to the next.
 * Most results come wrapped in ResponseData, but getCaptchaData, getPhoneCode and saveAuthorize
 * return a raw ResponseBody. Nothing here subscribes, so callers must subscribe to start the work
 * and must also dispose of the subscription.
 */
package cn.evretra.android.saas.sales.service

import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.api.CarApi
import cn.evretra.android.saas.sales.entity.AddressAddParams
import cn.evretra.android.saas.sales.entity.AddressDistinguishEntity
import cn.evretra.android.saas.sales.entity.AuthorizeParams
import cn.evretra.android.saas.sales.entity.BillAppealParams
import cn.evretra.android.saas.sales.entity.CarCountPriceParams
import cn.evretra.android.saas.sales.entity.CarCountPriceResultEntity
import cn.evretra.android.saas.sales.entity.CarServiceAuthorizeEntity
import cn.evretra.android.saas.sales.entity.CarServiceDeliverAddressEntity
import cn.evretra.android.saas.sales.entity.CarServiceOrderDetailEntity
import cn.evretra.android.saas.sales.entity.CarServiceOrderListEntity
import cn.evretra.android.saas.sales.entity.CarServiceOrderParams
import cn.evretra.android.saas.sales.entity.CarServiceOrderResultEntity
import cn.evretra.android.saas.sales.entity.CityCarEntity
import cn.evretra.android.saas.sales.entity.CitySelectEntity
import cn.evretra.android.saas.sales.entity.CommonRouteAddParams
import cn.evretra.android.saas.sales.entity.CommonRouteEntity
import cn.evretra.android.saas.sales.entity.CouponMsgEntity
import cn.evretra.android.saas.sales.entity.CouponSelectEntity
import cn.evretra.android.saas.sales.entity.CouponSelectParams
import cn.evretra.android.saas.sales.entity.DefaultAddressEntity
import cn.evretra.android.saas.sales.entity.DriverBillPayEntity
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.OtherServiceEntity
import cn.evretra.android.saas.sales.entity.PathTrackEntity
import cn.evretra.android.saas.sales.entity.PhoneCodeParams
import cn.evretra.android.saas.sales.entity.ReasonSelectListEntity
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.util.HttpUtils

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.ResponseBody

/**
 * A Kotlin object, so there is one shared instance; with no fields to keep in step, its methods
 * can be called independently and in any order.
 */
object CarService {

    /**
     * 获取车服授权地址
     */
    fun getAuthorizeUrl(): Flowable<ResponseData<Any?>> {
        // The order of the chain matters: subscribeOn(Schedulers.io()) moves the upstream work off
        // the caller's thread, and observeOn(AndroidSchedulers.mainThread()) hands onNext and
        // onError to the main thread so subscribers can update views directly. The payload type is
        // Any?, so callers must inspect it themselves.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CarApi::class.java)
                .getAuthorizeUrl()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取城市代驾车型列表
     */
    fun getCityCarList(city_id: String?): Flowable<ResponseData<ListData<CityCarEntity>>> {
        // city_id is forwarded exactly as given, including null; this layer does no check on it.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CarApi::class.java)
                .getCityCarList(city_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取支持代驾城市列表
     */
    fun getCityList(): Flowable<ResponseData<ListData<CitySelectEntity>>> {
        // Takes no arguments; the items arrive inside ListData.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CarApi::class.java)
                .getCityList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取常用路线
     */
    fun getCommonWayList(start: Int, limit: Int, search: String?): Flowable<ResponseData<ListData<CommonRouteEntity>>> {
        // start and limit are forwarded unchanged and are read by the server, not here.
        // getAddressBookList uses the same pair, while getAllCouponsList takes page_size and
        // page_no in the opposite order.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CarApi::class.java)
                .getCommonWayList(start, limit, search)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 添加常用路线
     */
    fun saveCommonRoute(params: CommonRouteAddParams?): Flowable<ResponseData<Any?>> {
        // Shares CommonRouteAddParams with updateCommonRoute, so which method is called, not the
        // type of the params, decides whether the route is created or changed.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CarApi::class.java)
                .saveCommonRoute(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取常用路线详情
     */
    fun getCommonRouteDetail(id: String?): Flowable<ResponseData<CommonRouteEntity>> {
        // Returns one CommonRouteEntity, the same type as each item in the list from
        // getCommonWayList.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CarApi::class.java)
                .getCommonRouteDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 更新常用路线
     */
    fun updateCommonRoute(params: CommonRouteAddParams?): Flowable<ResponseData<Any?>> {
        // The same params type as saveCommonRoute; the result is an untyped ResponseData<Any?>.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CarApi::class.java)
                .updateCommonRoute(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * 删除常用路线
     */
    fun deleteCommonRoute(id: String?): Flowable<ResponseData<Any?>> {
        // The id is a String? forwarded unchanged; only ResponseData<Any?> comes back, so success
        // has to be read from that wrapper.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CarApi::class.java)
                .deleteCommonRoute(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取地址簿列表
     */
    fun getAddressBookList(start: Int, limit: Int, search: String?): Flowable<ResponseData<ListData<CarServiceDeliverAddressEntity>>> {
        // Items are CarServiceDeliverAddressEntity, the same type returned by addressSearch and
        // getAddressBookDetail, so one adapter or model can serve all three.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CarApi::class.java)
                .getAddressBookList(start, limit, search)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 地址模糊搜索
     */
    fun addressSearch(keyword: String?, city: String?): Flowable<ResponseData<ListData<CarServiceDeliverAddressEntity>>> {
        // There is no debounce or caching here, so each call that a caller subscribes to issues
        // its own search; any throttling of keystrokes belongs to the caller.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CarApi::class.java)
                .addressSearch(keyword, city)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 智能解析地址
     */
    fun addressParse(word: String?): Flowable<ResponseData<AddressDistinguishEntity>> {
        // The free text in word is forwarded whole, and one AddressDistinguishEntity comes back
        // instead of a list.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CarApi::class.java)
                .addressParse(word)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 新建地址簿地址
     */
    fun saveAddress(params: AddressAddParams?): Flowable<ResponseData<Any?>> {
        // Uses AddressAddParams, as updateAddress does, so the choice of method decides whether an
        // address is created or modified.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CarApi::class.java)
                .saveAddress(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 修改地址簿地址
     */
    fun updateAddress(params: AddressAddParams?): Flowable<ResponseData<Any?>> {
        // Same params type as saveAddress; this method does not fill in or check an id.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CarApi::class.java)
                .updateAddress(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取地址簿详情
     */
    fun getAddressBookDetail(id: String?): Flowable<ResponseData<CarServiceDeliverAddressEntity>> {
        // Returns a single CarServiceDeliverAddressEntity for the given id.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CarApi::class.java)
                .getAddressBookDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 删除地址簿地址
     */
    fun deleteAddress(id: String?): Flowable<ResponseData<Any?>> {
        // Mirrors deleteCommonRoute: the id goes through unchanged and the result is untyped.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CarApi::class.java)
                .deleteAddress(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取其他服务列表
     */
    fun getOtherServiceList(city_id: String?): Flowable<ResponseData<ListData<OtherServiceEntity>>> {
        // Like getCityCarList, it is keyed by city_id, which is forwarded as is.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CarApi::class.java)
                .getOtherServiceList(city_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 预估费用，计算价格
     */
    fun carCountPrice(params: CarCountPriceParams?): Flowable<ResponseData<CarCountPriceResultEntity>> {
        // Nothing in this object stores the CarCountPriceResultEntity, so callers who need the
        // estimate later must keep it themselves.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CarApi::class.java)
                .carCountPrice(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 代驾选券列表
     */
    fun getCouponsList(params: CouponSelectParams?): Flowable<ResponseData<ListData<CouponSelectEntity>>> {
        // Filtered by CouponSelectParams; getAllCouponsList yields the same CouponSelectEntity
        // items through plain paging arguments.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CarApi::class.java)
                .getCouponsList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 下单
     */
    fun saveOrder(params: CarServiceOrderParams?): Flowable<ResponseData<CarServiceOrderResultEntity>> {
        // Returns a CarServiceOrderResultEntity; the params object is handed to CarApi without
        // changes.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CarApi::class.java)
                .saveOrder(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * 获取订单列表
     */
    fun getCarServiceOrderList(start: Int, limit: Int, status: String?, word: String?, time_type: String?, start_date: String?, end_date: String?, show_type: String?): Flowable<ResponseData<ListData<CarServiceOrderListEntity>>> {
        // All eight arguments are passed by position in the same order they were received. Six of
        // them are String?, so swapping two of them, for example start_date and end_date, still
        // compiles. This order must stay the same as the parameter order of
        // CarApi.getCarServiceOrderList.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CarApi::class.java)
                .getCarServiceOrderList(start, limit, status, word, time_type, start_date, end_date, show_type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取订单详情
     */
    fun getCarServiceOrderDetail(id: String?): Flowable<ResponseData<CarServiceOrderDetailEntity>> {
        // Returns the CarServiceOrderDetailEntity for one order id.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CarApi::class.java)
                .getCarServiceOrderDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 取消订单
     */
    fun cancelOrder(id: String?, reason: String?): Flowable<ResponseData<Any?>> {
        // reason is a plain String?. getCancelReasonList supplies ReasonSelectListEntity items,
        // but no conversion between the two happens here.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CarApi::class.java)
                .cancelOrder(id, reason)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取取消原因列表
     */
    fun getCancelReasonList(): Flowable<ResponseData<ListData<ReasonSelectListEntity>>> {
        // Takes no arguments and returns the list of reasons inside ListData.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CarApi::class.java)
                .getCancelReasonList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 收藏地址到常用路线
     */
    fun saveOrderAddressToCommonWay(id: String?): Flowable<ResponseData<Any?>> {
        // Only the id is sent; this method builds no route data of its own.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CarApi::class.java)
                .saveOrderAddressToCommonWay(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 申诉账单
     */
    fun saveBillAppeal(params: BillAppealParams?): Flowable<ResponseData<Any?>> {
        // The BillAppealParams object is forwarded without changes, and the result is untyped.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CarApi::class.java)
                .saveBillAppeal(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 支付账单
     */
    fun billPay(id: String?, price: String?): Flowable<ResponseData<DriverBillPayEntity>> {
        // price is a String, so this method does no arithmetic or rounding; text such as "12.50"
        // is forwarded exactly as written, and any formatting happens in the caller.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CarApi::class.java)
                .billPay(id, price)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取行驶轨迹
     */
    fun getPathTrack(id: String?): Flowable<ResponseData<PathTrackEntity>> {
        // Returns one PathTrackEntity for the given id.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CarApi::class.java)
                .getPathTrack(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取已授权账号信息
     */
    fun getAuthorizeData(): Flowable<ResponseData<CarServiceAuthorizeEntity>> {
        // Takes no arguments and returns the account data as a CarServiceAuthorizeEntity.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CarApi::class.java)
                .getAuthorizeData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取验证码图片
     */
    fun getCaptchaData(url: String?): Flowable<ResponseBody> {
        // The Retrofit instance is still built for BASE_URL, but the url argument is passed to
        // CarApi, and its annotations decide how that argument is used. The raw ResponseBody is
        // not parsed into ResponseData, so the caller must read it and then close it.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CarApi::class.java)
                .getCaptchaData(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取手机验证码
     */
    fun getPhoneCode(url: String?, params: PhoneCodeParams?): Flowable<ResponseBody> {
        // Like getCaptchaData, this returns a raw ResponseBody that the caller must read and
        // close. Both url and params are forwarded exactly as given.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CarApi::class.java)
                .getPhoneCode(url, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 保存授权账号信息
     */
    fun saveAuthorize(url: String?, params: AuthorizeParams?): Flowable<ResponseBody> {
        // Same raw-body shape as getPhoneCode, so any success or error in the response must be
        // parsed by the caller from the body's contents.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CarApi::class.java)
                .saveAuthorize(url, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 授权回调
     */
    fun getAuthorizeCallBack(code: String?): Flowable<ResponseData<Any?>> {
        // code is forwarded unchanged, and the result is an untyped ResponseData<Any?>.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CarApi::class.java)
                .getAuthorizeCallBack(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 全部代驾优惠券列表
     */
    fun getAllCouponsList(page_size: Int, page_no: Int): Flowable<ResponseData<ListData<CouponSelectEntity>>> {
        // page_size comes before page_no, the reverse of the start and limit order used elsewhere.
        // Both are Int, so a call with the two swapped still compiles; arguments are forwarded in
        // the order received.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CarApi::class.java)
                .getAllCouponsList(page_size, page_no)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取优惠券消息
     */
    fun getCouponMsg(): Flowable<ResponseData<CouponMsgEntity>> {
        // Takes no arguments and returns a single CouponMsgEntity.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CarApi::class.java)
                .getCouponMsg()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 领取优惠券
     */
    fun pickCoupon(code_id: String?): Flowable<ResponseData<Any?>> {
        // code_id is forwarded unchanged, and the result is untyped.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CarApi::class.java)
                .pickCoupon(code_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取默认地址
     */
    fun getDefaultAddressData(): Flowable<ResponseData<DefaultAddressEntity>> {
        // Takes no arguments and returns a DefaultAddressEntity, a different type from the address
        // book entries.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(CarApi::class.java)
                .getDefaultAddressData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
