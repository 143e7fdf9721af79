/*
 * Lets the user choose customer ledger documents and an optional opening-balance row from a paged
 * list, then sends them to a printer. Documents load 200 at a time. Taps on rows, on the
 * select-all control or on the opening-balance checkbox update each item's isChecked, the
 * three-state select-all icon and the selected count. count() also rebuilds checkList each time it
 * runs. print() reads the stored printer type: type "E" sends the checked ids in a cloud print
 * request, and other types first pass a Bluetooth check and then hand the list to PrintManyUtil.
 */
package cn.evretra.android.saas.sales.ui.module.finance.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.ListActivity
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.CustomerDoc
import cn.evretra.android.saas.sales.entity.CustomerDocData
import cn.evretra.android.saas.sales.service.FinanceService
import cn.evretra.android.saas.sales.service.PrintService
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.ui.widget.CustomerLogPrintSelectAdapter
import cn.evretra.android.saas.sales.util.BluetoothUtil
import cn.evretra.android.saas.sales.util.DateUtil
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SpanUtil
import cn.evretra.android.saas.sales.util.pritf.PrintManyUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserver
import com.rt.printerlibrary.observer.PrinterObserverManager

class CustomerLogPrintSelectActivity : ListActivity<CustomerLogPrintSelectAdapter, CustomerDoc>(), PrinterObserver {
    private var customerId: String? = null
    /**
     * Last successful page response; print() reads its init.owedAmount to build the
     * opening-balance row.
     */
    private var customerDocDetail: CustomerDocData? = null
    private var mShopId: String? = null

    /**
     * Cache of the checked documents, cleared and refilled by getCheckList(); the print button
     * reads its size, so it relies on count() having run after the last change.
     */
    private val checkList = ArrayList<CustomerDoc>()
    lateinit var drawableSelect: Drawable
    lateinit var drawableHalfSelect: Drawable
    lateinit var drawableUnSelect: Drawable
    private var mIsAllSelect: Boolean = false

    /**
     * Set while a cloud print request is in flight so repeated taps send no second request; reset
     * in onFinish.
     */
    private var cloudPrintFlag = false

    override fun onCreateAdapter(): CustomerLogPrintSelectAdapter {
        return CustomerLogPrintSelectAdapter(list)
    }

    override fun getContentResId(): Int {
        return R.layout.activity_customer_log_print_select
    }

    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    override fun onCreateToolbarTitle() = "打印订单"

