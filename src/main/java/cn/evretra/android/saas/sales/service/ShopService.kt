/*
 * Fetches a shop's print details from ShopApi for a shop_id and returns the Flowable after
 * composing RxHelper.ioMainThread() onto it.
 */
package cn.evretra.android.saas.sales.service

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.api.ShopApi
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.ShopDetail
import cn.evretra.android.saas.sales.util.HttpUtils

import io.reactivex.Flowable

object ShopService {
    /**
     * shop_id is passed on as given, including null.
     */
    fun getPrintShopInfo(shop_id: String?): Flowable<ResponseData<ShopDetail>> = HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(ShopApi::class.java)
            .getPrintShopInfo(shop_id)
            .compose(RxHelper.ioMainThread())
}
