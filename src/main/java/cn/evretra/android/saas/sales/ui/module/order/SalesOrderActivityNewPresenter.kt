/*
 * Drives the new sales-order screen and its keyboard helpers by sending service requests and
 * passing each result back to whoever asked for it. Each request goes through ResponseTransformer,
 * is bound to the host's destroy lifecycle, and is handled by an HttpObserver whose callbacks pick
 * a receiver: one of the three keyboard helpers if one was supplied, otherwise
 * SalesOrderActivityNew. Saving an order is a chain: fetch the open date, stamp it on the order
 * and its extra charges, check weights, maybe ask for confirmation, save, then fetch the saved
 * detail to open the payment dialog. The constructor chosen fixes which host and helper fields are
 * non-null for the presenter's whole life, and mSubmitFlag is the one piece of state that changes
 * between calls.
 */
package cn.evretra.android.saas.sales.ui.module.order

import android.Manifest
import android.app.Activity
import android.content.Context

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.BaseActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.CustomerDetail
import cn.evretra.android.saas.sales.entity.GoodCommission
import cn.evretra.android.saas.sales.entity.GoodItemParams
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.OpenFileWork
import cn.evretra.android.saas.sales.entity.PaymentType
import cn.evretra.android.saas.sales.entity.PlasticBox
import cn.evretra.android.saas.sales.entity.SalesOrder
import cn.evretra.android.saas.sales.entity.SalesOrderParams
import cn.evretra.android.saas.sales.entity.SellPayEntity
import cn.evretra.android.saas.sales.entity.SellPayParams
import cn.evretra.android.saas.sales.entity.SellPayQueryEntity
import cn.evretra.android.saas.sales.entity.SellPayQueryParams
import cn.evretra.android.saas.sales.entity.ShopSetEntity
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.entity.UploadImageEntity
import cn.evretra.android.saas.sales.service.CustomerService
import cn.evretra.android.saas.sales.service.OpenFileService
import cn.evretra.android.saas.sales.service.OrderNewService
import cn.evretra.android.saas.sales.service.PaymentTypeService
import cn.evretra.android.saas.sales.service.SalesOrderService
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.saas.sales.service.UploadService
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SalesSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.keyboard.sale_multi_unit.KeyBoardHelperMultiUnit
import cn.evretra.android.saas.sales.util.keyboard.sale_single.KeyboardHelper_Sale_Single_New
import cn.evretra.android.saas.sales.util.keyboard.sale_single_fifo.KeyboardHelper_Sale_Single_New_FIFO

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.PictureFileUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import java.io.File

/**
 * Each constructor sets exactly one of activity or baseActivity, plus at most one keyboard helper.
 * Methods check these fields in the fixed order single, FIFO, multi-unit, then activity, to decide
 * where a result goes.
 */
class SalesOrderActivityNewPresenter {

    /**
     * Set only by the SalesOrderActivityNew constructor. Several requests (customer list, boxes,
     * payment types, image upload) bind to and report to this field alone.
     */
    private var activity: SalesOrderActivityNew? = null
    /**
     * Set by every BaseActivity constructor. It gives the lifecycle binding and the
     * progress-dialog context in helper mode, and the stock requests bind to it alone.
     */
    private var baseActivity: BaseActivity? = null

    /**
     * At most one of these three helpers is non-null. The first one found receives the save, pay,
     * query and revoke results in place of the activity.
     */
    private var keyboardHelperSaleSingleNewFifo: KeyboardHelper_Sale_Single_New_FIFO? = null
    private var keyboardHelperSaleSingleNew: KeyboardHelper_Sale_Single_New? = null
    private var keyBoardHelperMultiUnit: KeyBoardHelperMultiUnit? = null

    /**
     * Guards against a second save while one is in flight. save() sets it, and it is cleared when
     * the detail request succeeds or finishes, or when the save request fails.
     */
    private var mSubmitFlag = false

    /**
     * Activity mode: every result is delivered straight to the sales-order screen.
     */
    constructor(activity: SalesOrderActivityNew) {
        this.activity = activity
        this.baseActivity = null
        keyboardHelperSaleSingleNewFifo = null
        keyboardHelperSaleSingleNew = null
        keyBoardHelperMultiUnit = null
    }

