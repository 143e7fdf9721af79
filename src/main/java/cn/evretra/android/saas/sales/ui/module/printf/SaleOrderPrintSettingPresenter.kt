/*
 * Runs the network calls of the sale order print setting screen and hands each result to one of
 * the activity's return methods. Every call passes through ResponseTransformer.transform, is bound
 * with the activity's bindUntilDestroy, and gives the activity as the context for HttpObserver's
 * progress dialog. The presenter holds no state beyond the activity reference, so the calls are
 * independent of each other.
 */
package cn.evretra.android.saas.sales.ui.module.printf

import android.content.Context
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.entity.SaleOrderPrintSettingAllEntity
import cn.evretra.android.saas.sales.entity.SaleOrderPrintSettingAllParams
import cn.evretra.android.saas.sales.service.SystemConfigService
import cn.evretra.android.saas.sales.service.UploadService
import cn.evretra.android.saas.sales.util.HttpObserver
import java.io.File

/** Loads and saves the sale order print setting for [SaleOrderPrintSettingActivity]. */
class SaleOrderPrintSettingPresenter(private val activity: SaleOrderPrintSettingActivity) {

    fun getSellPrintSet() {
        SystemConfigService.getSellPrintSet("1")
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<SaleOrderPrintSettingAllEntity>() {
                    override fun onSucceed(t: SaleOrderPrintSettingAllEntity?) {
                        // The result may be null and is passed on unchanged; the activity must
                        // cope with null.
                        activity.returnSellPrintSetResult(t)
                    }

                    override fun showProgressDialog(): Context? = activity
                })
    }

    /**
     * isSave only decides whether the toast appears. returnSaveSellPrintSetResult is called after
     * every successful save, silent or not.
     */
    fun saveSellPrintSet(params: SaleOrderPrintSettingAllParams, isSave: Boolean) {
        SystemConfigService.saveSellPrintSet(params)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        if (isSave) ToastUtils.show("保存成功")
                        activity.returnSaveSellPrintSetResult()
                    }

                    override fun showProgressDialog(): Context? = activity
                })
    }

    fun uploadImageData(imagePath: String) {
        // The path is checked locally first. A missing file shows a toast and no request is made.
        val file = File(imagePath)
        if (!file.exists()) {
            ToastUtils.show("文件不存在，请修改文件路径")
            return
        }
        UploadService.image(file, "avatar")
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Map<String, String>>() {
                    override fun onSucceed(t: Map<String, String>?) {
                        // The response map is copied into a mutable map; a null response stays
                        // null.
                        activity.returnUploadImageResult(t?.toMutableMap())
                    }

                    // On failure only a toast is shown, and the activity receives no callback.
                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        ToastUtils.show("上传失败")
                    }

                    override fun showProgressDialog(): Context? = activity
                })
    }
}
