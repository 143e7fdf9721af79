/*
 * Shows one split order fetched by id and offers revoke, new or copy, and printing from its
 * toolbar. onInit reads the id from the "object_id" extra that start puts in the intent, wires
 * both lists and the presenter, then onLoad asks the presenter for the detail. The detail comes
 * back through returnSplitDetailData, which fills the read-only views and caches it in
 * orderDetail. Printing picks a route from the stored printer type. Type "E" goes to a server call
 * guarded by cloudPrintFlag, while "C" and "B" need Bluetooth and print the cached orderDetail.
 * Between onStart and onStop the activity is a printer observer, so a type "B" connection result
 * can retry printing.
 */
package cn.evretra.android.saas.sales.ui.module.split

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.split.SplitOrderDetail
import cn.evretra.android.saas.sales.entity.split.SplitSelectedGoods
import cn.evretra.android.saas.sales.service.PrintService
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.view.pop.SalesMenuSelectPop
import cn.evretra.android.saas.sales.ui.widget.split.SplitSelectInAdapter
import cn.evretra.android.saas.sales.ui.widget.split.SplitSelectOutAdapter
import cn.evretra.android.saas.sales.util.BluetoothUtil
import cn.evretra.android.saas.sales.util.ClickUtils
import cn.evretra.android.saas.sales.util.EmojiInputFilter
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.pritf.PrintManyUtil

import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserver
import com.rt.printerlibrary.observer.PrinterObserverManager

import kotlinx.android.synthetic.main.activity_split_detail.*

class SplitDetailActivity : ProgressActivity(), PrinterObserver {

    override fun onCreateContentResId(): Int = R.layout.activity_split_detail

    // Kept as a field because showOperatorPop anchors its popup to this toolbar view.
    private lateinit var viewToolbar: View
    private lateinit var splitDetailPresenter: SplitDetailPresenter
    private var splitId: String? = null
    // Used with setCompoundDrawables, which draws with the drawable's own bounds, so onInit must
    // size both before returnSplitDetailData uses them.
    lateinit var drawableSelect: Drawable
    lateinit var drawableUnSelect: Drawable
    // Null until the first detail arrives; printing and the copy menu item do nothing while it is
    // null.
    private var orderDetail: SplitOrderDetail? = null
    // True while a cloud print request is in flight, so repeated taps do not send duplicates;
    // cleared in onFinish.
    private var cloudPrintFlag: Boolean = false

    // The adapters hold these same list objects, so returnSplitDetailData refills them in place
    // and then notifies the adapter.
    private val outList = ArrayList<SplitSelectedGoods>()
    private val outAdapter = SplitSelectOutAdapter(outList)
    private val inList = ArrayList<SplitSelectedGoods>()
    private val inAdapter = SplitSelectInAdapter(inList)

    override fun onInit(savedInstanceState: Bundle?) {
        initToolBarView()
        drawableSelect = resources.getDrawable(R.mipmap.ic_printer_selected)
        drawableSelect.setBounds(0, 0, drawableSelect.minimumWidth, drawableSelect.minimumHeight)
        drawableUnSelect = resources.getDrawable(R.mipmap.ic_printer_un_select)
        drawableUnSelect.setBounds(0, 0, drawableUnSelect.minimumWidth, drawableUnSelect.minimumHeight)
        // Caps the note at 100 characters and runs it through EmojiInputFilter.
        et_note.filters = arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())
        // Stays null if the activity was launched without the extra; it is passed to the presenter
        // unchanged.
        splitId = intent.getStringExtra("object_id")
        splitDetailPresenter = SplitDetailPresenter(this)

        rv_parent.layoutManager = LinearLayoutManager(this)
        rv_parent.adapter = outAdapter
        rv_parent.isNestedScrollingEnabled = false

        rv_child.layoutManager = LinearLayoutManager(this)
        rv_child.adapter = inAdapter
        rv_child.isNestedScrollingEnabled = false

