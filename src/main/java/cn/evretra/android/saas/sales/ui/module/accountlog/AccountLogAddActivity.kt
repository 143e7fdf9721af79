/*
 * Drives a form screen that records one account log entry of five kinds, picked by the rg_type
 * radio group, whose listener reshapes the form and clears the chosen account and accounts type on
 * every switch. Picker screens send their choices back through onActivityResult into the fields.
 * The save buttons run checkData, build an AccountLogSaveBody in save and post it to one of four
 * AccountLogService endpoints, chosen by the checked radio. When the chosen account id is "-1",
 * saving first loads the shop's accounts and shows a split-amount dialog, which fills chooseList
 * and multipleTotalAccount for save to send in place of the single amount. Voucher images are
 * picked with PictureSelector and uploaded one at a time into uploadImageList, which only income
 * and expense entries send.
 */
package cn.evretra.android.saas.sales.ui.module.accountlog

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.InputFilter
import android.text.TextUtils
import android.text.method.DigitsKeyListener
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.StringUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.common.util.UiUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.AccountLogSaveBody
import cn.evretra.android.saas.sales.entity.AccountsType
import cn.evretra.android.saas.sales.entity.BatchInfo
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.Shop
import cn.evretra.android.saas.sales.entity.Supplier
import cn.evretra.android.saas.sales.entity.UploadImageEntity
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.entity.owner.Owner
import cn.evretra.android.saas.sales.service.AccountLogService
import cn.evretra.android.saas.sales.service.SalesOrderService
import cn.evretra.android.saas.sales.service.UploadService
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.module.common.AccountListActivity
import cn.evretra.android.saas.sales.ui.module.common.AccountListMultipleActivity
import cn.evretra.android.saas.sales.ui.module.common.AccountsTypeListActivity
import cn.evretra.android.saas.sales.ui.module.common.CustomerListActivity
import cn.evretra.android.saas.sales.ui.module.common.OwnerSelectActivity
import cn.evretra.android.saas.sales.ui.module.common.ShopListActivity
import cn.evretra.android.saas.sales.ui.module.purchase.SupplierSelectActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonSelectDialog
import cn.evretra.android.saas.sales.ui.widget.UploadImageBigAdapter
import cn.evretra.android.saas.sales.util.ClickUtils
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.EmojiInputFilter
import cn.evretra.android.saas.sales.util.FloorValueFilter
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SpEntityUtil
import cn.evretra.android.saas.sales.util.SpanUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils

import com.afollestad.materialdialogs.MaterialDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.PictureFileUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File

/**
 * Screen for adding one account log entry. Its state lives in the fields below, and the radio
 * listener, the dialogs and onActivityResult write it. save reads it back only after checkData
 * passes, and saveDefault or saveAgain decides where to go once the request succeeds.
 */
@Deprecated("已废弃")
class AccountLogAddActivity : ToolbarActivity() {
    /**
     * Read once when the activity is created. It is only used to block the owner picker with a
     * toast when no default warehouse is set.
     */
    private var warehouse: Warehouse? = SpEntityUtil.getGlobalWarehouse()
    /**
     * Filled from the stored sp_shop_id and sp_shop_name in onCreate, or from the shop picker.
     * Income and expense entries need it, and it also scopes the multi-account list.
     */
    private var shop: Shop? = null
    /**
     * The settlement account. An accountId of "-1" stands for the multi-account choice and sends
     * the save buttons through requestMultipleAccountList first.
     */
    private var account: Account? = null
    private var batchInfo: BatchInfo? = null
    /**
     * Only ever TYPE_INCOME or TYPE_OUTCOME. Every radio kind other than rb_income sets
     * TYPE_OUTCOME, and save sends this value as the body's type.
     */
    private var type: Int = TYPE_OUTCOME
    private var dealUserType: String? = null//null全部 0无交易对象 1供应商 2客户 3货主
    /**
     * Id of the chosen supplier, customer or owner. It is reset to null whenever the deal user
     * type changes.
     */
    private var dealUserId: String? = null
    private var dealUserName: String? = null
    /**
     * Holds one of the RESULT_ACTION_* values and is set by the button pressed. The multi-account
     * dialog reads it later to choose between saveDefault and saveAgain, and save uses it to mark
     * drafts.
     */
    private var resultAction: Int = 0
    private var accountSelectIndex: Int = -1
    private var batchListSelectIndex: Int = -1

    //货主
    private var ownerId: String? = null

    // 货主姓名
    private var ownerName: String? = null
    // 集装箱编号
    private var containerNo: String? = null

    // 代卖批次
    private var agentSellId: String? = null

    /**
     * Chosen in AccountsTypeListActivity, which is started with the current type. It is cleared on
     * every kind switch so that an accounts type picked for another type is never kept.
     */
    private var accountsType: AccountsType? = null
    /**
     * Index of the expense status dialog item last chosen. Index 0 matches the default
     * expendStatus of "1".
     */
    private var expendStatusSelectIndex: Int = 0

