/*
 * Lets the user pick which outstanding supplier debit notes to pay, plus an optional opening
 * balance, and then hands the selection to the payment screen. Pages of supplier log details are
 * loaded 200 at a time. The opening balance is read from the first page. Every change to a row,
 * the select-all control or the opening-balance checkbox rebuilds the shared checkList, redraws
 * the three-state select-all icon and recomputes the total. When the payment screen returns
 * RESULT_OK, this screen passes RESULT_OK back to its caller and closes.
 */
package cn.evretra.android.saas.sales.ui.module.log.supplier

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.ListActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.MultiDebitNote
import cn.evretra.android.saas.sales.entity.SupplierDetailSearch
import cn.evretra.android.saas.sales.entity.SupplierLogDetail
import cn.evretra.android.saas.sales.entity.SupplierLogDetailEntity
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.service.SupplierLogService
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.ui.widget.SupplierLogDetailAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * Description 选择需要结算的单据
 */
class SupplierLogPaySelectActivity : ListActivity<SupplierLogDetailAdapter, SupplierLogDetail>() {
    /**
     * Opening balance read from the first loaded page. It stays 0.0 until that page arrives and is
     * added to totals only while cb_initial is checked.
     */
    private var initBalanceAmount = 0.0
    private var supplierId: String? = null
    private var search: SupplierDetailSearch = SupplierDetailSearch()
    override fun getToolbarTitle(): CharSequence {
        return "欠款单据付款"
    }

    override fun onCreateAdapter(): SupplierLogDetailAdapter {
        val adapter = SupplierLogDetailAdapter(list)
        // Turns on selection mode in the adapter so rows are drawn as selectable.
        adapter.isSelect = true
        return adapter
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_supplier_log_pay_select
    }

    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    lateinit var drawableSelect: Drawable
    lateinit var drawableHalfSelect: Drawable
    lateinit var drawableUnSelect: Drawable
    /**
     * Mirrors whether every row is checked. The select-all tap flips it, so after a partial
     * selection the next tap selects all rather than clearing.
     */
    private var mIsAllSelect = false

