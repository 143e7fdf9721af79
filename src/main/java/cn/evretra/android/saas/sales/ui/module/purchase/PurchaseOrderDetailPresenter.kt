/*
 * Drives a purchase order detail screen for the activity passed in. Most public methods send one
 * request through BuyService, UploadService, PrintService or SalesOrderService, pipe it through
 * the activity's bindUntilDestroy, and hand the result back to the activity from an HttpObserver
 * callback. The same activity is the view that receives results and the Context for progress
 * dialogs, the permission request and the image picker. Two flags hold state between calls: one is
 * shared by submit, revoke and modify so only one of those requests runs at a time, and the other
 * guards the cloud print request.
 */
package cn.evretra.android.saas.sales.ui.module.purchase

import android.Manifest
import android.app.Activity
import android.content.Context

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.BuyOrderDetail
import cn.evretra.android.saas.sales.entity.BuyPrintSetting
import cn.evretra.android.saas.sales.entity.PlasticBox
import cn.evretra.android.saas.sales.entity.PurchaseOrderBody
import cn.evretra.android.saas.sales.entity.ShareExtensionEntity
import cn.evretra.android.saas.sales.entity.UploadImageEntity
import cn.evretra.android.saas.sales.service.BuyService
import cn.evretra.android.saas.sales.service.PrintService
import cn.evretra.android.saas.sales.service.SalesOrderService
import cn.evretra.android.saas.sales.service.UploadService
import cn.evretra.android.saas.sales.util.BluetoothUtil
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.pritf.PrintManyUtil
import cn.evretra.android.saas.sales.util.pritf.PrintYMHelper

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.PictureFileUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File
import java.io.UnsupportedEncodingException

/**
 * Holds the activity for its whole life; every callback below calls back into it, so results land
 * on the same screen that started the request.
 */
class PurchaseOrderDetailPresenter(private val purchaseDetailActivity: PurchaseOrderDetailActivity) {
    /**
     * Set before a submit, revoke or modify request and cleared in that request's onSucceed or
     * onFailed, so a second tap while one is in flight returns at once. Because the three methods
     * share it, a pending revoke also blocks a modify.
     */
    private var mSubmitFlag: Boolean = false
    /**
     * Guards only buyXpPrint and is cleared in onFinish rather than onSucceed.
     */
    private var cloudPrintFlag = false


    fun getPurchaseOrderDetail(buyId: String?) {
        BuyService.detail(buyId).compose(ResponseTransformer.transform()).compose(purchaseDetailActivity.bindUntilDestroy()).subscribe(object : HttpObserver<BuyOrderDetail>() {

            // The result is force-unwrapped, so a null detail throws here instead of reaching the
            // activity.
            override fun onSucceed(t: BuyOrderDetail?) {
                purchaseDetailActivity.returnPurchaseOrderDetail(t!!)
            }

            // Returning the activity as the page view lets the observer use the screen's own page
            // state for this load, unlike the calls below that return it as a progress dialog
            // Context.
            override fun showPageView(): IPageView? {
                return purchaseDetailActivity
            }
        })
    }

    fun getBoxList() {
        BuyService.getPurchaseUserMetarialList().compose(ResponseTransformer.transform()).compose(purchaseDetailActivity.bindUntilDestroy()).subscribe(object : HttpObserver<List<PlasticBox>>() {

            // Copies into a fresh list so the activity always gets a non-null list, empty when the
            // server sends null.
            override fun onSucceed(data: List<PlasticBox>?) {
                val list = ArrayList<PlasticBox>()
                if (data != null) {
                    list.addAll(data)
                }
                purchaseDetailActivity.returnBoxData(list)
            }
        })
    }

