/*
 * Shows one loan order's details fetched by id, and lets the user revoke it, print it through a
 * cloud or Bluetooth printer, or jump to a new or prefilled loan screen. The start helper passes
 * the id as the "object_id" extra, and onInit reads it before the first fetch. Each successful
 * fetch stores the entity in loanDetailEntity, refills the account list the adapter shows and
 * updates the labels. The menu and the Bluetooth print path use that stored entity, and a revoke
 * triggers a fresh fetch. A scroll listener switches the header between
 * transparent-with-white-icons and white-with-dark-icons.
 */
package cn.evretra.android.saas.sales.ui.module.loan

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.BaseActivity
import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.LoanAccountEntity
import cn.evretra.android.saas.sales.entity.LoanDetailEntity
import cn.evretra.android.saas.sales.entity.event.SaleOrderChangeEvent
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.service.LoanService
import cn.evretra.android.saas.sales.service.PrintService
import cn.evretra.android.saas.sales.ui.view.NoteInputView
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.view.pop.SalesMenuSelectPop
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.ui.widget.LoanAddAccountAdapter
import cn.evretra.android.saas.sales.util.BluetoothUtil
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.StatusBarUtils
import cn.evretra.android.saas.sales.util.pritf.PrintManyUtil

import com.blankj.utilcode.util.ActivityUtils

import org.greenrobot.eventbus.EventBus

/**
 * 借款单详情
 */
class LoanDetailActivity : ProgressActivity() {
    /**
     * Stays null if the intent has no "object_id" extra, and is then passed as-is to the detail,
     * revoke and cloud-print calls.
     */
    private var borrowId: String? = null
    /**
     * Assigned in initView, which onInit runs before getLoanDetail, so the adapter exists before
     * any response can arrive.
     */
    private lateinit var loanAddAccountAdapter: LoanAddAccountAdapter
    /**
     * Null until the first successful load, so menu option 1 and Bluetooth printing do nothing
     * before then.
     */
    internal var loanDetailEntity: LoanDetailEntity? = null
    /**
     * This same list instance is handed to the adapter, so the adapter shows whatever is in it
     * after notifyDataSetChanged.
     */
    private val loanAccountList = ArrayList<LoanAccountEntity>()
    override fun onCreateContentResId(): Int = R.layout.activity_loan_detail

    companion object {
        /**
         * The extra key must match the one initView reads, or borrowId stays null.
         */
        fun start(context: Context, borrowId: String?) {
            val loanDetailActivity = Intent(context, LoanDetailActivity::class.java)
            loanDetailActivity.putExtra("object_id", borrowId)
            context.startActivity(loanDetailActivity)
        }
    }

    /**
     * Order matters: initView sets borrowId and the adapter, and both are used by getLoanDetail
     * and its callback.
     */
    override fun onInit(savedInstanceState: Bundle?) {
        StatusBarUtils.setStatusBarTextColor(this, false)
        initToolBarView()
        initView()
        getLoanDetail()
    }

    override fun onLoad() {

    }

