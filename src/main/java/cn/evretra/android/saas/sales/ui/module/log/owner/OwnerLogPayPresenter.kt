/*
 * Backs the owner payment screen with four actions: loading the shop's account list, uploading one
 * picked image, opening a photo picker after a permission request, and saving the payment order.
 * Each network call maps its response through ResponseTransformer and is bound to the activity's
 * lifetime with bindUntilDestroy. Results go back to the activity through its callbacks, or by
 * setting a result and finishing it. The only shared state is mSubmitFlag, which stops a second
 * save while one is still pending.
 */
package cn.evretra.android.saas.sales.ui.module.log.owner

import android.Manifest
import android.app.Activity

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.UploadImageEntity
import cn.evretra.android.saas.sales.entity.log.OwnerLogPaySaveBody
import cn.evretra.android.saas.sales.service.LogService
import cn.evretra.android.saas.sales.service.SalesOrderService
import cn.evretra.android.saas.sales.service.UploadService
import cn.evretra.android.saas.sales.util.HttpObserver

import com.blankj.utilcode.util.LogUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.PictureFileUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File

/**
 * 上传图片presenter
 */
class OwnerLogPayPresenter(private val activity: OwnerLogPayActivity) {

    /**
     * Set just before the save request is sent and cleared in its onFinish, so any tap on save in
     * between is turned away with a toast.
     */
    private var mSubmitFlag: Boolean = false//防重复提交

    /**
     * shopId is passed on as given and may be null; a null result list is dropped without calling
     * the activity.
     */
    fun getAccountList(shopId: String?) {
        SalesOrderService.getAccountList(shopId)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ArrayList<Account>>() {
                    override fun onSucceed(t: ArrayList<Account>?) {
                        t?.let {
                            activity.returnAccountListResult(it)
                        }

                    }
                })
    }

    /**
     * position is returned unchanged with the response map, so the activity can tell which image
     * slot the upload belongs to.
     */
    fun uploadImageData(position: Int, imagePath: String) {
        val imageFile = File(imagePath)
        // A missing file stops here with a toast, before any request is made.
        if (!imageFile.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        // Sends the file with the fixed tag "product"; the server's string map is handed to the
        // activity only on success.
        UploadService.image(imageFile, "product")
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Map<String, String>>() {
                    override fun onSucceed(t: Map<String, String>?) {
                        ToastUtils.showShort("上传成功")
                        t?.let {
                            activity.returnUploadImageResult(position, it)
                        }
                    }

                    // Runs when the request starts, so the "uploading" toast appears before any
                    // response arrives.
                    override fun onBefore() {
                        super.onBefore()
                        ToastUtils.showShort("正在上传...")
                    }

                    // On failure only a toast is shown, and the activity callback is not called.
                    override fun onFailed(e: Throwable?, errorMsg: String?) {
                        ToastUtils.showShort("上传失败")
                    }
                })
    }

    /**
     * picNum is how many more images may be picked out of a limit of 3. For example, a list
     * holding 1 image gives 3 - 1 = 2, and an empty list gives 3.
     */
    fun judgePermission(uploadImageList: java.util.ArrayList<UploadImageEntity>) {
        //图片数量限制
        val picNum = if (uploadImageList.isNotEmpty() && uploadImageList.size > 0) 3 - uploadImageList.size else 3    //读写权限判断
        val rxPermissions = RxPermissions(activity)
        // RxPermissions emits a single combined boolean, which is true only when both storage and
        // camera permissions are granted.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe { isGranted ->
                    if (isGranted) {
                        // Clears the picker library's cache directory before the gallery opens, so
                        // files left from an earlier pick are removed first.
                        PictureFileUtils.deleteCacheDirFile(activity)    //打开相册
                        PictureSelector.create(activity)
                                .openGallery(PictureMimeType.ofImage())                                     //启动相册
                                .maxSelectNum(picNum)                                                   //设置可选照片数量
                                .minSelectNum(1)                                                        //最小选择数
                                .selectionMode(PictureConfig.MULTIPLE)                                  //自由多选
                                .previewImage(true)                                                     //可以预览
                                .isCamera(true)                                                         //是否显示拍照按钮
                                .enableCrop(false)                                                      //是否进入剪裁模式
                                .compress(true)                                                         //是否压缩
                                .cropCompressQuality(80)                                                //压缩质量(0-100)
                                .glideOverride(100, 100)                                                //size 长，宽
                                .withAspectRatio(1, 1)                                                  //裁剪比例
                                .openClickSound(false)                                                  //是否开启点击声音
                                .previewEggs(false)                                                     //是否增强优化预览
                                .minimumCompressSize(100)                                               //大于100kb才去压缩
                                .forResult(PictureConfig.CHOOSE_REQUEST)
                    } else {
                        // On denial the picker is never opened and only this toast is shown.
                        ToastUtils.showShort("读取内存卡权限被拒绝")
                    }
                }
    }

    /**
     * 保存单据
     */
    fun savePayOrder(body: OwnerLogPaySaveBody) {
        // A save is already in flight, so this call is ignored.
        if (mSubmitFlag) {
            ToastUtils.showShort("点击一次就好啦~~")
            return
        }
        mSubmitFlag = true
        LogService.savePayOrder(body).compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        // RESULT_OK tells a caller that started this screen for result that the
                        // order was saved.
                        activity.setResult(Activity.RESULT_OK)
                        activity.finish()
                    }

                    // The flag is reset here, when the request ends, so a new save can be sent
                    // afterwards.
                    override fun onFinish() {
                        LogUtils.d("onFinish")
                        mSubmitFlag = false
                    }
                })
    }
}