    /**
     * position is not used for the upload itself; it is handed back with the result so the
     * activity can put the returned map into the matching image slot.
     */
    fun uploadImageData(position: Int, imagePath: String) {
        val file = File(imagePath)
        // Checks the path before any request, so a missing file shows a toast and makes no network
        // call.
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        // The second argument is passed to UploadService.image as the literal "product".
        UploadService.image(file, "product").compose(ResponseTransformer.transform()).compose(purchaseDetailActivity.bindUntilDestroy()).subscribe(object : HttpObserver<Map<String, String>>() {

            override fun onSucceed(t: Map<String, String>?) {
                ToastUtils.showShort("上传成功")
                purchaseDetailActivity.returnUploadImageResult(position, t!!)
            }

            override fun onFailed(e: Throwable?, errMsg: String?) {
                ToastUtils.showShort("上传失败")
            }

            // The super call runs first so the base observer's own before-request step is kept,
            // then the progress toast is shown.
            override fun onBefore() {
                super.onBefore()
                ToastUtils.showShort("正在上传...")
            }
        })
    }

    fun judgePermission(uploadImageList: ArrayList<UploadImageEntity>) {
        // at most 3 images in total, minus those already chosen
        var maxNum = 3
        if (!uploadImageList.isEmpty() && uploadImageList.size > 0) {
            maxNum -= uploadImageList.size
        }
        //获取权限
        RxPermissions(purchaseDetailActivity)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe {
                    if (it) {
                        // Clears the picker's cache directory before opening it, so files left
                        // from an earlier selection are removed first.
                        PictureFileUtils.deleteCacheDirFile(purchaseDetailActivity)
                        // Opens the gallery with camera capture, multiple selection and
                        // compression at quality 80; the chosen files return to the activity's
                        // onActivityResult under PictureConfig.CHOOSE_REQUEST.
                        PictureSelector.create(purchaseDetailActivity)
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
                        // Runs when either permission is refused, because RxPermissions reports a
                        // single false unless all requested permissions are granted.
                        ToastUtils.showShort("读取内存卡权限被拒绝")
                    }
                }
    }

    fun getAccountList() {
        BuyService.getUsuallyAccountList().compose(ResponseTransformer.transform()).compose(purchaseDetailActivity.bindUntilDestroy()).subscribe(object : HttpObserver<List<Account>>() {
            override fun onSucceed(list: List<Account>?) {
                // A credit entry with an empty id and type "credit" is put first, and a "more"
                // entry is put last, around the server's accounts.
                val account = Account("", "赊账")
                account.accountTypeId = "credit"
                // A Kotlin cast does not copy, so list2 and list are the same object and the
                // activity receives the list with both added entries.
                val list2 = list!! as ArrayList<Account>
                list2.add(0, account)
                val more = Account("more", "多账户")
                more.accountTypeId = "more"
                list2.add(more)

                purchaseDetailActivity.returnAccountListData(list)
            }

            override fun showProgressDialog(): Context? {
                return purchaseDetailActivity
            }
        })
    }

    fun submitPurchaseOrder(body: PurchaseOrderBody) {
        // Returns without feedback if a submit, revoke or modify is already running.
        if (mSubmitFlag) {
            return
        }
        mSubmitFlag = true

        BuyService.save(body).compose(ResponseTransformer.transform()).compose(purchaseDetailActivity.bindUntilDestroy()).subscribe(object : HttpObserver<BuyOrderDetail>() {
            override fun onSucceed(t: BuyOrderDetail?) {
                mSubmitFlag = false
                // On success the saved order is reopened through PurchaseOrderDetailActivity.start
                // with the returned buyId and false, then this screen finishes.
                PurchaseOrderDetailActivity.start(purchaseDetailActivity, t?.buyId, false)
                purchaseDetailActivity.finish()
            }

            override fun showProgressDialog(): Context? {
                return purchaseDetailActivity
            }

            override fun onFailed(e: Throwable?, errMsg: String?) {
                super.onFailed(e, errMsg)
                // Clears the shared flag after the base failure handling so the user can try
                // again.
                mSubmitFlag = false

            }
        })

    }

