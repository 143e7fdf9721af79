/*
 * Records a payment to an owner on a single screen whose toolbar title is "货主付款". Starting data
 * comes from intent extras packed by `start`, plus the shop and date kept in `SpUtils`. The
 * presenter loads settlement accounts, uploads images and saves the order, and it is handed this
 * activity. As the user works, the fields collect an optional discount, single or multiple
 * settlement accounts, optional advance-payment use (by amount or by selected orders) and images
 * uploaded one at a time. The pay button runs `checkData` first and only then sends the body
 * assembled by `buildBody` from that state.
 */
package cn.evretra.android.saas.sales.ui.module.log.owner

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.InputFilter
import android.text.TextUtils
import android.text.method.DigitsKeyListener
import android.view.View
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.AdvancePaymentListEntity
import cn.evretra.android.saas.sales.entity.CustomerReceiptsBody
import cn.evretra.android.saas.sales.entity.MultiDebitNote
import cn.evretra.android.saas.sales.entity.Shop
import cn.evretra.android.saas.sales.entity.UploadImageEntity
import cn.evretra.android.saas.sales.entity.log.OwnerLogPaySaveBody
import cn.evretra.android.saas.sales.ui.module.common.ShopListActivity
import cn.evretra.android.saas.sales.ui.module.finance.detail.AdvancePaymentOrderSelectActivity
import cn.evretra.android.saas.sales.ui.view.SpacesItemDecoration
import cn.evretra.android.saas.sales.ui.widget.AccountSelectDialogAdapter
import cn.evretra.android.saas.sales.ui.widget.UploadImageBigAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.DatePickerDialogUtils
import cn.evretra.android.saas.sales.util.EmojiInputFilter
import cn.evretra.android.saas.sales.util.FloorValueFilter
import cn.evretra.android.saas.sales.util.keyboard.KeyBoardHelperDiscountLog
import cn.evretra.android.saas.sales.util.keyboard.KeyBoardMultipleAccountLog
import cn.evretra.android.saas.sales.ui.listener.OnDateSetListener
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.android.synthetic.main.activity_owner_log_pay.*
import java.util.ArrayList

/**
 * 货主付款
 */
class OwnerLogPayActivity : ToolbarActivity() {

    /**
     * Lazily built with this activity as its argument, so no presenter exists until the first call
     * such as `getAccountList`.
     */
    private val presenter: OwnerLogPayPresenter by lazy { OwnerLogPayPresenter(this) }

    private var ownerId: String? = null     //货主id
    private var ownerName: String? = null
    private var shopId: String? = null  //门店id
    /**
     * Holds the total from the "TotalAmount" extra as a formatted string; it falls back to 0.0
     * when the extra is absent, and it never changes after `initView`.
     */
    private var payToAmount: String? = null //总欠款
    /**
     * Set only when a single, non-"more" account is tapped; cleared to null when the shop changes.
     */
    private var accountId: String? = null   //结算账户
    /**
     * True only after the multi-account dialog confirms; while true, `buildBody` sends per-account
     * prices and ignores `accountId`.
     */
    private var isMultipleAccount: Boolean = false //是否多账户结算

    /**
     * Server accounts followed by one synthetic entry with `accountTypeId` "more", which
     * `returnAccountListResult` appends; the whole list, synthetic entry included, goes to the
     * multi-account dialog.
     */
    private val accountList: ArrayList<Account> = ArrayList()
    private var uploadImageAdapter: UploadImageBigAdapter? = null
    private var uploadImageList = ArrayList<UploadImageEntity>()
    /**
     * The latest picker result; the upload chain indexes into it by position, so it must not
     * change while uploads are still running.
     */
    private var selectImage: ArrayList<LocalMedia> = ArrayList() //选中的图集合
    private val accountAdapter: AccountSelectDialogAdapter by lazy { AccountSelectDialogAdapter(accountList) }

    /**
     * Stays null until the discount dialog confirms; it is then both shown and sent in the body.
     */
    private var discountAmount: String? = null   //优惠

    /**
     * Orders returned by the advance-payment selection screen; their amounts feed the on-screen
     * total, the validation and `prepareOrders`.
     */
    private val advancePaymentOrderCheckList = ArrayList<AdvancePaymentListEntity>()
    /**
     * Chooses body type "1" or "2" and decides whether the "PayList" orders are attached.
     */
    private var isLogPaySelect: Boolean = false