    override fun onInit(savedInstanceState: Bundle?) {
        customerId = intent.getStringExtra("customerId")
        mShopId = intent.getStringExtra("shopId")

        // Bounds are set by hand because setCompoundDrawables draws with each drawable's existing
        // bounds, which would otherwise leave the icons with no size.
        drawableUnSelect = resources.getDrawable(R.mipmap.icon_radio_button_unchecked)
        drawableUnSelect.setBounds(0, 0, drawableUnSelect.minimumWidth, drawableUnSelect.minimumHeight)

        drawableHalfSelect = resources.getDrawable(R.mipmap.icon_radio_button_half_checked)
        drawableHalfSelect.setBounds(0, 0, drawableHalfSelect.minimumWidth, drawableHalfSelect.minimumHeight)

        drawableSelect = resources.getDrawable(R.mipmap.icon_radio_button_checked)
        drawableSelect.setBounds(0, 0, drawableSelect.minimumWidth, drawableSelect.minimumHeight)

        // Tapping the row flips the checkbox, and its change listener below also calls count(), so
        // the count updates whether the row or the box itself is tapped.
        findViewById<LinearLayout>(R.id.ll_initial).setOnClickListener {
            val cbInitial = findViewById<CheckBox>(R.id.cb_initial)
            cbInitial.isChecked = !(findViewById<CheckBox>(R.id.cb_initial)).isChecked
            count()
        }
        findViewById<CheckBox>(R.id.cb_initial).setOnCheckedChangeListener { _, _ -> count() }

        // Flips the remembered all-selected state and applies it to every loaded document; the
        // opening-balance checkbox is left as it is.
        findViewById<TextView>(R.id.tv_select_all).setOnClickListener {
            mIsAllSelect = !mIsAllSelect
            setCheckedAll(mIsAllSelect)
            refreshTotalUi()
        }
        findViewById<RoundTextView>(R.id.btn_print).setOnClickListener {
            val cbInitial = findViewById<CheckBox>(R.id.cb_initial)
            if (cbInitial.isChecked || checkList.size != 0) {
                print()
            } else {
                ToastUtils.showShort("请选择打印单据!")
            }

        }
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Worked offsets: start 0 gives 0, while start 150 and start 200 both give 20, so a partly
        // filled page rounds up to the next block of 200.
        val start: Int = listData.getPageStart(isLoadMore)
        // The service sends start / 20 + 1 as the page number: the page of 200 after the rows held.
        FinanceService.getCustomCounterOwedList(customerId, (start + 199) / 200 * 20, 200, intent.getStringExtra("beginDate"), intent.getStringExtra("endDate")
                ?: DateUtil.getDate(), intent.getStringExtra("orderNo"), "0", "2", null, "2", mShopId)
                .compose(ResponseTransformer.transform<CustomerDocData>())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<CustomerDocData>() {

                    override fun onSucceed(t: CustomerDocData?) {
                        t?.let {
                            // The request offset is stored on the response before onLoadSuccess,
                            // and count() then updates the selected total for the newly loaded
                            // rows.
                            it.start = start
                            customerDocDetail = it
                            findViewById<TextView>(R.id.tv_initial_balance).text = "期初余额：¥${it.init?.owedAmount}"
                            onLoadSuccess(it)
                            count()
                        }
                    }

                    override fun showPageView(): IPageView {
                        return this@CustomerLogPrintSelectActivity
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        // count() runs before the toggle below, so the text it writes reflects the old selection.
        // refreshTotalUi afterwards rewrites the same TextView with the updated count.
        count()
        val channelRecord = list[position]
        channelRecord.isChecked = !channelRecord.isChecked
        adapter?.notifyItemChanged(position, "select")

        // Recomputes mIsAllSelect from the items, so after one row is unchecked from a full
        // selection the next select-all tap selects all again.
        refreshCheckedAllUi()
        refreshTotalUi()
    }

    private fun refreshTotalUi() {
        getCheckList()
        count()
    }

    /**
     * Sets the select-all icon to one of three states. With an empty list neither flag is set, so
     * the unchecked icon shows and mIsAllSelect becomes false.
     */
    private fun refreshCheckedAllUi() {
        var hasChecked = false//是否有选中
        var hasUnchecked = false//是否有未选中
        list.forEach {
            if (it.isChecked) {
                hasChecked = true
            } else {
                hasUnchecked = true
            }
        }

        if (hasChecked && !hasUnchecked) {
            //全选
            findViewById<TextView>(R.id.tv_select_all).setCompoundDrawables(null, drawableSelect, null, null)
        } else if (hasChecked && hasUnchecked) {
            findViewById<TextView>(R.id.tv_select_all).setCompoundDrawables(null, drawableHalfSelect, null, null)
        } else {
            findViewById<TextView>(R.id.tv_select_all).setCompoundDrawables(null, drawableUnSelect, null, null)
        }
        mIsAllSelect = hasChecked && !hasUnchecked
    }

    private fun setCheckedAll(isChecked: Boolean) {
        adapter.data.forEach {
            it.isChecked = isChecked
        }
        adapter.notifyDataSetChanged()

        if (isChecked) {
            findViewById<TextView>(R.id.tv_select_all).setCompoundDrawables(null, drawableSelect, null, null)
        } else {
            findViewById<TextView>(R.id.tv_select_all).setCompoundDrawables(null, drawableUnSelect, null, null)
        }
    }

    /**
     * True only when every loaded document and the opening-balance box are checked; with no
     * documents the result depends on the box alone.
     */
    private fun isCheckedAll(): Boolean {
        list.forEach {
            if (!it.isChecked) {
                return false
            }
        }
        return findViewById<CheckBox>(R.id.cb_initial).isChecked
    }

    /**
     * Clears and then refills the shared checkList from adapter.data, so the returned list is the
     * cached field itself, not a new list.
     */
    private fun getCheckList(): MutableList<CustomerDoc> {
        checkList.clear()
        adapter.data.forEach {
            if (it.isChecked) {
                checkList.add(it)
            }
        }
        return checkList
    }

    companion object {
        /**
         * Extras read elsewhere: beginDate, endDate and orderNo go to the list request, and
         * customerName is passed to the Bluetooth print helpers.
         */
        fun start(context: Context, customerId: String?, customerName: String?, beginDate: String?, endDate: String?, orderNo: String?, shopId: String?) {
            val intent = Intent(context, CustomerLogPrintSelectActivity::class.java)
            intent.putExtra("customerId", customerId)
            intent.putExtra("customerName", customerName)
            intent.putExtra("beginDate", beginDate)
            intent.putExtra("endDate", endDate)
            intent.putExtra("orderNo", orderNo)
            intent.putExtra("shopId", shopId)
            context.startActivity(intent)
        }
    }

    /**
     * Only acts when the stored printer type is "B". It returns to the UI thread, prints on state
     * 1 and shows a toast for any other state.
     */
    override fun printerObserverCallback(printer: PrinterInterface<*>?, state: Int) {
        val printerType = SpUtils.getString("sp_printer_type")
        if (printerType != "B") return

        runOnUiThread {
            if (state != 1) {
                ToastUtils.show("连接失败")
            } else {
                print()
            }
        }
    }

    private fun count() {
        // The opening-balance row counts as one order, e.g. three checked documents plus the
        // checked box show 4. Calling getCheckList() here also refreshes checkList.
        SpanUtil.setOneTextColorAndSize(this, findViewById<TextView>(R.id.tv_select_num), String.format("已选%s单", if ((findViewById<CheckBox>(R.id.cb_initial)).isChecked) getCheckList().size + 1 else getCheckList().size),
                "选", "单", R.style.tvStyleFive, R.style.tvStyleNine)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            // Printing retries only when the result carries intent_printer_connecting set to true;
            // any other result code or request code is ignored.
            4149 -> {
                val intentExtra = data?.getBooleanExtra("intent_printer_connecting", false)
                if (intentExtra == true) {
                    print()
                }
            }
        }
    }

    private fun print() {
        val printerType = SpUtils.getString("sp_printer_type")
        // Type "E" skips the Bluetooth check entirely and goes to the cloud request.
        if (printerType == "E") {
            customCheckXpPrint()
            return
        }

        val btAdapter = BluetoothUtil.getBTAdapter()
        val btDevice = BluetoothUtil.getDevice(btAdapter)

        if (PrintManyUtil.checkBluetoothEnable(this@CustomerLogPrintSelectActivity, btAdapter, btDevice)) {
            val list = ArrayList<CustomerDoc>()
            if ((findViewById<CheckBox>(R.id.cb_initial)).isChecked) {
                // The opening-balance row is a new CustomerDoc with id "0" and the owed amount
                // from the last loaded page, placed ahead of the checked documents.
                list.add(CustomerDoc().apply {
                    id = "0"
                    owedAmount = customerDocDetail?.init?.owedAmount
                })
            }
            list.addAll(getCheckList())
            // Type "B" and type "C" use different PrintManyUtil methods; any other type shows a
            // toast instead.
            if (printerType == "B") {
                PrintManyUtil.printCustomerLogRD(this@CustomerLogPrintSelectActivity, list, intent.getStringExtra("customerName"))
            } else if (printerType == "C") {
                PrintManyUtil.printCustomerLog(this@CustomerLogPrintSelectActivity, list, intent.getStringExtra("customerName"))
            } else {
                ToastUtils.show("暂不支持打印！")
            }
        }
    }


    override fun onStop() {
        super.onStop()
        // Together with onStart, this keeps the activity registered as a printer observer only
        // while it is visible, so printer callbacks stop arriving after it stops.
        PrinterObserverManager.getInstance().remove(this)
    }

    override fun onStart() {
        super.onStart()
        PrinterObserverManager.getInstance().add(this)
    }

    override fun printerReadMsgCallback(printer: PrinterInterface<*>?, data: ByteArray?) {
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    private fun customCheckXpPrint() {
        if (cloudPrintFlag) return
        cloudPrintFlag = true
        // Joins the checked ids with commas and puts none after the last one, e.g. ids 7 and 9
        // give "7,9". The opening-balance row is not part of this request.
        val zbId = getCheckList().run {
            var idStr = ""
            forEachIndexed { index, customerDoc ->
                idStr += customerDoc.id
                if (index < this.size - 1) {
                    idStr += ","
                }
            }
            idStr
        }
        // The cloud printer id comes from the same preferences store as the printer type.
        val printSn = SpUtils.getString("sp_cloud_printer_id")
        PrintService.customCheckXpPrint(zbId, printSn, customerId)
                .compose(ResponseTransformer.transform<Any>())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    // onFinish clears the guard flag, so another cloud print can be started after
                    // this request ends.
                    override fun onFinish() {
                        cloudPrintFlag = false
                    }

                    override fun onSucceed(t: Any?) {

                    }
                })
    }
}
