/*
 * Backs the sales-order detail screens. Each public method sends one service request through
 * ResponseTransformer and the activity's destroy binding, then returns the decoded result to the
 * host activity after checking whether it is a SalesDetailActivity or a PayStatusActivity. Saving
 * runs in three steps: saveOrder checks weights, an optional confirm dialog may appear, and save
 * posts the order and then fetches its detail before showing the result. mSubmitFlag stops repeat
 * save and revoke requests, and mModifyFlag does the same for modify. The e-signature path starts
 * at sendSignMessage, which stores customerId for the certification dialog that may follow.
 */
package cn.evretra.android.saas.sales.ui.module.order

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Html

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.BaseActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.GetCertAddressParams
import cn.evretra.android.saas.sales.entity.GoodItemParams
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.PaymentType
import cn.evretra.android.saas.sales.entity.PlasticBox
import cn.evretra.android.saas.sales.entity.PrintSettingEntity
import cn.evretra.android.saas.sales.entity.SaleOrderPrintSettingAllEntity
import cn.evretra.android.saas.sales.entity.SalesOrder
import cn.evretra.android.saas.sales.entity.SalesOrderParams
import cn.evretra.android.saas.sales.entity.SalesPriceUnitManagementEntity
import cn.evretra.android.saas.sales.entity.ShareExtensionEntity
import cn.evretra.android.saas.sales.entity.ShareOwedOrder
import cn.evretra.android.saas.sales.entity.event.SaleOrderChangeEvent
import cn.evretra.android.saas.sales.ext.observe
import cn.evretra.android.saas.sales.service.OrderNewService
import cn.evretra.android.saas.sales.service.PaymentTypeService
import cn.evretra.android.saas.sales.service.PrintService
import cn.evretra.android.saas.sales.service.SalesOrderService
import cn.evretra.android.saas.sales.service.SignService
import cn.evretra.android.saas.sales.service.SystemConfigService
import cn.evretra.android.saas.sales.service.UploadService
import cn.evretra.android.saas.sales.ui.module.WebViewActivity
import cn.evretra.android.saas.sales.ui.module.online_pay.PayStatusActivity
import cn.evretra.android.saas.sales.ui.module.returnx.SalesReturnOrderListActivity
import cn.evretra.android.saas.sales.ui.module.voucher_center.SelectAuthenticationActivity
import cn.evretra.android.saas.sales.ui.module.voucher_center.VoucherCenterActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonBottomSelectDialog
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.view.dialog.ConfirmCommonDialog
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.HttpUtils
import cn.evretra.android.saas.sales.util.SalesSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil

import org.greenrobot.eventbus.EventBus

import java.io.File

/**
 * Keeps the host as a BaseActivity and routes each result by checking its concrete type at
 * callback time. A host of any other type gets no result from most requests.
 */
class SalesDetailPresenter(val activity: BaseActivity) {
    /**
     * Set before a save or revoke request goes out and cleared when it fails or finishes, so a
     * second tap during that time returns early. It is public, so other classes can read or reset
     * it.
     */
    var mSubmitFlag = false
    /* 修改标志 */

    private var mModifyFlag = false
    /**
     * Set by sendSignMessage from the order's customId and read later by
     * showCustomerNeedSignTypeDialog. That dialog therefore depends on sendSignMessage having run
     * first.
     */
    private var customerId: String? = null

