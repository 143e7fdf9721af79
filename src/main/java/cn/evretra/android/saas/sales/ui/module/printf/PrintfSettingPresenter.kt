/*
 * Runs the network and image picker work for the print setting screens on behalf of the activity
 * passed in. Every request follows the same chain: a PrintService or UploadService call, then
 * ResponseTransformer, then the activity's bindUntilDestroy, then an HttpObserver that uses the
 * activity for progress and hands back the result. Results reach the activity only after a type
 * check: printer lists go to PrintfSettingActivity, and receipt share and upload results go to
 * ReconcileShareSettingActivity. A call made from any other activity type is still sent, but its
 * result is dropped. judgePermission opens an image picker whose choice comes back through the
 * activity's onActivityResult, not through this class.
 */
package cn.evretra.android.saas.sales.ui.module.printf

import android.Manifest
import android.content.Context

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.BaseActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.PrintSettingConfig
import cn.evretra.android.saas.sales.entity.ReconcileShareSettingEntity
import cn.evretra.android.saas.sales.service.PrintService
import cn.evretra.android.saas.sales.service.UploadService
import cn.evretra.android.saas.sales.util.HttpObserver

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.permissions.RxPermissions
import com.luck.picture.lib.tools.PictureFileUtils

import io.reactivex.functions.Consumer

import java.io.File

/**
 * baseActivity is held for the presenter's whole life. It serves as the lifecycle binding, the
 * progress context, the result receiver and the picker host.
 */
class PrintfSettingPresenter(private val baseActivity: BaseActivity) {

    /**
     * 云打印配置
     */
    fun getCloudConfig() {
        // Fetches the cloud printer list. If the response is null, the safe call passes a null
        // list to returnCloudPrintfConfig.
        PrintService.getPrinterList()
                .compose(ResponseTransformer.transform())
                .compose(baseActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<PrintSettingConfig>>() {
                    override fun onSucceed(t: ListData<PrintSettingConfig>?) {
                        if (baseActivity is PrintfSettingActivity) {
                            baseActivity.returnCloudPrintfConfig(t?.list)
                        }
                    }

                    override fun showProgressDialog(): Context? {
                        return baseActivity
                    }

                })
    }

    fun getPrinterConfig() {
        // Uses the same chain and result type as getCloudConfig but a different PrintService call,
        // and the list goes to returnPrintfConfig.
        PrintService.getPrinterConfig()
                .compose(ResponseTransformer.transform())
                .compose(baseActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<PrintSettingConfig>>() {
                    override fun onSucceed(entity: ListData<PrintSettingConfig>?) {
                        if (baseActivity is PrintfSettingActivity) {
                            baseActivity.returnPrintfConfig(entity?.list)
                        }
                    }

                    override fun showProgressDialog(): Context? {
                        return baseActivity
                    }
                })
    }

    /**
     * Loads the receipt share settings and passes the entity, possibly null, to
     * returnReceiptShareSet unchanged.
     */
    fun getReceiptShareSet() {
        PrintService.getReceiptShareSet()
                .compose(ResponseTransformer.transform())
                .compose(baseActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ReconcileShareSettingEntity>() {
                    override fun onSucceed(entity: ReconcileShareSettingEntity?) {
                        if (baseActivity is ReconcileShareSettingActivity) {
                            baseActivity.returnReceiptShareSet(entity)
                        }
                    }

                    override fun showProgressDialog(): Context? {
                        return baseActivity
                    }

                })
    }

    fun saveReceiptShareSet(entity: ReconcileShareSettingEntity?) {
        // The entity, even if null, goes straight to the service. The success body is ignored, and
        // only completion is reported through returnSaveReceiptShareSet.
        PrintService.saveReceiptShareSet(entity)
                .compose(ResponseTransformer.transform())
                .compose(baseActivity.bindUntilDestroy())
                .subscribe(object: HttpObserver<Any>() {
                    override fun onSucceed(entity: Any?) {
                        if (baseActivity is ReconcileShareSettingActivity) {
                            baseActivity.returnSaveReceiptShareSet()
                        }
                    }

                    override fun showProgressDialog(): Context? {
                        return baseActivity
                    }

                })
    }

    /**
     * 上传图片
     */
    fun uploadImageData(imagePath: String) {
        val file = File(imagePath)
        // A missing file stops here with a toast, so no request is made and the activity gets no
        // callback.
        if (!file.exists()) {
            ToastUtils.show("文件不存在，请修改文件路径")
            return
        }


        // Uploads under the "avatar" argument. The returned string map reaches
        // returnUploadImageResult unchanged.
        UploadService.image(file, "avatar")
                .compose(ResponseTransformer.transform())
                .compose(baseActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Map<String, String>>() {
                    override fun onBefore() {
                        super.onBefore()
                    }

                    override fun onSucceed(t: Map<String, String>?) {
                        if (baseActivity is ReconcileShareSettingActivity) {
                            baseActivity.returnUploadImageResult(t)
                        }
                    }

                    // On failure only a fixed toast is shown. The activity is not told, so it
                    // should not wait for a result.
                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        ToastUtils.show("上传失败")
                    }

                    override fun showProgressDialog(): Context? {
                        return baseActivity
                    }

                })
    }


    fun judgePermission() {
        // Both permissions are asked in one request. RxPermissions emits a single true only when
        // every one of them is granted, so refusing either one leads to the denial toast.
        RxPermissions(baseActivity)
                .request( Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(Consumer<Boolean> {
                    if (it!!) {// 是否有权限
                        // 清理缓存
                        PictureFileUtils.deleteCacheDirFile(baseActivity)
                        // The picker is set up for exactly one image, with the camera button shown
                        // and cropping and compression turned off. The chosen image comes back
                        // through baseActivity's onActivityResult with
                        // PictureConfig.CHOOSE_REQUEST, so that activity must handle this request
                        // code.
                        PictureSelector.create(baseActivity)
                            .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                            .maxSelectNum(1)//选择的最大数
                            .minSelectNum(1)//选择的最少数
                            .selectionMode(PictureConfig.SINGLE)//多选 or 单选PictureConfig.MULTIPLE : PictureConfig.SINGLE
                            .previewImage(true)// 是否可预览图片
                            .isCamera(true)// 是否显示拍照按钮
                            .enableCrop(false)//是否裁剪
                            .compress(false)// 是否压缩
                            .cropCompressQuality(80)
                            .glideOverride(100, 100)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                            .withAspectRatio(1,1)//裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                            .openClickSound(false)// 是否开启点击声音
                            .imageFormat(PictureMimeType.JPEG)
                            .previewEggs(false)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                            .minimumCompressSize(100)// 小于100kb的图片不压缩
                            .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
                    } else {
                        // 拒绝权限
                        ToastUtils.showShort("读取内存卡权限被拒绝")
                    }
                })
    }
}
