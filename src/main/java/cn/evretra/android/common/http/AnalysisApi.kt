/*
 * Retrofit declaration of one form-encoded POST that sends a type and a browse_page field and
 * returns the response as a Flowable.
 */
package cn.evretra.android.common.http

import cn.evretra.android.common.entity.BaseResponseData

import io.reactivex.Flowable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface AnalysisApi {

    @FormUrlEncoded
    @POST(value = "statistics/saveDailyStatisticsLog")
    fun saveDailyStatisticsLog(@Field("type") type: String?,
                               @Field("browse_page") browse_page: String?
                               ): Flowable<BaseResponseData<Any>>
}