    override fun onCreateToolbarTitle(): CharSequence? {
        return "货主付款"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_owner_log_pay)
        // `initView` must run before `getAccountList`, because it loads `shopId` from preferences
        // and the account request needs it.
        initView()
        getAccountList()
    }

    private fun initView() {
        et_note.filters = arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())
        ownerId = intent.getStringExtra("object_id")
        ownerName = intent.getStringExtra("OwnerName")
        isLogPaySelect = intent.getBooleanExtra(Constant.INTENT_BOOLEAN, false)
        // If the extra is missing this is the formatted 0.0, so `checkData` then treats the
        // payable amount as zero.
        payToAmount = NumberUtils.toStringDecimal(intent.getDoubleExtra("TotalAmount", 0.0))
        tv_owner_name.text = ownerName
        shopId = SpUtils.getString("sp_shop_id")
        tv_shop_name.text = SpUtils.getString("sp_shop_name")
        ll_shop.setOnClickListener {
            val shopIntent = Intent(activity, ShopListActivity::class.java)
            shopIntent.putExtra("isFilterShop", true)
            shopIntent.putExtra("isShowDisableShop", false)
            startActivityForResult(shopIntent, Constant.REQUEST_CODE_SHOP_LIST)
        }
        tv_payable_amount.text = payToAmount

        btn_discount.setOnClickListener {
            KeyBoardHelperDiscountLog()
                .createDialog(this).setOnClickListener_2(object : KeyBoardHelperDiscountLog.OnClickListener {
                    override fun onConfirm(discountAmount: String) {
                        this@OwnerLogPayActivity.discountAmount = discountAmount
                        // Always subtracts from the untouched `payToAmount`, so a second discount
                        // replaces the first instead of stacking; for example 500 with discount 20
                        // shows 480, and re-entering 30 shows 470.
                        tv_payable_amount.text = NumberUtils.toStringDecimal(NumberUtils.sub(NumberUtils.toString(payToAmount), NumberUtils.toString(this@OwnerLogPayActivity.discountAmount)))
                        tv_amount_discount.text = "已优惠: %s".format(discountAmount)
                    }
                })
                .setGoodAttr(payToAmount, discountAmount)
                .show()
        }


        val isHavePrepare = intent.getStringExtra("isHavePrepare") == "1" //是否有预收款
        tv_advance_payment_balance.text = "余额：¥" + NumberUtils.toStringDecimal(intent.getStringExtra("unUsedPrepareAmount")) //剩余预收款
        ll_advance_payment.visibility = if (isHavePrepare) View.VISIBLE else View.GONE
        // When switched on, repeats the `rg_type` logic so the visible field matches the radio
        // button already checked; when switched off, it hides both the type row and the order row.
        sv_advance_payment.setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                ll_advance_payment_type.visibility = View.VISIBLE
                ll_select_order.visibility = View.VISIBLE
                if (rb_amount.isChecked) {
                    ll_select_order.isEnabled = false
                    tv_select_order.visibility = View.GONE
                    et_advance_payment_amount.visibility = View.VISIBLE
                } else {
                    ll_select_order.isEnabled = true
                    tv_select_order.visibility = View.VISIBLE
                    et_advance_payment_amount.visibility = View.GONE
                }
            } else {
                ll_advance_payment_type.visibility = View.GONE
                ll_select_order.visibility = View.GONE
            }
        }

        rg_type.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_amount -> {
                    ll_select_order.isEnabled = false
                    tv_select_order.visibility = View.GONE
                    et_advance_payment_amount.visibility = View.VISIBLE
                }
                R.id.rb_order -> {
                    ll_select_order.isEnabled = true
                    tv_select_order.visibility = View.VISIBLE
                    et_advance_payment_amount.visibility = View.GONE
                }
            }
        }

        ll_select_order.setOnClickListener {   //选择预收款单据
            // The current selection is passed along; the chosen orders come back through
            // `onActivityResult` in the "checkList" extra.
            AdvancePaymentOrderSelectActivity.start(this, ownerId, advancePaymentOrderCheckList, 1)
        }

        // 限制小数点后两位
        et_advance_payment_amount.keyListener = DigitsKeyListener.getInstance("0123456789.")
        // One filter array instance is shared by both amount fields.
        val filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        et_advance_payment_amount.filters = filters
        et_amount.filters = filters

        btn_all_pay.setOnClickListener {
            // Copies the payable text, which already has the discount subtracted, so paying in
            // full means the discounted total.
            et_amount.setText(tv_payable_amount.text)
            et_amount.setSelection(et_amount.length())
        }

        rcy_account.layoutManager = GridLayoutManager(this, 3)
        rcy_account.addItemDecoration(SpacesItemDecoration(3, SizeUtils.dp2px(12f), true))
        rcy_account.adapter = accountAdapter
        rcy_account.isNestedScrollingEnabled = false
        // The "more" entry only opens the dialog, and `isMultipleAccount` changes only on confirm.
        // The highlight still moves to the tapped position, so cancelling leaves "more"
        // highlighted while the previous account state stays in force.
        accountAdapter.setOnItemClickListener { adapter, _, position ->
            val account = adapter.getItem(position) as Account
            if (account.accountTypeId == "more") {
                showMultipleAccountList()
            } else {
                et_amount.isEnabled = true
                isMultipleAccount = false
                accountId = account.accountId
            }
            accountAdapter.setInitPosition(position)
            accountAdapter.notifyDataSetChanged()
        }

        tv_date.text = SpUtils.getString("sp_tdate")
        ll_date.setOnClickListener {
            DatePickerDialogUtils.show(this, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    tv_date.text = date
                }
            }, tv_date.text.toString())
        }

        uploadImageAdapter = UploadImageBigAdapter(uploadImageList)
        rcy_image.layoutManager = GridLayoutManager(this, 3)
        rcy_image.adapter = uploadImageAdapter

        // `iv_add` hands the current list to the presenter for permission handling; `iv_delete`
        // removes the entry at the adapter position and redraws.
        uploadImageAdapter?.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_add) {
                presenter.judgePermission(uploadImageList)
            } else if (view.id == R.id.iv_delete) {
                uploadImageList.removeAt(position)
                uploadImageAdapter?.notifyDataSetChanged()
            }
        }

        // The preview is built from the uploaded URLs in list order, so `position` lines up with
        // the tapped image.
        uploadImageAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            if (adapter.getItem(position) != null) {
                PictureSelector.create(this@OwnerLogPayActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .openExternalPreview(position, uploadImageList.map { LocalMedia().apply { path = it.url } })
            }
        }

        btn_pay.setOnClickListener {   //确认付款
            // Nothing is sent unless every check in `checkData` passes.
            if (checkData()) {
                presenter.savePayOrder(buildBody())
            }
        }
    }

    private fun getAccountList() {
        presenter.getAccountList(shopId)
    }

    /**
     * Replaces the whole list and then appends the "more" entry, so every reload, including the
     * one after a shop change, ends with exactly one synthetic entry.
     */
    fun returnAccountListResult(it: ArrayList<Account>) {
        accountList.clear()
        accountList.addAll(it)

        val account = Account("more", "多账户")
        account.accountTypeId = "more"
        accountList.add(account)
        accountAdapter.notifyDataSetChanged()
    }

    private fun showMultipleAccountList() {
        KeyBoardMultipleAccountLog().createDialog(this, accountList)
                .setOnClickListener_2(object : KeyBoardMultipleAccountLog.OnClickListener {
                    override fun onConfirm(list: ArrayList<Account>) {
                        // Matches entries by `accountId` and copies the dialog's price back;
                        // accounts missing from the returned list keep whatever price they had
                        // before.
                        accountList.forEach { it1 ->
                            list.forEach {
                                if (it1.accountId == it.accountId) {
                                    it1.price = it.price
                                }
                            }
                        }
                        isMultipleAccount = true
                        et_amount.isEnabled = false
                        count()
                    }
                }).show()
    }

    /**
     * Sums `price` over every entry in `accountList` and writes the result into the disabled
     * amount field; for example, prices 100 and 50.5 show 150.5.
     */
    private fun count() {
        var amount = 0.0
        accountList.forEach { it1 ->
            amount += NumberUtils.toDouble(it1.price)
        }
        et_amount.setText(NumberUtils.toStringDecimal(amount))
    }


    /**
     * This is the untouched original path, which is stored as `localPath`, whatever cropping or
     * compression happened.
     */
    private fun getImagePrimaryPath(position: Int): String {
        // 原图路径
        return selectImage[position].path
    }

    /**
     * Picks the file to upload: cropped but uncompressed uses `cutPath`, compressed uses
     * `compressPath`, and neither cropped nor compressed uses the original `path`.
     */
    private fun getImagePath(position: Int): String {
        val path: String
        //是否开启了裁剪
        if (selectImage[position].isCut && !selectImage[position].isCompressed) {
            //裁剪过
            path = selectImage[position].cutPath
        } else if (!selectImage[position].isCompressed) {
            path = if (selectImage[position].isCut && selectImage[position].isCompressed) {
                //优先取裁剪压缩过的地址
                selectImage[position].compressPath
            } else {
                selectImage[position].path
            }
        } else {
            //压缩过，取压缩后的地址
            path = selectImage[position].compressPath
        }
        return path
    }

    /**
     * Stores the returned "url" as both `path` and `url`, and a missing "filename" becomes "". The
     * next upload starts only from here, so uploads run one after another: with 3 images, indices
     * 0, 1 and 2 are sent in turn, and after index 2 the size 3 is not greater than 3, so the
     * chain stops.
     */
    fun returnUploadImageResult(position: Int, t: Map<String, String>) {
        val uploadImage = UploadImageEntity()
        uploadImage.path = t["url"]
        uploadImage.url = t["url"]
        uploadImage.localPath = getImagePrimaryPath(position)
        uploadImage.filename = t["filename"] ?: ""
        uploadImageList.add(uploadImage)
        uploadImageAdapter?.notifyDataSetChanged()

        if (selectImage.size > position + 1) {
            presenter.uploadImageData(position + 1, getImagePath(position + 1))
        }
    }

    /**
     * Reads the current view and field state, so it must be called after `checkData` has accepted
     * that same state.
     */
    private fun buildBody(): OwnerLogPaySaveBody {
        val saveBody = OwnerLogPaySaveBody()
        saveBody.amountPayable = payToAmount
        // This fixed code is sent unchanged for every payment from this screen.
        saveBody.dealUserType = "3"
        saveBody.dealUserId = ownerId
        saveBody.shopId = shopId
        saveBody.tdate = tv_date.text.toString()

        saveBody.type = if (isLogPaySelect) "1" else "2"

        //结算账户
        val list = ArrayList<Account>()
        // In multi mode, only entries with a non-empty price are sent, with the price copied into
        // `amount`. In single mode, one account is built from `accountId` and the typed amount;
        // `accountId` may still be null here when the amount field was left empty.
        if (isMultipleAccount) {
            accountList.forEach {
                if (!it.price.isNullOrEmpty()) {
                    it.amount = it.price
                    list.add(it)
                }
            }
        } else {
            val account = Account()
            account.accountId = this.accountId
            account.amount = et_amount.text.toString()
            list.add(account)
        }

        saveBody.accounts = list

        //凭证
        val imageList = ArrayList<UploadImageEntity>()
        imageList.clear()
        uploadImageList.forEach {
            // Entries whose filename is empty are left out of the body.
            if (!TextUtils.isEmpty(it.filename)) {
                imageList.add(it)
            }
        }
        saveBody.images = imageList

        if (isLogPaySelect) {
            // Attached only for the `isLogPaySelect` flow; a missing extra leaves `orders`
            // untouched.
            val payList = intent.getSerializableExtra("PayList") as ArrayList<MultiDebitNote>?
            if (payList != null) {
                saveBody.orders = payList
            }
        }

        saveBody.note = et_note.text.toString()
        saveBody.discountAmount = this@OwnerLogPayActivity.discountAmount

        if (sv_advance_payment.isChecked) { //使用预收款

            // By amount, the typed value is sent as-is with `prepareType` "2". By order,
            // `prepareType` is "1" and `usedAmount` is the sum of the order amounts; for example,
            // orders of 30 and 20 send 50. An empty selection leaves both fields unset.
            if (rb_amount.isChecked) {   //按金额
                saveBody.prepareType = "2"
                saveBody.usedAmount = et_advance_payment_amount.text.toString()
            } else if (rb_order.isChecked) {
                saveBody.prepareType = "1"
                val prepareOrdersEntityList = ArrayList<CustomerReceiptsBody.PrepareOrdersEntity>()
                advancePaymentOrderCheckList.forEach {
                    val prepareOrders = CustomerReceiptsBody.PrepareOrdersEntity()
                    prepareOrders.id = it.id
                    prepareOrders.thisUsedAmount = it.amount
                    prepareOrdersEntityList.add(prepareOrders)
                }
                if (prepareOrdersEntityList.isNotEmpty()) {
                    saveBody.prepareOrders = prepareOrdersEntityList
                    var sum = 0.0
                    prepareOrdersEntityList.forEach {
                        sum += NumberUtils.toDouble(it.thisUsedAmount)
                    }
                    saveBody.usedAmount = NumberUtils.toStringDecimal(sum)
                }
            }
        }
        return saveBody
    }

    /**
     * Checks run in order and the first failure shows a toast and stops. The `return false` inside
     * `forEach` is non-local because `forEach` is inline, so it exits `checkData` itself.
     */
    private fun checkData(): Boolean {
        if (sv_advance_payment.isChecked) {
            if (rb_amount.isChecked && et_advance_payment_amount.text.isNullOrEmpty()) {
                ToastUtils.show("请输入核销金额")
                return false
            }

            if (rb_order.isChecked && advancePaymentOrderCheckList.isEmpty()) {
                ToastUtils.show("请选择预收款单")
                return false
            }

            if (rb_order.isChecked && advancePaymentOrderCheckList.isNotEmpty()) {
                advancePaymentOrderCheckList.forEach {
                    if (it.amount.isNullOrEmpty()) {
                        ToastUtils.show("核销金额不能为空")
                        return false
                    }
                }
            }
        }

        // A zero payment is rejected only when advance payment is off and total minus discount is
        // not zero; for example, total 100 with discount 100 allows 0.
        if (!sv_advance_payment.isChecked && NumberUtils.toDouble(et_amount.text) == 0.0 && NumberUtils.sub(NumberUtils.toDouble(payToAmount), NumberUtils.toDouble(discountAmount)) != 0.0) {
            ToastUtils.show("付款金额不能为0！")
            return false
        }


        if (TextUtils.isEmpty(shopId)) {
            ToastUtils.show("请选择门店！")
            return false
        } else if (TextUtils.isEmpty(accountId) && !this.isMultipleAccount) {
            if (!et_amount.text.isNullOrEmpty()) {
                ToastUtils.show("请选择结算账户！")
                return false
            }
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any cancelled or failed result is ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == Constant.REQUEST_CODE_SHOP_LIST) {
            if (data != null) {
                val shop = data.getSerializableExtra("shop") as Shop
                shopId = shop.shopId
                tv_shop_name.text = shop.name
                //刷新结算账户
                accountAdapter.setInitPosition(-1)
                accountId = null
                isMultipleAccount = false
                getAccountList()
            }
        } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {   //选择图片，返回
            // Replaces the previous selection and starts the upload chain at index 0;
            // `returnUploadImageResult` then continues it.
            val result = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
            if (result.isNotEmpty() && result.size > 0) {
                selectImage.clear()
                selectImage.addAll(result)
                presenter.uploadImageData(0, getImagePath(0))
            }
        } else if (requestCode == 4416 && resultCode == Activity.RESULT_OK) {  //选择预收款单
            if (data != null) {
                val checkList = data.getSerializableExtra("checkList") as ArrayList<AdvancePaymentListEntity>?
                advancePaymentOrderCheckList.clear()
                if (checkList != null) {
                    advancePaymentOrderCheckList.addAll(checkList)
                }

                // Shows the sum of the selected amounts, for example "¥" followed by 50 for orders
                // of 30 and 20; an empty selection clears the text.
                if (advancePaymentOrderCheckList.isNotEmpty()) {
                    var usedAmount = 0.0
                    advancePaymentOrderCheckList.forEach {
                        usedAmount += NumberUtils.toDouble(it.amount)
                    }
                    tv_select_order.text = "¥" + NumberUtils.toStringDecimal(usedAmount)
                } else {
                    tv_select_order.text = null
                }
            }
        }
    }

    companion object {
        /**
         * Packs exactly the extra keys that `initView` and `buildBody` read back, then starts this
         * screen for a result with request code 0x1117.
         */
        fun start(context: Activity, ownerId: String?, ownerName: String?, isLogPaySelect: Boolean?, totalAmount: Double, payList: ArrayList<MultiDebitNote>?, unUsedPrepareAmount: String?, isHavePrepare: String?) {
            val intent = Intent(context, OwnerLogPayActivity::class.java)
            intent.putExtra("object_id", ownerId)
            intent.putExtra("OwnerName", ownerName)
            intent.putExtra(Constant.INTENT_BOOLEAN, isLogPaySelect)
            intent.putExtra("TotalAmount", totalAmount)
            intent.putExtra("PayList", payList)
            intent.putExtra("unUsedPrepareAmount", unUsedPrepareAmount)
            intent.putExtra("isHavePrepare", isHavePrepare)
            context.startActivityForResult(intent, 0x1117)
        }
    }
}