    fun requestRevoke(purchaseId: String?) {
        if (mSubmitFlag) {
            return
        }
        mSubmitFlag = true

        // Finishes the screen on success without setting a result, unlike requestModify.
        BuyService.revoke(purchaseId).compose(ResponseTransformer.transform()).compose(purchaseDetailActivity.bindUntilDestroy()).subscribe(object : HttpObserver<Any>() {
            override fun onSucceed(t: Any?) {
                mSubmitFlag = false
                purchaseDetailActivity.finish()
            }

            override fun showProgressDialog(): Context? {
                return purchaseDetailActivity
            }

            override fun onFailed(e: Throwable?, errMsg: String?) {
                super.onFailed(e, errMsg)
                mSubmitFlag = false

            }
        })
    }

    fun requestDelete(purchaseId: String?) {
        // Not guarded by the shared flag, so repeated taps can send more than one delete request.
        BuyService.delete(purchaseId).compose(ResponseTransformer.transform()).compose(purchaseDetailActivity.bindUntilDestroy()).subscribe(object : HttpObserver<Any>() {
            override fun onSucceed(t: Any?) {
                purchaseDetailActivity.finish()
            }

            override fun showProgressDialog(): Context? {
                return purchaseDetailActivity
            }
        })
    }

    fun checkSellOut(purchaseId: String?, warehouseId: String?) {
        // Success means no confirmation is needed; the server's business error code 100 is the
        // case where the activity shows the sell-out dialog instead.
        BuyService.checkSellOut(purchaseId, warehouseId).compose(ResponseTransformer.transform()).compose(purchaseDetailActivity.bindUntilDestroy()).subscribe(object : HttpObserver<Any>() {
            override fun onSucceed(t: Any?) {
                purchaseDetailActivity.returnCheckSellOutResult()
            }

            override fun showProgressDialog(): Context? {
                return purchaseDetailActivity
            }

            override fun onApiException(context: Context?, code: Int?, errMsg: String?, t: Any?) {
                super.onApiException(context, code, errMsg, t)
                // Only code 100 opens the dialog; other API errors go to the base handling, and
                // its toast is suppressed by showToast below.
                if (code != null && code == 100) {
                    purchaseDetailActivity.showSellOutDialog(true)
                }
            }

            // Returning false keeps the observer from showing its error toast, since code 100 is
            // an expected outcome here.
            override fun showToast(): Boolean {
                return false
            }
        })
    }

    /**
     * is_finish is passed through to BuyService.sellOut unchanged as a string.
     */
    fun requestSellOut(purchaseId: String?, is_finish: String) {
        BuyService.sellOut(purchaseId, is_finish).compose(ResponseTransformer.transform()).compose(purchaseDetailActivity.bindUntilDestroy()).subscribe(object : HttpObserver<Any>() {
            override fun onSucceed(t: Any?) {
                purchaseDetailActivity.returnSellOutResult()
            }

            override fun showProgressDialog(): Context? {
                return purchaseDetailActivity
            }
        })
    }

    fun requestModify(body: PurchaseOrderBody) {
        if (mSubmitFlag) {
            return
        }
        mSubmitFlag = true

        BuyService.modify(body).compose(ResponseTransformer.transform()).compose(purchaseDetailActivity.bindUntilDestroy()).subscribe(object : HttpObserver<Any>() {
            override fun onSucceed(t: Any?) {
                mSubmitFlag = false
                // RESULT_OK lets the screen that launched this one know the order changed.
                purchaseDetailActivity.setResult(Activity.RESULT_OK)
                purchaseDetailActivity.finish()
            }

            override fun showProgressDialog(): Context? {
                return purchaseDetailActivity
            }

            override fun onFailed(e: Throwable?, errMsg: String?) {
                super.onFailed(e, errMsg)
                mSubmitFlag = false

            }
        })
    }


