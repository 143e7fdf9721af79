/*
 * Lets the user edit a list of income or expense entries, holding at most 10, then return the
 * whole list to the calling screen. The list arrives as an intent extra; a copy is kept as a
 * baseline for change detection, or a single default entry is created when the list is empty. Row
 * taps record initPosition first. That index tells the picker results in onActivityResult and the
 * status dialog which row to update. Saving validates every entry and the total before returning
 * the list with RESULT_OK. Back navigation asks for confirmation only when entries hold data and
 * differ from the baseline.
 */
package cn.evretra.android.saas.sales.ui.module.accountlog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.AccountLogAddEntity
import cn.evretra.android.saas.sales.entity.AccountsType
import cn.evretra.android.saas.sales.ui.module.common.AccountListMultipleActivity
import cn.evretra.android.saas.sales.ui.module.common.AccountsTypeListActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.view.dialog.CommonSelectDialog
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.ui.widget.AccountLogPaymentAddAdapter
import cn.evretra.android.saas.sales.util.CloneObjectUtils
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.DatePickerDialogUtils
import cn.evretra.android.saas.sales.util.GoodUtil

/**
 * 入账支出项添加/修改页面
 */
class AccountLogPaymentAddActivity : ToolbarActivity() {

    /** 数据 */
    private val paymentList = ArrayList<AccountLogAddEntity>()
    /** 原数据 */
    private val paymentListOriginal = ArrayList<AccountLogAddEntity>()
    /**
     * Wraps the same paymentList instance, so adding to or removing from the list then notifying
     * the adapter is how rows change.
     */
    private val accountLogPaymentAddAdapter: AccountLogPaymentAddAdapter by lazy { AccountLogPaymentAddAdapter(paymentList) }
    /** 类型 1 收入，2，支出 */
    private var type: String? = null

