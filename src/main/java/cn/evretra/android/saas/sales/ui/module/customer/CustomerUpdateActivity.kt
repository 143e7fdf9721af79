/*
 * Edit screen for an existing customer that reuses the add form and its save flow from
 * CustomerAddActivity. The customer id comes from the "id" extra or, in onResume, from a link URI.
 * onLoad fetches the detail, keeps it in mDetail and has updateView fill every field and the
 * inherited lists (owe settings, car numbers, shop initial amounts, maintainers, shops, images).
 * The toolbar swaps in a delete button that confirms, deletes and returns RESULT_OK with
 * "isDelete". mHasShowDialog is shared by the enable switch's listener and updateView, and decides
 * whether turning a customer with debt off asks first.
 */
package cn.evretra.android.saas.sales.ui.module.customer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.CustomerDetail
import cn.evretra.android.saas.sales.entity.CustomerType
import cn.evretra.android.saas.sales.entity.UploadImageEntity
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.service.CustomerService
import cn.evretra.android.saas.sales.ui.view.NoteInputView
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.util.HttpObserver

class CustomerUpdateActivity : CustomerAddActivity() {

    /**
     * Becomes true once the user confirms disabling despite money owed, so later unchecks skip the
     * dialog for the life of this activity; updateView also sets it briefly while it applies the
     * loaded state.
     */
    private var mHasShowDialog = false

    override fun isOpenResumeLoad(): Boolean = false

    override fun onInit(savedInstanceState: Bundle?) {
        super.onInit(savedInstanceState)

        // Read after super.onInit; without the extra customerId keeps whatever the base set, and
        // onLoad returns early if it is null or empty.
        if (intent.hasExtra("id")) {
            customerId = intent.getStringExtra("id")
        }

        // Ask for confirmation before disabling a customer who still owes money
        findViewById<Switch>(R.id.sv_enable).setOnCheckedChangeListener { _, isChecked ->
            mDetail?.let { detail ->
                if (!isChecked) {
                    // Any non-zero total prompts, negative included; "0.00" parses to 0.0 and
                    // disables silently. Before the detail loads mDetail is null and nothing is
                    // checked.
                    if (NumberUtils.toDouble(detail.totalOwed) != 0.0) {
                        if (!mHasShowDialog) {
                            // Re-checking re-enters this listener with isChecked true, which does
                            // nothing, so the switch stays on until the user confirms.
                            findViewById<Switch>(R.id.sv_enable).isChecked = true
                            CommonConfirmDialog2.Builder(this)
                                    .content("${detail.name}仍有应收款，是否继续禁用？")
                                    .onPositive {
                                        // The flag must be set before unchecking, because the
                                        // uncheck re-enters this listener and would otherwise
                                        // reopen the dialog.
                                        mHasShowDialog = true
                                        findViewById<Switch>(R.id.sv_enable).isChecked = false
                                    }.show()
                        }
                    }
                }
            }
        }
    }

    override fun getToolbarTitle(): CharSequence {
        return "编辑客户"
    }

