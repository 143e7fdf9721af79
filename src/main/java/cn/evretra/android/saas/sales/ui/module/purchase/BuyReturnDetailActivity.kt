/*
 * Shows one purchase return, fetched by its id, as a read-only detail screen, and lets the user
 * change the account and amount, revoke the return or print it. start() passes the id; onInit
 * reads it, adjusts the header layout and locks the date and reason rows; onLoad fetches the
 * detail, and updateView fills the views and the fields inherited from BuyReturnOrderActivity
 * (goodsList, account, returnReason, actions, accountFlag). requestModify and requestRevoke share
 * mSubmitFlag, so only one of them runs at a time: a modify reloads the screen, and a revoke
 * returns RESULT_OK and closes it. Printing depends on the stored printer type, and the printer
 * observer is registered only between onStart and onStop.
 */
package cn.evretra.android.saas.sales.ui.module.purchase

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.widget.LinearLayout

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.BaseActivity
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.BuyReturnDetail
import cn.evretra.android.saas.sales.entity.ReturnReason
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.kotlin_ext.setTextWithEmpty
import cn.evretra.android.saas.sales.service.BuyService
import cn.evretra.android.saas.sales.service.PrintService
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.util.BluetoothUtil
import cn.evretra.android.saas.sales.util.ClickUtils
import cn.evretra.android.saas.sales.util.DensityUtil
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.StatusBarUtils
import cn.evretra.android.saas.sales.util.pritf.PrintManyUtil

import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserver
import com.rt.printerlibrary.observer.PrinterObserverManager

import kotlinx.android.synthetic.main.activity_buy_return_order.*

open class BuyReturnDetailActivity : BuyReturnOrderActivity(), PrinterObserver {

    companion object {
        /**
         * Starts the screen for a result with request code 4357, so the caller gets
         * onActivityResult after a revoke; a null returnId makes onInit throw.
         */
        fun start(activity: Activity, returnId: String?) {
            val intent = Intent(activity, BuyReturnDetailActivity::class.java)
            intent.putExtra("returnId", returnId)
            activity.startActivityForResult(intent, 4357)
        }
    }


    // Set once in onInit and used by every request here: detail, modify, revoke and cloud print.
    var returnId = ""
    // Null until the first successful load, and while it is null the B and C print paths do
    // nothing.
    var returnDetail: BuyReturnDetail?=null

    override fun onInit(savedInstanceState: Bundle?) {
        super.onInit(savedInstanceState)
        // The !! throws if the activity was launched without the "returnId" extra.
        returnId = this.intent.getStringExtra("returnId")!!
        StatusBarUtils.setStatusBarTextColor(this, false)
        vg_header.visibility = View.VISIBLE
        val lp = ll_top.layoutParams as LinearLayout.LayoutParams
        // A negative 12dp top margin pulls both top blocks up by 12dp; only one of them is shown,
        // depending on the state.
        lp.topMargin = -DensityUtil.dip2px(this, 12f)
        ll_top.layoutParams = lp
        val lp2 = ll_top2.layoutParams as LinearLayout.LayoutParams
        lp2.topMargin = -DensityUtil.dip2px(this, 12f)
        ll_top2.layoutParams = lp2
        initDetail()
    }

