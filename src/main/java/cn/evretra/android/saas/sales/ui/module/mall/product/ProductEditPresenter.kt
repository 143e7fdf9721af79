/*
 * Does the network and media work for the product editing screens on behalf of a host activity. It
 * loads a product's detail, uploads one picked image, opens a gallery picker once permissions are
 * granted, and saves the product. Every request is bound to the host's lifetime with
 * bindUntilDestroy, so replies that arrive after the host is destroyed are dropped. Results go
 * back by checking the host's concrete type and calling its matching method. A host that is
 * neither ProductEditActivity nor, for uploads, ProductPhotoActivity gets no callback at all.
 */
package cn.evretra.android.saas.sales.ui.module.mall.product

import android.Manifest

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.BaseActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.entity.MallProductDetailEntity
import cn.evretra.android.saas.sales.entity.ProductImageEntity
import cn.evretra.android.saas.sales.entity.ProductSaveParams
import cn.evretra.android.saas.sales.service.StoreService
import cn.evretra.android.saas.sales.service.UploadService
import cn.evretra.android.saas.sales.util.HttpObserver

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.PictureFileUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import java.io.File

class ProductEditPresenter(private val activity: BaseActivity) {

    /**
     * The four ids are passed through unchanged. A null detail is ignored, so the screen gets no
     * callback in that case.
     */
    fun getStoreProductDetail(product_id: String?, store_product_id: String?, owner_id: String?, product_type: String?) {
        StoreService.getStoreProductDetail(product_id, store_product_id, owner_id, product_type).compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<MallProductDetailEntity>() {
                    override fun onSucceed(t: MallProductDetailEntity?) {
                        if (t != null) {
                            if (activity is ProductEditActivity) {
                                activity.returnProductDetail(t)
                            }
                        }
                    }
                })
    }

    /**
     * position is not used for the request. It is handed back to the host unchanged, together with
     * the map the server returns.
     */
    fun uploadImageData(position: Int, imagePath: String) {
        val file = File(imagePath)
        // Stops before any network call when the path no longer points to a file, and tells the
        // user.
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        UploadService.image(file, "product").compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Map<String, String>>() {
                    override fun onBefore() {
                        super.onBefore()
                        ToastUtils.showShort("正在上传...")
                    }

                    override fun onSucceed(t: Map<String, String>?) {
                        ToastUtils.showShort("上传成功")
                        val result = t!!
                        if (activity is ProductEditActivity) {
                            activity.returnUploadImageResult(position, result)
                        } else if (activity is ProductPhotoActivity) {
                            activity.returnUploadImageResult(position, result)
                        }
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        ToastUtils.showShort("上传失败")
                    }
                })
    }

    fun judgePermission(uploadImageList: ArrayList<ProductImageEntity>) {
        // Works out how many slots are left out of 6. Example: with 2 images already in the list,
        // 4 more may be picked; with an empty list, 6 may be picked.
        val maxNum = if (uploadImageList.isNotEmpty() && uploadImageList.size > 0) 6 - uploadImageList.size else 6
        RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe(object : Consumer<Boolean> {
            override fun accept(b: Boolean?) {
                // RxPermissions emits true only when both the storage and camera permissions are
                // granted.
                if (b!!) {
                    // Clears files left in the picker's cache by an earlier selection before a new
                    // selection starts.
                    PictureFileUtils.deleteCacheDirFile(activity)
                    // The picked and compressed images go to the host activity's onActivityResult
                    // under PictureConfig.CHOOSE_REQUEST, not to this presenter.
                    PictureSelector.create(activity)
                            .openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(maxNum)
                            .minSelectNum(1)
                            .selectionMode(PictureConfig.MULTIPLE)
                            .previewImage(true)
                            .isCamera(true)
                            .enableCrop(false)
                            .compress(true)
                            .cropCompressQuality(80)
                            .glideOverride(100, 100)
                            .withAspectRatio(1, 1)
                            .openClickSound(false)
                            .previewEggs(false)
                            .minimumCompressSize(100)
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                } else {
                    ToastUtils.showShort("读取内存卡权限被拒绝")
                }
            }
        })
    }

    fun saveProduct(params: ProductSaveParams) {
        StoreService.saveProduct(params).compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        // The success toast and closing the screen happen only for a non-null body
                        // with a ProductEditActivity host. In every other case nothing happens.
                        if (t != null) {
                            if (activity is ProductEditActivity) {
                                ToastUtils.show("保存成功")
                                activity.finish()
                            }
                        }
                    }
                })
    }

}