    /**
     * Helper mode with the single-unit keyboard. The helper receives the order dialog, pay and
     * revoke results, while baseActivity supplies the lifecycle binding.
     */
    constructor(activity: BaseActivity, keyboardHelper_sale_single_new: KeyboardHelper_Sale_Single_New) {
        this.keyboardHelperSaleSingleNew = keyboardHelper_sale_single_new
        keyboardHelperSaleSingleNewFifo = null
        keyBoardHelperMultiUnit = null
        this.baseActivity = activity
        this.activity = null
    }

    /**
     * Helper mode with the single-unit FIFO keyboard. Routing is the same as for the single-unit
     * helper.
     */
    constructor(activity: BaseActivity, keyboardHelper_sale_single_new_fifo: KeyboardHelper_Sale_Single_New_FIFO) {
        keyboardHelperSaleSingleNew = null
        this.keyboardHelperSaleSingleNewFifo = keyboardHelper_sale_single_new_fifo
        keyBoardHelperMultiUnit = null
        this.baseActivity = activity
        this.activity = null
    }

    /**
     * Helper mode with the multi-unit keyboard. This helper also receives the account lists, the
     * default account and every stock result.
     */
    constructor(activity: BaseActivity, keyBoardHelperMultiUnit: KeyBoardHelperMultiUnit) {
        keyboardHelperSaleSingleNew = null
        keyboardHelperSaleSingleNewFifo = null
        this.keyBoardHelperMultiUnit = keyBoardHelperMultiUnit
        this.baseActivity = activity
        this.activity = null
    }

    /**
     * Host only, with no keyboard helper. Routing checks then fall through to activity, which
     * stays null here.
     */
    constructor(activity: BaseActivity) {
        keyboardHelperSaleSingleNew = null
        keyboardHelperSaleSingleNewFifo = null
        keyBoardHelperMultiUnit = null
        this.baseActivity = activity
        this.activity = null
    }

    /**
     * Fetches every matching customer in one page (offset 0, size Integer.MAX_VALUE), filtered by
     * key_word. The result goes only to the activity, and a null body is dropped.
     */
    fun getCustomList(key_word: String?) {
        CustomerService.getList(0, Integer.MAX_VALUE, key_word)
                .compose(ResponseTransformer.transform<ListData<Customer>>())
                .compose(activity?.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Customer>>() {
                    override fun onSucceed(customListEntity: ListData<Customer>?) {
                        if (customListEntity != null) activity?.showCustomerList(customListEntity.list_)
                    }
                })
    }

    /**
     * Loads the frequently used accounts and wraps them in two fixed pseudo-accounts before
     * display. For example, a server reply [A, B] is shown as [赊账, A, B, 多账户]. The list goes to
     * the multi-unit helper if present, otherwise to the activity.
     */
    fun getAccountList() {
        SalesOrderService.getUsuallyAccountList()
                .compose(ResponseTransformer.transform<ArrayList<Account>>())
                .compose(if (activity != null) activity?.bindUntilDestroy() else baseActivity?.bindUntilDestroy())
                .subscribe(object : HttpObserver<ArrayList<Account>>() {
                    override fun onSucceed(accountList: ArrayList<Account>?) {
                        if (accountList != null) {
                            // 默认固定赊账账户
                            val accountCredit = Account("", "赊账")
                            accountCredit.accountTypeId = "credit"
                            // 默认固定多账户
                            val accountMore = Account("more", "多账户")
                            accountMore.accountTypeId = "more"
                            // Order matters: credit goes first at index 0 and multi-account is
                            // appended last, around the server's accounts.
                            accountList.add(0, accountCredit)
                            accountList.add(accountMore)

                            if (keyBoardHelperMultiUnit != null) {
                                keyBoardHelperMultiUnit?.showAccountList(accountList)
                            } else {
                                activity?.showAccountList(accountList)
                            }
                        }
                    }

                    // The progress dialog is shown on baseActivity only when the multi-unit helper
                    // owns this request, and on activity otherwise.
                    override fun showProgressDialog(): Context? {
                        return if (keyBoardHelperMultiUnit != null) baseActivity else activity
                    }
                })
    }