        btn_revoke.setOnClickListener { showRevokeDialog() }
    }

    override fun onLoad() {
        splitDetailPresenter.getSplitDetail(splitId)
    }

    private fun initToolBarView() {
        viewToolbar = LayoutInflater.from(this).inflate(R.layout.view_toolbar_sales_detail, null)
        val tvTitle = viewToolbar.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_title)
        val ivPrint = viewToolbar.findViewById<ImageView>(R.id.iv_print)
        val ivMore = viewToolbar.findViewById<ImageView>(com.iyuhu.trade.erp.R.id.iv_more)
        val vNewFunction = viewToolbar.findViewById<View>(R.id.v_new_function)
        tvTitle.text = "拆卸单详情"

        ivPrint.visibility = View.VISIBLE
        ivMore.visibility = View.VISIBLE
        vNewFunction.visibility = View.GONE

        viewToolbar.findViewById<View>(com.iyuhu.trade.erp.R.id.iv_back).setOnClickListener { finish() }
        ivPrint.setOnClickListener {
            // ClickUtils.isFastDoubleClick drops repeated taps, so one burst of taps starts only
            // one print.
            if (!ClickUtils.isFastDoubleClick()) {
                print()
            }
        }
        ivMore.setOnClickListener { showOperatorPop() }
        setToolbarContainer(viewToolbar, false)
    }

    // Called with the fetched detail; a null argument is ignored, so the views keep whatever they
    // showed before.
    fun returnSplitDetailData(t: SplitOrderDetail?) {
        if (t != null) {
            orderDetail = t
            // When actions is null, ll_bottom keeps its current visibility, and the revoke bar
            // appears only when "REVOKE" is listed.
            if (t.actions != null) {
                if (t.actions!!.contains("REVOKE")) {
                    ll_bottom.visibility = View.VISIBLE
                } else {
                    ll_bottom.visibility = View.GONE
                }
            }

            // The screen only displays an existing order, so hints are cleared and the note is
            // made read-only.
            tv_warehouse_out.hint = null
            tv_date.hint = null
            et_note.hint = null

            et_note.isEnabled = false

            // State "0" and state "3" get their own icons; every other state, including null,
            // falls through to the revoke icon.
            val drawable = when (t.state) {
                "0" -> ContextCompat.getDrawable(this, R.mipmap.ic_sales_status)
                "3" -> ContextCompat.getDrawable(this, R.mipmap.ic_draft_status)
                else -> ContextCompat.getDrawable(this, R.mipmap.ic_revoke_status)
            }

            // The same-batch flag is checked first, so it wins if both flags are "1". For example,
            // batchNumber "B1" with boardNumber "7" shows "B1  板号:7", and an empty boardNumber
            // leaves "B1" followed by two spaces.
            if (t.isSameBatch() == "1") {
                view_batch.visibility = View.VISIBLE
                etv_batch_number.setText(t.batchNumber + "  ${if (t.boardNumber.isNullOrEmpty()) "" else "板号:" + t.boardNumber}")
                tv_batch_same.setCompoundDrawables(drawableSelect, null, null, null)
                tv_batch_new.setCompoundDrawables(drawableUnSelect, null, null, null)
            } else if (t.isNewBatch() == "1") {
                view_batch.visibility = View.VISIBLE
                etv_batch_number.setText(t.batchNumber)
                tv_batch_same.setCompoundDrawables(drawableUnSelect, null, null, null)
                tv_batch_new.setCompoundDrawables(drawableSelect, null, null, null)
            } else {
                view_batch.visibility = View.GONE
            }
            tv_order_state.text = t.stateName
            // The intrinsic-bounds variant is used here, so this icon needs no setBounds call,
            // unlike the batch drawables.
            tv_order_state.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            tv_order_no.text = "单号：" + t.orderNo

            // The out-warehouse name is taken from the first original product only; an empty list
            // leaves the text unchanged.
            if (t.originalProducts != null) {
                outList.clear()
                outList.addAll(t.originalProducts!!)
                outAdapter.notifyDataSetChanged()
                if (t.originalProducts!!.size > 0) {
                    tv_warehouse_out.text = t.originalProducts!![0].warehouseName
                }
            }

            // A null list leaves the previous entries in place, not an empty list.
            if (t.deriveProducts != null) {
                inList.clear()
                inList.addAll(t.deriveProducts!!)
                inAdapter.notifyDataSetChanged()
            }

            tv_date.text = t.tdate
            tv_create_time.text = t.createTime
            tv_update_time.text = t.updateTime
            et_note.setText(t.note)
        }
    }

    private fun showRevokeDialog() {
        CommonConfirmDialog2.Builder(this)
                .content("是否撤销？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive {
                    // The revoke request is sent for the same splitId that loaded the page.
                    splitDetailPresenter.revokeSplitOrder(splitId)
                }.show()
    }

    private fun showOperatorPop() {
        val pop = SalesMenuSelectPop(this)
        pop.setSplitOrder(true)
        pop.setOnClickListener(object : SalesMenuSelectPop.OnClickListener {
            override fun OnClick(state: Int) {
                // Item 0 opens a blank add screen and item 1 opens a copy of orderDetail, and each
                // closes this screen. Item 1 does nothing while orderDetail is null, and other
                // values are ignored.
                when (state) {
                    0 -> {
                        SplitAddActivity.start(this@SplitDetailActivity)
                        finish()
                    }
                    1 -> {
                        if (orderDetail != null) {
                            SplitAddActivity.startForCopy(this@SplitDetailActivity, orderDetail)
                            finish()
                        }
                    }
                }
            }
        })
        pop.show(viewToolbar)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result for request code 4149 whose "intent_printer_connecting" extra is true
        // retries printing; a result without data is ignored.
        if(requestCode == 4149 && data != null){
            val isConnect = data.getBooleanExtra("intent_printer_connecting", false)
            if(isConnect){
                print()
            }
        }
    }

    private fun print() {
        // "E" is checked before any Bluetooth lookup, so cloud printing works without an adapter
        // or a paired device.
        val printType = SpUtils.getString( "sp_printer_type" )
        if ("E" == printType) {
            assembleXpPrint()
            return
        }

        val bluetoothAdapter = BluetoothUtil.getBTAdapter()
        val device = BluetoothUtil.getDevice( bluetoothAdapter )
        // Stops here whenever PrintManyUtil.checkBluetoothEnable returns false.
        if(!PrintManyUtil.checkBluetoothEnable(this , bluetoothAdapter , device))return

        // "C" and "B" print the cached orderDetail through different PrintManyUtil methods. Any
        // other type, including null, shows the unsupported toast, but only once the Bluetooth
        // check has passed.
        when (printType) {
            "C" -> {
                orderDetail?.let {
                    PrintManyUtil.printSplitOrderDetail(this, it, "C")
                }
            }
            "B" -> {
                orderDetail?.let {
                    PrintManyUtil.printSplitOrderDetailRD(this, it)
                }
            }
            else -> ToastUtils.show("暂不支持打印！")

        }
    }

    private fun assembleXpPrint() {
        // Returns at once while an earlier cloud print request is still pending.
        if (cloudPrintFlag) return

        cloudPrintFlag = true
        // Sends splitId rather than orderDetail, so this route does not wait for the detail to
        // load; bindUntilDestroy ties the request to this activity's lifecycle.
        PrintService.assembleXpPrint(splitId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {

                    }

                    override fun onFinish() {
                        // Resetting the flag here lets the next tap send a new request once this
                        // one ends.
                        cloudPrintFlag = false
                    }
                })
    }

    override fun printerReadMsgCallback(printer: PrinterInterface<*>?, bytes: ByteArray?) {

    }

    override fun printerObserverCallback(printer: PrinterInterface<*>?, state: Int) {
        // Connection callbacks are acted on only for the "B" printer type.
        if(SpUtils.getString("sp_printer_type") != "B")return

        // The toast and the print call touch the UI, so they are posted to the main thread.
        runOnUiThread{
            // 1 means connected; any other state is reported as a failure
            if (state != 1) {
                ToastUtils.show("连接失败")
            } else {
                // Retries the print once the printer reports state 1.
                print()
            }
        }
    }


    override fun onStop() {
        super.onStop()
        // Unregisters in onStop to match the add in onStart, so callbacks reach the activity only
        // while it is started.
        PrinterObserverManager.getInstance().remove(this)
    }

    override fun onStart() {
        super.onStart()
        PrinterObserverManager.getInstance().add(this)
    }

    companion object {
        /**
         * Puts the id under "object_id", the key onInit reads back.
         */
        fun start(activity: Activity, detailId: String) {
            val intent = Intent(activity, SplitDetailActivity::class.java)
            intent.putExtra("object_id", detailId)
            activity.startActivity(intent)
        }
    }
}
