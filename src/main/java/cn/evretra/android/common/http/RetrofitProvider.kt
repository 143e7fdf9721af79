/*
 * One call wires an OkHttp interceptor into a new Retrofit builder, so every service created from
 * the returned Retrofit shares that client and its headers.
 */
package cn.evretra.android.common.http

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds Retrofit clients that send the given headers on every request, parse JSON with Gson and
 * return RxJava 2 types.
 */
object RetrofitProvider {

    @JvmStatic
    fun newInstance(baseUrl: String, headers: Map<String, String>): Retrofit {
        val client = OkHttpClient.Builder()
                .addInterceptor { chain ->
                    val builder = chain.request().newBuilder()
                    // header() replaces any value of the same name already on the request, so
                    // these headers override per-call ones.
                    headers.forEach { (name, value) -> builder.header(name, value) }
                    chain.proceed(builder.build())
                }
                .build()
        return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
    }
}