    /**
     * The radio listener is registered before the initial radio is checked from the payment type
     * extra, so checking it runs the same form setup that a user tap would.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_log_add)

        val etNote = findViewById<View>(R.id.et_note) as EditText
        // Limits the note to 100 characters and passes input through EmojiInputFilter. Assigning
        // the filters array replaces any filters the layout set.
        etNote.filters = arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())

        setToolbarContainer(LayoutInflater.from(this).inflate(R.layout.layout_toolbar_account_log_add, null))
        findViewById<View>(R.id.iv_back).setOnClickListener {finish() }
        // Opens the payment list with kind code 2, the same value as TYPE_OUTCOME.
        findViewById<View>(R.id.iv_settle_accounts).setOnClickListener { PaymentListActivity.start(activity, 2) }
        findViewById<View>(R.id.tv_history).setOnClickListener {
            val intent = Intent(activity, AccountLogListActivity::class.java)
            startActivity(intent)
        }

        // Paints the trailing asterisk of the amount label red, to mark the field as required.
        SpanUtil.setTextColorSpan(findViewById(R.id.tv_amount_label) as TextView, resources.getColor(R.color.color_ff0000), "*")

        val defaultDisplay = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()

        defaultDisplay.getMetrics(outMetrics)
        // Half the display width in pixels. The radio listener scrolls by this amount to bring the
        // checked tab toward the middle of the screen.
        val screenHalf = defaultDisplay.width / 2

        // The agent fee kind is offered only while the agent fee system setting is on.
        if (SystemSettingsUtils.isOpenAgentFee()) {
            findViewById<View>(R.id.rb_agent_fee).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.rb_agent_fee).visibility = View.GONE
        }

        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // rb_outcome gets a 40dp start margin only while the agent fee button is visible;
        // otherwise the margin is 0.
        if (findViewById<View>(R.id.rb_agent_fee).visibility == View.GONE) {
            layoutParams.marginStart = 0
        } else {
            layoutParams.marginStart = UiUtils.dp2px(40f)
        }
        findViewById<View>(R.id.rb_outcome).layoutParams = layoutParams
        // Each branch first sets type and clears the account and accounts type, then resets the
        // amount field and toggles which rows are shown for that kind.
        findViewById<RadioGroup>(R.id.rg_type).setOnCheckedChangeListener { group, checkedId ->
            val scrollLength = findViewById<HorizontalScrollView>(R.id.scrollview).scrollX
            // The checked button's left edge relative to the visible scroll window. Example: left
            // 600, scrollX 100 and screenHalf 540 give 500, so smoothScrollBy(-40) moves that edge
            // to the middle.
            val targetLength = (findViewById<View>(checkedId) as RadioButton).left - scrollLength
            findViewById<HorizontalScrollView>(R.id.scrollview).smoothScrollBy(targetLength - screenHalf, 0)
            // Income: the shop, deal user type, deal user, draft button and image rows are shown,
            // and the amount accepts a minus sign as well as digits and a dot.
            if (checkedId == R.id.rb_income) {
                type = TYPE_INCOME

                account = null
                findViewById<TextView>(R.id.tv_account).text = ""

                findViewById<TextView>(R.id.tv_accounts_type).text = ""
                accountsType = null

                findViewById<TextView>(R.id.tv_amount_label).text = String.format("%s金额*", "收入")
                SpanUtil.setTextColorSpan(findViewById(R.id.tv_amount_label) as TextView, resources.getColor(R.color.color_ff0000), "*")
                findViewById<EditText>(R.id.et_amount_value).hint = String.format("请输入%s金额", "收入")
                // Clearing the amount stops a value typed under another kind from being saved
                // under this one.
                findViewById<EditText>(R.id.et_amount_value).text = null
                findViewById<EditText>(R.id.et_amount_value).keyListener = DigitsKeyListener.getInstance("0123456789.-")
                findViewById<View>(R.id.vg_buy).visibility = View.GONE
                findViewById<View>(R.id.vg_owner).visibility = View.GONE
                // The shop row is shown only when no shop is known, because income and expense
                // entries require one in checkData.
                if (shop == null) {
                    findViewById<View>(R.id.vg_shop).visibility = View.VISIBLE
                } else {
                    findViewById<View>(R.id.vg_shop).visibility = View.GONE
                }
                findViewById<View>(R.id.vg_deal_user).visibility = View.VISIBLE
                findViewById<View>(R.id.vg_deal_user_type).visibility = View.VISIBLE
                findViewById<View>(R.id.vg_expend_status).visibility = View.GONE
                findViewById<AppCompatButton>(R.id.btn_draft).visibility = View.VISIBLE
                findViewById<View>(R.id.view_one).visibility = View.VISIBLE

                findViewById<View>(R.id.ll_image).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rcy_image).visibility = View.VISIBLE
            } else if (checkedId == R.id.rb_outcome) {
                type = TYPE_OUTCOME

                account = null
                findViewById<TextView>(R.id.tv_account).text = ""

                findViewById<TextView>(R.id.tv_accounts_type).text = ""
                accountsType = null

                findViewById<TextView>(R.id.tv_amount_label).text = String.format("%s金额*", "支出")
                SpanUtil.setTextColorSpan(findViewById(R.id.tv_amount_label) as TextView, resources.getColor(R.color.color_ff0000), "*")
                findViewById<EditText>(R.id.et_amount_value).hint = String.format("请输入%s金额", "支出")
                findViewById<EditText>(R.id.et_amount_value).text = null
                findViewById<EditText>(R.id.et_amount_value).keyListener = DigitsKeyListener.getInstance("0123456789.-")
                findViewById<View>(R.id.vg_buy).visibility = View.GONE
                findViewById<View>(R.id.vg_owner).visibility = View.GONE
                if (shop == null) {
                    findViewById<View>(R.id.vg_shop).visibility = View.VISIBLE
                } else {
                    findViewById<View>(R.id.vg_shop).visibility = View.GONE
                }
                findViewById<View>(R.id.vg_deal_user).visibility = View.VISIBLE
                findViewById<View>(R.id.vg_deal_user_type).visibility = View.VISIBLE
                findViewById<View>(R.id.vg_expend_status).visibility = View.GONE
                findViewById<AppCompatButton>(R.id.btn_draft).visibility = View.VISIBLE
                findViewById<View>(R.id.view_one).visibility = View.VISIBLE

                findViewById<View>(R.id.ll_image).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rcy_image).visibility = View.VISIBLE
            } else if (checkedId == R.id.rb_buy) {
                type = TYPE_OUTCOME

                account = null
                findViewById<TextView>(R.id.tv_account).text = ""

                findViewById<TextView>(R.id.tv_accounts_type).text = ""
                accountsType = null

                findViewById<TextView>(R.id.tv_amount_label).text = String.format("%s金额*", "支出")
                SpanUtil.setTextColorSpan(findViewById(R.id.tv_amount_label) as TextView, resources.getColor(R.color.color_ff0000), "*")
                findViewById<EditText>(R.id.et_amount_value).hint = String.format("请输入%s金额", "支出")
                findViewById<EditText>(R.id.et_amount_value).text = null
                findViewById<EditText>(R.id.et_amount_value).keyListener = DigitsKeyListener.getInstance("0123456789.")
                findViewById<View>(R.id.vg_buy).visibility = View.VISIBLE
                findViewById<View>(R.id.vg_owner).visibility = View.GONE
                findViewById<View>(R.id.vg_shop).visibility = View.GONE
                findViewById<View>(R.id.vg_deal_user).visibility = View.GONE
                findViewById<View>(R.id.vg_deal_user_type).visibility = View.GONE
                findViewById<View>(R.id.vg_expend_status).visibility = View.VISIBLE

                findViewById<AppCompatButton>(R.id.btn_draft).visibility = View.GONE
                findViewById<View>(R.id.view_one).visibility = View.GONE

                findViewById<View>(R.id.ll_image).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rcy_image).visibility = View.GONE
            } else if (checkedId == R.id.rb_other) {
                type = TYPE_OUTCOME

                account = null
                findViewById<TextView>(R.id.tv_account).text = ""

                findViewById<TextView>(R.id.tv_accounts_type).text = ""
                accountsType = null

                findViewById<TextView>(R.id.tv_amount_label).text = String.format("%s金额*", "支出")
                SpanUtil.setTextColorSpan(findViewById(R.id.tv_amount_label) as TextView, resources.getColor(R.color.color_ff0000), "*")
                findViewById<EditText>(R.id.et_amount_value).hint = String.format("请输入%s金额", "支出")
                findViewById<EditText>(R.id.et_amount_value).text = null
                findViewById<EditText>(R.id.et_amount_value).keyListener = DigitsKeyListener.getInstance("0123456789.")
                findViewById<View>(R.id.vg_buy).visibility = View.GONE
                findViewById<View>(R.id.vg_owner).visibility = View.VISIBLE
                findViewById<View>(R.id.vg_shop).visibility = View.GONE
                findViewById<View>(R.id.vg_deal_user).visibility = View.GONE
                findViewById<View>(R.id.vg_deal_user_type).visibility = View.GONE
                findViewById<View>(R.id.vg_expend_status).visibility = View.VISIBLE

                findViewById<AppCompatButton>(R.id.btn_draft).visibility = View.GONE
                findViewById<View>(R.id.view_one).visibility = View.GONE

                findViewById<View>(R.id.ll_image).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rcy_image).visibility = View.GONE

                // Extras passed in for an owner fill the owner and batch. The label shows
                // the name and the container number.
                if (intent.hasExtra("OWNER_ID")) {
                    val id = intent.getStringExtra("OWNER_ID")
                    val name = intent.getStringExtra("OWNER_NAME")
                    val container = intent.getStringExtra("CONTAINER_NO")
                    val agent = intent.getStringExtra("AGENT_SELL_ID")

                    ownerId = id
                    ownerName = name
                    findViewById<TextView>(R.id.tv_owner).text = name

                    // agentSellId is filled from the extras so that checkData's agent batch check
                    // can pass without the owner picker being opened.
                    agentSellId = agent

                    containerNo = container
                    findViewById<TextView>(R.id.tv_owner).text = "$ownerName  $containerNo"
                }
            } else {
                type = TYPE_OUTCOME

                account = null
                findViewById<TextView>(R.id.tv_account).text = ""

                findViewById<TextView>(R.id.tv_accounts_type).text = ""
                accountsType = null

                findViewById<TextView>(R.id.tv_amount_label).text = String.format("%s金额*", "支出")
                SpanUtil.setTextColorSpan(findViewById(R.id.tv_amount_label) as TextView, resources.getColor(R.color.color_ff0000), "*")
                findViewById<EditText>(R.id.et_amount_value).hint = String.format("请输入%s金额", "支出")
                findViewById<EditText>(R.id.et_amount_value).text = null
                findViewById<EditText>(R.id.et_amount_value).keyListener = DigitsKeyListener.getInstance("0123456789.")
                findViewById<View>(R.id.vg_buy).visibility = View.GONE
                findViewById<View>(R.id.vg_owner).visibility = View.VISIBLE
                findViewById<View>(R.id.vg_shop).visibility = View.GONE
                findViewById<View>(R.id.vg_deal_user).visibility = View.GONE
                findViewById<View>(R.id.vg_deal_user_type).visibility = View.GONE
                findViewById<View>(R.id.vg_expend_status).visibility = View.VISIBLE

                findViewById<AppCompatButton>(R.id.btn_draft).visibility = View.GONE
                findViewById<View>(R.id.view_one).visibility = View.GONE

                findViewById<View>(R.id.ll_image).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rcy_image).visibility = View.GONE
            }
        }

        // The extra defaults to TYPE_OUTCOME. Codes 3, 4 and 5 select the purchase, owner and
        // agent fee kinds, the same codes getSelectType returns, and any other value leaves the
        // radio group as the layout set it.
        val paymentType = intent.getIntExtra(Constant.INTENT_PAYMENT_TYPE, TYPE_OUTCOME)
        if (paymentType == TYPE_INCOME) {
            findViewById<RadioButton>(R.id.rb_income).isChecked = true
            findViewById<EditText>(R.id.et_amount_value).text = null
            findViewById<EditText>(R.id.et_amount_value).keyListener = DigitsKeyListener.getInstance("0123456789.-")

            findViewById<View>(R.id.ll_image).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rcy_image).visibility = View.VISIBLE
        } else if (paymentType == TYPE_OUTCOME) {
            findViewById<RadioButton>(R.id.rb_outcome).isChecked = true
            findViewById<EditText>(R.id.et_amount_value).text = null
            findViewById<EditText>(R.id.et_amount_value).keyListener = DigitsKeyListener.getInstance("0123456789.-")

            findViewById<View>(R.id.ll_image).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rcy_image).visibility = View.VISIBLE
        } else if (paymentType == 3) {
            findViewById<RadioButton>(R.id.rb_buy).isChecked = true
            findViewById<EditText>(R.id.et_amount_value).text = null
            findViewById<EditText>(R.id.et_amount_value).keyListener = DigitsKeyListener.getInstance("0123456789.")
        } else if (paymentType == 4) {
            findViewById<RadioButton>(R.id.rb_other).isChecked = true
            findViewById<EditText>(R.id.et_amount_value).text = null
            findViewById<EditText>(R.id.et_amount_value).keyListener = DigitsKeyListener.getInstance("0123456789.")
        } else if (paymentType == 5) {
            findViewById<RadioButton>(R.id.rb_agent_fee).isChecked = true
            findViewById<EditText>(R.id.et_amount_value).text = null
            findViewById<EditText>(R.id.et_amount_value).keyListener = DigitsKeyListener.getInstance("0123456789.")
        }

        // Replaces all input filters on the amount with a FloorValueFilter limited to 2 digits. It
        // is set once here, after the kind setup.
        findViewById<EditText>(R.id.et_amount_value).filters = arrayOf(FloorValueFilter().setDigits(2))

        findViewById<View>(R.id.vg_accounts_type).setOnClickListener {
            // Passes the current type and the current accounts type id, so the list matches income
            // or expense and can mark the existing choice.
            AccountsTypeListActivity.start(this, type, if (accountsType == null) null else accountsType!!.paymentTypeId)
        }

        // A stored shop id of "0" leaves shop null, which keeps the shop row visible so the user
        // must pick one.
        val shopIdSp = SpUtils.getString("sp_shop_id")
        val shopNameSp = SpUtils.getString("sp_shop_name")
        if ("0" != shopIdSp) {
            shop = Shop(shopIdSp, shopNameSp)
        }

        if (shop == null) {
            findViewById<View>(R.id.vg_shop).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.vg_shop).visibility = View.GONE
        }

        // The shop list gets the current shop id so it can mark the existing choice. Its result
        // comes back through REQUEST_CODE_SHOP_LIST.
        findViewById<View>(R.id.vg_shop).setOnClickListener { ShopListActivity.start(this, if (shop == null) null else shop!!.shopId) }
        findViewById<View>(R.id.vg_deal_user_type).setOnClickListener { showDealObjDialog() }
        findViewById<View>(R.id.vg_deal_user).setOnClickListener {
            // The picker opened depends on dealUserType: "1" opens suppliers, "2" opens customers
            // and "3" opens owners. "0", meaning no deal user, and null, meaning all, only show a
            // toast.
            if (TextUtils.isEmpty(dealUserType)) {
                ToastUtils.show("请先选择交易对象！")
            } else {
                when (dealUserType) {
                    "1" -> SupplierSelectActivity.start(this)
                    "2" -> CustomerListActivity.start(this, true)
                    "3" -> OwnerSelectActivity.start(this)
                    "0" -> ToastUtils.show("请先选择交易对象！")
                }
            }
        }
        findViewById<View>(R.id.vg_account).setOnClickListener {
            // Income and expense need a shop and open the multi-account list for that shop. A
            // purchase needs a batch and lists accounts for the batch's shop. Owner and agent fee
            // kinds open the list with no shop.
            if (findViewById<RadioGroup>(R.id.rg_type).checkedRadioButtonId == R.id.rb_income || findViewById<RadioGroup>(R.id.rg_type).checkedRadioButtonId == R.id.rb_outcome) {
                if (shop == null) {
                    ToastUtils.show("请选择门店")
                } else {
                    // type is always TYPE_INCOME or TYPE_OUTCOME, so this branch runs for both
                    // income and expense and passes mode 1 with the current account id.
                    if (type == TYPE_INCOME || type == TYPE_OUTCOME) { //多账户选择
                        AccountListMultipleActivity.start(this, shop?.shopId ?: "", 1, if (account == null) null else account!!.accountId)
                    } else {
                        AccountListMultipleActivity.start(this, shop?.shopId ?: "", if (account == null) null else account!!.accountId)
                    }
                }
            } else {
                if (findViewById<RadioGroup>(R.id.rg_type).checkedRadioButtonId == R.id.rb_buy) {
                    if (batchInfo == null) {
                        ToastUtils.show("请选择批次号")
                    } else {
                        AccountListActivity.start(this, batchInfo?.shopId ?: "", if (account == null) null else account!!.accountId)
                    }
                } else {
                    AccountListActivity.start(this, if (account == null) null else account!!.accountId)
                }
            }
        }
        // Opens the batch list with the current batch number. The choice returns under request
        // code 4129.
        findViewById<View>(R.id.vg_batch).setOnClickListener { BatchInfoListActivity.start(activity, true, 1, if (batchInfo == null) null else batchInfo!!.batchNumber) }
        findViewById<View>(R.id.vg_owner).setOnClickListener {
            if (warehouse == null) {
                ToastUtils.show("请在首页设置默认仓库")
            } else {
                // Passes the current owner and agent batch so the picker can start from them. The
                // choice returns under request code 4423.
                OwnerAgentBatchListSelectActivity.start(this, ownerId, ownerName, agentSellId, containerNo)
            }
        }
        findViewById<View>(R.id.vg_expend_status).setOnClickListener { showExpendStatusDialog() }

        (findViewById<View>(R.id.tv_date) as TextView).text = SpUtils.getString("sp_tdate")
        findViewById<View>(R.id.vg_date).setOnClickListener(AccountLogAddDateClickListener(this))
        // The adapter and the upload code share uploadImageList, so adding to that list and then
        // notifying is all it takes to show a new image.
        uploadImageAdapter = UploadImageBigAdapter(uploadImageList)
        findViewById<RecyclerView>(R.id.rcy_image).layoutManager = GridLayoutManager(this,3)
        findViewById<RecyclerView>(R.id.rcy_image).adapter = uploadImageAdapter

        // iv_add opens the picker through judgePermission. iv_delete removes the entry at its
        // position, which also drops it from what save sends.
        uploadImageAdapter?.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_add) {
                judgePermission()
            } else if (view.id == R.id.iv_delete) {
                uploadImageList.removeAt(position)
                uploadImageAdapter?.notifyDataSetChanged()
            }
        }
        uploadImageAdapter?.setOnItemClickListener { adapter, view, position ->
            if (null != adapter.getItem(position)) {
                // Sets each entry's path to its server url before the preview is built, so the
                // preview loads uploaded images instead of local files.
                for (uploadEntity in uploadImageList) {//各种图片临时地址判断
                    uploadEntity.path = uploadEntity.url
                }
                val selectList = ArrayList<LocalMedia>()
                for (media in uploadImageList) {//各种图片临时地址判断
                    val imageMedia = LocalMedia()
                    // Appends the stored sp_auth value as the s query parameter on each preview
                    // url.
                    imageMedia.path = media.path + "?s=" + SpUtils.getString("sp_auth")
                    selectList.add(imageMedia)
                }
                PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                        .openExternalPreview(position, selectList)

            }
        }


        // resultAction is set before branching because the multi-account dialog reads it after the
        // account list loads.
        findViewById<View>(R.id.btn_draft).setOnClickListener {
            resultAction = RESULT_ACTION_DRAFT
            if ("-1" == account?.accountId) {
                requestMultipleAccountList()
            } else {
                // The fast double click guard keyed on the button id keeps quick repeated taps
                // from calling saveDefault twice.
                if (!ClickUtils.isFastDoubleClick(R.id.btn_draft)) {
                    saveDefault()
                }
            }
        }
        // Save again posts the entry and then reopens this screen with the same kind.
        findViewById<View>(R.id.btn_again).setOnClickListener {
            resultAction = RESULT_ACTION_AGAIN
            if ("-1" == account?.accountId) {
                requestMultipleAccountList()
            } else {
                saveAgain()
            }
        }
        findViewById<View>(R.id.btn_save).setOnClickListener {
            resultAction = RESULT_ACTION_DEFAULT
            if ("-1" == account?.accountId) {
                requestMultipleAccountList()
            } else {
                if (!ClickUtils.isFastDoubleClick(R.id.btn_save)) {
                    saveDefault()
                }
            }
        }
        // Marks the required labels with red asterisks. The amount label was already marked near
        // the top of onCreate.
        SpanUtil.setTextColorSpan(findViewById(R.id.tv_accounts_type_label) as TextView, resources.getColor(R.color.color_ff0000), "*")
        SpanUtil.setTextColorSpan(findViewById(R.id.tv_batch_label) as TextView, resources.getColor(R.color.color_ff0000), "*")
        SpanUtil.setTextColorSpan(findViewById(R.id.tv_owner_label) as TextView, resources.getColor(R.color.color_ff0000), "*")
        SpanUtil.setTextColorSpan(findViewById(R.id.tv_shop_label) as TextView, resources.getColor(R.color.color_ff0000), "*")
        SpanUtil.setTextColorSpan(findViewById(R.id.tv_account_label) as TextView, resources.getColor(R.color.color_ff0000), "*")
    }

    /**
     * Remembers the deal user type item chosen, so the dialog opens with it checked.
     */
    private var dealObjDialogSelectIndex: Int = 0
    private fun showDealObjDialog() {
        CommonSelectDialog.Builder(this)
                .items("全部", "供应商", "客户", "货主", "无交易对象")
                .itemsCallbackSingleChoice(dealObjDialogSelectIndex) { dialog, itemView, which, text ->
                    dealObjDialogSelectIndex = which
                    findViewById<TextView>(R.id.tv_deal_user_type).text = text
                    // Maps dialog positions to the dealUserType codes: index 4 gives "0" and index
                    // 0 gives null, while indices 1 to 3 keep their own number.
                    dealUserType = when (which) {
                        1 -> "1"
                        2 -> "2"
                        3 -> "3"
                        4 -> "0"
                        else -> null
                    }
                    // Changing the type invalidates any chosen counterparty, so the id is cleared
                    // and the label goes back to the "all" text.
                    dealUserId = null
                    dealUserName = "全部"
                    findViewById<TextView>(R.id.tv_deal_user).text = dealUserName
                }.show()
    }

