/*
 * Backs the purchase-order screen: each public method starts one request or permission flow and
 * passes the result back to the bound PurchaseOrderActivity through one of its return... or
 * control methods. Every service call is composed with ResponseTransformer.transform and the
 * activity's bindUntilDestroy before an HttpObserver subscribes. Adding images takes two steps:
 * judgePermission opens the picker, whose result goes to the activity under
 * PictureConfig.CHOOSE_REQUEST, and then uploadImageData uploads one image per call with its list
 * position. The only shared state is mSubmitFlag, which only submitPurchaseOrder reads and writes.
 */
package cn.evretra.android.saas.sales.ui.module.purchase

import android.Manifest
import android.content.Context

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.BuyOrderDetail
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.PlasticBox
import cn.evretra.android.saas.sales.entity.PurchaseOrderBody
import cn.evretra.android.saas.sales.entity.Supplier
import cn.evretra.android.saas.sales.entity.SupplierDetail
import cn.evretra.android.saas.sales.entity.UploadImageEntity
import cn.evretra.android.saas.sales.service.BuyService
import cn.evretra.android.saas.sales.service.SupplierService
import cn.evretra.android.saas.sales.service.UploadService
import cn.evretra.android.saas.sales.util.HttpObserver

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.PictureFileUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File

class PurchaseOrderPresenter(private val purchaseActivity: PurchaseOrderActivity) {

    /**
     * 防止重复提交
     */
    private var mSubmitFlag: Boolean = false

    /**
     * 获取采购批次规则
     */
    fun getPurchaseRulesBatch() {
        BuyService.getPurchaseRulesBatch()
                .compose<String>(ResponseTransformer.transform<String>())
                .compose(purchaseActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<String>() {
                    override fun onSucceed(data: String?) {
                        // The string is passed on unchecked and may be null.
                        purchaseActivity.returnPurchaseRulesBatch(data)
                    }
                })
    }

    fun getBoxList() {
        BuyService.getPurchaseUserMetarialList()
                .compose(ResponseTransformer.transform())
                .compose(purchaseActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<List<PlasticBox>>() {
                    override fun onSucceed(data: List<PlasticBox>?) {
                        // Copying into a new list means the activity always gets a non-null list,
                        // which is empty when the response has no data.
                        val temp = ArrayList<PlasticBox>()
                        data?.let {
                            temp.addAll(data)
                        }
                        purchaseActivity.returnBoxData(temp)
                    }
                })
    }

    fun getAccountList() {
        BuyService.getUsuallyAccountList()
                .compose(ResponseTransformer.transform())
                .compose(purchaseActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<List<Account>>() {
                    override fun onSucceed(list: List<Account>?) {
                        // When the response list is null, returnAccountListData is never called.
                        if (list != null) {
                            // 在开始位置添加赊账选项，在末尾添加多账户选项
                            val account = Account("", "赊账")
                            account.accountTypeId = "credit"
                            val list1 = list as ArrayList<Account>
                            list1.add(0, account)

                            // The "more" accountTypeId marks the 多账户 entry, just as "credit" marks
                            // the 赊账 entry at the head.
                            val accountMo = Account("more", "多账户")
                            accountMo.accountTypeId = "more"
                            list1.add(accountMo)

                            purchaseActivity.returnAccountListData(list)
                        }
                    }

                    // Hands HttpObserver the activity as the Context it asks for here; the box and
                    // batch requests do not override this.
                    override fun showProgressDialog(): Context {
                        return purchaseActivity
                    }
                })
    }

