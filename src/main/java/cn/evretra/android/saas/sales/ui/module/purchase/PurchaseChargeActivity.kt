/*
 * Edits a list of purchase charge rows and hands the edited list back to the launching screen.
 * start packs the list and four flags into extras, and initView copies the list into chargeList
 * and a cloned baseline before handing chargeList to the adapter. A tap on a row records its index
 * in initPosition and opens a date picker, a picker activity or a dialog. Picker results come back
 * through onActivityResult and are written into the row at initPosition. Save returns the list
 * only after checkData passes, and Back compares chargeList with the baseline through isChange to
 * decide whether to ask before leaving.
 */
package cn.evretra.android.saas.sales.ui.module.purchase

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.Switch

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.AccountsType
import cn.evretra.android.saas.sales.entity.PurchaseChargeEntity
import cn.evretra.android.saas.sales.ui.listener.OnDateSetListener
import cn.evretra.android.saas.sales.ui.module.common.AccountListActivity
import cn.evretra.android.saas.sales.ui.module.common.AccountsTypeListActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.view.dialog.CommonSelectDialog
import cn.evretra.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.ui.widget.PurchaseChargeAdapter
import cn.evretra.android.saas.sales.util.CloneObjectUtils
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.DatePickerDialogUtils
import cn.evretra.android.saas.sales.util.GoodUtil

class PurchaseChargeActivity : ToolbarActivity() {

    companion object {
        /**
         * Passes the list and flags as extras, so this activity reads them back under the same
         * keys in initView; the caller receives the saved list in its own onActivityResult with
         * request code 4195.
         */
        fun start(
            context: Activity,
            extraChargeList: ArrayList<PurchaseChargeEntity>,
            isEdit: Boolean,
            isModify: Boolean,
            isShowShareFee: Boolean,
            isOpenShareFee: Boolean
        ) {
            var intent = Intent(context, PurchaseChargeActivity::class.java)
            intent.putExtra("ChargeList", extraChargeList)
            intent.putExtra("object_boolean", isEdit)
            intent.putExtra("isModify", isModify)
            intent.putExtra("isShowShareFee", isShowShareFee)
            intent.putExtra("isOpenShareFee", isOpenShareFee)
            context.startActivityForResult(intent, 4195)
        }
    }

    override fun getToolbarTitle(): CharSequence {
        return "采购费用"
    }

