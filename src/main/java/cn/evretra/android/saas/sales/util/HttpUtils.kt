package cn.evretra.android.saas.sales.util

import cn.evretra.android.common.util.AppUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.SaasSalesApp

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

import java.util.concurrent.TimeUnit

object HttpUtils {

    /**
     * The headers every request carries: the login token and the app, device and version ids.
     * Read anew on each call, so a changed token is picked up by the next request.
     */
    fun getHeadParams(): HashMap<String, String> {
        val headers = HashMap<String, String>()
        headers["Auth"] = SpUtils.getString(Constant.SP_AUTH) ?: ""
        headers["App-id"] = SaasSalesApp.getDeviceId()
        headers["Version"] = AppUtils.VERSION
        headers["Device-id"] = AppUtils.getDeviceId(SaasSalesApp.mContext)
        headers["Client-Version"] = AppUtils.getVersionName()
        return headers
    }

    /** One client for all requests; the interceptor reads the headers anew for each request. */
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor { chain ->
                    val builder = chain.request().newBuilder()
                    for ((key, value) in getHeadParams()) {
                        builder.header(key, value)
                    }
                    chain.proceed(builder.build())
                }
                .build()
    }

    /**
     * A Retrofit for baseUrl with the common headers; a String result takes the raw body, others
     * are read as JSON, and calls come back as Flowables.
     */
    fun retrofit(baseUrl: String?): Retrofit {
        return Retrofit.Builder()
                .baseUrl(baseUrl ?: Constant.BASE_URL)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
    }
}
