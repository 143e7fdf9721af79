/*
 * Builds and saves a sales order. readIntent seeds goodsItems and warehouse from one of three
 * sources: a parked order in preferences found by createTime, a copied SalesOrder, or the cart and
 * warehouse extras. Every change to goods, fees or crates goes through refresh, which redraws the
 * totals with GoodUtil. Customer, account, fee, crate, car type and image choices come back
 * through presenter callbacks or onActivityResult and are kept in this activity's fields.
 * saveOrder checks the input, first adds a typed but unpicked customer, then turns the fields into
 * SalesOrderParams. showSaleOrderDialog then removes the parked copy and chooses between
 * scan-to-pay, a polled QR payment and the order detail, while parkOrder instead stores the order
 * as JSON.
 */
package cn.evretra.android.saas.sales.ui.module.order

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.common.util.JsonUtils
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.CarType
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.CustomerCreditEntity
import cn.evretra.android.saas.sales.entity.DesignatesSuccessEvent
import cn.evretra.android.saas.sales.entity.ExtraCharge
import cn.evretra.android.saas.sales.entity.GoodItemParams
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.ParallelOrder
import cn.evretra.android.saas.sales.entity.ParkInfo
import cn.evretra.android.saas.sales.entity.PaymentType
import cn.evretra.android.saas.sales.entity.PlasticBox
import cn.evretra.android.saas.sales.entity.SalesOrder
import cn.evretra.android.saas.sales.entity.SalesOrderParams
import cn.evretra.android.saas.sales.entity.SellPayEntity
import cn.evretra.android.saas.sales.entity.SellPayParams
import cn.evretra.android.saas.sales.entity.SellPayQueryEntity
import cn.evretra.android.saas.sales.entity.SellPayQueryParams
import cn.evretra.android.saas.sales.entity.UploadImageEntity
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.service.CustomerService
import cn.evretra.android.saas.sales.service.SalesOrderService
import cn.evretra.android.saas.sales.ui.module.customer.CustomerAddActivity
import cn.evretra.android.saas.sales.ui.module.online_pay.ScanPayActivity
import cn.evretra.android.saas.sales.ui.module.order.good.GoodsListActivityNew
import cn.evretra.android.saas.sales.ui.module.purchase.CarTypeListActivity
import cn.evretra.android.saas.sales.ui.view.SpacesItemDecoration
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.widget.AccountSelectDialogAdapter
import cn.evretra.android.saas.sales.ui.widget.UploadImageBigAdapter
import cn.evretra.android.saas.sales.ui.widget.order_new.SalesDetailAdapter
import cn.evretra.android.saas.sales.util.BottomDialogUtils
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.QRCodeUtil
import cn.evretra.android.saas.sales.util.SalesSettingsUtils
import cn.evretra.android.saas.sales.util.SpEntityUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.keyboard.KeyBoardHelper_Box
import cn.evretra.android.saas.sales.util.keyboard.KeyboardHelper_MultipleAccount
import cn.evretra.android.saas.sales.util.keyboard.KeyboardHelper_OtherFee
import cn.evretra.android.saas.sales.util.keyboard.sale.KeyboardHelper_Sale_New
import cn.evretra.android.saas.sales.util.keyboard.sale_multi_unit.KeyBoardHelperMultiUnit

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_sales_order_new.*

import org.greenrobot.eventbus.EventBus

import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The sales order being opened (开单): the cart from GoodsListActivityNew, a parked order
 * (DesignatesActivity) or a copy of an order (SalesDetailActivity). It takes the customer, the
 * receiving account, fees, crates, delivery, note and images, saves the order through
 * SalesOrderActivityNewPresenter (state "0" sale, "3" draft) and opens its detail; it can also
 * park the order in preferences.
 */
class SalesOrderActivityNew : ToolbarActivity(), View.OnClickListener {

