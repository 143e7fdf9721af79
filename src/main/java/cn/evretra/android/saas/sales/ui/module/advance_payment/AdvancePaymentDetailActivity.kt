/*
 * Shows one advance payment order (预付款单) or advance receipt order (预收款单) and lets the user revoke
 * it or move to the order editing screen. The boolean isAdvanceCharge picks the variant, and it
 * decides the title, the service calls, the account list field and the adapter type. onCreate
 * reads the id and mode, sets up the account list and the toolbar, then loads the detail. The
 * success callback fills the views and refills the list that the adapter shares. A successful
 * revoke reloads the detail, so the screen shows the state the server returns.
 */
package cn.evretra.android.saas.sales.ui.module.advance_payment

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AdvancePaymentDetailEntity
import cn.evretra.android.saas.sales.entity.LoanAccountEntity
import cn.evretra.android.saas.sales.service.FinanceService
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.view.pop.SalesMenuSelectPop
import cn.evretra.android.saas.sales.ui.widget.LoanAddAccountAdapter
import cn.evretra.android.saas.sales.util.HttpObserver
import kotlinx.android.synthetic.main.activity_advance_payment_detail.*

/**
 * 预收款单/预付款单详情
 * isAdvanceCharge 是否是预付款单
 */
class AdvancePaymentDetailActivity : ToolbarActivity() {

    // Built in initToolBarView and used later as the anchor for the operation pop, so it must be
    // set before the menu icon can be tapped.
    private lateinit var viewToolbar: View