    override fun initToolBarView() {
        tv_title.text = "采购退货详情"
        img_print.visibility = View.VISIBLE
        img_print.setOnClickListener { print() }

        // There are three scroll bands. With mMaxScrollHeight 200, scrollY 50 gives a white header
        // at alpha 0.25 with dark icons, scrollY 0 restores the transparent header with white
        // text, and scrollY 250 gives the opaque header.
        nsv_view.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, _ ->
            if (scrollY > 0 && scrollY <= mMaxScrollHeight) {
                mCurrentState = BaseActivity.State.SCROLLING
                // The 1f factor forces float division; integer division would give 0 for every
                // scrollY below the maximum.
                val alpha = (1f * scrollY / mMaxScrollHeight)
                //透明度0->1
                view_head.setBackgroundColor(Color.WHITE)
                StatusBarUtils.setStatusBarTextColor(this, true)
                tv_title.setTextColor(resources.getColor(R.color.color_111928))
                img_back.setImageResource(R.mipmap.icon_back_black_48)
                img_print.setImageResource(R.mipmap.icon_print_black_48)
                view_head.alpha = alpha
            } else if (scrollY == 0) {
                mCurrentState = BaseActivity.State.EXPANDED
                StatusBarUtils.setStatusBarTextColor(this, false)
                img_back.setImageResource(R.mipmap.icon_back_white_48)
                img_print.setImageResource(R.mipmap.icon_print_white_48)
                tv_title.setTextColor(resources.getColor(R.color.white))
                view_head.alpha = 1f
                view_head.setBackgroundColor(Color.TRANSPARENT)
            } else {
                // Restyles only on entering COLLAPSED, so further scrolling past the maximum does
                // not reset the drawables on every event.
                if (mCurrentState != BaseActivity.State.COLLAPSED) {
                    view_head.setBackgroundColor(Color.WHITE)
                    StatusBarUtils.setStatusBarTextColor(this, true)
                    tv_title.setTextColor(resources.getColor(R.color.color_111928))
                    img_back.setImageResource(R.mipmap.icon_back_black_48)
                    img_print.setImageResource(R.mipmap.icon_print_black_48)
                    view_head.alpha = 1f
                }
                mCurrentState = BaseActivity.State.COLLAPSED
            }
        })
    }

    // Returns false, which opts this screen out of the resume-time loading that the base class
    // keys on this flag.
    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    override fun onLoad() {
        // The response is unwrapped by ResponseTransformer and bound to the activity's lifetime; a
        // success stores the detail and redraws the screen.
        BuyService.getReturnDetail(returnId).compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<BuyReturnDetail>() {
                override fun onSucceed(t: BuyReturnDetail?) {
                    // The !! throws if a successful response carries no body.
                    this@BuyReturnDetailActivity.returnDetail = t!!
                    updateView(t)
                }

                override fun showPageView(): IPageView {
                    return pageView
                }
            })
    }

    // Open for subclasses. It disables the date and reason rows and hides their arrows, and it
    // clears the reason hint so a missing reason shows blank.
    open fun initDetail() {
        //日期
        vg_date.isEnabled = false
        iv_date_arrow.visibility = View.GONE
        //退货原因
        vg_return_reason.isEnabled = false
        tv_return_reason.hint = ""
        iv_return_reason_arrow.visibility = View.GONE
    }

    open fun updateView(detail: BuyReturnDetail) {
        // State "3" uses view_info and ll_top, and every other state uses view_info2 and ll_top2;
        // both sets of text views are filled below, so either layout is complete.
        if (detail.state == "3") {
            view_info.visibility = View.VISIBLE
            view_info2.visibility = View.GONE
        } else {
            view_info.visibility = View.GONE
            view_info2.visibility = View.VISIBLE
        }

        var drawable: Drawable? = null
        // State "0" gets the sales icon and "3" the draft icon; any other value, for example "7",
        // falls to the revoke icon.
        when (detail.state) {
            "0" -> {
                drawable = ContextCompat.getDrawable(this, R.mipmap.ic_sales_status_white)
            }
            "3" -> {
                // 草稿
                drawable = ContextCompat.getDrawable(this, R.mipmap.ic_draft_status_white)
            }
            else -> drawable = ContextCompat.getDrawable(this, R.mipmap.ic_revoke_status_white)
        }
        tv_order_state.text = detail.stateText
        tv_order_state.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        tv_order_no.text = String.format("单号：%s", detail.orderNo)
        ll_create_user_name.visibility = View.VISIBLE
        ll_create_time.visibility = View.VISIBLE
        view_create_user_name.visibility = View.GONE
        tv_create_user_name2.text = detail.createUserName
        tv_create_user_name3.setTextWithEmpty(detail.createUserName)
        tv_create_time.text = detail.createTime
        tv_create_time2.setTextWithEmpty(detail.createTime)
        tv_supplier.text = detail.supplierName
        tv_supplier2.setTextWithEmpty(detail.supplierName)
        tv_warehouse.text = detail.warehouseName
        tv_warehouse2.setTextWithEmpty(detail.warehouseName)

        if (detail.state == "3") {
            ll_top.visibility = View.VISIBLE
            ll_top2.visibility = View.GONE
        } else {
            ll_top.visibility = View.GONE
            ll_top2.visibility = View.VISIBLE
        }
        //商品
        ll_board_goods.visibility = View.GONE
        rv_board_goods.visibility = View.GONE
        goodsList.clear()
        if (detail.products != null) {
            goodsList.addAll(detail.products!!)
        }
        goodsAdapter.notifyDataSetChanged()
        // Replaces any inherited item click handler with one that does nothing.
        goodsAdapter.setOnItemClickListener { adapter, view, position ->
            //点击商品不做处理
        }
        //退货金额
        tv_product_total_amount.text = detail.totalAmount.formatMoneyText()
        tv_bottom_total_amount_receivable.text = detail.totalAmount.formatMoneyText()

        // A null accountId becomes "" and a null name becomes the "赊账" label; price carries
        // receivedAmount, so requestModify sends back the loaded amount unless it is edited.
        this.account = Account(detail.accountId ?: "", detail.accountName ?: "赊账")
        account?.price = detail.receivedAmount
        tv_account_value.text = detail.accountName ?: "赊账"
        //日期
        tv_date.text = detail.tdate
        tv_date2.setTextWithEmpty(detail.tdate)

        //退货原因
        this.returnReason = ReturnReason(detail.reasonId ?: "", detail.defineReason ?: "")
        tv_return_reason.text = detail.reason
        tv_return_reason2.setTextWithEmpty(detail.reason)

        // The second argument is true only for state "3".
        note_input_view.setText(detail.note, detail.state == "3")

        this.actions.clear()
        if (detail.actions != null) {
            this.actions.addAll(detail.actions!!)
        }
        // The operate button is shown only when the server returned at least one action.
        btn_operate.visibility = if (actions.isNullOrEmpty()) View.GONE else View.VISIBLE

        // accountFlag is false only for state "7".
        this.accountFlag = detail.state != "7"

    }


    // The mSubmitFlag guard drops calls made while a modify or revoke is still in flight. A null
    // account sends null id and price.
    override fun requestModify() {
        if (mSubmitFlag) {
            return
        }
        mSubmitFlag = true
        //修改金额等信息
        BuyService.returnModify(returnId, account?.accountId, account?.price)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                // Shows the progress dialog on this activity while the request runs.
                override fun showProgressDialog(): Context = activity

                override fun onSucceed(t: Any?) {
                    mSubmitFlag = false
                    ToastUtils.showShort("保存成功")
                    //重新请求数据
                    onLoad()
                }

                override fun onFailed(e: Throwable, errMsg: String?) {
                    super.onFailed(e, errMsg)
                    // The flag is cleared after the base failure handling, so the user can retry.
                    mSubmitFlag = false
                }
            })
    }

    override fun showRevokeDialog() {
        //作废
        CommonConfirmDialog2.Builder(this)
            .content("是否撤销采购退货单？")
            .positiveText("确定")
            .negativeText("取消")
            .onPositive {
                // The double-click check and mSubmitFlag together keep repeated taps from sending
                // a second revoke.
                if (!ClickUtils.isFastDoubleClick()) {
                    requestRevoke()
                }
            }.show()
    }

    private fun requestRevoke() {
        if (mSubmitFlag) {
            return
        }
        mSubmitFlag = true
        BuyService.returnRevoke(returnId).compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun showProgressDialog(): Context = activity

                override fun onSucceed(t: Any?) {
                    mSubmitFlag = false
                    // RESULT_OK lets the caller that used request code 4357 know the return
                    // changed before this screen closes.
                    setResult(Activity.RESULT_OK)
                    finish()
                }

                override fun onFailed(e: Throwable, errMsg: String?) {
                    super.onFailed(e, errMsg)
                    mSubmitFlag = false
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            4149 -> {
                // Retries printing only when the returning intent has "intent_printer_connecting"
                // set to true.
                if (data != null && data.getBooleanExtra("intent_printer_connecting", false)) {
                    print()
                }
            }
        }
    }

    private fun print() {
        // Type "E" prints through the server and needs no Bluetooth. The other types first pass
        // the Bluetooth check, after which "B" and "C" use different PrintManyUtil routines and
        // any other type shows an unsupported toast.
        val printType = SpUtils.getString("sp_printer_type")
        if ("E" == printType) {
            buyReturnXpPrint()
        } else {
            val mBluetoothAdapter = BluetoothUtil.getBTAdapter()
            val selectDevice = BluetoothUtil.getDevice(mBluetoothAdapter)
            if (PrintManyUtil.checkBluetoothEnable(this, mBluetoothAdapter, selectDevice)) {
                if ("B" == printType) {
                    if (returnDetail != null) {
                        PrintManyUtil.printPurchaseReturnDetailRD(this@BuyReturnDetailActivity, returnDetail!!)
                    }
                } else if ("C" == printType) {
                    if (returnDetail != null) {
                        PrintManyUtil.printPurchaseReturnDetail(
                            this@BuyReturnDetailActivity,
                            returnDetail!!,
                            "C"
                        )
                    }
                } else {
                    ToastUtils.show("暂不支持打印！")
                }
            }
        }
    }

    // Kept apart from mSubmitFlag so a pending cloud print does not block a modify or revoke.
    private var cloudPrintFlag = false

    private fun buyReturnXpPrint() {
        if (cloudPrintFlag) {
            return
        }
        cloudPrintFlag = true
        PrintService.buyReturnXpPrint(returnId).compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onFinish() {
                    // This is the only place the flag is reset, so a repeat tap is ignored until
                    // the request finishes.
                    cloudPrintFlag = false
                }

                override fun onSucceed(t: Any?) {
                }
            })
    }

    // Data read back from the printer is ignored.
    override fun printerReadMsgCallback(printer: PrinterInterface<*>?, data: ByteArray?) {

    }

    override fun printerObserverCallback(printer: PrinterInterface<*>?, state: Int) {

        // Connection events matter only when the stored printer type is "B".
        if ("B" != SpUtils.getString("sp_printer_type")) {
            return
        }
        // Moves to the UI thread because both the toast and print() touch the UI; a state of 1
        // prints, and any other state shows the failure toast.
        runOnUiThread(Runnable {
            if (state != 1) {
                ToastUtils.show("连接失败")
            } else {
                print()
            }
        })
    }

    override fun onStop() {
        super.onStop()
        // Paired with onStart, so the singleton manager holds this activity only while it is
        // started and delivers no callbacks after it stops.
        PrinterObserverManager.getInstance().remove(this)
    }

    override fun onStart() {
        super.onStart()
        PrinterObserverManager.getInstance().add(this)
    }


}