    companion object {
        /**
         * onActivityResult treats this code as the goods list returning a new cart and,
         * optionally, a new warehouse.
         */
        private const val REQUEST_GOODS = 4116

        /**
         * Opens the order for the given lines with request code 4160; once the order is saved the
         * caller gets RESULT_OK with "isSave" true (the goods list then empties its cart).
         */
        fun startActivity(activity: Activity, productList: List<GoodsItem>, warehouse: Warehouse?) {
            // The list is copied into an ArrayList so it can travel as a Serializable extra.
            activity.startActivityForResult(Intent(activity, SalesOrderActivityNew::class.java)
                    .putExtra("cart_list", ArrayList(productList))
                    .putExtra("warehouse", warehouse), 4160)
        }

        /** Resumes the parked order stored under createTime. */
        fun startActivity(context: Context, createTime: Long?) {
            // A null createTime becomes 0, which readIntent treats as no parked order.
            context.startActivity(Intent(context, SalesOrderActivityNew::class.java).putExtra("createTime", createTime ?: 0L))
        }

        /** Opens a new order with the goods, customer and warehouse of salesOrder. */
        fun startActivityForCopy(context: Context, salesOrder: SalesOrder?) {
            context.startActivity(Intent(context, SalesOrderActivityNew::class.java).putExtra("copy_order", salesOrder))
        }
    }

    private lateinit var presenter: SalesOrderActivityNewPresenter
    /**
     * The order's lines. The adapter and every total read this list, and editPosition indexes into
     * it.
     */
    private val goodsItems = ArrayList<GoodsItem>()
    private lateinit var salesDetailAdapter: SalesDetailAdapter
    private lateinit var uploadImageAdapter: UploadImageBigAdapter
    /**
     * Replaced by readIntent and by a goods list result; type "2" turns on the delivery fields and
     * park info.
     */
    private var warehouse = Warehouse()

    /**
     * True only when the customer was picked, or loaded from an order that has an id. While it is
     * false, saveOrder first adds customerName as a new customer.
     */
    var isCheck = false
    /**
     * Null for a typed name; getCustomCreditData treats "0" the same as no id.
     */
    var customerId: String? = null
    var customerName: String? = null
    /** Off while the customer field is written by code, so that does not start a search. */
    var onCustomSearchEnable = true
    /** 0 merchant delivery, 1 the park's delivery. */
    var mDeliveryType = 0

    /**
     * The single receiving account, used while isMultipleAccount is false.
     */
    private var account: Account? = null
    /**
     * Split accounts with their own prices, used while isMultipleAccount is true.
     */
    private val accountList = ArrayList<Account>()
    private var isMultipleAccount = false
    private var accountDialog: AlertDialog? = null
    private val extraChargeList = ArrayList<ExtraCharge>()
    private val boxList = ArrayList<PlasticBox>()
    private val uploadImageList = ArrayList<UploadImageEntity>()
    /**
     * Picked images waiting to upload; returnUploadImageData indexes into this list by position.
     */
    private val selectImage = ArrayList<LocalMedia>()
    private var mParkInfo: ParkInfo? = null
    private var mCarType: CarType? = null
    /**
     * Row open in the edit dialog; replaceProduct and the dialog's remove both act on this index.
     */
    private var editPosition = 0
    /**
     * All three rounding values start from the system settings. A parked or copied order that has
     * its own roundingType replaces them together.
     */
    private var roundingType = SystemSettingsUtils.getRoundingType()
    private var roundingMethod = SystemSettingsUtils.getRoundingMethod()
    private var precision = SystemSettingsUtils.getPrecision()
    /** createTime of the parked order this screen resumed, 0 when none. */
    private var parkedTime = 0L

    private var payDialog: DialogPlus? = null
    private var payTimer: Disposable? = null
    /**
     * Counts pay status answers; returnPayOrderResult stops waiting once this passes 100.
     */
    private var payTimes = 1