    /**
     * Requests all plastic-box materials in a single unbounded page and passes the list to the
     * activity. A null response shows nothing.
     */
    fun getBoxList() {
        OrderNewService.getMetarialList_(0, Integer.MAX_VALUE, null, 0)
                .compose(ResponseTransformer.transform<ListData<PlasticBox>>())
                .compose(activity?.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<PlasticBox>>() {
                    override fun onSucceed(listData: ListData<PlasticBox>?) {
                        if (listData != null) activity?.returnBoxData(listData.list_)
                    }
                })
    }

    /**
     * Loads the sell-side payment types for the shop id kept in SpUtils under "sp_shop_id". The
     * list opens the other-fee dialog on the activity.
     */
    fun getPaymentTypeList() {
        PaymentTypeService.getSellList(0, Integer.MAX_VALUE, "", SpUtils.getString("sp_shop_id"), 2)
                .compose(ResponseTransformer.transform<ListData<PaymentType>>())
                .compose(activity?.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<PaymentType>>() {
                    override fun onSucceed(listData: ListData<PaymentType>?) {
                        if (listData != null) activity?.showOtherFeeDialog(listData.list_)
                    }
                })
    }

    /**
     * Fetches the account to preselect. As with the account list, the multi-unit helper takes
     * priority over the activity, and a null account is ignored.
     */
    fun getDefaultAccount() {
        OrderNewService.getDefaultAccount()
                .compose(ResponseTransformer.transform<Account>())
                .compose(if (activity != null) activity?.bindUntilDestroy() else baseActivity?.bindUntilDestroy())
                .subscribe(object : HttpObserver<Account>() {
                    override fun onSucceed(t: Account?) {
                        if (t != null) {
                            if (keyBoardHelperMultiUnit != null) {
                                keyBoardHelperMultiUnit?.returnDefaultAccountResult(t)
                            } else {
                                activity?.returnDefaultAccountResult(t)
                            }
                        }
                    }
                })
    }

    /**
     * Quick-adds a customer with only a name and fixed defaults (no customer number, display order
     * "100", shopInitAmount "1", isOwed "0"). state is not sent to the server. It is handed back
     * with the created customer so the activity knows which flow asked for it.
     */
    fun saveAddCustomer(customerName: String, state: String) {
        val addCustomer = CustomerDetail()
        addCustomer.name = customerName
        addCustomer.customNo = null
        addCustomer.displayOrder = "100"
        addCustomer.shopInitAmount = "1"
        addCustomer.isOwed = "0"
        CustomerService.save(addCustomer)
                .compose(ResponseTransformer.transform<Customer>())
                .compose(activity?.bindUntilDestroy())
                .subscribe(object : HttpObserver<Customer>() {
                    override fun onSucceed(customer: Customer?) {
                        if (customer != null) activity?.returnSaveAddCustomer(state, customer)
                    }

                    override fun showProgressDialog(): Context? {
                        return activity
                    }
                })
    }

    /**
     * Public entry point for saving. Nothing is submitted until the open date has been fetched,
     * because the order must carry that date.
     */
    fun saveOrder(order: SalesOrderParams) {
        getOpenFileState(order)
    }

    /**
     * Asks the server for the current open-file work date. If the response or its openDate is
     * null, the order is not submitted and no message is shown from here.
     */
    private fun getOpenFileState(order: SalesOrderParams) {
        OpenFileService.checkWork()
                .compose(ResponseTransformer.transform<OpenFileWork>())
                .compose(if (activity != null) activity?.bindUntilDestroy() else baseActivity?.bindUntilDestroy())
                .subscribe(object : HttpObserver<OpenFileWork>() {
                    override fun onSucceed(openFileWork: OpenFileWork?) {
                        if (openFileWork != null) {
                            val tdate = openFileWork.openDate
                            if (tdate != null) {
                                // Every extra-charge row gets the same tdate as the order, so fees
                                // and order are recorded on one business date.
                                if (order.otherAmount != null) {
                                    // 其他费用列表赋予时间
                                    for (extraChargeEntity in order.otherAmount!!) {
                                        extraChargeEntity.tdate = tdate
                                    }
                                }
                                // 销售单赋予时间
                                order.tdate = tdate
                                submitOrder(order)
                            }
                        }
                    }

                    override fun showProgressDialog(): Context? {
                        // Uses the activity for the progress dialog when no helper is set, and
                        // baseActivity in every helper mode.
                        return if (keyboardHelperSaleSingleNew == null && keyboardHelperSaleSingleNewFifo == null && keyBoardHelperMultiUnit == null)
                            activity
                        else
                            baseActivity
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                    }
                })

    }