    /** 初始化位置 */
    private var initPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_log_payment_add)
        initView()
    }

    /**
     * 初始化view
     */
    private fun initView() {
        setToolbarTitle("添加项目")

        // A null or unknown type is treated as expense wherever the code only tests for "1".
        type = intent.getStringExtra("type")

        @Suppress("UNCHECKED_CAST")
        val paymentExtra = intent.getSerializableExtra("paymentList") as ArrayList<AccountLogAddEntity>?

        val rcyPayment = findViewById<RecyclerView>(R.id.rcy_payment) as RecyclerView
        rcyPayment.layoutManager = LinearLayoutManager(this)
        // A null or empty extra falls through to one fresh entry, so the screen always starts with
        // at least one row.
        if (paymentExtra != null && paymentExtra.size > 0) {
            paymentList.addAll(paymentExtra)
            // This snapshot is what isChange compares against; it must be taken before any edits.
            paymentListOriginal.addAll(CloneObjectUtils.cloneObject(paymentExtra))
        } else {
            val entity = AccountLogAddEntity()
            // For types 3, 4 and 5 a new entry starts as already paid ("1"); for any other type
            // isPay stays null.
            entity.isPay = if ("3" == type || "4" == type || "5" == type) "1" else null
            entity.tdate = SpUtils.getString("sp_tdate")
            paymentList.add(entity)

            // The baseline here holds the default entry, so an untouched default row counts as
            // unchanged.
            paymentListOriginal.addAll(CloneObjectUtils.cloneObject(paymentList))
        }

        accountLogPaymentAddAdapter.type = type
        rcyPayment.adapter = accountLogPaymentAddAdapter
        accountLogPaymentAddAdapter.notifyDataSetChanged()

        // initPosition is set before dispatch because the account and category pickers return
        // later through onActivityResult, and the status dialog callback also runs later; both
        // update the row at that index.
        accountLogPaymentAddAdapter.setOnItemChildClickListener { adapter, view, position ->
            initPosition = position
            val item = adapter.getItem(position) as AccountLogAddEntity?
            when (view.id) {
                R.id.iv_delete -> showDeleteDialog(position)
            //日期
                R.id.ll_date -> {
                    val date = item?.tdate ?: ""
                    //日期控件
                    val onDateListener = AccountLogPaymentDateListener(item, adapter, position) //入账日期选择监听
                    DatePickerDialogUtils.show(this@AccountLogPaymentAddActivity, onDateListener, date)
                }
            //支出状态
                R.id.ll_expand_status -> showExpendStatusDialog(item)

            //结算账户
                R.id.ll_account -> {
                    // The row's current accountId is passed along; the chosen account comes back
                    // in onActivityResult and is stored on paymentList[initPosition].
                    AccountListMultipleActivity.start(this@AccountLogPaymentAddActivity
                            , intent.getStringExtra("shopId")
                            , paymentList[initPosition].accountId)
                }
            //支出类别
                R.id.ll_payment_type -> {
                    // Only type "1" asks for category 1; types 2 to 5 and null all use category 2.
                    if (type == "1") { //收入
                        AccountsTypeListActivity.start(this@AccountLogPaymentAddActivity, 1, paymentList[initPosition].paymentType)
                    } else { //支出
                        AccountsTypeListActivity.start(this@AccountLogPaymentAddActivity, 2, paymentList[initPosition].paymentType)
                    }
                }

                else -> {
                }
            }
        }

        //添加
        val tvAdd = findViewById<RoundTextView>(R.id.tv_add)
        tvAdd.setOnClickListener {
            // adapter.data is paymentList, so this caps the list at 10 rows; the 11th tap only
            // shows a toast.
            if (accountLogPaymentAddAdapter.data.size >= 10) {
                ToastUtils.showShort("项目最多只能添加10条")
                return@setOnClickListener
            }

            val entity = AccountLogAddEntity()
            // Same defaults as the initial row, so added rows behave like the first one.
            entity.isPay = if ("3" == type || "4" == type || "5" == type) "1" else null
            entity.tdate = SpUtils.getString("sp_tdate")
            paymentList.add(entity)
            accountLogPaymentAddAdapter.notifyDataSetChanged()
        }

        //保存按钮
        val tvSave = findViewById<RoundTextView>(R.id.tv_save)
        tvSave.setOnClickListener {
            // Nothing is returned until every entry passes checkData.
            if (!checkData()) return@setOnClickListener

            val intent = Intent()
            intent.putExtra("paymentList", paymentList)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * 显示支出状态对话框
     */
    private fun showExpendStatusDialog(item: AccountLogAddEntity?) {
        // Preselects index 0 only when isPay is "1"; null and "0" both preselect index 1.
        CommonSelectDialog.Builder(this)
                .items("已支出", "未支出")
                .itemsCallbackSingleChoice(if ("1" == item?.isPay) 0 else 1)
                { _, _, which, _ ->
                    item?.isPay = if (which == 0) {
                        "1" //已支出
                    } else {
                        "0" //未支出
                    }
                    // initPosition is the row whose status view was tapped, so only that row is
                    // redrawn.
                    accountLogPaymentAddAdapter.notifyItemChanged(initPosition)
                }.show()
    }

    /**
     * 删除项目对话框
     */
    private fun showDeleteDialog(position: Int) {
        // The prompt uses a 1-based number; for example, position 0 in expense mode reads as
        // expense item 1.
        val itemName = if ("1" == type) "收入" else "支出"
        CommonConfirmDialog2.Builder(this)
                .content("确定删除$itemName${position + 1}？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _ ->
                    paymentList.removeAt(position)
                    accountLogPaymentAddAdapter.notifyDataSetChanged()
                }.show()
    }

    /**
     * 验证数据
     */
    private fun checkData(): Boolean {
        //没有填写完整，不允许保存
        val itemName = if ("1" == type) "收入" else "支出"

        // Checks run per entry in order: category, then account, then amount. The first failure
        // shows one toast and stops. An account is required only when isPay is "1".
        paymentList.forEach {
            if (it.paymentType.isNullOrEmpty()) {
                ToastUtils.showShort("请选择${itemName}类别")
                return false
            }

            if (it.accountId.isNullOrEmpty() && "1" == it.isPay) {
                ToastUtils.showShort("请选择结算账户")
                return false
            }

            if (it.amount.isNullOrEmpty()) {
                ToastUtils.showShort("请输入金额")
                return false
            }

        }

        // An empty list skips the loop above and reaches this sum with a total of 0.0.
        var total = 0.0
        paymentList.forEach {
            total += NumberUtils.toDouble(it.amount)
        }

        // Save is refused when GoodUtil.isBeyond returns false for the summed amount.
        if (!GoodUtil.isBeyond(total)) {
            ToastUtils.showShort("已超出数值范围！")
            return false
        }

        return true
    }

    override fun onBackPressed() {
        //没有填写数据，可以直接返回
        var haveNoData = true
        // Any non-empty field in any entry marks the list as having data. Default rows for types 3
        // to 5, or with a stored sp_tdate, already count.
        paymentList.forEach {
            if (!it.paymentType.isNullOrEmpty()
                    || !it.accountId.isNullOrEmpty()
                    || !it.amount.isNullOrEmpty()
                    || !it.tdate.isNullOrEmpty()
                    || !it.isPay.isNullOrEmpty()
            ) {
                haveNoData = false
                // This return only ends the current lambda call; later entries are still visited,
                // but the flag never goes back to true.
                return@forEach
            }
        }

        // Confirmation is shown only when the list differs from the baseline and also holds data;
        // otherwise back closes at once.
        if (isChange() && !haveNoData) {
            CommonConfirmDialog2.Builder(this)
                    .content("数据未保存,是否退出？")
                    .positiveText("确定")
                    .negativeText("取消")
                    .onPositive { _ ->
                        super.onBackPressed()
                    }.show()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * 数据是否发生了变换
     */
    private fun isChange(): Boolean {
        // A different count means an entry was added or deleted.
        if (paymentListOriginal.size != paymentList.size) {
            return true
        }
        // Equal-size lists are compared with the entity's equals, ignoring order. For example, the
        // same two entries swapped count as unchanged.
        return !paymentListOriginal.containsAll(paymentList)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results or results with no data are ignored, leaving the row untouched.
        if (requestCode == Constant.REQUEST_CODE_ACCOUNTS_TYPE_LIST && resultCode == Activity.RESULT_OK && data != null) {
            val accountType = data.getSerializableExtra("accountsType") as AccountsType
            // Writes to the row recorded when the category view was tapped.
            paymentList[initPosition].paymentType = accountType.paymentTypeId
            paymentList[initPosition].paymentTypeName = accountType.name
            accountLogPaymentAddAdapter.notifyItemChanged(initPosition)

        } else if (requestCode == Constant.REQUEST_CODE_ACCOUNT_LIST && resultCode == Activity.RESULT_OK && data != null) {
            val account = data.getSerializableExtra("account") as Account
            // Both the id checked by checkData and the display name are set on the same row.
            paymentList[initPosition].accountId = account.accountId
            paymentList[initPosition].accountName = account.name
            accountLogPaymentAddAdapter.notifyItemChanged(initPosition)

        }
    }


    companion object {
        fun start(context: Activity,
                  type: String?, //类型 1 收入，2，支出
                  shopId: String?, //门店id
                  paymentList: ArrayList<AccountLogAddEntity> //数据
        ) {
            val starter = Intent(context, AccountLogPaymentAddActivity::class.java)
            starter.putExtra("type", type)
            starter.putExtra("shopId", shopId)
            starter.putExtra("paymentList", paymentList)
            // The caller receives the edited list under "paymentList" with this request code.
            context.startActivityForResult(starter, Constant.REQUEST_CODE_EXTRA_CHARGE)
        }
    }
}
