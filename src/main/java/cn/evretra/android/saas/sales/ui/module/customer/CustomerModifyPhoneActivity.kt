/*
 * Runs a two-step screen for changing a customer's phone number. Step 0 checks an SMS code sent to
 * the current number, and step 1 submits a new number with its own code. The step field and
 * changeStep decide which of the two view groups is visible. The key returned by the step-0 check
 * is kept and sent with the step-1 request. Two separate 60-second countdowns throttle resending
 * codes and are disposed in onDestroy. On success the returned URL is opened and the screen
 * closes, while error code 116 offers a dialog leading to VoucherCenterActivity.
 */
package cn.evretra.android.saas.sales.ui.module.customer

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.View
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.BaseActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.common.util.UiUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.recharges.CertAddressBean
import cn.evretra.android.saas.sales.kotlin_ext.CastError
import cn.evretra.android.saas.sales.ext.observe
import cn.evretra.android.saas.sales.service.CustomerService
import cn.evretra.android.saas.sales.service.UserService
import cn.evretra.android.saas.sales.ui.module.voucher_center.VoucherCenterActivity
import cn.evretra.android.saas.sales.ui.view.dialog.ConfirmCommonDialog
import cn.evretra.android.saas.sales.util.HttpObserver
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_customer_modify_phone.*
import java.util.concurrent.TimeUnit

/**
 * 修改手机号
 */
class CustomerModifyPhoneActivity : BaseActivity() {

    /**
     * Current step, where 0 is the old-phone check and any other value is the new-phone step; the
     * back button reads it to decide between closing and returning to step 0.
     */
    private var step = 0

    /**
     * Countdown subscriptions for the old-number and new-number send buttons, kept so a restart or
     * onDestroy can dispose them.
     */
    private var oldMsgTimer: Disposable? = null
    private var newMsgTimer: Disposable? = null
    /**
     * Stays null when no customer extra was passed, in which case a null customId is sent to both
     * CustomerService calls.
     */
    private var customer: Customer? = null

    /**
     * Filled only by the changeCustomPhoneCheck success callback, so step 1 normally carries the
     * key from a passed step-0 check.
     */
    private var key: String? = null//短信验证返回的key值，用于后续的接口

    companion object {
        fun start(activity: Activity, customer: Customer?) {
            val intent = Intent(activity, CustomerModifyPhoneActivity::class.java)
            // The extra is added only for a non-null customer, and onCreate reads it back with
            // getSerializableExtra under the same key.
            customer?.apply {
                intent.putExtra("intent_object_data", customer)
            }
            activity.startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_modify_phone)
        (iv_back.layoutParams?.apply {
            if (this is ConstraintLayout.LayoutParams) {
                setMargins(0, UiUtils.getStatusBarHeight(), 0, 0)
            }
            CastError()
        })

        (iv_close.layoutParams?.apply {
            if (this is ConstraintLayout.LayoutParams) {
                setMargins(0, UiUtils.getStatusBarHeight(), 0, 0)
            }
            CastError()
        })

        iv_close.setOnClickListener {
            finish()
        }
        iv_back.setOnClickListener {
            if (step == 0) {
                finish()
            } else {
                changeStep(0)
            }
        }

        // Sends the code to whatever tv_old_phone shows, which onCreate fills from customer.phone;
        // the countdown starts only from the callback handed to observe.
        tv_send_old_msg.setOnClickListener {
            //发送原手机短信验证码
            UserService.sendMsg(tv_old_phone.text.toString(), "1").observe(this) {
                getOldMsg()
            }
        }

        tv_send_new_msg.setOnClickListener {
            // Rejects an empty new number before any request, so no countdown starts.
            if (et_new_phone.text.isNullOrEmpty()) {
                ToastUtils.show("请输入新的手机号码")
                return@setOnClickListener
            }
            //发送新手机短信验证码
            UserService.sendMsg(et_new_phone.text.toString(), "1").observe(this) {
                getNewMsg()
            }
        }

        tv_confirm.setOnClickListener {
            // Only the step-0 code field is checked here; the old number itself comes from the
            // customer and is not validated.
            if (et_old_phone_msg.text.isNullOrEmpty()) {
                ToastUtils.show("请输入短信验证码")
                return@setOnClickListener
            }
            //修改手机号验证
            CustomerService.changeCustomPhoneCheck(customer?.customId, et_old_phone_msg.text.toString()).observe(this) {
                // it may be null, in which case key stays null but the screen still moves to step
                // 1.
                key = it?.key
                changeStep(1)
            }
        }

        tv_auth.setOnClickListener {
            if (et_new_phone.text.isNullOrEmpty()) {
                ToastUtils.show("请输入电话号码")
                return@setOnClickListener
            }
            if (et_new_phone_msg.text.isNullOrEmpty()) {
                ToastUtils.show("请短信验证码")
                return@setOnClickListener
            }

            // A deep link naming the customer, handed to the server as-is alongside the change
            // request.
            val redUrl = "salesapp://activity:8800/EditOrAddCustomer?id=${customer?.customId}"
            CustomerService.changeCustomPhone(customer?.customId, et_new_phone.text.toString(), et_new_phone_msg.text.toString(), key, redUrl)
                    .compose(ResponseTransformer.transform<CertAddressBean>())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<CertAddressBean>() {
                        override fun onSucceed(t: CertAddressBean?) {
                            val intent = Intent()
                            // The server response decides where the user lands next; after the
                            // view intent fires, this screen finishes.
                            val uri = Uri.parse(t?.url)
                            intent.action = Intent.ACTION_VIEW
                            intent.data = uri

                            startActivity(intent)
                            this@CustomerModifyPhoneActivity.finish()
                        }

                        override fun onFailed(e: Throwable?, errMsg: String?) {
                            //错误码116时提示购买套餐
                            when(code) {
                                116 -> showBuyPackageDialog()
                            }
                        }
                    })
        }