    /**
     * Checks product weights before saving. Any hard error shows a toast and returns without
     * saving. Calibration items whose net weight is zero are only collected, so the user can
     * confirm them later.
     */
    private fun submitOrder(order: SalesOrderParams) {
        var isHaveBlankWeight = false
        val blankWeightNameList = ArrayList<String?>()

        // 状态为 3 且设置了允许重量为 0 时跳过重量校验
        if ("3" != order.state || !SalesSettingsUtils.isSetWeightZero()) {
            for (i in order.products.indices) {
                val item = order.products[i]
                // Each item is classified as bulk or calibration from ifFixed. Items that are
                // neither are not weight-checked at all.
                val isBulk = TransformUtil.isBulk(item.ifFixed)
                val isCalibration = TransformUtil.isCalibration(item.ifFixed)
                if (isBulk) {
                    // Bulk items are rejected on the first failure: gross weight at or below 0, a
                    // net weight (weight minus tare) of exactly 0, or a negative net weight. For
                    // example, weight 10 with tare 10 gives net 0 and shows "净重不能为0".
                    if (NumberUtils.toDouble(item.weight) <= 0) {
                        ToastUtils.showShort(item.name + "重量不能为0")
                        return
                    } else if (NumberUtils.toDouble(item.weight) - NumberUtils.toDouble(item.tare) == 0.0) {
                        ToastUtils.showShort(item.name + "净重不能为0")
                        return
                    } else if (NumberUtils.toDouble(item.weight) - NumberUtils.toDouble(item.tare) < 0) {
                        ToastUtils.showShort(item.name + "净重不能为负数")
                        return
                    }
                } else if (isCalibration) {
                    // A calibration item with net 0 does not stop the save. Its name is recorded
                    // for the confirmation prompt, while a negative net still aborts.
                    if (NumberUtils.toDouble(item.weight) - NumberUtils.toDouble(item.tare) == 0.0) {
                        blankWeightNameList.add(item.name)
                        isHaveBlankWeight = true
                    } else if (NumberUtils.toDouble(item.weight) - NumberUtils.toDouble(item.tare) < 0) {
                        ToastUtils.showShort(item.name + "净重不能为负数")
                        return
                    }
                }
            }
        }

        // The prompt appears only for states other than "3". In state "3" with validation still
        // running, zero-net calibration items are collected but saved without asking.
        if (isHaveBlankWeight && "3" != order.state) {
            val name = StringBuilder()
            // Joins the names with commas and a trailing space. For example, ["Apple", "Pear"]
            // becomes "Apple,Pear " before the question text is appended.
            for (i in blankWeightNameList.indices) {
                name.append(blankWeightNameList[i])
                if (i != blankWeightNameList.size - 1) {
                    name.append(",")
                } else {
                    name.append(" ")
                }
            }
            // The confirmation dialog is built on activity, or on baseActivity in helper mode.
            CommonConfirmDialog2.Builder((activity ?: baseActivity) as Activity)
                    .content(name.toString() + "净重为0，是否继续操作？")
                    .positiveText("是")
                    .negativeText("否")
                    .onPositive { save(order) }
                    .show()
        } else {
            // No zero-net items, or state "3": save at once.
            save(order)
        }
    }