    fun requestDeleteProduct(purchaseId: String?, productId: String?, boardId: String?) {
        BuyService.delete(purchaseId, productId, boardId).compose(ResponseTransformer.transform()).compose(purchaseDetailActivity.bindUntilDestroy()).subscribe(object : HttpObserver<Any>() {
            override fun onSucceed(t: Any?) {
                // The response body is force-unwrapped, so a successful call with an empty body
                // throws instead of reaching the activity.
                purchaseDetailActivity.returnDeleteGoodResult(t!!)
            }

            override fun showProgressDialog(): Context? {
                return purchaseDetailActivity
            }
        })
    }

    @Throws(UnsupportedEncodingException::class)
    fun print(purchaseId: String?, orderDetail: BuyOrderDetail?, setting: BuyPrintSetting) {
        // The printer type read from preferences picks the branch: "E" is cloud printing, "A", "B"
        // and "C" are Bluetooth printers, and anything else ends in the unsupported toast.
        val printerType = SpUtils.getString("sp_printer_type")

        if ("E" == printerType) {
            // The cloud branch returns before the Bluetooth check, so it works with Bluetooth off.
            buyXpPrint(purchaseId)
            return
        }

        val bluetoothAdapter = BluetoothUtil.getBTAdapter()
        val device = BluetoothUtil.getDevice(bluetoothAdapter)

        val enabled = PrintManyUtil.checkBluetoothEnable(purchaseDetailActivity, bluetoothAdapter, device)

        // Every type other than "E" passes this check first, so an unsupported type still runs the
        // Bluetooth check before the toast.
        if (!enabled) return

        if ("A" == printerType) {
            // Type "A" fetches print content as a string from the server and prints it on the
            // device; this chain does not apply ResponseTransformer.
            PrintService.printBuy(purchaseId)
                    .compose(purchaseDetailActivity.bindUntilDestroy())
                    .subscribe(object : HttpObserver<String>() {
                        override fun onSucceed(t: String?) {
                            purchaseDetailActivity.returnYMPrintResult(t!!)
                            PrintYMHelper().print(purchaseDetailActivity, t)
                            if (bluetoothAdapter?.isEnabled == true) {
                                PrintYMHelper().print(purchaseDetailActivity, t)
                            }
                        }

                        override fun showProgressDialog(): Context? {
                            return purchaseDetailActivity
                        }
                    })
        } else if ("B" == printerType) {
            // Types "B" and "C" print locally from the loaded order detail and do nothing when it
            // is still null.
            if (orderDetail != null) {
                PrintManyUtil.printBuyDetailRD(purchaseDetailActivity, orderDetail, setting)
            }
        } else if ("C" == printerType) {
            if (orderDetail != null) {
                PrintManyUtil.printBuyDetail(purchaseDetailActivity, orderDetail, printerType, setting)
            }
        } else {
            ToastUtils.show("暂不支持打印")
        }
    }

    private fun buyXpPrint(purchaseId: String?) {
        // A second tap while a cloud print is pending is ignored.
        if (cloudPrintFlag) {
            return
        }
        cloudPrintFlag = true
        PrintService.buyXpPrint(purchaseId)
                .compose(ResponseTransformer.transform())
                .compose(purchaseDetailActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                    }

                    // Clearing the flag in onFinish rather than in onSucceed allows another print
                    // after a failure as well.
                    override fun onFinish() {
                        cloudPrintFlag = false
                    }
                })
    }

    //进行分享
    fun shareShareExtension(share_type: String, ids: String?, purchaseId: String?) {
        // share_type, ids and purchaseId are passed to SalesOrderService unchanged, and the
        // returned extension data opens the share dialog.
        SalesOrderService.shareShareExtension(share_type, ids, purchaseId)
                .compose(ResponseTransformer.transform())
                .compose(purchaseDetailActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ShareExtensionEntity>() {
                    override fun onSucceed(t: ShareExtensionEntity?) {
                        purchaseDetailActivity.showExtensionDialog(t!!)
                    }

                    override fun showProgressDialog(): Context? {
                        return purchaseDetailActivity
                    }
                })
    }

}
