/*
 * Each server call runs bound to the activity's lifetime: loading the detail, uploading one picked
 * image, revoking the order, and saving the edited order. A revoke refreshes the activity through
 * activity.onLoad. A save closes the activity with RESULT_OK. The picker started by
 * judgePermission returns its images to the activity under PictureConfig.CHOOSE_REQUEST. From
 * there, uploadImageData can be called for each image, with a position the presenter passes back
 * untouched.
 */
package cn.evretra.android.saas.sales.ui.module.client_sell

import android.Manifest
import android.app.Activity
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.entity.ClientSellDetailEntity
import cn.evretra.android.saas.sales.entity.ClientSellSaveBody
import cn.evretra.android.saas.sales.entity.UploadImageEntity
import cn.evretra.android.saas.sales.service.ClientSellService
import cn.evretra.android.saas.sales.service.UploadService
import cn.evretra.android.saas.sales.util.HttpObserver
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.PictureFileUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File

/**
 * Runs the network calls and the image picker for ClientSellDetailActivity; results go back through
 * the activity's return methods.
 */
class ClientSellDetailPresenter(private val activity: ClientSellDetailActivity) {

    /**
     * True while a save is in flight, so a second submitClientSellOrder call returns at once. Only
     * the save path uses this flag.
     */
    private var mSubmitFlag = false

    /**
     * Both ids are forwarded unchanged, and a null detail in the response is ignored.
     */
    fun getClientSellDetail(clientOrderId: String?, showProduct: String?) {
        ClientSellService.getClientSellDetail(clientOrderId, showProduct)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ClientSellDetailEntity>() {
                    override fun onSucceed(t: ClientSellDetailEntity?) {
                        t?.let { activity.returnClientSellDetailResult(it) }
                    }

                    // Gives HttpObserver the activity's pageView for this load.
                    override fun showPageView() = activity.pageView
                })
    }

    fun uploadImageData(position: Int, imagePath: String) {
        val file = File(imagePath)
        // When the path does not point to an existing file, the method shows a message and sends
        // no request.
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        // Uploads the file with the "product" category string.
        UploadService.image(file, "product")
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Map<String, String>>() {
                    override fun onSucceed(t: Map<String, String>?) {
                        // The response map is copied into a mutable map before it goes back,
                        // together with the same position.
                        t?.let { activity.returnUploadImageResult(position, it.toMutableMap()) }
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        ToastUtils.showShort("上传失败")
                    }
                })
    }

    /** Opens the picture picker once storage and camera are granted; at most 3 images per order. */
    fun judgePermission(uploadImageList: ArrayList<UploadImageEntity>) {
        // The picker limit is 3 minus the images already held. For example, with one image already
        // present, up to 2 more can be chosen.
        val maxSelectNum = 3 - uploadImageList.size
        // Storage and camera are requested together. RxPermissions emits true only when both are
        // granted.
        RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe { granted ->
                    if (granted) {
                        // Clears the picture library's cache directory before the gallery opens.
                        PictureFileUtils.deleteCacheDirFile(activity)
                        PictureSelector.create(activity)
                                .openGallery(PictureMimeType.ofImage())
                                .maxSelectNum(maxSelectNum)
                                .minSelectNum(1)
                                .selectionMode(PictureConfig.MULTIPLE)
                                .isCamera(true)
                                .compress(true)
                                .forResult(PictureConfig.CHOOSE_REQUEST)
                    } else {
                        ToastUtils.showShort("读取内存卡权限被拒绝")
                    }
                }
    }

    fun revokeClientSell(clientOrderId: String?) {
        ClientSellService.revokeClientSell(clientOrderId)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("撤销成功")
                        // After a successful revoke, the detail is reloaded through the activity.
                        activity.onLoad()
                    }

                    override fun showProgressDialog() = activity
                })
    }

    fun submitClientSellOrder(body: ClientSellSaveBody) {
        // Returns early while an earlier save is still running; the flag is cleared in onFinish.
        if (mSubmitFlag) return
        mSubmitFlag = true
        ClientSellService.saveClientSell(body)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ClientSellDetailEntity>() {
                    override fun onSucceed(t: ClientSellDetailEntity?) {
                        ToastUtils.show("保存成功")
                        // The caller of the detail screen gets RESULT_OK, and the screen closes.
                        activity.setResult(Activity.RESULT_OK)
                        activity.finish()
                    }

                    override fun onFinish() {
                        mSubmitFlag = false
                    }

                    override fun showProgressDialog() = activity
                })
    }
}