    /**
     * Saves the order, then fetches its detail to get the final amounts. If mSubmitFlag is already
     * set, it only shows a toast, so a repeated tap or a second confirmation does not send a
     * duplicate save.
     */
    private fun save(salesOrder: SalesOrderParams) {
        if (mSubmitFlag) {
            ToastUtils.showShort("点击一次就好啦~~")
            return
        } else {
            mSubmitFlag = true
        }

        SalesOrderService.save(salesOrder)
                .compose(ResponseTransformer.transform<SalesOrder>())
                .compose(if (activity != null) activity?.bindUntilDestroy() else baseActivity?.bindUntilDestroy())
                .subscribe(object : HttpObserver<SalesOrder>() {
                    override fun onSucceed(result: SalesOrder?) {
                        // Runs the detail request nested in the save success handler, so it always
                        // follows a successful save and uses the sellId the save returned.
                        SalesOrderService.detail(result?.sellId)
                                .compose(ResponseTransformer.transform<SalesOrder>())
                                .compose(if (activity != null) activity?.bindUntilDestroy() else baseActivity?.bindUntilDestroy())
                                .subscribe(object : HttpObserver<SalesOrder>() {
                                    override fun onSucceed(order: SalesOrder?) {
                                        if (order != null) {
                                            mSubmitFlag = false
                                            val sellId = order.sellId

                                            if (sellId != null) {
                                                // The service fee is added to the amount due only
                                                // when the stored shop settings have isShowSellFee
                                                // "1". Missing settings count as not shown.
                                                val shopSetEntity = SpUtils.get<ShopSetEntity>("sp_shop_settings", ShopSetEntity::class.java)
                                                val isShowFee = shopSetEntity?.isShowSellFee == "1"
                                                // For example, totalAmount 100 and
                                                // totalServiceAmount 5 with the fee shown give 105,
                                                // and give 100 when the fee is hidden.
                                                val allPayFee = NumberUtils.add(NumberUtils.toString(order.totalAmount), NumberUtils.toString(if (isShowFee) order.totalServiceAmount else "0"))

                                                // The payment dialog opens on whichever helper
                                                // exists, else on the activity. For the activity, an
                                                // online order (isOnlineOrder "1") uses the raw
                                                // totalAmount without the fee and passes true as the
                                                // online flag. The accountTypeId comes from the
                                                // submitted params, not from the server detail.
                                                when {
                                                    keyboardHelperSaleSingleNew != null -> keyboardHelperSaleSingleNew?.showSaleOrderDialog(
                                                            sellId,
                                                            salesOrder.accountTypeId,
                                                            NumberUtils.toStringDecimal(allPayFee))
                                                    keyboardHelperSaleSingleNewFifo != null -> keyboardHelperSaleSingleNewFifo?.showSaleOrderDialog(
                                                            sellId,
                                                            salesOrder.accountTypeId,
                                                            NumberUtils.toStringDecimal(allPayFee))
                                                    keyBoardHelperMultiUnit != null -> keyBoardHelperMultiUnit?.showSaleOrderDialog(
                                                            sellId,
                                                            salesOrder.accountTypeId,
                                                            NumberUtils.toStringDecimal(allPayFee))
                                                    else -> activity?.showSaleOrderDialog(sellId, salesOrder.accountTypeId, if (salesOrder.isOnlineOrder == "1") order.totalAmount else NumberUtils.toStringDecimal(allPayFee), salesOrder.isOnlineOrder == "1")
                                                }
                                            }
                                        }
                                    }

                                    // Clears the guard whether the detail call succeeds or fails,
                                    // so another save is possible afterwards.
                                    override fun onFinish() {
                                        super.onFinish()
                                        mSubmitFlag = false
                                    }
                                })
                    }

                    override fun showProgressDialog(): Context? {
                        // Same host choice as the other order calls: the activity without a
                        // helper, baseActivity with one.
                        return if (keyboardHelperSaleSingleNew == null && keyboardHelperSaleSingleNewFifo == null && keyBoardHelperMultiUnit == null) activity else baseActivity
                    }

                    // The guard is cleared before the error is shown. Because showToast returns
                    // false, the server message is shown once, by the explicit toast below.
                    override fun onFailed(e: Throwable, errMsg: String) {
                        mSubmitFlag = false
                        super.onFailed(e, errMsg)
                        ToastUtils.showShort(errMsg)
                    }

                    override fun showToast(): Boolean {
                        return false
                    }
                })
    }