    override fun onCreateToolbarTitle(): CharSequence = "开单"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sales_order_new)
        presenter = SalesOrderActivityNewPresenter(this)

        salesDetailAdapter = SalesDetailAdapter(goodsItems)
        rcy_product.layoutManager = LinearLayoutManager(this)
        rcy_product.adapter = salesDetailAdapter
        // Records the index before opening the dialog, so the dialog's result lands on the same
        // row.
        salesDetailAdapter.setOnItemClickListener { _, _, position ->
            editPosition = position
            showProductEditDialog(goodsItems[position])
        }
        salesDetailAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_delete) {
                goodsItems.removeAt(position)
                refresh()
            }
        }

        rcy_voucher_image.layoutManager = GridLayoutManager(this, 3)
        uploadImageAdapter = UploadImageBigAdapter(uploadImageList)
        rcy_voucher_image.adapter = uploadImageAdapter
        // The add icon goes through the presenter's permission check with the current images;
        // delete removes the image at its position.
        uploadImageAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_add) {
                presenter.judgePermission(uploadImageList)
            } else if (view.id == R.id.iv_delete) {
                uploadImageList.removeAt(position)
                uploadImageAdapter.notifyDataSetChanged()
            }
        }

        customer_list_view.setOnItemClickListener(CustomerItemClickListener(customer_list_view, this))
        customer_list_view.setOnAddClickListener(CustomerAddClickListener(customer_list_view, this))
        et_customer_value.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                if (!onCustomSearchEnable) return
                // Typing replaces a chosen customer; the typed name is added as a new customer on save.
                isCheck = false
                customerId = null
                customerName = s?.toString()
                tv_balance.visibility = View.GONE
                // An empty field hides the suggestion list, and any other text asks the presenter
                // to search by it.
                if (customerName.isNullOrEmpty()) customer_list_view.visibility = View.GONE
                else presenter.getCustomList(customerName)
            }
        })

        tv_delivery_type.setOnClickListener(DeliveryTypeClickListener(this))
        for (v in arrayOf(tv_product_add, tv_account, tv_other_fee, tv_box, tv_car_type, tv_park_order, tv_save_draft, tv_save)) {
            v.setOnClickListener(this)
        }

        // readIntent has to run before the warehouse is shown, because it decides which warehouse
        // this is.
        readIntent()
        tv_warehouse_name.text = warehouse.name
        // Delivery details are asked only for warehouses of type "2".
        ll_delivery.visibility = if ("2" == warehouse.type) View.VISIBLE else View.GONE
        // Park info is fetched only for type "2", where park delivery can use its parkId.
        if ("2" == warehouse.type) getParkInfo()
        presenter.getDefaultAccount()
        presenter.getBoxList()
        // Draws the totals for whatever goods readIntent loaded.
        refresh()
    }

    private fun readIntent() {
        val parked = intent.getLongExtra("createTime", 0L)
        val copy = intent.getSerializableExtra("copy_order") as SalesOrder?
        val order: SalesOrder? = when {
            // A parked order wins over a copy. If its createTime is no longer in the stored list,
            // order stays null and the cart extras are used instead; the copy is not consulted.
            parked != 0L -> SpEntityUtil.getParallelOrderList().firstOrNull { it.createTime == parked }?.let {
                // Set only when the stored order is found, so parkOrder and removeParkedOrder
                // replace or drop that entry alone.
                parkedTime = parked
                JsonUtils.parse(it.salesOrderJson, SalesOrder::class.java)
            }
            copy != null -> copy
            else -> null
        }
        if (order == null) {
            @Suppress("UNCHECKED_CAST")
            (intent.getSerializableExtra("cart_list") as List<GoodsItem>?)?.let { cart -> goodsItems.addAll(cart.onEach { it.beforePrice = it.price }) }
            // With no warehouse extra, the global warehouse from preferences is used.
            warehouse = intent.getSerializableExtra("warehouse") as Warehouse? ?: SpEntityUtil.getGlobalWarehouse()
            return
        }
        // Lines from a parked or copied order are taken as stored, without resetting beforePrice.
        goodsItems.addAll(order.products)
        warehouse = Warehouse(order.warehouseId, order.warehouseName, order.warehouseType)
        // An order without roundingType keeps the system settings. Otherwise type, method and
        // precision all come from the order.
        if (order.roundingType != null) {
            roundingType = order.roundingType
            roundingMethod = order.roundingMethod
            precision = order.precision
        }
        et_note.setText(order.note)
        // A customer is restored when there is an id or a name. isCheck follows the id, so a
        // customer with only a name is again added as new on save.
        if (order.customId != null || !order.customName.isNullOrEmpty()) {
            onCustomSearchEnable = false
            et_customer_value.setText(order.customName)
            onCustomSearchEnable = true
            isCheck = order.customId != null
            customerId = order.customId
            customerName = order.customName
            getCustomCreditData()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The goods list gets the current lines, rounding and customer so it starts from this
            // cart.
            R.id.tv_product_add -> GoodsListActivityNew.startActivity(this, goodsItems, warehouse.warehouseId, warehouse.name,
                    roundingType, roundingMethod, precision, customerId)
            R.id.tv_account -> presenter.getAccountList()
            R.id.tv_other_fee -> presenter.getPaymentTypeList()
            R.id.tv_box -> showBoxDialog()
            R.id.tv_car_type -> CarTypeListActivity.start(this, mCarType?.vehicleTypeId)
            R.id.tv_park_order -> parkOrder()
            R.id.tv_save_draft -> saveOrder("3")
            R.id.tv_save -> saveOrder("0")
        }
    }

    private fun showProductEditDialog(goodsItem: GoodsItem) {
        val subtotal = SalesSettingsUtils.isSubtotalsModified()
        // Fixed multi-unit goods use the multi-unit keypad, which only confirms. Other goods use
        // the sale keypad, which can also remove the line. Both act at editPosition.
        if (TransformUtil.isFixedMultiUnit(goodsItem.isFixed)) {
            val helper = KeyBoardHelperMultiUnit()
            helper.createDialog(this, goodsItem, subtotal, 0, warehouse.warehouseId, roundingType, roundingMethod, precision).show()
            helper.setOnClickListener { replaceProduct(it) }
        } else {
            val helper = KeyboardHelper_Sale_New()
            helper.createDialog(this, goodsItem, subtotal, 0, warehouse.warehouseId, roundingType, roundingMethod, precision).show()
            helper.setOnClickListener(object : KeyboardHelper_Sale_New.OnClickListener {
                override fun onConfirm(good: GoodsItem) = replaceProduct(good)

                override fun remove(good: GoodsItem) {
                    goodsItems.removeAt(editPosition)
                    refresh()
                }
            })
        }
    }

    private fun replaceProduct(goodsItem: GoodsItem) {
        // The edited line replaces the row at editPosition, with beforePrice reset to its new
        // price.
        goodsItem.beforePrice = goodsItem.price
        goodsItems[editPosition] = goodsItem
        refresh()
    }

    /**
     * Total of goods, crates and extra charges under the order's rounding settings; the three
     * trailing arguments are passed as 0.0.
     */
    private fun getOrderTotalAmount(): Double = GoodUtil.getTotalAmount(roundingType, roundingMethod, precision,
            goodsItems, boxList, extraChargeList, 0.0, 0.0, 0.0)

    /** Redraws the goods and the totals. */
    private fun refresh() {
        salesDetailAdapter.notifyDataSetChanged()
        // The line count comes first, so two lines start with "2件", followed by GoodUtil's total
        // count and the goods price.
        tv_goods_amount.text = String.format("%s件  %s  ¥%s", goodsItems.size, GoodUtil.getTotalCount(goodsItems),
                NumberUtils.toStringDecimal(GoodUtil.getGoodsTotalPrice(goodsItems)))
        tv_total_amount.text = String.format("¥%s", NumberUtils.toStringDecimal(getOrderTotalAmount()))
    }

    fun showCustomerList(list: List<Customer>?) {
        customer_list_view.setData(list ?: ArrayList())
    }

    fun freshCarCodeVisibility() {
        // Reapplies the rule that only warehouse type "2" shows the delivery fields.
        ll_delivery.visibility = if ("2" == warehouse.type) View.VISIBLE else View.GONE
    }

    fun getCustomCreditData() {
        // A missing id or the id "0" sends no request and hides the balance line.
        if (customerId.isNullOrEmpty() || "0" == customerId) {
            tv_balance.visibility = View.GONE
            return
        }
        CustomerService.getCustomCreditData(customerId)
                .compose(ResponseTransformer.transform<CustomerCreditEntity>())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<CustomerCreditEntity>() {
                    override fun onSucceed(data: CustomerCreditEntity?) {
                        // The balance line shows only when owedAmount is non-empty.
                        tv_balance.visibility = if (data?.owedAmount.isNullOrEmpty()) View.GONE else View.VISIBLE
                        tv_balance.text = "欠款余额：¥" + data?.owedAmount
                    }
                })
    }

    private fun getParkInfo() {
        SalesOrderService.getParkInfo()
                .compose(ResponseTransformer.transform<ParkInfo>())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ParkInfo>() {
                    override fun onSucceed(info: ParkInfo?) {
                        mParkInfo = info
                        // Park name followed by province, city, district and street; a null answer
                        // clears the text.
                        tv_park_name.text = info?.let { it.parkName + " " + it.province + it.city + it.district + it.street }
                    }
                })
    }

    fun returnDefaultAccountResult(account: Account) {
        this.account = account
        // Only sets the single account; isMultipleAccount is left as it is.
        tv_account.text = account.name
    }

    /** The "more" entry opens the split across several accounts. */
    fun showAccountList(response: ArrayList<Account>) {
        val dialog = BottomDialogUtils.showDialog(this, R.layout.dialog_account_selelct)
        accountDialog = dialog
        val root = dialog.findViewById<View>(R.id.vg_root)!!
        val recyclerView = root.findViewById<RecyclerView>(R.id.recycler_view)
        val adapter = AccountSelectDialogAdapter(response)
        recyclerView.addItemDecoration(SpacesItemDecoration(2, 24, true))
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        // Marks the current single account as selected in the grid.
        adapter.setAccountId(account?.accountId)
        recyclerView.adapter = adapter
        root.findViewById<View>(R.id.iv_close).setOnClickListener { dialog.dismiss() }
        root.findViewById<View>(R.id.tv_return).setOnClickListener { dialog.dismiss() }
        adapter.setOnItemClickListener { _, _, position ->
            val chosen = response[position]
            // The entry whose accountId is "more" keeps this grid open and opens the split keypad.
            // Any other entry picks a single account and clears the split flag; accountList is
            // kept but ignored while the flag is off.
            if ("more" == chosen.accountId) {
                showMultipleAccountList(response)
            } else {
                isMultipleAccount = false
                account = chosen
                tv_account.text = chosen.name
                dialog.dismiss()
            }
        }
        if (!dialog.isShowing) dialog.show()
    }

    private fun showMultipleAccountList(response: ArrayList<Account>) {
        // The split keypad starts from the current accountList and the order total.
        val multipleAccount = KeyboardHelper_MultipleAccount().createDialog(this, response, accountList, getOrderTotalAmount())
        multipleAccount.setOnClickListener { list ->
            isMultipleAccount = true
            accountList.clear()
            accountList.addAll(list)
            tv_account.text = "多账户"
            // Also closes the account grid the split was opened from.
            accountDialog?.dismiss()
        }
        multipleAccount.show()
    }

    fun showOtherFeeDialog(response: List<PaymentType>) {
        val otherFee = KeyboardHelper_OtherFee()
        // Starts from the current charges. Confirming replaces them, and refresh adds them to the
        // total.
        otherFee.createDialog(this, response, extraChargeList).show()
        otherFee.setOnClickListener { list, amount ->
            extraChargeList.clear()
            extraChargeList.addAll(list)
            tv_other_fee.text = String.format("其他费用  ¥%s", NumberUtils.toString(amount, 2))
            refresh()
        }
    }

    fun returnBoxData(response: List<PlasticBox>) {
        boxList.clear()
        // Replaces the crate choices with the given list.
        boxList.addAll(response)
    }

    private fun showBoxDialog() {
        val helper = KeyBoardHelper_Box()
        helper.createDialog(this, boxList).show()
        helper.setOnClickListener { list, count, amount ->
            boxList.clear()
            boxList.addAll(list)
            tv_box.text = String.format("胶筐 %s个  ¥%s", count, NumberUtils.toStringDecimal(amount))
            refresh()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every handled result reads its data, so a result without an Intent is ignored.
        if (data == null) return
        when (requestCode) {
            // The returned cart replaces all lines. A warehouse in the result also replaces the
            // current one, and park info is fetched again for type "2".
            REQUEST_GOODS -> {
                @Suppress("UNCHECKED_CAST")
                val cart = data.getSerializableExtra("cart_list") as List<GoodsItem>
                goodsItems.clear()
                cart.forEach { it.beforePrice = it.price }
                goodsItems.addAll(cart)
                (data.getSerializableExtra("warehouse") as Warehouse?)?.let {
                    warehouse = it
                    tv_warehouse_name.text = it.name
                    freshCarCodeVisibility()
                    if ("2" == it.type) getParkInfo()
                }
                refresh()
            }
            // CustomerAddActivity (4096) returns the customer it saved.
            4096 -> (data.getSerializableExtra("intent_customer") as Customer?)?.let { chooseCustomer(it) }
            4472 -> {
                // The result under 4472 carries a CarType in "data"; a missing one leaves mCarType
                // null and clears the text.
                mCarType = data.getSerializableExtra("data") as CarType?
                tv_car_type.text = mCarType?.vehicleTypeDescr1
            }
            PictureConfig.CHOOSE_REQUEST -> {
                val selectList = PictureSelector.obtainMultipleResult(data)
                // A new pick replaces the pending list and uploads start again from index 0;
                // images already uploaded stay in uploadImageList.
                if (selectList.isNotEmpty()) {
                    selectImage.clear()
                    selectImage.addAll(selectList)
                    uploadImageData(0)
                }
            }
        }
    }

    private fun chooseCustomer(customer: Customer) {
        // Marks the customer as picked so saveOrder uses customId directly. It also fetches the
        // customer's owed balance.
        isCheck = true
        customerId = customer.customId
        customerName = customer.name
        onCustomSearchEnable = false
        et_customer_value.setText(customer.name)
        onCustomSearchEnable = true
        customer_list_view.visibility = View.GONE
        freshCarCodeVisibility()
        getCustomCreditData()
    }

    private fun uploadImageData(position: Int) {
        val media = selectImage[position]
        // Uses the compressed file when the picker compressed the pick.
        val file = File(if (media.isCompressed) media.compressPath else media.path)
        // A missing file stops the chain here, and later picks are not uploaded.
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        presenter.uploadImageData(position, file)
    }

    /**
     * On success the next index is uploaded, so picks go up one at a time. On failure the failed
     * pick is removed and the same index, now holding the next pick, is tried. Example: with picks
     * [a, b, c] and b failing, the list becomes [a, c] and index 1 uploads c.
     */
    fun returnUploadImageData(success: Boolean, position: Int, response: Map<String, String>?) {
        if (success && response != null) {
            val image = UploadImageEntity()
            image.url = response["url"]
            // path also holds the remote url, while localPath keeps the picked file's original
            // path.
            image.path = response["url"]
            image.filename = response["filename"]
            image.localPath = selectImage[position].path
            uploadImageList.add(image)
            uploadImageAdapter.notifyDataSetChanged()
            if (selectImage.size > position + 1) uploadImageData(position + 1)
        } else if (position < selectImage.size) {
            selectImage.removeAt(position)
            if (position < selectImage.size) uploadImageData(position)
        }
    }

    /** A name typed but not picked from the list is first saved as a new customer. */
    fun returnSaveAddCustomer(state: String, customer: Customer) {
        // Picking the new customer sets isCheck, so the repeated saveOrder goes straight to the
        // order.
        chooseCustomer(customer)
        saveOrder(state)
    }

    private fun checkData(): Boolean {
        if (goodsItems.isEmpty()) {
            ToastUtils.showShort("请先选择商品")
            return false
        }
        // Needs a single account when not split, or at least one split entry when split.
        if (!isMultipleAccount && account == null || isMultipleAccount && accountList.isEmpty()) {
            ToastUtils.showShort("请填写收款账户")
            return false
        }
        // For type "2" with merchant delivery, the first missing field shows its message and all
        // four must pass; the phone must be exactly 11 characters.
        if ("2" == warehouse.type && mDeliveryType == 0) {
            when {
                et_car_number.text.isNullOrEmpty() -> ToastUtils.show("请输入车牌号")
                mCarType == null -> ToastUtils.show("请选择车辆类型")
                et_driver_name.text.isNullOrEmpty() -> ToastUtils.show("请输入司机名称")
                et_driver_phone.text.length != 11 -> ToastUtils.show("请输入正确的手机号格式")
                else -> return true
            }
            return false
        }
        return true
    }

    /** @param state 0 sale, 3 draft */
    private fun saveOrder(state: String) {
        if (!checkData()) return
        // A typed but unpicked name is first added as a customer. returnSaveAddCustomer then picks
        // it and calls saveOrder again with this state.
        if (!isCheck && !customerName.isNullOrEmpty()) {
            presenter.saveAddCustomer(customerName!!, state)
            return
        }
        presenter.saveOrder(buildSalesOrder(state))
    }

    private fun buildSalesOrder(state: String): SalesOrderParams {
        val order = SalesOrderParams()
        order.state = state
        order.customId = customerId
        order.warehouseId = warehouse.warehouseId
        for (goodsItem in goodsItems) {
            val item = GoodItemParams()
            item.init(goodsItem)
            order.products.add(item)
        }
        // Crates with a count of 0 are left out, and metarials stays unset when none remain.
        val boxes = ArrayList(boxList.filter { NumberUtils.toInt(it.count) != 0 })
        if (boxes.isNotEmpty()) order.metarials = boxes
        // Extra charges are sent only when there are some.
        if (extraChargeList.isNotEmpty()) order.otherAmount = extraChargeList
        order.roundingType = roundingType
        order.roundingMethod = roundingMethod
        order.precision = precision
        order.originalGoodsTotal = NumberUtils.toString(GoodUtil.getGoodsTotalPrice(goodsItems))
        order.originalTotal = NumberUtils.toString(getOrderTotalAmount())
        // No floor amount or discount is applied on this screen.
        order.floorAmount = "0"
        order.discountValue = "0"
        val total = NumberUtils.toStringDecimal(getOrderTotalAmount())
        if (isMultipleAccount) {
            order.moreAccountFlag = "1"
            // Each split account becomes a Choose with its own price and service amount.
            // receivedAmount is the sum of those prices, so 60 and 40 give "100" in NumberUtils'
            // format.
            order.chooseList = accountList.map { a ->
                SalesOrder.Choose().also { it.accountId = a.accountId; it.price = a.price; it.serviceAmount = a.serviceAmount }
            }
            order.receivedAmount = NumberUtils.toString(accountList.sumByDouble { NumberUtils.toDouble(it.price) })
        } else {
            // checkData returns false when not split and account is null, so this is set here.
            val account = account!!
            order.moreAccountFlag = "0"
            order.accountId = account.accountId
            order.accountTypeId = account.accountTypeId
            // Credit receives nothing now.
            if ("credit" == account.accountTypeId) {
                order.receivedAmount = "0"
            } else {
                // Any other single account receives the whole total in one Choose.
                order.receivedAmount = total
                order.chooseList = listOf(SalesOrder.Choose().also { it.accountId = account.accountId; it.price = total })
            }
        }
        order.ifCanEditAmount = if (SalesSettingsUtils.isSubtotalsModified()) "1" else "0"
        if ("2" == warehouse.type) {
            // "10" is merchant delivery with vehicle and driver; "20" is park delivery, which
            // sends only parkId.
            order.deliveryType = if (mDeliveryType == 0) "10" else "20"
            if (mDeliveryType == 0) {
                order.plateNumber = et_car_number.text.toString()
                order.vehicleTypeId = mCarType?.vehicleTypeId
                order.driverName = et_driver_name.text.toString()
                order.driverMobile = et_driver_phone.text.toString()
            } else {
                order.parkId = mParkInfo?.parkId
            }
        }
        order.note = et_note.text.toString()
        // Only images that have a filename are sent.
        val images = ArrayList(uploadImageList.filter { !TextUtils.isEmpty(it.filename) })
        if (images.isNotEmpty()) order.voucherImgUrl = images
        order.isFifo = if (SalesSettingsUtils.isGoodsFifo()) "1" else "0"
        order.isBatchFifo = if (SalesSettingsUtils.isBatchFifo()) "1" else "0"
        order.payType = "9"
        return order
    }

    /** Parks the order in preferences (挂单) in place of the one it was resumed from. */
    private fun parkOrder() {
        if (goodsItems.isEmpty()) {
            ToastUtils.showShort("请先选择商品")
            return
        }
        val order = SalesOrder()
        // Only what readIntent restores is stored: goods, customer, warehouse, rounding and note.
        // Account, fees, crates, delivery details and images are not kept.
        order.products = goodsItems
        order.customId = customerId
        order.customName = customerName
        order.warehouseId = warehouse.warehouseId
        order.warehouseName = warehouse.name
        order.warehouseType = warehouse.type
        order.roundingType = roundingType
        order.roundingMethod = roundingMethod
        order.precision = precision
        order.note = et_note.text.toString()
        // The summary fields are for the parked list. The full order is kept as JSON, and the
        // creation time becomes its key.
        val parked = ParallelOrder(customerId, customerName, System.currentTimeMillis(), GoodUtil.getGoodNames(goodsItems),
                NumberUtils.toStringDecimal(getOrderTotalAmount()), goodsItems.size, GoodUtil.getTotalCount(goodsItems),
                GoodUtil.getTotalNetWeight(goodsItems), JsonUtils.toJson(order))
        parked.warehouseId = warehouse.warehouseId
        // The entry this screen was resumed from is dropped before the new one is added, so
        // resuming and parking again leaves a single entry.
        val list = SpEntityUtil.getParallelOrderList().filter { it.createTime != parkedTime }.toMutableList()
        list.add(parked)
        SpEntityUtil.setParallelOrderList(list)
        // Tells EventBus subscribers that the parked list changed.
        EventBus.getDefault().post(DesignatesSuccessEvent(true))
        ToastUtils.show("挂单成功")
        finish()
    }

    /** The parked order this screen came from is done once it is saved. */
    private fun removeParkedOrder() {
        if (parkedTime == 0L) return
        SpEntityUtil.setParallelOrderList(SpEntityUtil.getParallelOrderList().filter { it.createTime != parkedTime }.toMutableList())
        // Reset so a second call does nothing.
        parkedTime = 0L
        EventBus.getDefault().post(DesignatesSuccessEvent(true))
    }

    /**
     * The order is saved: WeChat ("7") or Alipay ("8") accounts are paid by QR code when online
     * pay is on; an online order goes to the scan-to-pay screen; otherwise its detail opens.
     */
    fun showSaleOrderDialog(sellId: String, accountTypeId: String?, totalAmount: String?, isOnlineOrder: Boolean) {
        // The parked source is removed and the caller told to clear its cart before any payment
        // step.
        removeParkedOrder()
        setResult(Activity.RESULT_OK, Intent().putExtra("isSave", true))
        when {
            isOnlineOrder -> ScanPayActivity.start(this, sellId, totalAmount, 1)
            // A zero total skips QR payment. Example: accountTypeId "7" with online pay on and a
            // total of 50 sends payType "3", and "8" sends "10".
            NumberUtils.toDouble(totalAmount) != 0.0 && SystemSettingsUtils.isOnlinePay() && ("7" == accountTypeId || "8" == accountTypeId) -> {
                val params = SellPayParams()
                params.sellId = sellId
                params.payType = if ("7" == accountTypeId) "3" else "10"
                presenter.sellPay(params, totalAmount, accountTypeId)
                // Returns without finish, so the screen stays open until returnSellPayResult,
                // returnPayOrderResult or returnRevokeOrderResult ends it.
                return
            }
            else -> SalesDetailActivity.startActionForSuccess(this, sellId)
        }
        finish()
    }

    fun returnSellPayResult(entity: SellPayEntity?, sellId: String?, totalAmount: String?, accountTypeId: String?) {
        val url = entity?.payData?.codeUrl
        // Without a code URL, the detail opens at once and nothing is polled.
        if (url.isNullOrEmpty()) {
            SalesDetailActivity.startActionForSuccess(this, sellId ?: "")
            finish()
            return
        }
        val view = LayoutInflater.from(this).inflate(R.layout.layout_pay_wx_dialog, null)
        view.findViewById<TextView>(R.id.tv_total_amount).text = String.format("¥%s", NumberUtils.toStringDecimal(totalAmount))
        // 500 by 500 QR code of the pay URL; if no bitmap is made, the image stays empty.
        QRCodeUtil.createQRCodeBitmap(url, 500, 500, "UTF-8", ErrorCorrectionLevel.H, "1", Color.BLACK, Color.WHITE)
                ?.let { view.findViewById<ImageView>(R.id.iv_cr_code).setImageBitmap(it) }
        view.findViewById<TextView>(R.id.tv_tip).text = String.format("请使用%s扫一扫支付", if ("7" == accountTypeId) "微信" else "支付宝")
        payDialog = DialogPlus.newDialog(this)
                .setContentHolder(ViewHolder(view))
                .setGravity(Gravity.CENTER)
                .setCancelable(false)
                .setOnClickListener { _, v ->
                    if (v.id == R.id.tv_cancel) {
                        // The dialog cannot be cancelled. Cancelling goes through this confirm,
                        // which asks the presenter to revoke the order.
                        CommonConfirmDialog2.Builder(this).content("确定取消订单？").onPositive { presenter.requestRevoke(sellId) }.show()
                    }
                }
                .setOnDismissListener { payTimer?.dispose() }
                .create()
        payDialog?.show()
        val query = SellPayQueryParams()
        query.payId = entity?.payId
        query.sellId = sellId
        // Asks once a second, 200 times at most.
        payTimer = Observable.interval(0, 1, TimeUnit.SECONDS).take(200)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // times carries how many answers have come back, starting at 1.
                    query.times = payTimes
                    presenter.sellPayQuery(query)
                }
    }

    /** Paid ("1"), or still unpaid after 100 answers: the order's detail opens. */
    fun returnPayOrderResult(entity: SellPayQueryEntity?, sellId: String?) {
        if (entity == null) return
        // A null entity neither counts nor ends the wait. Trace: payTimes starts at 1, and each
        // unpaid answer raises it; the 100th raises it to 101, which fails the check and opens the
        // detail.
        if ("1" != entity.payStatus && ++payTimes <= 100) return
        payTimer?.dispose()
        payDialog?.dismiss()
        SalesDetailActivity.startActionForSuccess(this, sellId ?: "")
        finish()
    }

    fun returnRevokeOrderResult(sellId: String?) {
        payDialog?.dismiss()
        // After a revoke, the order opens through startActivity with false rather than
        // startActionForSuccess.
        SalesDetailActivity.startActivity(this, sellId ?: "", false)
        finish()
    }

    override fun onDestroy() {
        // Stops the polling so no query runs after the screen is gone.
        payTimer?.dispose()
        super.onDestroy()
    }
}
