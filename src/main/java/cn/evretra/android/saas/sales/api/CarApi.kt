/*
 * Declares the Retrofit calls behind the car-calling service: city and vehicle lookups, extra
 * services, coupons, the delivery address book and address parsing, price estimates, placing,
 * cancelling and tracking orders, bill appeals and payment, saved routes, and third-party
 * authorization. Almost every call returns a Flowable of ResponseData. saveAuthorize,
 * getCaptchaData and getPhoneCode instead return the raw ResponseBody, which the caller must read
 * and close. Paged lists take start and limit, except getAllCouponsList, which takes page_size and
 * page_no. Address and route records follow the same list, detail, insert, update and delete
 * pattern, and deletes are sent as form posts that carry only an id.
 */
package cn.evretra.android.saas.sales.api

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
import io.reactivex.Flowable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface CarApi {

    /**
     * 获取城市列表
     */
    @GET("callCar/getCityList")
    fun getCityList(): Flowable<ResponseData<ListData<CitySelectEntity>>>

    /**
     * 根据城市id获取车型等信息
     */
    @GET("callCar/getCityCarList")
    fun getCityCarList(@Query("city_id")city_id: String?): Flowable<ResponseData<ListData<CityCarEntity>>>

    /**
     * 获取其他服务列表
     */
    @GET("callCar/getSpecReqItem")
    fun getOtherServiceList(@Query("city_id")city_id: String?): Flowable<ResponseData<ListData<OtherServiceEntity>>>

    /**
     * 获取优惠券信息
     */
    @GET("callCar/getCouponMsg")
    fun getCouponMsg(): Flowable<ResponseData<CouponMsgEntity>>

    /**
     * 获取优惠券列表
     */
    @POST("callCar/getCouponsList")
    fun getCouponsList(@Body params: CouponSelectParams?): Flowable<ResponseData<ListData<CouponSelectEntity>>>

    /**
     * 获取默认发货地址信息
     */
    @GET("callCar/getDefaultAddressData")
    fun getDefaultAddressData(): Flowable<ResponseData<DefaultAddressEntity>>

    /**
     * 地址簿，列表
     */
    @GET("callCar/addressList")
    fun getAddressBookList(@Query("start") start: Int, @Query("limit") limit: Int, @Query("search") search: String?): Flowable<ResponseData<ListData<CarServiceDeliverAddressEntity>>>

    /**
     * 地址簿，地址详情
     */
    @GET("callCar/addressDetail")
    fun getAddressBookDetail(@Query("id") id: String?): Flowable<ResponseData<CarServiceDeliverAddressEntity>>

    /**
     * 地址搜索，关键字联想搜索
     */
    @GET("callCar/addressSearch")
    fun addressSearch(@Query("keyword") keyword: String?, @Query("city") city: String?): Flowable<ResponseData<ListData<CarServiceDeliverAddressEntity>>>

    /**
     * 地址解析，地址智能识别
     */
    @GET("callCar/addressParse")
    fun addressParse(@Query("word") word: String?): Flowable<ResponseData<AddressDistinguishEntity>>

    /**
     * 地址簿，添加地址
     */
    @POST("callCar/insertAddress")
    fun saveAddress(@Body params: AddressAddParams?): Flowable<ResponseData<Any?>>

    /**
     * 地址簿，编辑地址
     */
    @POST("callCar/updateAddress")
    fun updateAddress(@Body params: AddressAddParams?): Flowable<ResponseData<Any?>>

    /**
     * 地址簿，删除地址
     */
    @FormUrlEncoded
    @POST("callCar/deleteAddress")
    fun deleteAddress(@Field("id") id: String?): Flowable<ResponseData<Any?>>

    /**
     * 获取预估价格信息
     */
    @POST("callCar/getPrice")
    fun carCountPrice(@Body params: CarCountPriceParams?): Flowable<ResponseData<CarCountPriceResultEntity>>

    /**
     * 下车服单
     */
    @POST("callCar/buildOrder")
    fun saveOrder(@Body params: CarServiceOrderParams?): Flowable<ResponseData<CarServiceOrderResultEntity>>

    /**
     * 取消正在找车中的订单
     */
    @FormUrlEncoded
    @POST("callCar/cancelOrder")
    fun cancelOrder(@Field("id") id: String?, @Field("reason") reason: String?): Flowable<ResponseData<Any?>>



    /**
     * 获取订单列表
     */
    @GET("callCar/getOrderList")
    fun getCarServiceOrderList(@Query("start") start: Int, @Query("limit") limit: Int, @Query("status") status: String?
                               , @Query("word") word: String?, @Query("time_type") time_type: String?, @Query("startDate") start_date: String?, @Query("endDate") end_date: String?, @Query("show_type") show_type:String?): Flowable<ResponseData<ListData<CarServiceOrderListEntity>>>

    /**
     * 获取订单详情
     */
    @GET("callCar/queryOrder")
    fun getCarServiceOrderDetail(@Query("id") id: String?): Flowable<ResponseData<CarServiceOrderDetailEntity>>

    /**
     * 添加帐单异议
     */
    @POST("callCar/billAppeal")
    fun saveBillAppeal(@Body params: BillAppealParams?): Flowable<ResponseData<Any?>>

    /**
     * 获取可选的取消理由列表
     */
    @GET("callCar/getCancelReason")
    fun getCancelReasonList(): Flowable<ResponseData<ListData<ReasonSelectListEntity>>>

    /**
     * 获取轨迹
     */
    @GET("callCar/getPathTrack")
    fun getPathTrack(@Query("id") id: String?): Flowable<ResponseData<PathTrackEntity>>

    /**
     * 车服支付账单
     */
    @FormUrlEncoded
    @POST("callCar/billPay")
    fun billPay(@Field("id") id: String?, @Field("price") price: String?): Flowable<ResponseData<DriverBillPayEntity>>

    /**
     * 领取优惠券
     */
    @FormUrlEncoded
    @POST("callCar/pickCoupon")
    fun pickCoupon(@Field("code_id") code_id: String?): Flowable<ResponseData<Any?>>


    /**
     * 获取常用路线列表
     */
    @GET("callCar/commonWayList")
    fun getCommonWayList(@Query("start") start: Int, @Query("limit") limit: Int, @Query("search") search: String?): Flowable<ResponseData<ListData<CommonRouteEntity>>>

    /**
     * 获取常用路线详情
     */
    @GET("callCar/wayDetail")
    fun getCommonRouteDetail(@Query("id") id: String?): Flowable<ResponseData<CommonRouteEntity>>


    /**
     * 插入常用路线
     */
    @POST("callCar/insertWay")
    fun saveCommonRoute(@Body params: CommonRouteAddParams?): Flowable<ResponseData<Any?>>

    /**
     * 更新常用路线
     */
    @POST("callCar/updateWay")
    fun updateCommonRoute(@Body params: CommonRouteAddParams?): Flowable<ResponseData<Any?>>


    /**
     * 删除常用路线
     */
    @FormUrlEncoded
    @POST("callCar/deleteWay")
    fun deleteCommonRoute(@Field("id") id: String?): Flowable<ResponseData<Any?>>

    /**
     * 获取所有优惠券列表(不包含失效的)
     */
    @GET("callCar/getAllCouponsList")
    fun getAllCouponsList(@Query("page_size") page_size: Int, @Query("page_no") page_no: Int): Flowable<ResponseData<ListData<CouponSelectEntity>>>

    /**
     * 下单 将订单地址存为常用路线地址
     */
    @FormUrlEncoded
    @POST("callCar/saveOrderAddrToCommonWay")
    fun saveOrderAddressToCommonWay(@Field("id") id: String?): Flowable<ResponseData<Any?>>

    /**
     * 获取货拉拉授权地址
     */
    @GET("callCar/getAuthorizeUrl")
    fun getAuthorizeUrl(): Flowable<ResponseData<Any?>>

    /**
     * 获取已授权的授权数据
     */
    @GET("callCarCommon/getAuthorizeData")
    fun getAuthorizeData(): Flowable<ResponseData<CarServiceAuthorizeEntity>>

    /**
     * 货拉拉授权回调
     */
    @GET("callCarCommon/huolalaAuthCallback")
    fun getAuthorizeCallBack(@Query("code") code: String?): Flowable<ResponseData<Any?>>

    /**
     * 保存授权信息
     */
    @POST
    fun saveAuthorize(@Url url: String?, @Body params: AuthorizeParams?): Flowable<ResponseBody>

    /**
     * 获取验证码图片
     */
    @GET
    fun getCaptchaData(@Url url: String?): Flowable<ResponseBody>

    /**
     * 获取手机验证码
     */
    @POST
    fun getPhoneCode(@Url url: String?, @Body params: PhoneCodeParams?): Flowable<ResponseBody>

}
