/*
 * A three-step password-recovery screen: the user enters a phone number, then the SMS code, then a
 * new password. The single `state` field picks the step. Each button's success callback moves
 * `state` forward and calls lighten() to redraw the step indicator and show that step's panel, and
 * onBackPressed moves it back one step. Every server call goes through UserService,
 * ResponseTransformer.transform() and bindUntilDestroy(). The token from checkResetCode is kept in
 * `token` and later passed to resetPassword. A 60-second CountDownTimer keeps the resend button
 * disabled after each code is sent.
 */
package cn.evretra.android.saas.sales.ui.module

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.CheckResetCodeEntity
import cn.evretra.android.saas.sales.service.UserService
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.RegularUtils

class LoginForgetPsdActivity : ToolbarActivity() {

    companion object {
        /**
         * No extras are passed, so the screen always opens at the phone step.
         */
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, LoginForgetPsdActivity::class.java))
        }
    }

    /**
     * Step values compared against `state`; lighten() and onBackPressed branch only on these
     * three.
     */
    private val PHONE_STATE = 1
    internal val CODE_STATE = 2
    internal val RESET_STATE = 3

    /**
     * initView never calls lighten(), so the panels visible on first display come from the layout
     * itself.
     */
    internal var state = PHONE_STATE
    internal var phoneNumber: String? = null
    /**
     * Filled from the code check, sent with the new password, and set to an empty string when
     * backing out of the reset step.
     */
    internal var token: String? = null

    /**
     * 60 000 ms, the length of the resend lockout.
     */
    private val waitTime = (1000 * 60).toLong()
    /**
     * Created in initView and cancelled in onDestroy.
     */
    internal var mCountDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_forget_psd)
        initView()
    }

    private fun initView() {
        setToolbarTitle("找回密码")

        // Ticks every 10 ms, so onTick runs many times per second; each run disables the resend
        // button again and rewrites its label.
        mCountDownTimer = object : CountDownTimer(waitTime, 10) {

            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.tv_login_forget_get_code_again).isEnabled = false
                // Round the remaining time to the nearest second
                var time = (millisUntilFinished / 1000).toInt()
                // For example, 12 600 ms gives 12 plus a remainder of 600, which is over 500, so
                // 13 is shown; 12 400 ms shows 12.
                if (millisUntilFinished % 1000 > 500) time++

                findViewById<TextView>(R.id.tv_login_forget_get_code_again).text = "等待${time}秒"

                // The label puts two fixed characters before the number, so the digits start at
                // index 2. Two-digit counts span 2 to 4 and single digits span 2 to 3. The count
                // starts at 60 at most, so it never has three digits.
                val spannable = findViewById<TextView>(R.id.tv_login_forget_get_code_again).text.toString()
                val span = SpannableString(spannable)
                val span1 = ForegroundColorSpan(Color.rgb(38, 206, 180))
                // Highlight the digits of the remaining seconds
                if (time > 9) {
                    span.setSpan(span1, 2, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                } else {
                    span.setSpan(span1, 2, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                findViewById<TextView>(R.id.tv_login_forget_get_code_again).setText(span)
            }

            // Unlocks the resend button and restores its original label.
            override fun onFinish() {
                findViewById<TextView>(R.id.tv_login_forget_get_code_again).isEnabled = true
                findViewById<TextView>(R.id.tv_login_forget_get_code_again).text = "获取验证码"
            }
        }

        findViewById<TextView>(R.id.tv_login_forget_get_code).setOnClickListener {

            // A null text counts as empty, and the send request is not made.
            if (findViewById<EditText>(R.id.et_login_forget_account).text?.isEmpty() ?: true) {
                ToastUtils.show("请填写手机号！")
                return@setOnClickListener
            }

            UserService
                    .sendMsg(findViewById<EditText>(R.id.et_login_forget_account).text.toString())
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<Any>() {
                        // Only a successful send moves to the code step and starts the lockout
                        // countdown.
                        override fun onSucceed(t: Any?) {
                            phoneNumber = findViewById<EditText>(R.id.et_login_forget_account).text.toString()
                            state = CODE_STATE
                            lighten()
                            mCountDownTimer?.start()
                        }
                    })

        }

        // The resend path does not check for an empty field; it sends whatever the account field
        // holds. On success it runs the same steps as the first send, and start() restarts the
        // countdown from the full minute.
        findViewById<TextView>(R.id.tv_login_forget_get_code_again).setOnClickListener {
            UserService
                    .sendMsg(findViewById<EditText>(R.id.et_login_forget_account).text.toString())
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<Any>() {
                        override fun onSucceed(t: Any?) {
                            phoneNumber = findViewById<EditText>(R.id.et_login_forget_account).text.toString()
                            state = CODE_STATE
                            lighten()
                            mCountDownTimer?.start()
                        }
                    })

        }

        findViewById<TextView>(R.id.tv_login_forget_next).setOnClickListener {

            if (findViewById<EditText>(R.id.et_login_forget_code).text?.isEmpty() ?: true) {
                ToastUtils.show("请填写验证码！")
                return@setOnClickListener
            }

            // Sends the current account field together with the entered code, not the stored
            // `phoneNumber`.
            UserService
                    .checkResetCode(findViewById<EditText>(R.id.et_login_forget_account).text.toString(), findViewById<EditText>(R.id.et_login_forget_code).text.toString())
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<CheckResetCodeEntity>() {
                        override fun onSucceed(t: CheckResetCodeEntity?) {
                            // A null response leaves `token` null, and that null is what
                            // resetPassword later receives.
                            token = t?.token
                            // The code field is cleared so it is empty if the user returns to this
                            // step.
                            findViewById<EditText>(R.id.et_login_forget_code).setText("")
                            state = RESET_STATE
                            lighten()
                        }
                    })
        }

        findViewById<TextView>(R.id.tv_login_forget_confirm).setOnClickListener {
            // The checks run in order: length 8 to 16, then RegularUtils.isLetterDigit, then a
            // match with the confirmation field. The first failure shows its message and stops.
            // For example, 7 characters stops at the length check before the content is examined.
            val count = findViewById<EditText>(R.id.et_login_forget_password).text.length
            if (count in 8..16) {
                if (!RegularUtils.isLetterDigit(findViewById<EditText>(R.id.et_login_forget_password).text.toString())) {
                    ToastUtils.show("新密码必须包含数字和字母")
                    return@setOnClickListener
                }
            } else {
                ToastUtils.show("请输入8至16位的登录密码")
                return@setOnClickListener
            }

            if (findViewById<EditText>(R.id.et_login_forget_password).text.toString() != findViewById<EditText>(R.id.et_login_forget_password_confirm).text.toString()) {
                ToastUtils.show("新密码不一致，请重新输入")
                return@setOnClickListener
            }

            // Sends the confirmation field's text, which equals the password field once the match
            // check above has passed; the screen closes only on success.
            UserService
                    .resetPassword(token, findViewById<EditText>(R.id.et_login_forget_password_confirm).text.toString())
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<Any>() {
                        override fun onSucceed(t: Any?) {
                            finish()
                        }
                    })
        }

    }

    /**
     * Steps up to and including the current one get the highlight colour, and later steps stay
     * grey. The code and reset icons switch to their pressed variants once reached, and only the
     * current step's panel is visible. A `state` outside the three constants changes nothing.
     */
    internal fun lighten() {
        if (state == PHONE_STATE) {
            findViewById<TextView>(R.id.tv_login_forget_phone).setTextColor(Color.rgb(163, 230, 220))
            findViewById<TextView>(R.id.tv_login_forget_code).setTextColor(Color.rgb(205, 205, 205))
            findViewById<TextView>(R.id.tv_login_forget_reset).setTextColor(Color.rgb(205, 205, 205))

            findViewById<TextView>(R.id.tv_login_forget_code).setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_forget_psd_authentication, 0, 0)
            findViewById<TextView>(R.id.tv_login_forget_reset).setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_forget_psd_info, 0, 0)

            findViewById<LinearLayout>(R.id.ll_login_forget_phone).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_login_forget_message).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_login_forget_reset).visibility = View.GONE
        } else if (state == CODE_STATE) {
            findViewById<TextView>(R.id.tv_login_forget_phone).setTextColor(Color.rgb(163, 230, 220))
            findViewById<TextView>(R.id.tv_login_forget_code).setTextColor(Color.rgb(163, 230, 220))
            findViewById<TextView>(R.id.tv_login_forget_reset).setTextColor(Color.rgb(205, 205, 205))

            findViewById<TextView>(R.id.tv_login_forget_code).setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_forget_psd_authentication_press, 0, 0)
            findViewById<TextView>(R.id.tv_login_forget_reset).setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_forget_psd_info, 0, 0)

            findViewById<LinearLayout>(R.id.ll_login_forget_phone).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_login_forget_message).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_login_forget_reset).visibility = View.GONE
        } else if (state == RESET_STATE) {
            findViewById<TextView>(R.id.tv_login_forget_phone).setTextColor(Color.rgb(163, 230, 220))
            findViewById<TextView>(R.id.tv_login_forget_code).setTextColor(Color.rgb(163, 230, 220))
            findViewById<TextView>(R.id.tv_login_forget_reset).setTextColor(Color.rgb(163, 230, 220))

            findViewById<TextView>(R.id.tv_login_forget_code).setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_forget_psd_authentication_press, 0, 0)
            findViewById<TextView>(R.id.tv_login_forget_reset).setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_forget_psd_info_press, 0, 0)

            findViewById<LinearLayout>(R.id.ll_login_forget_phone).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_login_forget_message).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_login_forget_reset).visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        // The timer is cancelled before super.onDestroy() so no further ticks touch this
        // activity's views.
        mCountDownTimer?.cancel()
        super.onDestroy()
    }

    /**
     * Back walks one step toward the start instead of leaving; it closes the screen only from the
     * phone step or an unknown state.
     */
    override fun onBackPressed() {
        if (state == PHONE_STATE) {
            finish()
        } else if (state == CODE_STATE) {
            state = PHONE_STATE
            lighten()
            // Clears the typed code so the next visit to this step starts empty.
            findViewById<EditText>(R.id.et_login_forget_code).setText("")
        } else if (state == RESET_STATE) {
            state = CODE_STATE
            lighten()
            findViewById<EditText>(R.id.et_login_forget_password).setText("")
            findViewById<EditText>(R.id.et_login_forget_password_confirm).setText("")
            // Dropping the token means the code must be checked again before the password can be
            // reset.
            token = ""
        } else finish()
    }

}