    //获取订单详情
    fun getSalesDetail(id: String?) {
        // A null body is ignored. Otherwise the order goes to whichever of the two host types is
        // present.
        SalesOrderService.detail(id)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<SalesOrder>() {
                    override fun onSucceed(salesOrder: SalesOrder?) {
                        salesOrder?.let {
                            if (activity is SalesDetailActivity) {
                                activity.returnSalesDetailData(it)
                            } else if (activity is PayStatusActivity) {
                                activity.returnSalesDetailData(it)
                            }
                        }
                    }

                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    // The default failure handling runs first. Then SalesDetailActivity is closed
                    // because it has no order to show, while PayStatusActivity stays open.
                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        if (activity is SalesDetailActivity) {
                            activity.finish()
                        }
                    }
                })
    }

    /**
     * 其他费用列表
     */
    fun getPaymentTypeList() {
        // The shop id comes from SpUtils under the key sp_shop_id. The resulting fee list goes
        // only to SalesDetailActivity's other-fee dialog.
        PaymentTypeService.getSellList(0, Int.MAX_VALUE, "", SpUtils.getString("sp_shop_id"), 2)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<PaymentType>>() {
                    override fun onSucceed(listData: ListData<PaymentType>?) {
                        listData?.let {
                            if (activity is SalesDetailActivity) {
                                activity.showOtherFeeDialog(it.list_)
                            }
                        }
                    }
                })
    }

    fun getBoxList() {
        // Loads the box material list and passes its list_ to returnBoxData. Only
        // SalesDetailActivity receives it.
        OrderNewService.getMetarialList_(0, Int.MAX_VALUE, null, 0)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<PlasticBox>>() {
                    override fun onSucceed(listData: ListData<PlasticBox>?) {
                        listData?.let {
                            if (activity is SalesDetailActivity) {
                                activity.returnBoxData(it.list_)
                            }
                        }
                    }
                })
    }

    /**
     * 保存
     */
    fun saveOrder(order: SalesOrderParams) {
        // Collects the names of calibrated products whose net weight is exactly zero. It is filled
        // only in the else branch below, so it stays empty when the first branch is taken.
        var weightZero = ArrayList<String?>()
        //是否净重为0放行
        val isPermitNetWeightZeroSales: Boolean = if ("3" == order.state && SalesSettingsUtils.isSetWeightZero()) {
            // If the state is "3" and the zero-weight setting is on, every per-product check is
            // skipped. No toast is shown, weightZero stays empty, and the order goes straight to
            // save.
            true
        } else {
            // Starts as pass and becomes false at the first product that fails. The loop breaks
            // there, so only one toast appears even when several products are wrong.
            var result = true
            for (i in order.products.indices) {
                val params: GoodItemParams = order.products[i]
                // ifFixed sets the product kind. Bulk goods need a positive gross weight and a
                // positive net weight. Calibrated goods may have a zero net weight but not a
                // negative one. Any other kind is not checked here.
                val isBulk = TransformUtil.isBulk(params.ifFixed)
                val isCalibration = TransformUtil.isCalibration(params.ifFixed)
                if (isBulk) {
                    // For example, weight 5 and tare 5 passes this gross check but then fails the
                    // next branch with the zero-net toast. Weight 0 stops here.
                    if (NumberUtils.toDouble(params.weight) <= 0.0) {
                        ToastUtils.showShort(params.name + "重量不能为0")
                        result = false
                        break
                    } else if (NumberUtils.toDouble(params.weight) - NumberUtils.toDouble(params.tare) == 0.0) {
                        ToastUtils.showShort(params.name + "净重不能为0")
                        result = false
                        break
                    } else if (NumberUtils.toDouble(params.weight) - NumberUtils.toDouble(params.tare) < 0F) {
                        ToastUtils.showShort(params.name + "净重不能为负数")
                        result = false
                        break
                    }
                } else if (isCalibration) {
                    // For calibrated goods a zero net weight is not an error. The name is queued
                    // for confirmation instead. For example, weight 2 and tare 2 adds the product
                    // to weightZero and the loop continues.
                    if (NumberUtils.toDouble(params.weight) - NumberUtils.toDouble(params.tare) == 0.0) {
                        weightZero.add(params.name)
                    } else if (NumberUtils.toDouble(params.weight) - NumberUtils.toDouble(params.tare) < 0F) {
                        ToastUtils.showShort(params.name + "净重不能为负数")
                        result = false
                        break
                    }
                }
            }
            result
        }
        // If any product failed, the method stops here. No request is sent and mSubmitFlag is left
        // as it was.
        if (!isPermitNetWeightZeroSales) {
            return
        }

        // 判断是否提示【净重为0，是否继续操作】
        if (weightZero.isNotEmpty() && "3" != order.state) {
            val buffer: StringBuilder = StringBuilder()
            // Joins the names with commas and adds a trailing space after the last one. For
            // example, names A and B give "A,B " followed by the question text.
            for (i in 0 until weightZero.size) {
                buffer.append(weightZero[i])
                if (i != weightZero.size - 1) {
                    buffer.append(",")
                } else {
                    buffer.append(" ")
                }
            }
            CommonConfirmDialog2.Builder(activity)
                    .content("${buffer}净重为0，是否继续操作？")
                    .positiveText("是")
                    .negativeText("否")
                    .onPositive {
                        // Saving happens only on the positive button. Choosing no leaves the order
                        // unsaved and mSubmitFlag untouched.
                        save(order)
                    }
                    .show()
        } else {
            save(order)
        }
    }

    private fun save(salesOrder: SalesOrderParams) {

        // Returns at once while an earlier save or revoke is in flight. Both share this flag, so a
        // pending revoke also blocks a save.
        if (mSubmitFlag) {
            return
        }

        mSubmitFlag = true

        // Posts the order. On success, the returned sellId is used to fetch the full order, and
        // that second response drives the result dialog.
        SalesOrderService.save(salesOrder)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<SalesOrder>() {
                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    // Returns false here. onFailed below shows errMsg itself with ToastUtils.
                    override fun showToast(): Boolean {
                        return false
                    }

                    // The flag stays set through both requests, so the user cannot resubmit until
                    // the detail request ends. The onFinish of that inner observer clears it.
                    override fun onSucceed(result: SalesOrder?) {
                        SalesOrderService.detail(result?.sellId)
                                .compose(ResponseTransformer.transform())
                                .compose(activity.bindUntilDestroy())
                                .subscribe(object : HttpObserver<SalesOrder>() {

                                    override fun onSucceed(order: SalesOrder?) {
                                        mSubmitFlag = false
                                        order?.let {
                                            if (activity is SalesDetailActivity) {
                                                // Tells the dialog whether the submitted params were
                                                // an online order by comparing isOnlineOrder with
                                                // "1". The fetched order is passed alongside.
                                                activity.showSaleOrderDialog(salesOrder?.isOnlineOrder == "1", order)
                                            }
                                        }
                                    }

                                    override fun onFinish() {
                                        super.onFinish()
                                        mSubmitFlag = false
                                    }

                                })
                    }

                    // A failed save clears the flag so the user can retry, and shows the server's
                    // message.
                    override fun onFailed(e: Throwable, errMsg: String) {
                        super.onFailed(e, errMsg)
                        mSubmitFlag = false
                        ToastUtils.showShort(errMsg)
                    }

                })
    }

    /**
     * 撤销订单
     */
    fun requestRevoke(id: String?) {
        // Shares mSubmitFlag with save, so the two cannot overlap. On failure the flag is cleared
        // so the user can try again.
        if (mSubmitFlag) return
        mSubmitFlag = true
        SalesOrderService.revoke(id)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        mSubmitFlag = false
                    }

                    override fun onSucceed(order: Any?) {
                        if (activity is SalesDetailActivity) {
                            mSubmitFlag = false
                            // Posts SaleOrderChangeEvent on the default EventBus before the screen
                            // closes, so subscribers there learn of the change. The caller then
                            // receives RESULT_OK.
                            EventBus.getDefault().post(SaleOrderChangeEvent())
                            activity.setResult(Activity.RESULT_OK)
                            activity.finish()
                        }
                    }

                })
    }

    /**
     * 删除订单
     */
    fun requestDelete(id: String?) {
        // Checks no submit flag, so each call sends its own request. On success it follows the
        // same path as revoke: change event, RESULT_OK, finish.
        SalesOrderService.delete(id)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    override fun onSucceed(order: Any?) {
                        if (activity is SalesDetailActivity) {
                            EventBus.getDefault().post(SaleOrderChangeEvent())
                            activity.setResult(Activity.RESULT_OK)
                            activity.finish()
                        }
                    }
                })
    }

    /**
     * 修改订单
     */
    fun requestModify(salesOrder: SalesOrderParams?) {
        // Uses its own mModifyFlag, separate from mSubmitFlag, so a modify does not wait on a save
        // or revoke. The flag is cleared on failure, or after returnModifyOrderResult has been
        // called.
        if (mModifyFlag) {
            return
        }

        mModifyFlag = true

        SalesOrderService.modify(salesOrder)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<SalesOrder>() {
                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    override fun showToast(): Boolean {
                        return false
                    }

                    override fun onFailed(e: Throwable, errMsg: String) {
                        super.onFailed(e, errMsg)
                        mModifyFlag = false
                        ToastUtils.showShort(errMsg)
                    }

                    override fun onSucceed(order: SalesOrder?) {
                        if (activity is SalesDetailActivity) {
                            activity.returnModifyOrderResult()
                            mModifyFlag = false
                        }
                    }
                })
    }

    /**
     * 常用账户列表
     */
    fun getAccountList() {
        // Fetches the usual accounts and adds two local entries before the list reaches
        // SalesDetailActivity.
        SalesOrderService.getUsuallyAccountList()
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ArrayList<Account>>() {
                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    override fun onSucceed(list: ArrayList<Account>?) {
                        list?.let {
                            if (activity is SalesDetailActivity) {
                                // 本地添加 赊账和多账户
                                val credit = Account("", "赊账")
                                // The credit entry has an empty id and the multi-account entry has
                                // the id "more". Each is tagged through accountTypeId so the
                                // screen can tell them apart from server accounts.
                                credit.accountTypeId = "credit"
                                val more = Account("more", "多账户")
                                more.accountTypeId = "more"
                                // Credit goes first and multi-account goes last. For example,
                                // server accounts [A, B] become [credit, A, B, more].
                                it.add(0, credit)
                                it.add(more)
                                activity.showAccountList(it)
                            }
                        }
                    }
                })
    }

    /**
     * 分享赊销欠款
     */
    fun shareOrder(id: String?) {
        // Fetches the share data for this order's owed amount. Only SalesDetailActivity opens the
        // share dialog with it.
        SalesOrderService.shareOrder(id)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ShareOwedOrder>() {
                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    override fun onSucceed(share: ShareOwedOrder?) {
                        share?.let {
                            if (activity is SalesDetailActivity) {
                                activity.showShareDialog(it)
                            }
                        }
                    }
                })
    }

    /**
     * 获取打印设置
     */
    fun getPrintSetting() {
        PrintService.getPrintSetting()
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<PrintSettingEntity>() {
                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    override fun onSucceed(entity: PrintSettingEntity?) {

                    }
                })
    }

    /**
     * 获取销售单打印设置
     * @param sellId  销售单Id
     */
    fun getSellPrintSet(sellId: String?) {
        // Sends "1" together with the order id. The combined print settings go to whichever of the
        // two host types is present.
        SystemConfigService.getSellPrintSet("1", sellId)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<SaleOrderPrintSettingAllEntity>() {
                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    override fun onSucceed(entity: SaleOrderPrintSettingAllEntity?) {
                        entity?.let {
                            if (activity is SalesDetailActivity) {
                                activity.returnPrintSetting(entity)
                            } else if (activity is PayStatusActivity) {
                                activity.returnPrintSetting(entity)
                            }
                        }
                    }
                })
    }

    /**
     * 分享推广
     */
    fun shareShareExtension(share_type: String?, ids: String?, order_id: String?) {
        // All three values are passed to the service as given. The returned entity opens the
        // extension dialog on SalesDetailActivity only.
        SalesOrderService.shareShareExtension(share_type, ids, order_id)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ShareExtensionEntity>() {
                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    override fun onSucceed(share: ShareExtensionEntity?) {
                        share?.let {
                            if (activity is SalesDetailActivity) {
                                activity.showExtensionDialog(it)
                            }
                        }
                    }
                })
    }

    /**
     * 打印
     * @param sellId 销售单编号
     * @param type 1时获取打印HTML，否则获取打印详情
     */
    fun getSalesPrintDetail(sellId: String?, type: Int, isMergeGoods: String?, printBatchSet: String?, printOwnerSet: String?, printLevelSet: String?, printSourceSet: String?) {
        // Type 1 asks PrintService for print HTML as a String. This stream does not go through
        // ResponseTransformer, so the observer receives printSell's value without that step.
        if (type == 1) {
            PrintService.printSell(sellId, isMergeGoods, printBatchSet, printLevelSet, printSourceSet)
                    .compose(activity.bindUntilDestroy())
                    .subscribe(object : HttpObserver<String>() {
                        override fun onSucceed(salesOrder: String?) {
                            salesOrder?.let {
                                if (activity is SalesDetailActivity) {
                                    activity.returnSalesPrintHTML(it)
                                } else if (activity is PayStatusActivity) {
                                    activity.returnSalesPrintHTML(it)
                                }
                            }
                        }
                    })
        } else {
            // Any other type fetches the order as a SalesOrder. The host's printTemplateId chooses
            // the endpoint, and a host of neither type yields null, which leads to the plain
            // detail call.
            val printTemplateId = if (activity is SalesDetailActivity) {
                activity.printTemplateId
            } else if (activity is PayStatusActivity) {
                activity.printTemplateId
            } else {
                null
            }
            // 合并打印
            if (printTemplateId == "7") {
                // Template "7" uses the merged-cash endpoint, which takes a list. Here the list
                // holds only this sellId, which must not be null because !! throws otherwise.
                val listShare = ArrayList<String>()
                listShare.add(sellId!!)
                SalesOrderService.mergeCashPrintDetail(listShare)
                        .compose(ResponseTransformer.transform())
                        .compose(activity.bindUntilDestroy())
                        .subscribe(object : HttpObserver<SalesOrder>() {
                            override fun onSucceed(t: SalesOrder?) {
                                t?.let {
                                    if (activity is SalesDetailActivity) {
                                        activity.returnSalesPrintDetail(it, type, isMergeGoods, printBatchSet, printOwnerSet, printLevelSet, printSourceSet)
                                    } else if (activity is PayStatusActivity) {
                                        activity.returnSalesPrintDetail(it, type, isMergeGoods, printBatchSet, printOwnerSet, printLevelSet, printSourceSet)
                                    }
                                }
                            }
                        })
            } else {
                // The detail call sends the merge, batch, level and source options. printOwnerSet
                // is not sent, but it is handed back with the result together with type, for the
                // host to use when printing.
                SalesOrderService.detail(sellId, isMergeGoods, printBatchSet, printLevelSet, printSourceSet)
                        .compose(ResponseTransformer.transform())
                        .compose(activity.bindUntilDestroy())
                        .subscribe(object : HttpObserver<SalesOrder>() {
                            override fun onSucceed(salesOrder: SalesOrder?) {
                                salesOrder?.let {
                                    if (activity is SalesDetailActivity) {
                                        activity.returnSalesPrintDetail(it, type, isMergeGoods, printBatchSet, printOwnerSet, printLevelSet, printSourceSet)
                                    } else if (activity is PayStatusActivity) {
                                        activity.returnSalesPrintDetail(it, type, isMergeGoods, printBatchSet, printOwnerSet, printLevelSet, printSourceSet)
                                    }
                                }
                            }
                        })
            }
        }
    }

    /**
     * 获取打印模板类型
     */
    fun getPrintTemplateType() {
        PrintService.getPrintTemplateType()
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Boolean>() {
                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    override fun onSucceed(isSetYes: Boolean?) {
                        isSetYes?.let {

                        }
                    }
                })
    }

    /**
     * 上传图片
     */
    fun uploadImageData(position: Int, file: File) {
        // position is passed through to the callback so the screen knows which image slot the
        // returned map, or the failure, belongs to. The file is uploaded under "sales".
        UploadService.image(file, "sales")
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Map<String, String>>() {
                    // Calls super first, then shows an uploading toast before the request runs.
                    override fun onBefore() {
                        super.onBefore()
                        ToastUtils.showShort("正在上传...")
                    }

                    override fun onSucceed(t: Map<String, String>?) {
                        ToastUtils.showShort("上传成功")
                        t?.let {
                            if (activity is SalesDetailActivity) {
                                activity.returnUploadImageData(true, position, it)
                            }
                        }
                    }

                    // Does not call super.onFailed. It shows its own failure toast and reports
                    // false with a null map to SalesDetailActivity.
                    override fun onFailed(e: Throwable, errMsg: String) {
                        ToastUtils.showShort("上传失败")
                        if (activity is SalesDetailActivity) {
                            activity.returnUploadImageData(false, position, null)
                        }
                    }
                })
    }

    /**
     * 上传云打印数据
     */
    fun uploadCloudPrint(content: String?) {
        PrintService.uploadCloudPrint(content)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    override fun onSucceed(t: Any?) {

                    }
                })
    }

    /**
     * 发送电子签名消息
     *
     * code=124/125  未开通电子签名（125为客户）
     * code=117  打开电子签名服务介绍
     * code=116  提示购买资源包
     */
    fun sendSignMessage(salesOrder: SalesOrder?, type: Int) {
        // Stops with a toast when the phone is null or empty, before any dialog or request. In
        // that case customerId is not updated.
        if (salesOrder?.customPhone.isNullOrEmpty()) {
            ToastUtils.show("客户未设置手机号")
            return
        }
        // Stored here for showCustomerNeedSignTypeDialog, which can open later from a failed send.
        customerId = salesOrder?.customId
        //html部分使用android.text.Html类型替换
        val html = "是否确定发送短信至号码:<br>" +
                "<font size='36px'><b>" + (salesOrder?.customPhone ?: "未知") + "</b></font><br><br>" +
                "<font color='#888888' size='12px'>" + (salesOrder?.customName ?: "") + "</font>"
        // Builds the confirm text as HTML, with the phone in bold and the customer name below it.
        // Missing values fall back to placeholders. Html.fromHtml turns it into a styled span for
        // the dialog.
        val htmlSpan = Html.fromHtml(html)

        val dialog = ConfirmCommonDialog.newInstance(11, null, htmlSpan)
        dialog.setRightListener(object : ConfirmCommonDialog.RightListener {
            // The SMS request goes out only after the user confirms.
            override fun onClick() {
                SignService.sendSignUrl(salesOrder?.sellId)
                        .compose(ResponseTransformer.transform())
                        .compose(activity.bindUntilDestroy())
                        .subscribe(object : HttpObserver<Any>() {
                            override fun showProgressDialog(): Context {
                                return activity
                            }

                            // Returns true here, unlike save and modify, which return false and
                            // toast errors themselves.
                            override fun showToast(): Boolean {
                                return true
                            }

                            override fun onSucceed(t: Any?) {
                                ToastUtils.show("发送短信成功")

                                if (activity is SalesDetailActivity) {
                                    // type is passed back unchanged so the screen knows which send
                                    // to refresh.
                                    activity.refreshSendMsgResult(type)
                                }
                            }

                            override fun onFailed(e: Throwable?, errMsg: String?) {
                                // Reads the observer's code. super.onFailed is not called, so
                                // codes other than these four get no message from this handler.
                                // Code 117 opens the introduction page with the current HTTP
                                // header params.
                                when (code) {
                                    125, 124 -> {
                                        showNotSignDialog(code == 125)
                                    }
                                    117 -> {
                                        WebViewActivity.start(activity, R.style.AppTheme, Constant.SIGN_INTRODUCE, HttpUtils.getHeadParams(), "电子签名服务")
                                    }
                                    116 -> {
                                        showBuyPackageDialog()
                                    }
                                }
                            }
                        })
            }
        })
        dialog.show(activity.supportFragmentManager, "send_msg")
    }

    /**
     * Confirming opens VoucherCenterActivity and leaves this screen open.
     */
    fun showBuyPackageDialog() {
        val dialog = ConfirmCommonDialog.newInstance(8, null)
        dialog.setRightListener(object : ConfirmCommonDialog.RightListener {
            override fun onClick() {
                activity.startActivity(Intent(activity, VoucherCenterActivity::class.java))
            }
        })
        dialog.show(activity.supportFragmentManager, "BuyPackageDialog")
    }

    /**
     * isCustomer selects the dialog variant. Confirming either goes on to the customer
     * certification choice or opens SelectAuthenticationActivity for the merchant.
     */
    fun showNotSignDialog(isCustomer: Boolean) {
        val dialog = ConfirmCommonDialog.newInstance(
                if (isCustomer) 9 else 10,
                null
        )
        dialog.setRightListener(object : ConfirmCommonDialog.RightListener {
            override fun onClick() {
                if (isCustomer) {
                    showCustomerNeedSignTypeDialog()
                } else {
                    //商户去认证
                    val intent = Intent(activity, SelectAuthenticationActivity::class.java)
                    // The extra is a string built from the static
                    // SalesReturnOrderListActivity.sellId, not from the order passed to
                    // sendSignMessage.
                    intent.putExtra(
                            "intent_object_data",
                            "zhimadiguitai://activity:8800/OrderDetails?id=${SalesReturnOrderListActivity.sellId}"
                    )
                    activity.startActivity(intent)
                }
            }
        })
        dialog.show(activity.supportFragmentManager, "NotSignDialog")
    }




    /**
     * 必须实名认证
     */
    private fun showCustomerNeedSignTypeDialog() {
        // Shows the bottom dialog first, then adds the two choices to its adapter.
        val selectDialog = CommonBottomSelectDialog<Any>()
        val itemAdapter = CommonBottomSelectDialog.ItemAdapter()
        selectDialog.setAdapter(itemAdapter)
        selectDialog.show(activity.supportFragmentManager, "commonBottomSelectDialog")
        val typeList = arrayListOf("发送实名认证短信", "立即实名认证")
        itemAdapter.addData(typeList)
        // Each tap closes the list and builds params from customerId, the same sellId-based string
        // and user_type "2". The tapped position then decides auth_type.
        itemAdapter.setOnItemClickListener { adapter, view, position ->
            selectDialog.dismiss()
            var bean = GetCertAddressParams()
            bean.custom_id = customerId
            bean.redirect_url = "zhimadiguitai://activity:8800/OrderDetails?id=${SalesReturnOrderListActivity.sellId}"
            bean.user_type = "2"
            when (position) {
                0 -> {//发送认证短信
                    // Position 0 asks for a second confirmation. It then requests with auth_type
                    // "1" and only shows a toast on success.
                    val dialog = ConfirmCommonDialog.newInstance(5, null)
                    dialog.setRightListener(object : ConfirmCommonDialog.RightListener {
                        override fun onClick() {
                            bean.auth_type = "1"
                            SignService.getCertAddress(bean).observe(activity) {
                                ToastUtils.show("发送短信成功")
                            }
                        }
                    })
                    dialog.show(activity.supportFragmentManager, "send_msg")
                }
                1 -> {//立即实名认证
                    // Position 1 requests with auth_type "2" straight away, with no extra
                    // confirmation.
                    bean.auth_type = "2"

                    // Opens the given URL with an ACTION_VIEW intent and then finishes this
                    // activity.
                    val openUrl = {
                        url: String ->
                        val intent = Intent()
                        val content_url = Uri.parse(url)
                        intent.action = "android.intent.action.VIEW"
                        intent.data = content_url
                        activity.startActivity(intent)
                        activity.finish()
                    }
                    // Opens shortUrl only when both the result and shortUrl are present. Otherwise
                    // nothing happens and the screen stays open.
                    SignService.getCertAddress(bean).observe(activity) {
                        it?.let {
                            it.shortUrl?.let { shortUrl ->
                                openUrl(shortUrl)
                            }
                        }
                    }
                }
            }
        }
    }


    //获取后台运算价格单位
    fun getComputePriceUnitList(item: GoodsItem?) {
        // item is returned unchanged together with the unit list, so the screen applies the units
        // to that goods item. A null list is dropped.
        SystemConfigService.getComputePriceUnitList()
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<SalesPriceUnitManagementEntity>>() {
                    override fun onSucceed(listData: ListData<SalesPriceUnitManagementEntity>?) {
                        listData?.let {
                            var list = it.list
                            if (list != null && activity is SalesDetailActivity) {
                                activity.returnComputePriceUnitList(item, list)
                            }
                        }
                    }
                })
    }
}