    private fun initToolBarView() {
        findViewById<ImageView>(R.id.img_back).setOnClickListener { finish() }
        val tv_title = findViewById<TextView>(R.id.tv_title)
        tv_title.setText("借款单详情")
        findViewById<ImageView>(R.id.img_print).setOnClickListener { judgementConnection() }
        // Menu state 0 opens an empty LoanActivity and state 1 opens it with the loaded entity.
        // Both first close any open LoanListActivity and LoanActivity, then finish this screen.
        // Other states are ignored.
        findViewById<ImageView>(R.id.img_more).setOnClickListener {
            SalesMenuSelectPop(this).apply {
                setLoanOrder(true)
                setOnClickListener(object : SalesMenuSelectPop.OnClickListener {
                    override fun OnClick(state: Int) {
                        when (state) {
                            0 -> {
                                ActivityUtils.finishActivity(LoanListActivity::class.java)
                                ActivityUtils.finishActivity(LoanActivity::class.java)
                                LoanActivity.start(activity, null)
                                finish()
                            }

                            1 -> {
                                // A tap before the details have loaded is silently ignored.
                                if (loanDetailEntity != null) {
                                    ActivityUtils.finishActivity(LoanListActivity::class.java)
                                    ActivityUtils.finishActivity(LoanActivity::class.java)
                                    LoanActivity.start(activity, loanDetailEntity)
                                    finish()
                                }
                            }
                            else -> {
                            }
                        }

                    }

                })
            }.show(findViewById(R.id.view_head))
        }

        // Both spacer views get the status bar's height so the header content sits below the
        // system bar.
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        val view_status1: View = findViewById(R.id.view_status1)
        val layoutParams1 = view_status1.layoutParams as LinearLayout.LayoutParams
        layoutParams1.height = statusBarHeight
        view_status1.layoutParams = layoutParams1
        val view_status2: View = findViewById(R.id.view_status2)
        val layoutParams2 = view_status2.layoutParams as LinearLayout.LayoutParams
        layoutParams2.height = statusBarHeight
        view_status2.layoutParams = layoutParams2

        val nsv_view = findViewById<NestedScrollView>(R.id.nsv_view)
        // The header has three cases. For 0 < scrollY <= mMaxScrollHeight it is white, with dark
        // icons and alpha scrollY/max. At exactly 0 it is transparent with white icons. Past the
        // max it is fully opaque white. mMaxScrollHeight comes from the base class and the !!
        // throws if it is null.
        nsv_view.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->

            if (scrollY > 0 && scrollY <= mMaxScrollHeight!!) {
                mCurrentState = BaseActivity.State.SCROLLING
                // Example: with mMaxScrollHeight 300 and scrollY 150, the alpha is 0.5, so the
                // white header is half visible.
                val alpha = scrollY * 1f / mMaxScrollHeight!!
                findViewById<LinearLayout>(R.id.view_head).setBackgroundColor(Color.WHITE)
                StatusBarUtils.setStatusBarTextColor(this, true)
                findViewById<TextView>(R.id.tv_title).setTextColor(resources.getColor(R.color.color_111928))
                findViewById<ImageView>(R.id.img_back).setImageResource(R.mipmap.icon_back_black_48)
                findViewById<ImageView>(R.id.img_print).setImageResource(R.mipmap.icon_print_black_48)
                findViewById<ImageView>(R.id.img_more).setImageResource(R.mipmap.icon_more_black_48)
                findViewById<LinearLayout>(R.id.view_head).setAlpha(alpha)
            } else if (scrollY == 0) {
                mCurrentState = BaseActivity.State.EXPANDED
                StatusBarUtils.setStatusBarTextColor(this, false)
                findViewById<ImageView>(R.id.img_back).setImageResource(R.mipmap.icon_back_white_48)
                findViewById<ImageView>(R.id.img_print).setImageResource(R.mipmap.icon_print_white_48)
                findViewById<ImageView>(R.id.img_more).setImageResource(R.mipmap.icon_more_white_48)
                findViewById<TextView>(R.id.tv_title).setTextColor(resources.getColor(R.color.white))
                findViewById<LinearLayout>(R.id.view_head).setAlpha(1.0f)
                findViewById<LinearLayout>(R.id.view_head).setBackgroundColor(0)
            } else if (mCurrentState != BaseActivity.State.COLLAPSED) {
                findViewById<LinearLayout>(R.id.view_head).setBackgroundColor(Color.WHITE)
                StatusBarUtils.setStatusBarTextColor(this, true)
                findViewById<TextView>(R.id.tv_title).setTextColor(resources.getColor(R.color.color_111928))
                findViewById<ImageView>(R.id.img_back).setImageResource(R.mipmap.icon_back_black_48)
                findViewById<ImageView>(R.id.img_print).setImageResource(R.mipmap.icon_print_black_48)
                findViewById<ImageView>(R.id.img_more).setImageResource(R.mipmap.icon_more_black_48)
                findViewById<LinearLayout>(R.id.view_head).setAlpha(1.0f)
                mCurrentState = BaseActivity.State.COLLAPSED
            }else{
                mCurrentState = BaseActivity.State.COLLAPSED
            }
        })
    }

    private fun initView() {
        // The id comes from the extra that start puts in.
        borrowId = intent.getStringExtra("object_id")

        findViewById<RecyclerView>(R.id.rcy_account).layoutManager = LinearLayoutManager(this)
        loanAddAccountAdapter = LoanAddAccountAdapter(loanAccountList)
        loanAddAccountAdapter.isEdit = false
        findViewById<RecyclerView>(R.id.rcy_account).adapter = loanAddAccountAdapter
        // Nested scrolling is off so the surrounding NestedScrollView does all scrolling and the
        // scroll listener sees every offset.
        findViewById<RecyclerView>(R.id.rcy_account).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rcy_account).setHasFixedSize(true)

        // The revoke button's visibility is set by each load, depending on the order state.
        findViewById<RoundTextView>(R.id.btn_revoke).setOnClickListener { showRevokeDialog() }
    }

    /**
     * Called on init and again after a revoke. bindUntilDestroy ties the request to the activity's
     * lifecycle.
     */
    private fun getLoanDetail() {
        LoanService
                .getLoanDetail(borrowId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<LoanDetailEntity>() {
                    override fun showProgressDialog(): Context? = activity
                    override fun onSucceed(t: LoanDetailEntity?) {
                        // A null entity or a null accounts list makes the !! throw.
                        loanDetailEntity = t!!
                        val tv_order_state = findViewById<TextView>(R.id.tv_order_state)
                        val drawable: Drawable?
                        if (t.state == "7") {
                            findViewById<RoundTextView>(R.id.btn_revoke).visibility = View.GONE
                            tv_order_state.text = "已撤销"
                            drawable = resources.getDrawable(R.mipmap.ic_revoke_status_white)
                        } else {
                            findViewById<RoundTextView>(R.id.btn_revoke).visibility = View.VISIBLE
                            tv_order_state.text = "已借款"
                            drawable = resources.getDrawable(R.mipmap.ic_sales_status_white)
                        }
                        tv_order_state.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                        findViewById<TextView>(R.id.tv_order_number).text = "单号：${t.orderNo}"
                        // Clearing first keeps a reload after a revoke from doubling the account
                        // rows.
                        loanAccountList.clear()
                        loanAccountList.addAll(t.accounts!!)
                        loanAddAccountAdapter.notifyDataSetChanged()
                        findViewById<TextView>(R.id.tv_loan_object_name).text = t.dealUserTypeName
                        findViewById<TextView>(R.id.tv_loan_user_name).text = t.dealUserName
                        findViewById<TextView>(R.id.tv_shop_name).text = t.shopName
                        findViewById<TextView>(R.id.tv_agent_name).text = t.borrowUserName
                        findViewById<TextView>(R.id.tv_date).text = t.tdate
                        findViewById<TextView>(R.id.tv_create_time).text = t.createTime
                        findViewById<NoteInputView>(R.id.note_input_view).setText(t.remark, false)
                        findViewById<TextView>(R.id.tv_total_amount).text = t.totalAmount.formatMoneyText()
                        // Asks for the options menu to be rebuilt now that the entity is known.
                        invalidateOptionsMenu()
                    }
                })
    }

    /**
     * Only the positive button calls revoke. Cancelling leaves the order untouched.
     */
    private fun showRevokeDialog() {

        CommonConfirmDialog2.Builder(this)
                .content("是否撤销该借款单？")
                .positiveText("确定").negativeText("取消")
                .onPositive {
                    revoke()
                }
                .show()
    }

    private fun revoke() {
        LoanService.loanRevoke(borrowId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog(): Context? = activity

                    // The event tells other subscribers that an order changed. The reload then
                    // shows the revoked state and hides the button.
                    override fun onSucceed(t: Any?) {
                        EventBus.getDefault().post(SaleOrderChangeEvent())
                        ToastUtils.showShort("撤销成功")
                        getLoanDetail()
                    }
                })
    }

    /**
     * The printer type comes from preferences. "E" goes to cloud printing with no Bluetooth check.
     * Every other type must first pass checkBluetoothEnable, then "B" uses printLoanRD and "C"
     * uses printLoan. Unknown types get a toast only after passing the Bluetooth check.
     */
    private fun judgementConnection() {

        val type = SpUtils.getString("sp_printer_type")
        if ("E" == type) { // 云打印
            borrowXpPrint()
        } else {
            val mBTAdapter = BluetoothUtil.getBTAdapter()
            val device = BluetoothUtil.getDevice(mBTAdapter)
            if (PrintManyUtil.checkBluetoothEnable(activity, mBTAdapter, device)) {
                if ("B" == type) {
                    // If the details are not loaded yet, nothing is printed and no message is
                    // shown.
                    loanDetailEntity?.run { PrintManyUtil.printLoanRD(activity, this) }
                } else if ("C" == type) {
                    loanDetailEntity?.run { PrintManyUtil.printLoan(activity, this, type) }
                } else {
                    ToastUtils.show("不支持的打印机类型")
                }
            }
        }


    }

    /**
     * Set while a cloud print request is in flight, so repeated taps don't send duplicate print
     * jobs.
     */
    private var cloudPrintFlag = false

    /**
     * Returns early while a request is pending. The flag is cleared in onFinish.
     */
    private fun borrowXpPrint() {
        if (cloudPrintFlag) return
        cloudPrintFlag = true
        PrintService
                .borrowXpPrint(borrowId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    // The response body is ignored, and no success message is shown.
                    override fun onSucceed(t: Any?) {

                    }

                    override fun onFinish() {
                        cloudPrintFlag = false
                    }
                })
    }
}