    fun uploadImageData(position: Int, imagePath: String) {
        val file = File(imagePath)
        // When the path does not exist, a toast is shown and no upload request is made.
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        UploadService
                .image(file, "product")
                .compose(ResponseTransformer.transform())
                .compose(purchaseActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Map<String, String>>() {
                    override fun onSucceed(data: Map<String, String>?) {
                        // 上传成功后保存返回结果
                        ToastUtils.showShort("上传成功")
                        // position tells the activity which image slot the returned map belongs
                        // to; data!! throws if the response has no data.
                        purchaseActivity.returnUploadImageResult(position, data!!)
                    }

                    override fun onBefore() {
                        super.onBefore()
                        ToastUtils.showShort("正在上传...")
                    }

                    // Replaces the base failure handling with a fixed toast and does not call
                    // super.
                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        ToastUtils.showShort("上传失败")
                    }
                })
    }

    fun judgePermission(uploadImageList: ArrayList<UploadImageEntity>) {
        // 图片个数
        var maxNum = 3
        // The picker may select only the slots still free out of 3; for example, 1 uploaded image
        // gives maxNum = 3 - 1 = 2.
        if (!uploadImageList.isNullOrEmpty() && uploadImageList.size > 0) {
            maxNum = 3 - uploadImageList.size
        }

        // With two permissions requested, RxPermissions emits one boolean that is true only when
        // both are granted.
        RxPermissions(purchaseActivity)
                .request(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe {
                    // GRANTED
                    if (it) {
                        // Clears the picker's cache directory before opening it again.
                        PictureFileUtils.deleteCacheDirFile(purchaseActivity)
                        // The chosen images arrive in the activity's onActivityResult with
                        // PictureConfig.CHOOSE_REQUEST, not in this presenter.
                        PictureSelector.create(purchaseActivity)
                                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                                .maxSelectNum(maxNum)// 最大图片选择数量 int
                                .minSelectNum(1)// 最小选择数量 int
                                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                                .previewImage(true)// 是否可预览图片 true or false
                                .isCamera(true)// 是否显示拍照按钮 true or false
                                .enableCrop(false)// 是否裁剪 true or false
                                .compress(true)// 是否压缩 true or false
                                .cropCompressQuality(80)// 裁剪压缩质量 默认100 int
                                .glideOverride(100, 100)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                                .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义 int
                                .openClickSound(false)
                                .previewEggs(false)
                                .minimumCompressSize(100)// 小于100kb的图片不压缩
                                .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
                    } else {
                        // Shown when either permission is refused, since the flow gets a single
                        // combined result.
                        ToastUtils.showShort("读取内存卡权限被拒绝")
                    }
                }
    }

    /**
     * 保存采购单
     */
    fun submitPurchaseOrder(body: PurchaseOrderBody) {
        // A second call while a save is pending is dropped here without any message.
        if (mSubmitFlag) {
            return
        }
        mSubmitFlag = true
        // The button is disabled before the request starts and re-enabled only on failure, because
        // success closes the activity.
        purchaseActivity.setBtnEnable(false)
        BuyService.save(body)
                .compose<BuyOrderDetail>(ResponseTransformer.transform<BuyOrderDetail>())
                .compose(purchaseActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<BuyOrderDetail>() {
                    override fun onSucceed(t: BuyOrderDetail?) {
                        mSubmitFlag = false
                        // A null response or buyId opens the detail screen with an empty id.
                        PurchaseOrderDetailActivity.start(purchaseActivity, t?.buyId
                                ?: "", false)
                        purchaseActivity.finish()
                    }

                    override fun showProgressDialog(): Context {
                        return purchaseActivity
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        // super runs first so the base failure handling happens, and then the
                        // guard and button are reset so the user can submit again.
                        super.onFailed(e, errMsg)
                        mSubmitFlag = false
                        purchaseActivity.setBtnEnable(true)
                    }
                })
    }

    /**
     * 获取供应商列表
     */
    fun getSupplierList(start: Int, limit: Int, keyword: String, state: String?) {
        SupplierService
                .list(start, limit, keyword, state)
                .compose(ResponseTransformer.transform())
                .compose(purchaseActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Supplier>>() {
                    // A null response or a null list leaves the activity unchanged.
                    override fun onSucceed(data: ListData<Supplier>?) {
                        data?.let {
                            val list = data.list
                            list?.let {
                                purchaseActivity.returnSupplierList(list)
                            }
                        }
                    }
                })
    }

    /**
     * 保存供应商数据
     */
    fun saveAddSupplier(supplierName: String, state: String) {
        // The state argument is not sent to the server; param.state is always "0", and the
        // argument is only passed back to returnSaveAddSupplier.
        val param = SupplierDetail()
        param.name = supplierName
        param.isShopInitAmount = "1"
        param.displayOrder = "100"
        param.state = "0"
        SupplierService.save(param).compose(ResponseTransformer.transform<Supplier>())
                .compose(purchaseActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Supplier>() {
                    override fun onSucceed(supplier: Supplier?) {
                        supplier?.let {

                            purchaseActivity.returnSaveAddSupplier(state, supplier)

                        }
                    }

                    override fun showProgressDialog(): Context {
                        return purchaseActivity
                    }
                })
    }
}
