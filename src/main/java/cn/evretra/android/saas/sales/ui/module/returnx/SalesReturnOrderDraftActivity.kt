/*
 * Shows an existing sales return order for viewing and editing, reusing the screen logic of
 * SalesReturnOrderActivity. start passes the order id as the "object_id" extra, and onInit reads
 * it back, adjusts the header layout and wires the delete button. onLoad fetches the order through
 * SalesReturnOrderService.detail, fills the inherited list, account, reason and totals fields, and
 * keeps the response in salesOrderReturn. buildSalesOrderReturn adds the stored id and the loaded
 * sellId to whatever the parent builds. Delete asks for confirmation, then calls the service and
 * closes the screen on success.
 */
package cn.evretra.android.saas.sales.ui.module.returnx

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.BaseActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.ReturnReason
import cn.evretra.android.saas.sales.entity.SalesOrderReturn
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.service.SalesReturnOrderService
import cn.evretra.android.saas.sales.ui.view.NoteInputView
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.DensityUtil
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.StatusBarUtils
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.pritf.HtmlUtils

class SalesReturnOrderDraftActivity: SalesReturnOrderActivity() {

    companion object {
        /**
         * The id goes under the "object_id" key, which is the same key onInit reads, so the two
         * must stay in step.
         */
        fun start(context: Context, id: String) {
            val intent = Intent(context, SalesReturnOrderDraftActivity::class.java).apply {
                putExtra("object_id", id)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Holds the last detail response. It stays null until onLoad succeeds, so a build before then
     * sends a null sellId.
     */
    private var salesOrderReturn: SalesOrderReturn? = null

    /**
     * Falls back to an empty string when the extra is absent; detail and delete are then called
     * with that empty id.
     */
    private var returnId: String = ""

    override fun onInit(savedInstanceState: Bundle?) {
        super.onInit(savedInstanceState)
        StatusBarUtils.setStatusBarTextColor(this, false)
        findViewById<LinearLayout>(R.id.vg_header).visibility = View.VISIBLE
        var layoutParams = findViewById<RoundLinearLayout>(R.id.ll_top).layoutParams as LinearLayout.LayoutParams
        // A negative top margin of 12 dp pulls ll_top up so it overlaps the header made visible
        // just above.
        layoutParams.topMargin = -DensityUtil.dip2px(this, 12f)
        findViewById<RoundLinearLayout>(R.id.ll_top).layoutParams = layoutParams
        returnId = intent.getStringExtra("object_id") ?: ""
        findViewById<RoundTextView>(R.id.tv_delete).setOnClickListener {
            showDeleteDialog()
        }
    }

    override fun initToolBarView() {
        findViewById<TextView>(R.id.tv_title).text = "退货单明细"
        findViewById<ImageView>(R.id.img_print).visibility = View.GONE
        // The scroll offset falls into three bands. In 1..mMaxScrollHeight the white header fades
        // in. At exactly 0 the transparent header and white icons come back. Past the maximum the
        // header is opaque and the state is COLLAPSED.
        findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            if (scrollY in 1..mMaxScrollHeight) {
                mCurrentState = BaseActivity.State.SCROLLING
                // Multiplying by 1f makes this float division. With mMaxScrollHeight 200 and
                // scrollY 50 the alpha is 0.25, where integer division would give 0.
                val alpha = scrollY * 1f / mMaxScrollHeight
                findViewById<LinearLayout>(R.id.view_head).setBackgroundColor(Color.WHITE)
                StatusBarUtils.setStatusBarTextColor(this, true)
                findViewById<TextView>(R.id.tv_title).setTextColor(resources.getColor(R.color.color_111928))
                findViewById<ImageView>(R.id.img_back).setImageResource(R.mipmap.icon_back_black_48)
                findViewById<ImageView>(R.id.img_print).setImageResource(R.mipmap.icon_print_black_48)
                findViewById<LinearLayout>(R.id.view_head).alpha = alpha
            } else if (scrollY == 0) {
                mCurrentState = BaseActivity.State.EXPANDED
                StatusBarUtils.setStatusBarTextColor(this, false)
                findViewById<ImageView>(R.id.img_back).setImageResource(R.mipmap.icon_back_white_48)
                findViewById<ImageView>(R.id.img_print).setImageResource(R.mipmap.icon_print_white_48)
                findViewById<TextView>(R.id.tv_title).setTextColor(resources.getColor(R.color.white))
                findViewById<LinearLayout>(R.id.view_head).alpha = 1f
                findViewById<LinearLayout>(R.id.view_head).setBackgroundColor(Color.TRANSPARENT)
            } else {
                // Alpha is written only when entering the collapsed state. This covers a fling
                // that jumps past mMaxScrollHeight while the header is still partly faded, without
                // rewriting alpha on every later scroll event.
                if (mCurrentState != BaseActivity.State.COLLAPSED) {
                    findViewById<LinearLayout>(R.id.view_head).alpha = 1f
                }
                mCurrentState = BaseActivity.State.COLLAPSED
            }
        })
    }

    override fun onLoad() {
        super.onLoad()
        // The transformer unwraps the response first, then bindToLifecycle ties the subscription
        // to this screen's lifecycle.
        SalesReturnOrderService.detail(returnId)
                .compose(ResponseTransformer.transform())
                .compose(bindToLifecycle())
                .subscribe(object : HttpObserver<SalesOrderReturn>() {
                    override fun onSucceed(t: SalesOrderReturn?) {
                        // Stored even when null, so a null response also clears any earlier order
                        // and its sellId.
                        salesOrderReturn = t
                        if (t != null) {
                            findViewById<TextView>(R.id.tv_order_state).text = t.getStatus(t.state)
                            findViewById<TextView>(R.id.tv_order_no).text = "单号：" + t.orderNo
                            findViewById<TextView>(R.id.tv_create_user_name).text = t.createUserName
                            // State "0" and state "3" each get their own icon. Any other value,
                            // including null, gets the revoke icon.
                            val drawable = when (t.state) {
                                "0" -> ContextCompat.getDrawable(this@SalesReturnOrderDraftActivity, R.mipmap.ic_sales_status_white)
                                "3" -> ContextCompat.getDrawable(this@SalesReturnOrderDraftActivity, R.mipmap.ic_draft_status_white)
                                else -> ContextCompat.getDrawable(this@SalesReturnOrderDraftActivity, R.mipmap.ic_revoke_status_white)
                            }
                            findViewById<TextView>(R.id.tv_order_state).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                            findViewById<TextView>(R.id.tv_customer).text = t.customName
                            findViewById<TextView>(R.id.tv_warehouse).text = t.warehouseName
                            // The inherited list is cleared and refilled in place rather than
                            // reassigned, and the adapter is then notified of the change.
                            returnList.clear()
                            returnList.addAll(t.returnProductList)
                            // Server returnable values become the per-line maximums. A missing
                            // value becomes "0", so the limits are never null strings.
                            returnList.forEach {
                                it.maxReturnAmount = it.returnableAmount ?: "0"
                                it.maxReturnWeight = it.returnableWeight ?: "0"
                                it.maxReturnPackage = it.returnableQuantity ?: "0"
                            }
                            returnAdapter?.isEnable = true
                            returnAdapter?.notifyDataSetChanged()
                            setTotalInfo(t)
                            findViewById<EditText>(R.id.et_paid_amount).setText(t.paidAmount)
                            // Missing ids become "". The reason label shows t.reason, while the
                            // ReturnReason object is built from defineReason.
                            account = Account(t.accountId ?: "", t.accountName ?: "")
                            findViewById<TextView>(R.id.tv_account).text = t.accountName
                            findViewById<TextView>(R.id.tv_order_date).text = t.tdate
                            returnReason = ReturnReason(t.reasonId ?: "", t.defineReason ?: "")
                            findViewById<TextView>(R.id.tv_return_reason).text = t.reason
                            findViewById<NoteInputView>(R.id.note_input_view).setText(t.note)
                            // Delete is shown only when the server's actions list contains
                            // "DELETE". A null list hides it. INVISIBLE keeps the button's space
                            // in the layout.
                            if (t.actions?.contains("DELETE") == true) {
                                findViewById<RoundTextView>(R.id.tv_delete).visibility = View.VISIBLE
                            } else {
                                findViewById<RoundTextView>(R.id.tv_delete).visibility = View.INVISIBLE
                            }
                        }
                    }

                    override fun showPageView(): IPageView {
                        return this@SalesReturnOrderDraftActivity
                    }
                })
    }

    /**
     * Fills the three summary lines and the bottom total from the loaded order. The weight line
     * takes its unit from SystemSettingsUtils and its highlight from Constant.HIGH_LIGHT.
     */
    private fun setTotalInfo(salesOrderReturn: SalesOrderReturn) {
        findViewById<TextView>(R.id.total_return_count).text = HtmlUtils.buildColorSpanned(R.string.str_total_return_count, salesOrderReturn.totalPackage)
        findViewById<TextView>(R.id.total_return_weight).text = HtmlUtils.buildColorSpanned(
                R.string.str_total_return_weight_without_unit,
                salesOrderReturn.totalWeightWithUnit,
                Constant.HIGH_LIGHT, SystemSettingsUtils.getWeightUnit())
        findViewById<TextView>(R.id.total_amount).text = HtmlUtils.buildColorSpanned(R.string.str_total_return_amount, salesOrderReturn.totalAmount)
        findViewById<TextView>(R.id.tv_total_money).text = salesOrderReturn.totalAmount.formatMoneyText()
    }

    /**
     * Inside apply, the bare returnId refers to the built SalesOrderReturn. The activity's own
     * field must therefore be qualified with this@SalesReturnOrderDraftActivity.
     */
    override fun buildSalesOrderReturn(isDraft: Boolean): SalesOrderReturn {
        return super.buildSalesOrderReturn(isDraft).apply {
            returnId = this@SalesReturnOrderDraftActivity.returnId
            sellId = salesOrderReturn?.sellId
        }
    }

    private fun showDeleteDialog() {
        CommonConfirmDialog2.Builder(this)
                .content("确认删除吗？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive {
                    requestDelete()
                }
                .show()
    }

    private fun requestDelete() {
        // Here bindUntilDestroy is applied before the transformer, the reverse of the order used
        // in onLoad. The activity is closed only after the server confirms the delete.
        SalesReturnOrderService.delete(returnId)
                .compose(bindUntilDestroy())
                .compose(ResponseTransformer.transform())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        finish()
                    }

                    // Supplies the activity for a progress dialog during the delete. onLoad
                    // instead reports its state through showPageView.
                    override fun showProgressDialog(): Context? {
                        return activity;
                    }
                })
    }

    override fun isOpenResumeLoad(): Boolean {
        return false
    }

}