    /**
     * Built over chargeList itself, so adding, removing or editing rows in chargeList and then
     * calling a notify method is how the screen refreshes.
     */
    private lateinit var purchaseChargeAdapter: PurchaseChargeAdapter
    private val chargeList = ArrayList<PurchaseChargeEntity>()
    /**
     * Holds cloned rows, so edits made to the objects in chargeList never reach it; isChange
     * compares against it.
     */
    private val chargeListOriginal = ArrayList<PurchaseChargeEntity>()//未修改前的原始数据
    private var isEdit = true
    private var isModify = true
    private var isShowShareFee = false//是否显示均摊费用
    private var isOpenShareFee = false//是否开启均摊费用
    /**
     * Index of the row last tapped; onActivityResult writes the returned category or account into
     * this row, because the picker activities answer later and carry no row index.
     */
    private var initPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase_charge)

        initView()
    }

    private fun initView() {
        // A missing extra gives null, which falls through to the empty-list branch below.
        var extraChargeList =
            intent.getSerializableExtra("ChargeList") as ArrayList<PurchaseChargeEntity>?
        isEdit = intent.getBooleanExtra("object_boolean", false)
        isModify = intent.getBooleanExtra("isModify", false)

        isShowShareFee = intent.getBooleanExtra("isShowShareFee", false)
        isOpenShareFee = intent.getBooleanExtra("isOpenShareFee", false)
        findViewById<RoundLinearLayout>(R.id.ll_share_fee).visibility =
            if (isShowShareFee) View.VISIBLE else View.GONE
        findViewById<Switch>(R.id.sv_share_fee).isChecked = isOpenShareFee
        // In read-only mode the switch shows the incoming state but cannot be toggled.
        findViewById<Switch>(R.id.sv_share_fee).isEnabled = isEdit

        findViewById<RecyclerView>(R.id.rcy_charge).layoutManager =
            LinearLayoutManager(this)
        if (extraChargeList != null && extraChargeList.isNotEmpty() && extraChargeList.size > 0) {
            // The working list shares row objects with the deserialized extra, while the baseline
            // gets independent clones.
            chargeList.addAll(extraChargeList)
            chargeListOriginal.addAll(CloneObjectUtils.cloneObject(extraChargeList))
        } else {
            // An editable screen with no rows starts with one blank row, and the baseline gets a
            // clone of it so an untouched blank row does not differ in size; a read-only screen
            // with no rows stays empty.
            if (isEdit) {
                chargeList.add(PurchaseChargeEntity(null, null, null, null, null, null, null, "1", null))
                chargeListOriginal.addAll(CloneObjectUtils.cloneObject(chargeList))
            }
        }
        purchaseChargeAdapter = PurchaseChargeAdapter(chargeList)
        findViewById<RecyclerView>(R.id.rcy_charge).adapter =
            purchaseChargeAdapter
        purchaseChargeAdapter.isEdit = isEdit
        purchaseChargeAdapter.isModify = isModify
        // initPosition is set before dispatching so the picker branches below and onActivityResult
        // refer to the same row.
        purchaseChargeAdapter.setOnItemChildClickListener { helper, view, position ->
            initPosition = position
            val item = helper.getItem(position) as PurchaseChargeEntity?
            when (view.id) {
                R.id.ll_date -> {
                    DatePickerDialogUtils.show(
                        this,
                        object : OnDateSetListener() {
                            // The date is written straight into the row inside the callback, with
                            // no activity result involved.
                            override fun onDateSet(date: String) {
                                item?.tdate = date
                                helper.notifyItemChanged(position)
                            }
                        }, item?.tdate.orEmpty()
                    )
                }
                R.id.ll_out_type -> {
                    // Passes the row's current payment type along; the chosen type arrives in
                    // onActivityResult.
                    AccountsTypeListActivity.start(
                        this, 2, "支出类别",
                        purchaseChargeAdapter.getItem(initPosition)?.paymentType
                    )
                }
                R.id.ll_account -> {
                    // The shop id comes from shared preferences; the chosen account arrives in
                    // onActivityResult.
                    AccountListActivity.start(
                        this,
                        SpUtils.getString(Constant.SP_SHOP_ID),
                        purchaseChargeAdapter.getItem(initPosition)?.accountId
                    )
                }
                R.id.ll_expend_status -> {
                    showExpendStatusDialog(item?.isPay, position)
                }

                R.id.tv_delete -> {
                    //删除
                    showDeleteDialog(position)
                }
            }
        }
        findViewById<LinearLayout>(R.id.ll_bottom).visibility =
            if (!isEdit) View.GONE else View.VISIBLE
        findViewById<RoundTextView>(R.id.tv_add).setOnClickListener {
            // Appends a blank row built the same way as the seed row in initView.
            chargeList.add(PurchaseChargeEntity(null, null, null, null, null, null, null, "1", null))
            purchaseChargeAdapter.notifyDataSetChanged()
        }

        // Returns the edited rows and the current switch state only when every row passes
        // checkData.
        findViewById<RoundTextView>(R.id.tv_save).setOnClickListener {
            if (checkData()) {
                var intent = Intent()
                intent.putExtra("ChargeList", chargeList)
                intent.putExtra(
                    "isOpenShareFee",
                    findViewById<Switch>(R.id.sv_share_fee).isChecked
                )
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    private fun showDeleteDialog(position: Int) {
        // Rows are numbered from 1 in the message, so position 0 reads as 费用1.
        CommonConfirmDialog2.Builder(this)
            .content("确定删除采购垫付费用${position + 1}？")
            .positiveText("确定")
            .negativeText("取消")
            .onPositive {
                // Uses the position captured when the delete button was tapped.
                chargeList.removeAt(position)
                purchaseChargeAdapter.notifyDataSetChanged()
            }
            .show()
    }

    private fun showExpendStatusDialog(expendStatus: String?, position: Int) {
        //已支出未支出选择框
        val list = ArrayList<String>()
        list.add("已支出")
        list.add("未支出")
        // Maps the stored status to a dialog index: "0" selects 未支出 (index 1), while "1", null or
        // any other value selects 已支出 (index 0).
        var selectIndex = if (expendStatus == "0") 1 else 0
        CommonSelectDialog.Builder(this)
            .items(list)
            .itemsCallbackSingleChoice(
                selectIndex
            )
            { _, _, which, _ ->
                val expendStatusNew = when (which) {
                    0 -> {
                        "1"
                    }
                    1 -> {
                        "0"
                    }
                    else -> {
                        "1"
                    }
                }
                purchaseChargeAdapter.getItem(position)?.isPay = expendStatusNew
                purchaseChargeAdapter.notifyItemChanged(position)
            }
            .show()
    }

    /**
     * Checks each row for category, amount, account and date in that order, and stops at the first
     * gap with a toast. An empty list passes every row check and sums to 0.0.
     */
    private fun checkData(): Boolean {
        chargeList.forEach {
            if (it.paymentType.isNullOrEmpty()) {
                ToastUtils.showShort("请选择支出类别")
                return false
            }
            if (it.amount.isNullOrEmpty()) {
                ToastUtils.showShort("请输入金额")
                return false
            }
            if (it.accountId.isNullOrEmpty()) {
                ToastUtils.showShort("请选择结算账户")
                return false
            }
            if (it.tdate.isNullOrEmpty()) {
                ToastUtils.showShort("请选择业务日期")
                return false
            }
        }
        var totalAmount = 0.0
        chargeList.forEach {
            totalAmount += NumberUtils.toDouble(it.amount)
        }
        if (!GoodUtil.isBeyond(totalAmount)) {
            ToastUtils.showShort("已超出数值范围！")
            return false
        }
        return true
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result is applied only when it is RESULT_OK and carries data; both the id and the
        // display name are written so the row can show the name.
        if (requestCode == Constant.REQUEST_CODE_ACCOUNTS_TYPE_LIST && resultCode == Activity.RESULT_OK && data != null) {
            var accountsType = data.getSerializableExtra("accountsType") as AccountsType
            purchaseChargeAdapter.getItem(initPosition)?.paymentType = accountsType.paymentTypeId
            purchaseChargeAdapter.getItem(initPosition)?.paymentTypeName = accountsType.name
            purchaseChargeAdapter.notifyItemChanged(initPosition)
        } else if (requestCode == Constant.REQUEST_CODE_ACCOUNT_LIST && resultCode == Activity.RESULT_OK && data != null) {
            val account = data.getSerializableExtra("account") as Account
            purchaseChargeAdapter.getItem(initPosition)?.accountId = account?.accountId
            purchaseChargeAdapter.getItem(initPosition)?.accountName = account?.name
            purchaseChargeAdapter.notifyItemChanged(initPosition)
        }
    }

    /**
     * A read-only screen has nothing to lose, so it leaves at once.
     */
    override fun onBackPressed() {
        if (!isEdit) {
            super.onBackPressed()
            return
        }
        //是否存在已填写内容的费用
        var isEmpty = false
        // isEmpty becomes true as soon as any row has a category, amount, account, date or remark;
        // return@forEach only moves on to the next row, so later rows are still visited without
        // changing the result.
        chargeList.forEach {
            if (!it.paymentType.isNullOrEmpty() || !it.amount.isNullOrEmpty() || !it.accountId.isNullOrEmpty() || !it.tdate.isNullOrEmpty()) {
                isEmpty = true
                return@forEach
            }
            if (!it.remark.isNullOrEmpty()) {
                isEmpty = true
                return@forEach
            }
        }
        // Asks before leaving only when the rows differ from the baseline and at least one row
        // holds content; because of the non-short-circuit and, isChange runs in every case.
        if (isChange() and isEmpty) {
            CommonConfirmDialog2.Builder(this)
                .content("数据未保存,是否退出？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive {
                    // The list is cleared before the normal back handling runs.
                    chargeList.clear()
                    super.onBackPressed()
                }
                .show()
        } else {
            super.onBackPressed()
        }
    }

    private fun isChange(): Boolean {
        // A size difference counts as a change at once, for example 2 original rows against 3
        // current ones.
        if (chargeListOriginal.size != chargeList.size) {
            return true
        } else {
            // With equal sizes, containsAll compares rows using PurchaseChargeEntity's equals, so
            // whether an edited field registers as a change depends on how that class defines
            // equality.
            if (!chargeListOriginal.containsAll(chargeList)) {
                return true
            }
        }
        return false
    }

}