        // The customer is set before changeStep(0) and the phone label, and click handlers read it
        // only after onCreate returns, so they see the assigned value.
        intent.getSerializableExtra("intent_object_data")?.apply {
            if (this is Customer) {
                customer = this
            }
            CastError()
        }
        changeStep(0)
        tv_old_phone.text = customer?.phone
    }

    //获取老手机验证码倒计时
    fun getOldMsg() {
        // Any running countdown is disposed first so two timers never fight over the same label.
        oldMsgTimer?.dispose()
        // interval emits t=0 at once, then 1, 2 and so on each second on a background scheduler,
        // and updates are moved to the main thread for the view writes.
        oldMsgTimer = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ t ->
                    if (t < 60)
                        tv_send_old_msg.isClickable = false
                    else
                        tv_send_old_msg.isClickable = true

                    // Example: at t=0 the label shows 60s and the button is unclickable; at t=59
                    // it shows 1s; at t=60 timer is 0, so the subscription disposes itself, the
                    // label resets and the button becomes clickable again.
                    val timer = 60 - t
                    if (timer > 0) {
                        tv_send_old_msg.setText(timer.toString() + "s后重新获取")
                    } else {
                        oldMsgTimer?.dispose()
                        tv_send_old_msg.setText("发送短信验证码")
                    }
                })
    }

    //获取新手机验证码倒计时
    fun getNewMsg() {
        newMsgTimer?.dispose()
        // Same 60-second countdown as getOldMsg but on the new-number button, with its own
        // subscription so both can run independently.
        newMsgTimer = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ t ->
                    if (t < 60)
                        tv_send_new_msg.isClickable = false
                    else
                        tv_send_new_msg.isClickable = true

                    // Reaches 0 at t=60, which stops the interval and restores the send label.
                    val timer = 60 - t
                    if (timer > 0) {
                        tv_send_new_msg.setText(timer.toString() + "s后重新获取")
                    } else {
                        newMsgTimer?.dispose()
                        tv_send_new_msg.setText("发送短信验证码")
                    }
                })
    }

    fun showBuyPackageDialog() {
        // Shown from the 116 failure path; only the right button has an action, which opens the
        // voucher center without closing this screen.
        val buyPackageDialog: ConfirmCommonDialog = ConfirmCommonDialog.newInstance(8, null)
        buyPackageDialog.setRightListener(object : ConfirmCommonDialog.RightListener {
            override fun onClick() {
                startActivity(Intent(this@CustomerModifyPhoneActivity, VoucherCenterActivity::class.java))
            }
        })
        buyPackageDialog.show(supportFragmentManager, "BuyPackageDialog")
    }

    //0 验证老手机号 1 输入新手机号
    fun changeStep(realStep: Int) {
        // Only 0 shows the old-phone group; any other value shows the new-phone group, so the two
        // groups are never visible together.
        step = realStep
        val showOldPhone = step == 0
        line1.visibility = if (showOldPhone) View.VISIBLE else View.GONE
        tv_safe_desc1.visibility = if (showOldPhone) View.VISIBLE else View.GONE
        tv_safe_desc2.visibility = if (showOldPhone) View.VISIBLE else View.GONE
        tv_old_phone.visibility = if (showOldPhone) View.VISIBLE else View.GONE
        et_old_phone_msg.visibility = if (showOldPhone) View.VISIBLE else View.GONE
        tv_send_old_msg.visibility = if (showOldPhone) View.VISIBLE else View.GONE
        tv_confirm.visibility = if (showOldPhone) View.VISIBLE else View.GONE
        line2.visibility = if (showOldPhone) View.VISIBLE else View.GONE

        // Mirror of the block above, for example changeStep(1) hides tv_confirm and shows tv_auth.
        tv_new_desc1.visibility = if(showOldPhone) View.GONE else View.VISIBLE
        tv_new_desc2.visibility = if(showOldPhone) View.GONE else View.VISIBLE
        et_new_phone.visibility = if(showOldPhone) View.GONE else View.VISIBLE
        line3.visibility = if(showOldPhone) View.GONE else View.VISIBLE
        et_new_phone_msg.visibility = if(showOldPhone) View.GONE else View.VISIBLE
        tv_send_new_msg.visibility = if(showOldPhone) View.GONE else View.VISIBLE
        line4.visibility = if(showOldPhone) View.GONE else View.VISIBLE
        tv_auth.visibility = if(showOldPhone) View.GONE else View.VISIBLE
    }

    override fun onDestroy() {
        // Stopping both countdowns before super.onDestroy keeps interval callbacks from writing to
        // views of a destroyed activity.
        oldMsgTimer?.dispose()
        newMsgTimer?.dispose()
        super.onDestroy()
    }
}
