/*
 * Fetches region data from AreaApi: provinces, the cities and towns under a parent id, countries
 * matched by a word, and areas by id. Every call subscribes on the RxJava IO scheduler and
 * delivers results on the Android main thread, set inline here rather than through RxHelper. The
 * object keeps no state.
 */
package cn.evretra.android.saas.sales.service

import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.api.AreaApi
import cn.evretra.android.saas.sales.entity.AreaEntity
import cn.evretra.android.saas.sales.entity.AreaItem
import cn.evretra.android.saas.sales.entity.CountryEntity
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.util.HttpUtils

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object AreaService {
    fun getProvinceList(): Flowable<ResponseData<List<AreaItem>>> {
        // subscribeOn runs the network request on the IO scheduler. observeOn then hands each
        // emission to the Android main thread, so subscribers can update views directly.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AreaApi::class.java).getProvinceList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getCityList(pid: String): Flowable<ResponseData<List<AreaItem>>> {
        // pid is non-nullable here and in getTownList, unlike the nullable ids of getCountryList
        // and getArea, so callers must supply a parent id.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AreaApi::class.java).getCityList(pid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getTownList(pid: String): Flowable<ResponseData<List<AreaItem>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AreaApi::class.java).getTownList(pid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getCountryList(word: String?): Flowable<ResponseData<List<CountryEntity>>> {
        // word is nullable and is forwarded as is.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AreaApi::class.java).getCountryList(word)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getArea(id: String?): Flowable<ResponseData<List<AreaEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AreaApi::class.java).getArea(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
