/*
 * An RxJava Function that maps one file to the upload Flowable from UploadService.image with the
 * tag "product". Because it is a Function, it can be passed to flatMap or concatMap to upload each
 * file in a stream.
 */
package cn.evretra.android.saas.sales.ui.module.product

import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.service.UploadService

import io.reactivex.Flowable
import io.reactivex.functions.Function

import java.io.File

/**
 * 商品图片上传
 */
internal object ProductImageUploader : Function<File, Flowable<ResponseData<Map<String, String>>>> {
    override fun apply(file: File): Flowable<ResponseData<Map<String, String>>> =
        UploadService.image(file, "product")

}