    /**
     * Refreshes stock for a goods item in a warehouse and board, and serves only the multi-unit
     * helper. Empty or null lists are not forwarded. isBoardChange is passed back so the helper
     * knows why it asked.
     */
    fun getStock(entity: GoodsItem?, warehouseId: String?, boardId: String?, isBoardChange: Boolean) {
        StockService.updateStock(entity, warehouseId, boardId)
                .compose(ResponseTransformer.transform<List<Stock>>())
                .compose(baseActivity?.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    // The observer is typed Any, so the overridden callback casts the payload to
                    // List<Stock> and hands it to the typed overload below.
                    override fun onSucceed(stockList: Any?) {
                        onSucceed(stockList as List<Stock>?)
                    }

                    fun onSucceed(stockList: List<Stock>?) {
                        if (stockList != null && stockList.isNotEmpty()) {
                            keyBoardHelperMultiUnit?.returnStockResult(stockList, isBoardChange)
                        }
                    }
                })
    }

    /**
     * Loads FIFO batch data for one product in a warehouse for the multi-unit helper. A null
     * response is not forwarded.
     */
    fun getSelfFifoStock(productId: String?, warehouseId: String?) {
        StockService.getBatchSellProduct(productId, warehouseId)
                .compose(ResponseTransformer.transform<GoodCommission>())
                .compose(baseActivity?.bindUntilDestroy())
                .subscribe(object : HttpObserver<GoodCommission>() {
                    override fun onSucceed(goodCommission: GoodCommission?) {
                        if (goodCommission != null) {
                            keyBoardHelperMultiUnit?.returnSelfFifoStockResult(goodCommission)
                        }
                    }
                })
    }

    /**
     * Fetches the agent commission for the given owner, product, warehouse and commission unit.
     * Unlike the other stock calls, the result is forwarded even when it is null.
     */
    fun getStockAgentCommission(ownId: String?, productId: String?, warehouseId: String?, customCommissionUnit: String?) {
        StockService.getStockAgentCommission(ownId, productId, warehouseId, customCommissionUnit)
                .compose(ResponseTransformer.transform<GoodCommission>())
                .compose(baseActivity?.bindUntilDestroy())
                .subscribe(object : HttpObserver<GoodCommission>() {
                    override fun onSucceed(goodCommission: GoodCommission?) {
                        keyBoardHelperMultiUnit?.returnAgentFifoStockResult(goodCommission)
                    }
                })
    }

    /**
     * Opens the image picker for up to three order images, and only in activity mode. surplus is
     * the number of slots left: with one image already uploaded, up to 2 more can be picked.
     */
    fun judgePermission(uploadImageList: ArrayList<UploadImageEntity>) {
        activity?.let {
            val surplus = 3 - if (uploadImageList.isNotEmpty() && uploadImageList.size > 0) uploadImageList.size else 0
            // Both storage write and camera must be granted. RxPermissions emits a single true
            // only when every requested permission is allowed.
            RxPermissions(it)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                    .subscribe(object : Consumer<Boolean> {
                        override fun accept(aBoolean: Boolean) {
                            if (aBoolean!!) {
                                // Clears the picker's cache directory before opening it again.
                                PictureFileUtils.deleteCacheDirFile(it)
                                // The selection is not returned here. It comes back through the
                                // activity's onActivityResult under PictureConfig.CHOOSE_REQUEST.
                                PictureSelector.create(it)
                                        .openGallery(PictureMimeType.ofImage()) // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                                        .maxSelectNum(surplus)// 最大图片选择数量 int
                                        .minSelectNum(1)// 最小选择数量 int
                                        .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                                        .previewImage(true)// 是否可预览图片 true or false
                                        .isCamera(true)// 是否显示拍照按钮 true or false
                                        .enableCrop(false) // 是否裁剪 true or false
                                        .previewEggs(false)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
                                        .compress(true)// 是否压缩 true or false
                                        .cropCompressQuality(80)// 裁剪压缩质量 int
                                        .minimumCompressSize(60)// 小于60kb的图片不压缩
                                        .glideOverride(100, 100)// glide 加载宽高 越小图质量越模糊
                                        .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义 int
                                        .openClickSound(false)// 是否开启点击声音
                                        .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
                            } else {
                                // Shown when any requested permission is refused.
                                ToastUtils.showShort("读取内存卡权限被拒绝")
                            }
                        }
                    })
        }
    }

    /**
     * Uploads one image under the "sales" category. position is passed back unchanged so the
     * activity can update the right slot on success or failure.
     */
    fun uploadImageData(position: Int, file: File) {
        UploadService.image(file, "sales")
                .compose(ResponseTransformer.transform<Map<String, String>>())
                .compose(activity?.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    // The payload arrives as Any and is cast to the expected map before the typed
                    // overload below handles it.
                    override fun onSucceed(stringMap: Any?) {
                        onSucceed(stringMap as Map<String, String>?)
                    }

                    override fun onBefore() {
                        super.onBefore()
                        ToastUtils.showShort("正在上传...")
                    }

                    // Does not call super. It shows its own toast and reports failure with a null
                    // map, so the slot can be reset.
                    override fun onFailed(e: Throwable, errMsg: String) {
                        ToastUtils.showShort("上传失败")
                        activity?.returnUploadImageData(false, position, null)
                    }

                    // A null map still shows the success toast but does not notify the activity.
                    fun onSucceed(stringMap: Map<String, String>?) {
                        ToastUtils.showShort("上传成功")
                        if (stringMap != null) activity?.returnUploadImageData(true, position, stringMap)
                    }
                })
    }

    /**
     * Starts payment for a saved order. totalAmount and accountTypeId are not sent to the server;
     * they are passed through with the order's sellId to whichever receiver the routing order
     * picks.
     */
    fun sellPay(params: SellPayParams?, totalAmount: String?, accountTypeId: String?) {
        SalesOrderService.sellPay(params)
                .compose(ResponseTransformer.transform<SellPayEntity>())
                .compose(if (activity != null) activity?.bindUntilDestroy() else baseActivity?.bindUntilDestroy())
                .subscribe(object : HttpObserver<SellPayEntity>() {
                    override fun onSucceed(sellPayEntity: SellPayEntity?) {
                        when {
                            keyboardHelperSaleSingleNew != null -> keyboardHelperSaleSingleNew?.returnSellPayResult(sellPayEntity, params?.sellId, totalAmount, accountTypeId)
                            keyboardHelperSaleSingleNewFifo != null -> keyboardHelperSaleSingleNewFifo?.returnSellPayResult(sellPayEntity, params?.sellId, totalAmount, accountTypeId)
                            keyBoardHelperMultiUnit != null -> keyBoardHelperMultiUnit?.returnSellPayResult(sellPayEntity, params?.sellId, totalAmount, accountTypeId)
                            else -> activity?.returnSellPayResult(sellPayEntity, params?.sellId, totalAmount, accountTypeId)
                        }
                    }
                })
    }

    /**
     * Checks the payment status for an order and passes the result and sellId to the first
     * available receiver, even when the result is null.
     */
    fun sellPayQuery(params: SellPayQueryParams?) {
        SalesOrderService.sellPayQuery(params)
                .compose(ResponseTransformer.transform<SellPayQueryEntity>())
                .compose(if (activity != null) activity?.bindUntilDestroy() else baseActivity?.bindUntilDestroy())
                .subscribe(object : HttpObserver<SellPayQueryEntity>() {
                    override fun onSucceed(tData: SellPayQueryEntity?) {
                        when {
                            keyboardHelperSaleSingleNew != null -> keyboardHelperSaleSingleNew?.returnPayOrderResult(tData, params?.sellId)
                            keyboardHelperSaleSingleNewFifo != null -> keyboardHelperSaleSingleNewFifo?.returnPayOrderResult(tData, params?.sellId)
                            keyBoardHelperMultiUnit != null -> keyBoardHelperMultiUnit?.returnPayOrderResult(tData, params?.sellId)
                            else -> activity?.returnPayOrderResult(tData, params?.sellId)
                        }
                    }
                })
    }

    /**
     * Revokes an order by id. On success only the id is passed on, because the response body is
     * not used.
     */
    fun requestRevoke(id: String?) {
        SalesOrderService.revoke(id)
                .compose(ResponseTransformer.transform<SalesOrder>())
                .compose(if (activity != null) activity?.bindUntilDestroy() else baseActivity?.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        when {
                            keyboardHelperSaleSingleNew != null -> keyboardHelperSaleSingleNew?.returnRevokeOrderResult(id)
                            keyboardHelperSaleSingleNewFifo != null -> keyboardHelperSaleSingleNewFifo?.returnRevokeOrderResult(id)
                            keyBoardHelperMultiUnit != null -> keyBoardHelperMultiUnit?.returnRevokeOrderResult(id)
                            else -> activity?.returnRevokeOrderResult(id)
                        }
                    }

                    // The progress dialog is always tied to the activity field, whichever
                    // constructor was used.
                    override fun showProgressDialog(): Context? {
                        return activity
                    }
                })
    }

}