    // Stays null until the first successful load, and menu option 1 does nothing while it is null.
    private var detailEntity: AdvancePaymentDetailEntity? = null
    // Comes from the "object_id" extra and may be null if the extra is absent; it is passed
    // unchanged to every service call.
    private var paymentId: String? = null
    private var isAdvanceCharge = false
    // The adapter holds this same list instance, so reloads must clear and refill it in place
    // rather than assign a new list.
    private val loanAccountList = ArrayList<LoanAccountEntity>()
    private lateinit var loanAddAccountAdapter: LoanAddAccountAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_advance_payment_detail)
        // initView must run first because it reads isAdvanceCharge and paymentId, and both the
        // toolbar title and the request depend on them.
        initView()
        initToolBarView()
        getAdvancePaymentDetail()
    }

    private fun initView() {
        paymentId = intent.getStringExtra("object_id")
        isAdvanceCharge = intent.getBooleanExtra("isAdvanceCharge",false)
        rcy_account.layoutManager = LinearLayoutManager(this)
        loanAddAccountAdapter = LoanAddAccountAdapter(loanAccountList)
        loanAddAccountAdapter.isEdit = false
        rcy_account.adapter = loanAddAccountAdapter
        rcy_account.isNestedScrollingEnabled = false
        rcy_account.setHasFixedSize(true)
        btn_revoke.setOnClickListener { showRevokeDialog() }
    }

    /**
     * 初始化顶部栏布局
     */
    private fun initToolBarView() {
        // Inflated without a parent and then handed to setToolbarContainer.
        viewToolbar = LayoutInflater.from(this).inflate(R.layout.view_toolbar_sales_detail, null)
        val tvTitle = viewToolbar.findViewById(com.iyuhu.trade.erp.R.id.tv_title) as TextView
        val ivPrint = viewToolbar.findViewById(R.id.iv_print) as ImageView
        val ivOperator = viewToolbar.findViewById(com.iyuhu.trade.erp.R.id.iv_more) as ImageView
        val viewNewFunction = viewToolbar.findViewById<View>(R.id.v_new_function)
        tvTitle.text = if (isAdvanceCharge) "预付款单详情" else "预收款单详情"
        ivPrint.visibility = View.GONE
        viewNewFunction.visibility = View.GONE
        viewToolbar.findViewById<View>(com.iyuhu.trade.erp.R.id.iv_back).setOnClickListener { finish() }
        ivOperator.setOnClickListener { showOperatorPop() }
        setToolbarContainer(viewToolbar, false)
    }

    /**
     * 获取详情
     */
    private fun getAdvancePaymentDetail() {
        (if (isAdvanceCharge) FinanceService.getAdvanceChargeDetail(paymentId) else FinanceService.getAdvancePaymentDetail(paymentId))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<AdvancePaymentDetailEntity?>() {
                    // A null result leaves every view as it was.
                    override fun onSucceed(advancePaymentDetailEntity: AdvancePaymentDetailEntity?) {
                        if (advancePaymentDetailEntity != null) {
                            detailEntity = advancePaymentDetailEntity
                            val drawable: Drawable
                            // State "7" is shown as revoked: the divider and revoke button are
                            // hidden so the order cannot be revoked again, and any other state
                            // shows the active label.
                            if ("7" == advancePaymentDetailEntity.state) {
                                view_one.visibility = View.GONE
                                btn_revoke.visibility = View.GONE
                                tv_order_state.text = "已撤销"
                                drawable = resources.getDrawable(R.mipmap.ic_revoke_status)
                            } else {
                                view_one.visibility = View.VISIBLE
                                btn_revoke.visibility = View.VISIBLE
                                tv_order_state.text = if (isAdvanceCharge) "已预付" else "已预收"
                                drawable = resources.getDrawable(R.mipmap.ic_sales_status)
                            }
                            tv_order_state.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                            tv_order_number.text = "单号：${advancePaymentDetailEntity.orderNo}"
                            // Clearing first keeps the reload after a revoke from adding the same
                            // accounts twice.
                            loanAccountList.clear()
                            // For payments the accounts come from preparePays, otherwise from
                            // prepareReceipts; a null field leaves the list empty.
                            if (isAdvanceCharge) {
                                if (advancePaymentDetailEntity.preparePays != null){
                                    loanAccountList.addAll(advancePaymentDetailEntity.preparePays!!)
                                }
                            } else {
                                if (advancePaymentDetailEntity.prepareReceipts != null){
                                    loanAccountList.addAll(advancePaymentDetailEntity.prepareReceipts!!)
                                }
                            }
                            // The type is set before notifyDataSetChanged so the rows are bound
                            // with it: 2 for payments, 1 for receipts.
                            loanAddAccountAdapter.type = if (isAdvanceCharge) 2 else 1
                            loanAddAccountAdapter.notifyDataSetChanged()
                            tv_object_name.text = advancePaymentDetailEntity.dealUserTypeName
                            tv_user_name.text = advancePaymentDetailEntity.dealUserName
                            tv_agent_name.text = advancePaymentDetailEntity.prepareUserName
                            tv_date.text = advancePaymentDetailEntity.tdate
                            tv_note.text = advancePaymentDetailEntity.remark
                            // For example, a totalAmount of "100.00" is shown as "合计： ¥100.00"; a
                            // null value is printed as "null".
                            tv_total_amount.text = String.format("合计： ¥%s", advancePaymentDetailEntity.totalAmount)
                        }
                    }
                })
    }

    /**
     * 撤销预收款单
     */
    private fun showRevokeDialog() {
        // Only the positive button starts the revoke, and the prompt wording changes with the
        // payment or receipt mode.
        CommonConfirmDialog2.Builder(this)
                .content("是否撤销该预${if (isAdvanceCharge) "付" else "收"}款单？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { revoke() }
                .show()
    }

    // Revokes the order with the same paymentId this screen loaded. On success it shows a toast
    // and requests the detail again, so the state label and the revoke button follow the server's
    // answer.
    private fun revoke() {
        (if (isAdvanceCharge) FinanceService.revokeAdvanceChargeOrder(paymentId) else FinanceService.revokeAdvancePaymentOrder(paymentId))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(o: Any?) {
                        ToastUtils.showShort("撤销成功")
                        getAdvancePaymentDetail()
                    }

                    override fun showProgressDialog() = activity
                })

    }

    /**
     * 显示操作弹出窗
     */
    private fun showOperatorPop() {
        val pop = SalesMenuSelectPop(this)
        pop.setAdvancePaymentOrder(true, isAdvanceCharge)
        pop.setOnClickListener(object : SalesMenuSelectPop.OnClickListener {
            override fun OnClick(state: Int) {
                when (state) {
                    // Option 0 opens an empty order form in the same mode and closes this detail
                    // screen.
                    0 -> {
                        //新建
                        AdvancePaymentOrderActivity.start(this@AdvancePaymentDetailActivity, null, isAdvanceCharge)
                        finish()
                    }
                    // Option 1 opens the form with the loaded entity so it can be edited; before
                    // the detail has loaded the tap is ignored, and any other state value is
                    // ignored too.
                    1 -> {
                        if (detailEntity != null) {
                            AdvancePaymentOrderActivity.start(this@AdvancePaymentDetailActivity, detailEntity!!, isAdvanceCharge)
                            finish()
                        }
                    }
                }
            }
        })
        pop.show(viewToolbar)
    }

    companion object {
        fun start(context: Context?, paymentId: String?, isAdvanceCharge: Boolean) {
            // A null context makes start return without doing anything.
            val intent = Intent(context ?: return, AdvancePaymentDetailActivity::class.java)
            // These extra keys must match the ones initView reads.
            intent.putExtra("object_id", paymentId)
            intent.putExtra("isAdvanceCharge",isAdvanceCharge)
            context?.startActivity(intent)
        }
    }
}
