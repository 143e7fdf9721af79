/*
 * Declares area lookups in two groups: erp-admin/area for provinces, cities, counties and
 * countries, and store/ for a province-to-city-to-town chain linked by pid.
 */
package cn.evretra.android.saas.sales.api

import cn.evretra.android.saas.sales.entity.AreaEntity
import cn.evretra.android.saas.sales.entity.AreaItem
import cn.evretra.android.saas.sales.entity.CountryEntity
import cn.evretra.android.saas.sales.entity.ResponseData

import io.reactivex.Flowable

import retrofit2.http.GET
import retrofit2.http.Query

/**
 *地区相关接口
 *
 */
interface AreaApi {
    /**
     * 获取省/市/县（区）
     * @param id string   以逗号分隔       0为所有省 类型 为国家角色 ，  省份ID逗号分隔为该省市列表 无类型为地级市  ，  市ID逗号分隔为市区县列表 类型为县级市
     */
    @GET("erp-admin/area/getArea")
    fun getArea(@Query("id") id: String?): Flowable<ResponseData<List<AreaEntity>>>

    /**
     * 获取国家/地区
     * @param word string 名称
     */
    @GET("erp-admin/area/foreignCountryList")
    fun getCountryList(@Query("word") word: String?): Flowable<ResponseData<List<CountryEntity>>>

    /**
     * The call takes no parameters, and its items supply the pid values used by getCityList.
     */
    @GET("store/provinceList")
    fun getProvinceList(): Flowable<ResponseData<List<AreaItem>>>

    /**
     * The pid comes from a province item, and a null pid is omitted.
     */
    @GET("store/cityList")
    fun getCityList(@Query("pid") pid: String?): Flowable<ResponseData<List<AreaItem>>>

    /**
     * The pid comes from a city item returned by getCityList.
     */
    @GET("store/townList")
    fun getTownList(@Query("pid") pid: String?): Flowable<ResponseData<List<AreaItem>>>
}
