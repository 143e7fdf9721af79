/*
 * Declares one Retrofit GET that fetches a shop's print information by shopId as a cold Flowable.
 */
package cn.evretra.android.saas.sales.api

import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.ShopDetail

import io.reactivex.Flowable

import retrofit2.http.GET
import retrofit2.http.Query

interface ShopApi {
    
    @GET("shop/getPrintShopInfo")
    fun getPrintShopInfo(
        @Query("shopId") shop_id: String?
    ): Flowable<ResponseData<ShopDetail>>
    
}
