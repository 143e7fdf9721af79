/*
 * Runs the network and picker actions for QualityInspectOrderDetailActivity. Each request method
 * follows the same chain: a BuyService or UploadService call, ResponseTransformer.transform, then
 * the activity's bindUntilDestroy so the subscription ends with the screen. The success handler
 * then calls back into the activity with the result, or finishes it. judgePermission asks for
 * storage and camera permissions and then opens a multi-select gallery sized to the free image
 * slots. The picked images come back to the activity's onActivityResult under request code 188,
 * and the activity can then pass each one to uploadImageData with its slot position.
 */
package cn.evretra.android.saas.sales.ui.module.quality_inspect

import android.Manifest
import android.app.Activity

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.entity.QualityInspectOrderDetailEntity
import cn.evretra.android.saas.sales.entity.QualityInspectionCreateParams
import cn.evretra.android.saas.sales.entity.ShareOwedOrder
import cn.evretra.android.saas.sales.entity.UploadImageEntity
import cn.evretra.android.saas.sales.service.BuyService
import cn.evretra.android.saas.sales.service.UploadService
import cn.evretra.android.saas.sales.util.HttpObserver

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.PictureFileUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File
import java.util.ArrayList

class QualityInspectOrderDetailPresenter(private val activity: QualityInspectOrderDetailActivity) {

    /**
     * 获取质检单号详情
     */
    fun getQualityTestingDetail(quality_testing_id: String?, type: String?) {
        // quality_testing_id and type go to the service unchanged, and the detail entity, which
        // may be null, goes straight to the activity.
        BuyService.getQualityTestingDetail(quality_testing_id, type)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<QualityInspectOrderDetailEntity>() {
                    override fun onSucceed(t: QualityInspectOrderDetailEntity?) {
                        activity.returnQualityTestingOrderDetail(t)
                    }
                })
    }

    /**
     * 上传图片数据
     */
    fun uploadImageData(position: Int, imagePath: String) {
        // The path is checked on disk before upload, so a missing file only shows a toast and no
        // request is sent.
        val file = File(imagePath)
        if (file.exists()) {
            UploadService.image(file, "product")
                    .compose(ResponseTransformer.transform())
                    .compose(activity.bindUntilDestroy())
                    .subscribe(object : HttpObserver<Any>() {
                        override fun onSucceed(t: Any?) {
                            ToastUtils.showShort("上传成功")
                            (t as Map<String, String>?)?.let { activity.returnUploadImageResult(position, it) }
                        }

                        override fun onBefore() {
                            super.onBefore()
                            ToastUtils.showShort("正在上传...")
                        }

                        override fun onFailed(e: Throwable?, errMsg: String?) {
                            ToastUtils.showShort("上传失败")
                        }
                    })
        } else {
            ToastUtils.showShort("文件不存在，请修改文件路径")
        }
    }

    fun judgePermission(uploadImageList: ArrayList<UploadImageEntity>) {
        // Caps the total at 10 images, so the picker allows 10 minus those already held. For
        // example, 3 existing images let 7 more be chosen; with 10 or more the value passed is
        // zero or negative.
        var maxNum = 10
        if (!uploadImageList.isEmpty() && uploadImageList.size > 0) {
            maxNum -= uploadImageList.size
        }
        // The picker opens only after both permissions are granted, and the single Boolean reports
        // whether all of them were.
        RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe(object : io.reactivex.functions.Consumer<Boolean?> {
            override fun accept(b: Boolean?) {
                if (b == null) {
                    throw NullPointerException()
                } else {
                    if (b) {//同意
                        // Clears the picker's cache folder before each new selection.
                        PictureFileUtils.deleteCacheDirFile(activity)
                        PictureSelector.create(activity)
                                .openGallery(PictureMimeType.ofImage())
                                .maxSelectNum(maxNum)
                                .minSelectNum(1)// 最小选择数量
                                .selectionMode(2)// 多选 or 单选
                                .previewImage(true)// 是否可预览图片
                                .isCamera(true)// 是否显示拍照按钮
                                .enableCrop(false)// 是否裁剪
                                .compress(true)// 是否压缩
                                .cropCompressQuality(80)// 裁剪压缩质量
                                .glideOverride(100, 100)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                                .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                                .openClickSound(false)// 是否开启点击声音
                                .previewEggs(false)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                                .minimumCompressSize(100)// 小于100kb的图片不压缩
                                .forResult(188)//结果回调onActivityResult code
                    } else {
                        ToastUtils.showShort("读取内存卡权限被拒绝")
                    }
                }
            }

        })
    }

    /**
     * 撤销并作废
     */
    fun revokeQualityTestingOrder(quality_testing_id: String?) {
        BuyService.revokeQualityTestingOrder(quality_testing_id)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        // On success the activity returns RESULT_OK and closes, so a screen that
                        // started it for a result can tell the order changed.
                        activity.setResult(Activity.RESULT_OK)
                        activity.finish()
                    }
                })
    }

    /**
     * 删除质检单
     */
    fun deleteQualityTestingOrder(quality_testing_id: String?) {
        BuyService.deleteQualityTestingOrder(quality_testing_id)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    // Handled the same way as revoke: RESULT_OK, then finish.
                    override fun onSucceed(t: Any?) {
                        activity.setResult(Activity.RESULT_OK)
                        activity.finish()
                    }
                })
    }

    /**
     * 保存质检单
     */
    fun saveQualityTesting(req: QualityInspectionCreateParams) {
        BuyService.saveQualityTesting(req)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<QualityInspectOrderDetailEntity>() {
                    override fun onSucceed(t: QualityInspectOrderDetailEntity?) {
                        // The returned detail entity is ignored; the activity is only told that
                        // saving succeeded.
                        activity.returnSaveOrderResult()
                    }
                })
    }

    /**
     * 分享质检单
     */
    fun shareQualityTestingOrder(quality_testing_id: String?) {
        BuyService.shareQualityTestingOrder(quality_testing_id)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ShareOwedOrder>() {
                    override fun onSucceed(t: ShareOwedOrder?) {
                        // The share dialog opens only when the server returns share data; a null
                        // result does nothing.
                        t?.let { activity.showShareDialog(it) }
                    }
                })
    }
}