    /**
     * Loads the accounts for the current shop, which may be null, then appends
     * Constant.multipleAccount and opens the amount split dialog.
     */
    private fun requestMultipleAccountList() {
        SalesOrderService.getAccountList(shop?.shopId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ArrayList<Account>>() {
                    override fun showProgressDialog(): Context? {
                        return activity
                    }

                    override fun onSucceed(data: ArrayList<Account>?) {
                        data?.let {
                            // An empty list only shows a toast. The dialog still opens, holding
                            // the appended entry, which the dialog then filters out.
                            if (it.isEmpty()) {
                                ToastUtils.show("暂无账户")
                            }
                            it.add(Constant.multipleAccount)
                            initMultipleAccountDialog(it)
                        }
                    }
                })
    }

    /**
     * Total of the split amounts, formatted by NumberUtils with Constant.DEFAULT_SCALE. save sends
     * it as the amount when the account id is "-1".
     */
    private var multipleTotalAccount: String = ""
    /**
     * Rebuilt from the dialog rows on every keystroke by calcMultipleAccountAmount. It holds one
     * Choose per row with non-blank text.
     */
    protected var chooseList = mutableListOf<AccountLogSaveBody.Choose>()
    private var uploadImageAdapter: UploadImageBigAdapter? = null
    private fun initMultipleAccountDialog(data: ArrayList<Account>) {
        // Drops the multi-account entry and POS-type accounts, so each row that follows is a real
        // account that can take a part of the amount.
        val accountList = data.filter { it.accountId != Constant.ACCOUNT_MULTIPLE_ID && it.accountTypeId != Constant.ACCOUNT_TYPE_POS }

        val viewDialog = View.inflate(this, R.layout.dialog_sales_order_multiple_account, null)
        val vgAccountList = viewDialog.findViewById<ViewGroup>(R.id.vg_account_list)
        val tvTotalAmount = viewDialog.findViewById<TextView>(R.id.tv_total_amount)

        for (account in accountList) {
            if (account.accountTypeId == Constant.ACCOUNT_TYPE_POS) continue
            val layout = LayoutInflater.from(this).inflate(R.layout.item_list_input_account, vgAccountList, false)
            val tvTypeName = layout.findViewById<TextView>(R.id.tv_type_name)
            val etAmount = layout.findViewById<EditText>(R.id.et_amount)
            // Each row's amount gets the same 2-digit FloorValueFilter as the main amount field.
            etAmount.filters = arrayOf(FloorValueFilter().setDigits(2))
            tvTypeName.text = account.name
            // Any edit in any row recomputes both the total and chooseList from every row, so the
            // two always reflect the dialog's current text.
            etAmount.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence) {
                    multipleTotalAccount = NumberUtils.toString(calcMultipleAccountAmount(vgAccountList), Constant.DEFAULT_SCALE)
                    tvTotalAmount.text = String.format("¥%s", multipleTotalAccount)
                }
            })
            // The row's Account is stored as its tag, so calcMultipleAccountAmount can turn the
            // row back into an accountId.
            layout.tag = account
            vgAccountList.addView(layout)
        }
        // autoDismiss(false) keeps the dialog open when a check below fails, so the user can
        // correct the amounts.
        MaterialDialog.Builder(activity)
                .title("多账户收款")
                .customView(viewDialog, true)
                .positiveText("确定")
                .autoDismiss(false)
                .onPositive { _, _ ->
                    if (chooseList.isEmpty()) {
                        ToastUtils.show("请至少输入一个金额")
                        return@onPositive
                    }

                    // Adds up the Choose prices. Example: prices "10" and "2.5" give 12.5, which
                    // is passed to GoodUtil.isBeyond.
                    var sumAmount = 0.00
                    for (choose in chooseList) {
                        sumAmount += NumberUtils.toDouble(choose.price)
                    }

                    // A false result from GoodUtil.isBeyond shows the out-of-range toast and
                    // blocks the save.
                    if (!GoodUtil.isBeyond(sumAmount)) {
                        ToastUtils.showShort("已超出数值范围！")
                        return@onPositive
                    }

                    // Resumes the save the pressed button asked for. Draft and default saves both
                    // go through saveDefault, which tells them apart by resultAction.
                    when (resultAction) {
                        RESULT_ACTION_DEFAULT, RESULT_ACTION_DRAFT ->
                            saveDefault()
                        RESULT_ACTION_AGAIN ->
                            saveAgain()
                    }
                }
                .show()
    }

    /**
     * Clears chooseList, then walks every row. Each row's amount is added to the total, and each
     * non-blank row adds a Choose with that row's account id and raw text. Example: rows "10" and
     * "2.5" give 12.5 and two Choose entries.
     */
    private fun calcMultipleAccountAmount(vgAccountList: ViewGroup): Double {
        chooseList.clear()
        var accountAmount = 0.00
        val accountCount = vgAccountList.childCount
        for (i in 0 until accountCount) {
            val layout = vgAccountList.getChildAt(i)
            val etAmount = layout.findViewById<EditText>(R.id.et_amount)
            accountAmount += NumberUtils.toDouble(etAmount)


            if (StringUtils.isNotBlank(etAmount.text.toString())) {
                val account = layout.tag as Account
                val choose = AccountLogSaveBody.Choose()
                choose.accountId = account.accountId
                choose.price = etAmount.text.toString()
                chooseList.add(choose)
            }
        }
        return accountAmount
    }

    private fun showExpendStatusDialog() {
        CommonSelectDialog.Builder(this)
                .items("已支出", "未支出")
                .itemsCallbackSingleChoice(expendStatusSelectIndex) { dialog, itemView, which, text ->
                    expendStatusSelectIndex = which
                    findViewById<TextView>(R.id.tv_expend_status).text = text
                    // Index 0 maps to "1" and index 1 maps to "0". "0" makes checkData skip the
                    // account check for purchase, owner and agent fee kinds, and makes saveDefault
                    // open the payment list.
                    expendStatus = when (which) {
                        0 -> "1"
                        1 -> "0"
                        else -> "1"
                    }
                }.show()
    }

    /**
     * Returns kind codes 1 to 5 in radio order, the same codes onCreate reads from
     * INTENT_PAYMENT_TYPE, so both PaymentListActivity and a reopened screen get the same kind.
     * With no match it returns TYPE_OUTCOME.
     */
    private fun getSelectType(): Int {
        return when {
            (findViewById<View>(R.id.rb_income) as RadioButton).isChecked -> TYPE_INCOME
            (findViewById<View>(R.id.rb_outcome) as RadioButton).isChecked -> TYPE_OUTCOME
            (findViewById<View>(R.id.rb_buy) as RadioButton).isChecked -> 3
            (findViewById<View>(R.id.rb_other) as RadioButton).isChecked -> 4
            (findViewById<View>(R.id.rb_agent_fee) as RadioButton).isChecked -> 5
            else -> TYPE_OUTCOME
        }
    }

    /**
     * On success, a draft or an unpaid purchase, owner or agent fee entry goes to the payment list
     * for its kind. A screen started with an AGENT_SELL_ID extra returns RESULT_OK. Anything else
     * opens the account log list. Each path finishes this activity.
     */
    private fun saveDefault() {
        save(object : HttpObserver<Any?>() {
            override fun showProgressDialog(): Context? {
                return activity
            }

            override fun onSucceed(data: Any?) {
                if (resultAction == RESULT_ACTION_DRAFT || (expendStatus == "0" && (findViewById<RadioButton>(R.id.rb_buy).isChecked || findViewById<RadioButton>(R.id.rb_other).isChecked || findViewById<RadioButton>(R.id.rb_agent_fee).isChecked))) {
                    PaymentListActivity.start(activity, getSelectType())
                    finish()
                } else {
                    // Here intent still refers to the activity's launch intent, because the local
                    // val intent is declared only after this check.
                    if (!intent.getStringExtra("AGENT_SELL_ID").isNullOrEmpty()) {
                        setResult(Activity.RESULT_OK)
                        finish()
                        return
                    }
                    val intent = Intent(activity, AccountLogListActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            }
        })
    }

    /**
     * On success it sets RESULT_OK for the caller, then starts a fresh copy of this screen with
     * the current kind code and finishes, which resets the whole form.
     */
    private fun saveAgain() {
        save(object : HttpObserver<Any?>() {
            override fun showProgressDialog(): Context? {
                return activity
            }

            override fun onSucceed(data: Any?) {
                setResult(Activity.RESULT_OK)

                val intent = Intent(activity, AccountLogAddActivity::class.java)
                intent.putExtra(Constant.INTENT_PAYMENT_TYPE, getSelectType())
                startActivity(intent)
                finish()
            }
        })
    }

    /**
     * Checks in order and stops at the first failure with a toast: the amount, the accounts type,
     * the batch for a purchase, the owner and agent batch for owner and agent fee kinds, and the
     * shop for income and expense.
     */
    private fun checkData(): Boolean {
        if (StringUtils.isBlank((findViewById<View>(R.id.et_amount_value) as EditText).text.toString())) {
            ToastUtils.show("请输入金额")
            findViewById<EditText>(R.id.et_amount_value).requestFocus()
            return false
        }

        if (accountsType == null) {
            ToastUtils.show("请选择账目类型")
            return false
        }

        val selectType = findViewById<RadioGroup>(R.id.rg_type).checkedRadioButtonId
        if (selectType == R.id.rb_buy && batchInfo == null) {
            ToastUtils.show("请选择批次号")
            return false
        }

        if (selectType == R.id.rb_other || selectType == R.id.rb_agent_fee) {
            if (ownerId.isNullOrEmpty()) {
                ToastUtils.show("请选择货主")
                return false
            }

            if (agentSellId.isNullOrEmpty()) {
                ToastUtils.show("请选择代卖批次")
                return false
            }
        }

        if (selectType == R.id.rb_income || selectType == R.id.rb_outcome) {
            if (shop == null) {
                ToastUtils.show("请选择门店")
                return false
            }
        }

        // The account is required only for purchase, owner and agent fee kinds, and only while
        // expendStatus is not "0". Income and expense entries pass here even without an account.
        if (account == null && expendStatus != "0") {
            if (findViewById<RadioButton>(R.id.rb_buy).isChecked || findViewById<RadioButton>(R.id.rb_other).isChecked || findViewById<RadioButton>(R.id.rb_agent_fee).isChecked) {
                ToastUtils.show("请选择结算账户")
                return false
            }
        }

        return true
    }

    /**
     * "1" is the default, matching item 0 of the expense status dialog. save sends it as pay only
     * for purchase, owner and agent fee kinds.
     */
    private var expendStatus: String = "1"
    /**
     * Uploaded voucher images. Entries are added by uploadImageData and removed by the adapter's
     * delete button, and judgePermission caps new picks at 3 minus this size.
     */
    private var uploadImageList = ArrayList<UploadImageEntity>()
    /**
     * Local picks from the last PictureSelector result. uploadImageData indexes into it, so it
     * must not change while an upload chain is running.
     */
    private var selectImage = ArrayList<LocalMedia>()
    /**
     * Does nothing unless checkData passes. The observer is supplied by saveDefault or saveAgain,
     * so the request is the same and only the success handling differs.
     */
    private fun save(HttpObserver: HttpObserver<Any?>) {
        if (!checkData()) {
            return
        }


        val amount = (findViewById<View>(R.id.et_amount_value) as EditText).text.toString()

        // This local copy of the type field holds 1 or 2 and is sent as a string.
        val type = type
        val typeId = if (accountsType == null) null else accountsType!!.paymentTypeId

        var accountId = if (account == null) null else account!!.accountId

        var AccountLogSaveBody = AccountLogSaveBody()
        AccountLogSaveBody.type = type.toString()
        AccountLogSaveBody.paymentType = typeId
        AccountLogSaveBody.tdate = (findViewById<View>(R.id.tv_date) as TextView).text.toString()
        AccountLogSaveBody.note = (findViewById<View>(R.id.et_note) as EditText).text.toString()
        AccountLogSaveBody.shopId = if (shop == null) null else shop!!.shopId

        val selectType = findViewById<RadioGroup>(R.id.rg_type).checkedRadioButtonId
        // Only income and expense send the deal user, the state and images. The state is "3" for a
        // draft and "0" otherwise.
        if (selectType == R.id.rb_income || selectType == R.id.rb_outcome) {
            AccountLogSaveBody.dealUserType = dealUserType
            AccountLogSaveBody.dealUserId = dealUserId

            AccountLogSaveBody.state = if (resultAction == RESULT_ACTION_DRAFT) "3" else "0"

            // Only images that have a server filename are sent.
            if (uploadImageList.isNotEmpty()) {
                var imageList = ArrayList<UploadImageEntity>()
                imageList.clear()
                for (upload in uploadImageList) {
                    if (!TextUtils.isEmpty(upload.filename)) {
                        imageList.add(upload)
                    }
                }
                AccountLogSaveBody.voucherImage = imageList
            }
        }

        if (selectType == R.id.rb_other || selectType == R.id.rb_agent_fee) {
            AccountLogSaveBody.ownerId = ownerId
            AccountLogSaveBody.containerNo = containerNo
            AccountLogSaveBody.agentSellId = agentSellId
            AccountLogSaveBody.pay = expendStatus
        } else if (selectType == R.id.rb_buy) {
            AccountLogSaveBody.batchNumber = if (batchInfo == null) null else batchInfo!!.batchNumber
            AccountLogSaveBody.dealUserType = "1"
            AccountLogSaveBody.pay = expendStatus
        } else {
            AccountLogSaveBody.ownerId = null
            AccountLogSaveBody.containerNo = null
        }

        //多账户
        if ("-1" == accountId) {
            AccountLogSaveBody.amount = multipleTotalAccount
            AccountLogSaveBody.moreAccountFlag = "1"
            AccountLogSaveBody.chooseList = chooseList
        } else {
            AccountLogSaveBody.amount = amount
            AccountLogSaveBody.accountId = accountId
        }


        //判断调用的接口
        if (selectType == R.id.rb_other) {
            AccountLogService.saveByOther(AccountLogSaveBody)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(HttpObserver)
        } else if (selectType == R.id.rb_buy) {
            AccountLogService.saveByBuy(AccountLogSaveBody)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(HttpObserver)
        } else if (selectType == R.id.rb_agent_fee) {
            AccountLogService.saveByAgentFee(AccountLogSaveBody)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(HttpObserver)
        } else {
            AccountLogService.save(AccountLogSaveBody)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(HttpObserver)
        }
    }

    /**
     * Each request code fills its own field and label. Most branches need non-null data, and the
     * account and accounts type branches also need RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The shop branch checks only that data is non-null, not the result code.
        if (requestCode == Constant.REQUEST_CODE_SHOP_LIST && data != null) {
            shop = data.getSerializableExtra("shop") as Shop
            (findViewById<View>(R.id.tv_shop) as TextView).text = shop!!.name
        } else if (requestCode == Constant.REQUEST_CODE_ACCOUNT_LIST && resultCode == Activity.RESULT_OK && data != null) {
            account = data.getSerializableExtra("account") as Account
            (findViewById<View>(R.id.tv_account) as TextView).text = account!!.name
        } else if (requestCode == Constant.REQUEST_CODE_ACCOUNTS_TYPE_LIST && resultCode == Activity.RESULT_OK && data != null) {
            accountsType = data.getSerializableExtra("accountsType") as AccountsType
            (findViewById<View>(R.id.tv_accounts_type) as TextView).text = accountsType!!.name
        } else if (requestCode == 4129 && data != null) {
            batchInfo = data.getSerializableExtra("batchInfo") as BatchInfo
            (findViewById<View>(R.id.tv_batch) as TextView).text = batchInfo!!.batchNumber
        } else if (requestCode == 4131 && data != null) {
            // Supplier, customer and owner results all write the shared dealUserId and
            // dealUserName. Which code arrives depends on the dealUserType the picker was opened
            // for.
            val supplier = data.getSerializableExtra("supplier") as Supplier
            dealUserId = supplier.supplierId
            dealUserName = supplier.name
            findViewById<TextView>(R.id.tv_deal_user).text = dealUserName
        } else if (requestCode == CustomerListActivity.REQUEST_CODE && data != null) {
            val customer = data.getSerializableExtra("intent_customer") as Customer
            dealUserId = customer.customId
            dealUserName = customer.name
            findViewById<TextView>(R.id.tv_deal_user).text = dealUserName
        } else if (requestCode == 4132 && data != null) {
            val owner = data.getSerializableExtra("owner") as Owner
            dealUserId = owner.ownerId
            dealUserName = owner.name
            findViewById<TextView>(R.id.tv_deal_user).text = dealUserName
        } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            val selectList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
            if (selectList.isNotEmpty()) {
                //图片选择结果回调
                selectImage.clear()
                selectImage.addAll(selectList)
                uploadImageData(0, getImagePath(0))
            }
        } else if (requestCode == 4423 && data != null) {
            ownerId = data.getStringExtra("ownerId")
            ownerName = data.getStringExtra("ownerName")
            agentSellId = data.getStringExtra("agentSellId")
            containerNo = data.getStringExtra("containerNo")
            findViewById<TextView>(R.id.tv_owner).text = "$ownerName  $containerNo"
        }
    }

    /**
     * The type parameter is an index into selectImage. Each success appends an UploadImageEntity
     * and then uploads the next index, so images go up one at a time in order.
     */
    fun uploadImageData(type: Int, imagePath: String) {//上传图片
        val file: File = File(imagePath)
        // A missing file ends the chain here, so later images in the pick are not uploaded.
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        UploadService.image(file, "product")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Map<String, String>>() {

                    override fun onBefore() {
                        super.onBefore()
                        ToastUtils.showShort("正在上传...")
                    }


                    override fun onSucceed(data: Map<String, String>?) {
                        ToastUtils.showShort("上传成功")
                        data?.let {
                            val uploadImageEntity = UploadImageEntity()
                            uploadImageEntity.path = it["url"]
                            uploadImageEntity.url = it["url"]
                            uploadImageEntity.localPath = getImagePrimaryPath(type)
                            uploadImageEntity.filename = it["filename"] ?:""
                            uploadImageList.add(uploadImageEntity)
                            uploadImageAdapter?.notifyDataSetChanged()
                            // Continues while a next image exists. Example: with 3 picks, index 0
                            // leads to 1, then to 2, and after 2 the size check of 3 > 3 fails and
                            // the chain stops.
                            if (selectImage.size > type + 1) {
                                uploadImageData(type + 1, getImagePath(type + 1))
                            }
                        }
                    }

                    // A failure only shows a toast and does not start the next upload, so the rest
                    // of the pick is skipped.
                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        ToastUtils.showShort("上传失败")
                    }

                })
    }

    /**
     * The original file path of the pick, kept as the entry's localPath.
     */
    private fun getImagePrimaryPath(position: Int): String {    //最原图sd路径
        return selectImage[position].path
    }

    /**
     * Picks the file to upload. A compressed path is used whenever the pick is compressed;
     * otherwise the cut path if the pick was cropped, and the original path if not.
     */
    private fun getImagePath(position: Int): String {    //主要展示图的路径
        //如果开启裁剪会优先显示裁剪图路径，接着是压缩路径{如都开启优先显示压缩路径}，接着是普通路径。
        val cutPath: String
        // 是否开启裁剪
        if (selectImage[position].isCut) {
            if (selectImage[position].isCompressed)
            // 是否压缩
            {
                cutPath = selectImage[position].compressPath
            } else {
                cutPath = selectImage[position].cutPath
            }
        } else if (selectImage[position].isCompressed) {
            cutPath = selectImage[position].compressPath
        } else {
            if (selectImage[position].isCut) {
                if (selectImage[position].isCompressed)
                // 是否压缩
                {
                    cutPath = selectImage[position].compressPath
                } else {
                    cutPath = selectImage[position].path
                }
            } else {
                cutPath = selectImage[position].path
            }

        }
        return cutPath
    }

    fun judgePermission() {
        // Limits the next pick to the free slots out of 3. Example: with 1 image already uploaded,
        // up to 2 more can be chosen.
        var maxNum = 3
        if (uploadImageList.isNotEmpty() && uploadImageList.size > 0) {
            maxNum = 3 - uploadImageList.size
        }
        val permissions = RxPermissions(this)
        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe { aBoolean ->
                    if (aBoolean) {
                        // Clears the picker's cache folder before opening it again. The gallery
                        // allows multiple images, offers the camera, compresses without cropping,
                        // and returns under CHOOSE_REQUEST.
                        PictureFileUtils.deleteCacheDirFile(this)
                        //清理以往缓存

                        PictureSelector.create(this)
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
    }

    /**
     * TYPE_* are the income and expense codes sent as the body's type. RESULT_ACTION_* tell
     * saveDefault, save and the multi-account dialog which button started a save.
     */
    companion object {
        private val TYPE_INCOME = 1
        private val TYPE_OUTCOME = 2

        private val RESULT_ACTION_DEFAULT = 0
        private val RESULT_ACTION_AGAIN = 1
        private val RESULT_ACTION_DRAFT = 3
    }

}
