/*
 * Runs the network and picker work for SupplierLogPayActivity and reports each result back through
 * the activity's own methods. It loads the account list, uploads one picked image per call, opens
 * the image picker and saves a payment order. Every request goes through ResponseTransformer and
 * is bound to the activity's lifetime, so no callback runs after the activity is destroyed.
 * Picking an image asks for storage and camera permissions first and caps the selection so the
 * total stays at three images. savePayOrder uses mSubmitFlag so that only one save request is in
 * flight at a time.
 */
package cn.evretra.android.saas.sales.ui.module.log.supplier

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
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.PictureFileUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import java.io.File

class SupplierLogPayPresenter(private val activity : SupplierLogPayActivity) {

    /**
     * Set when a save request starts and cleared in that request's onFinish; while it is set,
     * further save calls only show a toast.
     */
    private var mSubmitFlag = false     // 避免重复提交

    /*
     * 获取账户列表
     */
    fun getAccountList(shopId:String?) {
        SalesOrderService.getAccountList(shopId)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ArrayList<Account>>() {
                    // A null account list produces no callback, so the activity keeps whatever
                    // list it had.
                    override fun onSucceed(t: ArrayList<Account>?) {
                        t?.let {
                            activity.returnAccountListResult(it)
                        }
                    }
                })
    }

    /*
     * 上传图片
     */
    fun uploadImageData(position:Int, imagePath:String) {
        var file = File(imagePath)
        // A missing file shows a toast and sends no request.
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        // The position is passed back with the result so the activity can tell which image slot
        // the returned map belongs to.
        UploadService.image(file, "product")
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Map<String,String>>() {
                    override fun onBefore() {
                        super.onBefore()
                        ToastUtils.showShort("正在上传...")
                    }

                    override fun onSucceed(t: Map<String, String>?) {
                        ToastUtils.showShort("上传成功")
                        t?.let {
                            activity.returnUploadImageResult(position, it)
                        }
                    }

                    // A failure only shows a toast; the activity is not told, so the slot gets no
                    // result.
                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        ToastUtils.showShort("上传失败")
                    }
                })
    }

    fun judgePermission(uploadImageList: ArrayList<UploadImageEntity>) {
        // 图片最多可选张数
        var maxSelectNum:Int = 3
        // Both checks test the same thing. With 2 images already chosen, maxSelectNum becomes 3 -
        // 2 = 1.
        if (uploadImageList.isNotEmpty() && uploadImageList.size > 0) { // 有选择的图片
            maxSelectNum = 3 - uploadImageList.size
        }
        RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA)
                .subscribe(object : Consumer<Boolean> {
                    override fun accept(b: Boolean?) {
                        // RxPermissions emits true only when every requested permission is
                        // granted, so one refusal leads to the toast branch.
                        if (b!!) {
                            //每次选择图片前清理缓存
                            PictureFileUtils.deleteCacheDirFile(activity)
                            // The picked images come back in the activity's onActivityResult under
                            // PictureConfig.CHOOSE_REQUEST, not through this presenter.
                            PictureSelector.create(activity)
                                    .openGallery(PictureMimeType.ofImage()) //全部.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                                    .maxSelectNum(maxSelectNum)// 最大图片选择数量 int
                                    .minSelectNum(1)// 最小选择数量 int
                                    .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                                    .previewImage(true)// 是否可预览图片 true or false
                                    .isCamera(true)// 是否显示拍照按钮 true or false
                                    .enableCrop(false)// 是否裁剪 true or false
                                    .compress(true)// 是否压缩 true or false
                                    .cropCompressQuality(80)// 裁剪压缩质量 int
                                    .glideOverride(100, 100)// glide 加载宽高 int
                                    .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义 int
                                    .openClickSound(false)// 是否开启点击声音 true or false
                                    .previewEggs(false) //预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) false
                                    .minimumCompressSize(100)// 小于100kb的图片不压缩 int
                                    .forResult(PictureConfig.CHOOSE_REQUEST) //结果回调 onActivityResult code PictureConfig.CHOOSE_REQUEST
                        } else {
                            ToastUtils.showShort("读取内存卡权限被拒绝")
                        }
                    }
                })
    }

    // 回款保存
    fun savePayOrder(body: OwnerLogPaySaveBody) {
        // A second tap while a save is in flight is rejected here before any request is built.
        if(mSubmitFlag){
            ToastUtils.showShort("点击一次就好啦~~")
            return
        }
        else mSubmitFlag = true
        LogService.savePayOrder(body)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        // RESULT_OK lets the screen that opened this activity know the payment was
                        // saved before this activity closes.
                        activity.setResult(Activity.RESULT_OK)
                        activity.finish()
                    }

                    override fun onFinish() {
                        // Clearing the flag in onFinish rather than onSucceed means saving is
                        // allowed again once the request has finished.
                        mSubmitFlag = false
                    }
                })
    }
}
