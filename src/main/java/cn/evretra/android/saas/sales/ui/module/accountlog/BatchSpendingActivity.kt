/*
 * Shows a list of payment records, grouped under date headers, that the user picks from in order
 * to settle them all at once against one chosen account. onLoad fetches every record in one
 * request and flattens each date group into a header row followed by its entries. Taps and the
 * select-all box flip each entry's isChecked flag. isCheckedAll and count then redraw the
 * three-state select-all icon and the selected count and sum. Submitting loads the account list
 * into a bottom dialog, and its confirm button calls save, which posts the checked ids, the chosen
 * account and the optional date change, then closes the screen.
 */
package cn.evretra.android.saas.sales.ui.module.accountlog

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.ListActivity
import cn.evretra.android.common.util.DateUtils
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.PaymentListBaseEntity
import cn.evretra.android.saas.sales.entity.PaymentListEntity
import cn.evretra.android.saas.sales.entity.PaymentListSearchEntity
import cn.evretra.android.saas.sales.entity.PaymentSection
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.service.AccountLogService
import cn.evretra.android.saas.sales.service.SalesOrderService
import cn.evretra.android.saas.sales.ui.listener.OnDateSetListener
import cn.evretra.android.saas.sales.ui.view.SpacesItemDecoration
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.ui.widget.AccountSelectDialogAdapter
import cn.evretra.android.saas.sales.ui.widget.BatchSpendingSectionAdapter
import cn.evretra.android.saas.sales.util.BottomDialogUtils
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.DatePickerDialogUtils
import cn.evretra.android.saas.sales.util.HttpObserver

import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter

import java.util.ArrayList

/**
 * Rows are PaymentSection items in the inherited list: header rows carry only a date, and
 * non-header rows carry a PaymentListEntity in t, whose isChecked flag is the only record of
 * selection.
 */
class BatchSpendingActivity : ListActivity<BatchSpendingSectionAdapter, PaymentSection>() {


    lateinit var drawableUnSelect: Drawable
    lateinit var drawableHalfSelect: Drawable
    lateinit var drawableSelect: Drawable

    /**
     * Payment type from the intent: 3 and 4 pick their own toolbar titles, and any other value
     * uses the default one. It is also sent as a string filter when loading the list.
     */
    private var type = 1
    private var search = PaymentListSearchEntity()
    private var dialogAccount: AlertDialog? = null
    /**
     * Shared buffer that getCheckList clears and refills from the list on every call, so its
     * contents are only as fresh as the last count or getCheckIds.
     */
    private val checkList = ArrayList<PaymentListEntity>()

    companion object {

        fun start(activity: Activity, search: PaymentListSearchEntity, type: Int) {
            val intent = Intent(activity, BatchSpendingActivity::class.java)
            intent.putExtra("intent_search_entity", search)
            intent.putExtra(Constant.INTENT_PAYMENT_TYPE, type)
            // Opened with startActivityForResult, so the caller gets a result callback under this
            // request code when the screen finishes.
            activity.startActivityForResult(intent, 4192)
        }
    }

    override fun onCreateAdapter() = BatchSpendingSectionAdapter(list)