    override fun onInit(savedInstanceState: Bundle?) {
        supplierId = intent.getStringExtra("object_id")
        search = intent.getSerializableExtra("intent_search_entity") as SupplierDetailSearch
        // The shop id and name from the intent's search are replaced with the values stored in
        // preferences.
        search.shop_id = SpUtils.getString("sp_shop_id")
        search.shop_name = SpUtils.getString("sp_shop_name")
        drawableUnSelect = resources.getDrawable(R.mipmap.icon_radio_button_unchecked)
        // The bounds are needed because setCompoundDrawables uses them as given; a drawable with
        // no bounds set would draw at zero size.
        drawableUnSelect.setBounds(0, 0, drawableUnSelect.minimumWidth, drawableUnSelect.minimumHeight)
        drawableHalfSelect = resources.getDrawable(R.mipmap.icon_radio_button_half_checked)
        drawableHalfSelect.setBounds(0, 0, drawableHalfSelect.minimumWidth, drawableHalfSelect.minimumHeight)
        drawableSelect = resources.getDrawable(R.mipmap.icon_radio_button_checked)
        drawableSelect.setBounds(0, 0, drawableSelect.minimumWidth, drawableSelect.minimumHeight)
        findViewById<LinearLayout>(R.id.ll_initial).setOnClickListener {
            // Changing isChecked also fires the change listener below, so the refresh runs once
            // more from there; both paths recompute from current state.
            findViewById<CheckBox>(R.id.cb_initial).isChecked = !findViewById<CheckBox>(R.id.cb_initial).isChecked
            refreshCheckedAllUi()
            refreshTotalUi()
        }
        findViewById<CheckBox>(R.id.cb_initial).setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            refreshCheckedAllUi()
            refreshTotalUi()
        }
        findViewById<TextView>(R.id.tv_select_all).setOnClickListener {
            mIsAllSelect = !mIsAllSelect
            setCheckedAll(mIsAllSelect)
            refreshTotalUi()
        }
        findViewById<RoundTextView>(R.id.btn_confirm).setOnClickListener {
            // This reads checkList as left by the last refreshTotalUi call, which runs after every
            // selection change and every load.
            if (!findViewById<CheckBox>(R.id.cb_initial).isChecked && checkList.size == 0) {
                ToastUtils.showShort("请选择结算单据!")
                return@setOnClickListener
            }
            // The total includes the opening balance when cb_initial is checked, but only checked
            // rows become debit notes. For example, rows of 100 and 20 plus a checked balance of
            // 30 give a total of 150 with two notes.
            val totalAmount = countTotalAmount(getCheckList())
            val debitNoteList = ArrayList<MultiDebitNote>()
            for (supplierLogDetail in checkList) {
                val debitNote = MultiDebitNote()
                debitNote.id = supplierLogDetail.id
                debitNote.payAmount = supplierLogDetail.amountTopay
                debitNoteList.add(debitNote)
            }
            SupplierLogPayActivity.start(this, supplierId, intent.getStringExtra("supplierName"), true, totalAmount, debitNoteList, false)
        }
    }

    /**
     * Writes the flag straight into every loaded row and rebinds the whole list. The icon here has
     * only two states, because every row now matches.
     */
    private fun setCheckedAll(isChecked: Boolean) {
        for (supplierLogDetail in adapter.data) {
            supplierLogDetail.isChecked = isChecked
        }
        adapter.notifyDataSetChanged()
        if (isChecked) {
            findViewById<TextView>(R.id.tv_select_all).setCompoundDrawables(null, drawableSelect, null, null)
        } else {
            findViewById<TextView>(R.id.tv_select_all).setCompoundDrawables(null, drawableUnSelect, null, null)
        }
    }

    /**
     * Derives the icon from the row flags. Two of three rows checked gives the half icon and
     * mIsAllSelect false. All checked gives the full icon. None checked, or an empty list, gives
     * the empty icon.
     */
    private fun refreshCheckedAllUi() {
        var hasUnChecked = false
        var hasChecked = false
        for (supplierLogDetail in list) {
            if (supplierLogDetail.isChecked) {
                hasChecked = true
            } else {
                hasUnChecked = true
            }
        }
        if (hasChecked && !hasUnChecked) {
            findViewById<TextView>(R.id.tv_select_all).setCompoundDrawables(null, drawableSelect, null, null)
        } else if (hasChecked && hasUnChecked) {
            findViewById<TextView>(R.id.tv_select_all).setCompoundDrawables(null, drawableHalfSelect, null, null)
        } else {
            findViewById<TextView>(R.id.tv_select_all).setCompoundDrawables(null, drawableUnSelect, null, null)
        }
        mIsAllSelect = hasChecked && !hasUnChecked
    }

    private fun refreshTotalUi() {
        // Called for its side effect of rebuilding checkList before the count and sum below read
        // it.
        getCheckList()
        findViewById<TextView>(R.id.tv_select_num).text = String.format("已选 %s 单，合计金额：", checkList.size)
        findViewById<TextView>(R.id.tv_total_amount).text = countTotalAmount(checkList).formatMoneyText()
    }

    private fun countTotalAmount(list: List<SupplierLogDetail>): Double {
        var totalAmount = 0.0
        for (supplierLogDetail in list) {
            totalAmount += NumberUtils.toDouble(supplierLogDetail.amountTopay)
        }
        if (findViewById<CheckBox>(R.id.cb_initial).isChecked) {
            totalAmount += initBalanceAmount
        }
        return totalAmount
    }

    /**
     * Shared selection buffer. getCheckList clears and refills it in adapter order, so callers
     * reading it directly see the result of the last rebuild.
     */
    private val checkList: ArrayList<SupplierLogDetail> = ArrayList()
    private fun getCheckList(): List<SupplierLogDetail> {
        checkList.clear()
        for (supplierLogDetail in adapter.data) {
            if (supplierLogDetail.isChecked) {
                checkList.add(supplierLogDetail)
            }
        }
        return checkList
    }

    public override fun onLoad(isLoadMore: Boolean) {
        // The start offset comes from the list state. A value of 0 marks the first page, the only
        // page whose opening balance is applied.
        val start = listData.getPageStart(isLoadMore)
        SupplierLogService.getSupplierDetailList(start, 200, supplierId!!, null, "1", null, search)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<SupplierLogDetailEntity?>() {
                    override fun onSucceed(entity: SupplierLogDetailEntity?) {
                        entity?.let {
                            if (start == 0 && it.other != null) {
                                initBalanceAmount = NumberUtils.toDouble(it.other!!.initAmount)
                                findViewById<TextView>(R.id.tv_initial_balance).text = "期初余额：¥ " + NumberUtils.toStringDecimal(it.other!!.initAmount)
                            }
                            // Tags the entity with its offset before passing it to onLoadSuccess,
                            // then recomputes the totals for the new rows.
                            it.setStart(start)
                            onLoadSuccess(it)
                            refreshTotalUi()
                        }

                    }

                    override fun showPageView(): IPageView? {
                        return pageView
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val detail = adapter?.getItem(position) as SupplierLogDetail
        detail.isChecked = !detail.isChecked
        // The "select" payload asks the adapter for a partial rebind of just this row instead of a
        // full redraw.
        adapter.notifyItemChanged(position, "select")
        refreshCheckedAllUi()
        refreshTotalUi()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        // 4375 is the request code this screen's own start() uses. On success this screen forwards
        // RESULT_OK to its caller and closes.
        if (requestCode == 4375) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    companion object {
        /**
         * Opens the screen for a result under request code 4375. The search entity is read back in
         * onInit with a non-null cast.
         */
        fun start(context: Activity, supplierId: String?, supplierName: String?, searchEntity: SupplierDetailSearch?) {
            val intent = Intent(context, SupplierLogPaySelectActivity::class.java)
            intent.putExtra("object_id", supplierId)
            intent.putExtra("supplierName", supplierName)
            intent.putExtra("intent_search_entity", searchEntity)
            context.startActivityForResult(intent, 4375)
        }
    }
}
