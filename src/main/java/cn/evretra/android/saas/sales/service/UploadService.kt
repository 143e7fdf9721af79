/*
 * Uploads a local file as a multipart request to the company upload endpoint. image builds a file
 * part and a type part, passes them to the nested UploadApi interface, and returns the response
 * map as a Flowable.
 */
package cn.evretra.android.saas.sales.service

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.util.HttpUtils
import io.reactivex.Flowable
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

object UploadService {

    fun image(file: File, type: String): Flowable<ResponseData<Map<String, String>>> {
        // The body is created from the File itself, so the bytes are read when OkHttp writes the
        // request, not here.
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        // The form field is named "file" and keeps the file's own name as the filename.
        val part = MultipartBody.Part.createFormData("file", file.name, requestBody)
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(UploadApi::class.java)
            .image(part, type)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Retrofit interface resolved against BASE_URL; type travels as its own multipart part named
     * "type".
     */
    interface UploadApi {
        @Multipart
        @POST("erp-admin/company/appUpload")
        fun image(@Part file: MultipartBody.Part, @Part("type") type: String): Flowable<ResponseData<Map<String, String>>>
    }
}