    override fun onInit(savedInstanceState: Bundle?) {
        // The three icons are given bounds here because setCompoundDrawables draws nothing for a
        // drawable without bounds.
        drawableUnSelect = resources.getDrawable(R.mipmap.icon_radio_button_unchecked)
        drawableUnSelect.setBounds(0, 0, drawableUnSelect.minimumWidth, drawableUnSelect.minimumHeight)
        drawableHalfSelect = resources.getDrawable(R.mipmap.icon_radio_button_half_checked)
        drawableHalfSelect.setBounds(0, 0, drawableHalfSelect.minimumWidth, drawableHalfSelect.minimumHeight)
        drawableSelect = resources.getDrawable(R.mipmap.icon_radio_button_checked)
        drawableSelect.setBounds(0, 0, drawableSelect.minimumWidth, drawableSelect.minimumHeight);
        search = intent.getSerializableExtra("intent_search_entity") as PaymentListSearchEntity
        type = intent.getIntExtra(Constant.INTENT_PAYMENT_TYPE, 1)
        val paymentTitle = when (type) {
            3 -> "采购费用"
            4 -> "代卖垫付费用"
            else -> "代卖费用"
        }
        setToolbarTitle("批量${paymentTitle}")
        findViewById<TextView>(R.id.tv_tdate).text = DateUtils.getToday()
        // The date row is visible only while the switch is on, and save reads the same switch to
        // decide whether to send the date.
        findViewById<Switch>(R.id.sv_change_date).setOnCheckedChangeListener { _, isChecked -> findViewById<LinearLayout>(R.id.ll_tdate).visibility = if (isChecked) View.VISIBLE else View.GONE }
        findViewById<LinearLayout>(R.id.ll_tdate).setOnClickListener {
            DatePickerDialogUtils.show(this, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    findViewById<TextView>(R.id.tv_tdate).text = date
                }
            }, findViewById<TextView>(R.id.tv_tdate).text.toString())
        }
        findViewById<CheckBox>(R.id.cb_select_all).setOnCheckedChangeListener { checkBox, b ->
            if (checkBox.isPressed) {
                setCheckedAll(b)
                count()
            }
        }
        findViewById<RoundTextView>(R.id.btn_submit).setOnClickListener {
            // checkList is filled by count, which runs after every load, tap and select-all, so
            // this test sees the current selection.
            if (checkList.isEmpty()) {
                ToastUtils.showShort("请选择单据")
                return@setOnClickListener
            }
            getAccountListData()
        }
    }

    override fun onLoad(isLoadMore: Boolean) {
        val pageStart = listData.getPageStart(isLoadMore)
        // A page size of Int.MAX_VALUE requests every matching record in one page, and the search
        // entity passed in by start supplies the remaining filters.
        AccountLogService.getPaymentList(pageStart, Int.MAX_VALUE, search.beginDate, search.endDate, search.payment_type_id, search.batch_number, type.toString(), SpUtils.getString("sp_shop_id"))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<PaymentListBaseEntity>() {
                    override fun onSucceed(data: PaymentListBaseEntity?) {
                        data!!.start = pageStart
                        val sectionList = ArrayList<PaymentSection>()
                        // Example: two date groups with two entries each become six rows, header
                        // then its entries, in server order. A group with a null list adds only
                        // its header.
                        data.list.forEach { paymentGroup ->
                            sectionList.add(PaymentSection(true, paymentGroup.date!!))
                            paymentGroup.list?.forEach { entity ->
                                sectionList.add(PaymentSection(entity))
                            }
                        }
                        onLoadSuccess(sectionList)
                        // Recomputes the count and total after the rows are replaced. The icon is
                        // not redrawn here.
                        count()
                    }

                    override fun showPageView(): IPageView = this@BatchSpendingActivity
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        val item = list[position]
        // Header rows ignore taps. An entry toggles, only its row is redrawn, then the select-all
        // icon and totals are refreshed.
        if (!item.isHeader) {
            item.t.isChecked = !item.t.isChecked
            adapter?.notifyItemChanged(position)
            isCheckedAll()
            count()
        }
    }

    private fun getCheckList(): ArrayList<PaymentListEntity> {
        checkList.clear()
        list.forEach {
            if (!it.isHeader) {
                if (it.t.isChecked)
                    checkList.add(it.t)
            }
        }
        return checkList
    }

    private fun getCheckIds(): List<String?> {
        val ids = ArrayList<String?>()
        getCheckList().forEach {
            ids.add(it.id)
        }
        return ids
    }

    private fun setCheckedAll(isAll: Boolean) {
        list.forEach {
            if (!it.isHeader) {
                it.t.isChecked = isAll
            }
        }
        // Only the icon is changed. The checkbox's own checked state stays whatever the tap left
        // it.
        if (isAll) {
            findViewById<CheckBox>(R.id.cb_select_all).setCompoundDrawables(null, drawableSelect, null, null);
        } else {
            findViewById<CheckBox>(R.id.cb_select_all).setCompoundDrawables(null, drawableUnSelect, null, null);
        }
        adapter.notifyDataSetChanged()
    }


    private fun isCheckedAll() {
        // flag records that at least one entry is checked and flag2 that at least one is
        // unchecked. Example: three entries with two checked gives both true and the half icon,
        // while an empty list leaves both false and shows the unchecked icon.
        var flag = false
        var flag2 = false
        list.forEach {
            if (!it.isHeader) {
                if (it.t.isChecked) {
                    flag = true
                } else {
                    flag2 = true
                }
            }
        }
        if (flag && !flag2) {
            findViewById<CheckBox>(R.id.cb_select_all).setCompoundDrawables(null, drawableSelect, null, null);
        } else if (flag && flag2) {
            findViewById<CheckBox>(R.id.cb_select_all).setCompoundDrawables(null, drawableHalfSelect, null, null);
        } else {
            findViewById<CheckBox>(R.id.cb_select_all).setCompoundDrawables(null, drawableUnSelect, null, null);
        }
    }

    private fun countTotalAmount(checkList: List<PaymentListEntity>): Double {
        var d = 0.0
        checkList.forEach {
            d += NumberUtils.toDouble(it.amount)
        }
        return d
    }

    private fun count() {
        (findViewById<TextView>(R.id.tv_select_num)).text = "已选${getCheckList().size}单，合计金额："
        (findViewById<TextView>(R.id.tv_total_amount)).text = countTotalAmount(getCheckList()).formatMoneyText()
    }

    //结算账户
    private var accountId: String? = null
    /**
     * Fetches the shop's accounts each time submit is pressed, and only a successful response
     * opens the dialog.
     */
    private fun getAccountListData() {
        SalesOrderService.getAccountList(SpUtils.getString("sp_shop_id"))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ArrayList<Account>>() {
                    override fun onSucceed(accounts: ArrayList<Account>?) {
                        showAccountList(accounts!!)
                    }

                    override fun showPageView(): IPageView = this@BatchSpendingActivity
                })
    }

    fun showAccountList(list: ArrayList<Account>) {
        // A new dialog is built on every call, and with cancelable off it closes only through the
        // close icon or finishing the screen.
        dialogAccount = BottomDialogUtils.showDialog(activity, R.layout.dialog_account_selelct)
        dialogAccount?.setCancelable(false)
        val vg_root = dialogAccount?.findViewById<View>(R.id.vg_root)
        val iv_close: ImageView = vg_root!!.findViewById(com.iyuhu.trade.erp.R.id.iv_close)
        val recycler_view: RecyclerView = vg_root.findViewById(com.iyuhu.trade.erp.R.id.recycler_view)
        val tv_return = vg_root.findViewById<TextView>(R.id.tv_return)
        val tv_select_account = vg_root.findViewById<TextView>(R.id.tv_select_account)
        val tv_confirm = vg_root.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_confirm)

        tv_select_account.text = "选择结算账户"
        tv_return.visibility = View.GONE
        tv_confirm.visibility = View.VISIBLE
        val accountAdapter = AccountSelectDialogAdapter(list)
        // Accounts are shown two per row with 12dp spacing.
        recycler_view.layoutManager = GridLayoutManager(this, 2)
        recycler_view.addItemDecoration(SpacesItemDecoration(2, SizeUtils.dp2px(12f), true))
        recycler_view.adapter = accountAdapter
        // Dismissing clears the chosen account, so reopening the dialog requires picking an
        // account again before save will proceed.
        dialogAccount?.setOnDismissListener {
            accountId = null
        }
        iv_close.setOnClickListener {
            dialogAccount?.dismiss()
        }
        tv_confirm.setOnClickListener {
            save()
        }
        // Selecting an account stores its id and marks that position in the adapter, and the full
        // redraw clears the previous highlight.
        accountAdapter.setOnItemClickListener { _, _, position ->
            val account = list[position]
            accountId = account.accountId
            accountAdapter.setInitPosition(position)
            accountAdapter.notifyDataSetChanged()
        }
        if (!dialogAccount?.isShowing!!)
            dialogAccount?.show()
    }

    private fun save() {
        // Blocks submission until an account has been tapped in the dialog.
        if (TextUtils.isEmpty(accountId)) {
            ToastUtils.showShort("请选择结算账户")
            return
        }
        val isPaymentDate = if (findViewById<Switch>(R.id.sv_change_date).isChecked) "1" else "0" //是否修改收款日期 1是 0否
        // The date is sent only when the switch is on, and otherwise it is null alongside the "0"
        // flag.
        val paymentDate = if (findViewById<Switch>(R.id.sv_change_date).isChecked) {
            findViewById<TextView>(R.id.tv_tdate).text.toString()
        } else {
            null
        }
        // The ids are rebuilt from the list at submit time, so they match the rows checked at that
        // moment.
        AccountLogService.hangHandle(getCheckIds(), accountId, isPaymentDate, paymentDate)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(data: Any?) {
                        ToastUtils.showShort("提交成功")
                        // Finishing the activity on success returns control to the caller that
                        // started it for a result.
                        finish()
                    }

                    override fun showPageView(): IPageView = this@BatchSpendingActivity
                })
    }

    override fun getContentResId() = R.layout.activity_batch_spending
}