    override fun onLoad() {
        super.onLoad()
        if (customerId.isNullOrEmpty()) {
            return
        }

        CustomerService.getDetail(customerId ?: "")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<CustomerDetail>() {
                    override fun onSucceed(data: CustomerDetail?) {
                        // Stored so the disable listener and requestSave can compare later edits
                        // against the loaded values.
                        mDetail = data!!

                        updateView(data)
                    }

                    override fun showPageView(): IPageView {
                        return pageView
                    }
                })
    }

    private fun updateView(detail: CustomerDetail) {
        findViewById<EditText>(R.id.et_name).setText(detail.name)
        findViewById<EditText>(R.id.et_no).setText(detail.customNo)
        findViewById<EditText>(R.id.et_tel).setText(detail.phone)

        findViewById<TextView>(R.id.tv_category).setText(detail.typeName)
        // The category object is rebuilt only when typeId is present; otherwise the label still
        // shows typeName but customerCategory keeps its previous value.
        if (!detail.typeId.isNullOrEmpty()) {
            customerCategory = CustomerType()
            customerCategory?.name = detail.typeName ?: ""
            customerCategory?.typeId = detail.typeId ?: ""
        }
        findViewById<EditText>(R.id.et_native).setText(detail.natives)
        // State "0" means enabled; any other value, including null, shows the switch off. Setting
        // it here runs the disable listener, so the dialog flag is held set for that call and the
        // loaded value is shown without opening the dialog.
        val hasShowDialog = mHasShowDialog
        mHasShowDialog = true
        findViewById<Switch>(R.id.sv_enable).isChecked = detail.state == "0"
        mHasShowDialog = hasShowDialog
        findViewById<EditText>(R.id.et_cycle).setText(detail.billCycleVal)
        findViewById<EditText>(R.id.et_warn_cycle).setText(detail.warningCycleVal)
        findViewById<EditText>(R.id.et_credit_amount).setText(NumberUtils.toStringDecimal(detail.riskAmount))
        // These flags count as on only for the exact string "1"; null or any other value leaves
        // the switch off.
        findViewById<Switch>(R.id.sv_limit_owed).isChecked = detail.isLimitOwed == "1"

        findViewById<Switch>(R.id.sv_owed).isChecked = detail.isOwed == "1"

        findViewById<Switch>(R.id.sv_shop_owed).isChecked = detail.isShopOwed == "1"

        oweSettingList.clear()
        detail.customShopAmountList?.let {
            oweSettingList.addAll(it)
        }
        if (findViewById<Switch>(R.id.sv_shop_owed).isChecked) {
            // Sums every shop setting's riskAmount, e.g. "100" and "50.5" give 150.5 followed by
            // 元; the label is only written while the shop-owed switch is on.
            findViewById<TextView>(R.id.tv_shop_owed_init).text = "${NumberUtils.toStringDecimal(oweSettingList.fold(0.0) { sum, element -> sum + NumberUtils.toDouble(element.riskAmount) })}元"
        }
        findViewById<Switch>(R.id.sv_owe_overdue).isChecked = detail.isCanDebt == "1"

        if (null == detail.carNumber) {
            // A null list is replaced so that addAll below gets a non-null list.
            detail.carNumber = mutableListOf()
        }
        var carNumberText = ""
        // Joins with commas and no trailing comma, e.g. ["A","B"] gives "A,B"; an empty list gives
        // an empty label.
        detail.carNumber.orEmpty().forEachIndexed { i, carNumber ->
            if (i < detail.carNumber.orEmpty().size - 1) {
                carNumberText += "$carNumber,"
            } else {
                carNumberText += carNumber
            }
        }

        findViewById<TextView>(R.id.tv_car_number).text = carNumberText
        mCarNumberList.clear()
        mCarNumberList.addAll(detail.carNumber)

        findViewById<EditText>(R.id.et_phone).setText(detail.tel)
        findViewById<EditText>(R.id.et_email).setText(detail.email)
        findViewById<EditText>(R.id.et_fax).setText(detail.fax)
        findViewById<EditText>(R.id.et_company).setText(detail.company)
        findViewById<EditText>(R.id.et_website).setText(detail.website)
        findViewById<TextView>(R.id.tv_area).text = detail.areaName
        findViewById<NoteInputView>(R.id.address_input_view).setText(detail.address)
        findViewById<NoteInputView>(R.id.note_input_view).setText(detail.note)

        // With per-shop initial amounts the list is copied and the label shows fixed text;
        // otherwise the single initAmount is formatted, or the label is cleared when it is null or
        // empty.
        mIsShopInit = detail.isShopInitAmount == "1"

        if (mIsShopInit) {
            mShopInitList.clear()
            mShopInitList.addAll(detail.shopInitAmountList)
            mShopInitList.forEach {
                it.initAmount.toDouble()
            }
            findViewById<TextView>(R.id.tv_shop_init).text = "分门店设置期初"
        } else {
            findViewById<TextView>(R.id.tv_shop_init).text = if (detail.initAmount.isNullOrEmpty()) null else formatMoneyText(detail.initAmount, true, 1.0f)
        }

        // Certified customers show their certificate rows and get a locked phone field. The number
        // can only change through CustomerModifyPhoneActivity, which receives a Customer carrying
        // just the id and phone. The else branch restores the editable state, because updateView
        // can run again after a reload.
        if (detail.isCerted) {
            findViewById<LinearLayout>(R.id.view_cert_name).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.view_cert_id).visibility = View.VISIBLE

            findViewById<TextView>(R.id.tv_cert_name).text = detail.certName
            findViewById<TextView>(R.id.tv_cert_id).text = detail.certIdCard

            findViewById<EditText>(R.id.et_tel).isEnabled = false

            findViewById<RoundTextView>(R.id.tv_modify_phone).visibility = View.VISIBLE
            findViewById<RoundTextView>(R.id.tv_modify_phone).setOnClickListener {
                CustomerModifyPhoneActivity.start(this@CustomerUpdateActivity, Customer().apply { customId = detail.customId; phone = detail.phone })
            }

        } else {
            findViewById<LinearLayout>(R.id.view_cert_name).visibility = View.GONE
            findViewById<LinearLayout>(R.id.view_cert_id).visibility = View.GONE

            findViewById<EditText>(R.id.et_tel).isEnabled = true

            findViewById<RoundTextView>(R.id.tv_modify_phone).visibility = View.GONE
        }

        // The maintainer and shop selections are replaced outright by the loaded ones; a null list
        // leaves them empty.
        maintainerSelectList.clear()
        detail.customSaveList?.let {
            maintainerSelectList.addAll(it)
        }
        maintainerSelectAdapter.notifyDataSetChanged()

        customerSelectList.clear()
        detail.customSaveShopList?.let {
            customerSelectList.addAll(it)
        }
        refreshShopUi()

        val uploadImageList = mutableListOf<UploadImageEntity>()
        detail.images?.forEach {
            uploadImageList.add(UploadImageEntity().apply {
                url = it
            })
        }
        // Images replace the upload list only when the server sent a list; null keeps what the
        // list already held. Each URL is wrapped in an UploadImageEntity.
        if (null != detail.images) {
            this.uploadImageList.clear()
            this.uploadImageList.addAll(uploadImageList)
            uploadImageAdapter?.notifyDataSetChanged()
        }
    }

    override fun initToolbar() {
        // mAddFlag is cleared just before it is checked, so the branch below never forces the
        // enable switch on in this screen.
        mAddFlag = false
        // The inflated toolbar hides its own more and save actions; saving goes through the
        // tv_save button, and the delete button is made visible.
        val toolbar = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common2, null)
        toolbar.findViewById<View>(com.iyuhu.trade.erp.R.id.iv_back).setOnClickListener { finish() }
        toolbar.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_title).text = "编辑客户"
        toolbar.findViewById<TextView>(com.iyuhu.trade.erp.R.id.toolbar_more).visibility = View.GONE
        toolbar.findViewById<TextView>(com.iyuhu.trade.erp.R.id.toolbar_save).visibility = View.GONE

        if (mAddFlag) {
            findViewById<Switch>(R.id.sv_enable).isChecked = true
        }

        findViewById<RoundTextView>(R.id.tv_delete).visibility = View.VISIBLE
        findViewById<RoundTextView>(R.id.tv_delete).setOnClickListener {
            showDeleteDialog()
        }
        findViewById<RoundTextView>(R.id.tv_save).setOnClickListener { requestSave() }

        setToolbarContainer(toolbar)
    }

    private fun showDeleteDialog() {
        CommonConfirmDialog2.Builder(this)
                .content("确定删除此客户？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { requestDelete() }.show()
    }

    private fun requestDelete() {
        // On success the result carries "isDelete" = true, so a caller that started this screen
        // with start() can tell a deletion from an edit in its result for request code 4096.
        CustomerService.delete(customerId ?: "")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    // The activity is returned as the context for the progress dialog shown during
                    // the delete call.
                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    override fun onSucceed(data: Any?) {
                        val intent = Intent().apply {
                            putExtra("isDelete", true)
                        }
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                })
    }

    override fun buildBody(): CustomerDetail {
        // The customer id is added to the base body, so the save targets this customer.
        return super.buildBody().apply {
            customId = customerId
        }
    }

    override fun onResume() {
        super.onResume()
        // Link launch: when the intent URI starts with the "zhimadiguitai" prefix, its "id" query
        // parameter replaces customerId and the detail is loaded. The intent data stays the same,
        // so every resume refetches and overwrites any unsaved edits.
        if (intent.data != null) {
            val path = intent.data?.toString()
            if (path?.startsWith("zhimadiguitai") == true) {
                customerId = intent.data?.getQueryParameter("id")
                onLoad()
            }
        }
    }

    override fun requestSave() {

        // Only for a loaded customer whose isHaveUnPaySell is "1". The billing cycle counts as
        // changed by exact string comparison, so "30" against "30 " sets needShowCycleDialog. The
        // flag is not cleared here before the base save runs.
        if("1" == mDetail?.isHaveUnPaySell){
            if(mDetail?.billCycleVal != findViewById<EditText>(R.id.et_cycle).text.toString()){
                needShowCycleDialog = true
            }
        }

        super.requestSave()
    }

    companion object {

        private const val MENU_ITEM_ID_DELETE = 60
        private const val MENU_ITEM_ID_SAVE = 61

        /**
         * The id travels as the "id" extra that onInit reads, and request code 4096 is the one the
         * delete result comes back with.
         */
        fun start(context: Activity, id: String) {
            val intent = Intent(context, CustomerUpdateActivity::class.java)
            intent.putExtra("id", id)
            context.startActivityForResult(intent, 4096)
        }
    }
}
