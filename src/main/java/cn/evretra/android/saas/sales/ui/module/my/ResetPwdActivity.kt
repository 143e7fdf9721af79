/*
 * Lets the signed-in user change the payment password with an SMS code, and shows their phone
 * number in masked form. Edits in any of the three fields re-check whether commit is enabled.
 * Tapping the code label requests an SMS and, on success, starts a one-second timer that counts
 * the label down and then re-arms it. The click handler and the timer share the mIsCountDown flag
 * to block repeat requests.
 */
package cn.evretra.android.saas.sales.ui.module.my

import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.UserInfo
import cn.evretra.android.saas.sales.service.UserService
import cn.evretra.android.saas.sales.service.WalletService
import cn.evretra.android.saas.sales.util.HttpObserver
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_reset_pwd.*
import java.util.concurrent.TimeUnit

class ResetPwdActivity : ToolbarActivity() {

    private val mTime = 60

    /**
     * Kept so the timer can stop itself at zero and be stopped in onDestroy.
     */
    private var mTimer: Disposable? = null

    /**
     * True from the code request until that request fails or the countdown ends; while true, taps
     * on the code label are ignored.
     */
    var mIsCountDown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_pwd)
        setToolbarTitle("修改支付密码")
        initView()
        initEvent()

        UserService.loadUserInfo()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<UserInfo>() {
                    override fun onSucceed(t: UserInfo?) {
                        if (t != null) {
                            var phone = t.phone
                            if (!phone.isNullOrEmpty()) {
                                // Only an 11-character number is masked: the first three and last
                                // two characters stay and six asterisks replace the rest, so the
                                // length stays 11. Any other length is shown unchanged.
                                if (phone.length == 11) {
                                    phone = phone.substring(0, 3) + "******" + phone.substring(9, 11)
                                }
                            }
                            tv_phone.text = phone
                        }
                    }
                })
    }

    private fun initEvent() {
        // skipInitialValue keeps a check from firing on subscription, so only real edits
        // re-evaluate the button.
        RxTextView.afterTextChangeEvents(edit_code)
                .skipInitialValue()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    checkConfirmBtn()
                }

        RxTextView.afterTextChangeEvents(edit_pwd)
                .skipInitialValue()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    checkConfirmBtn()
                }

        RxTextView.afterTextChangeEvents(edit_pwd_re)
                .skipInitialValue()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    checkConfirmBtn()
                }

        tv_get_code.setOnClickListener {
            if (mIsCountDown)
                return@setOnClickListener
            // Set before the request rather than after, so a second tap while it is in flight is
            // ignored.
            mIsCountDown = true

            WalletService.resetPwdSmsCode()
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<Any?>() {
                        override fun onSucceed(t: Any?) {
                            setGetCodeView()
                        }

                        // Only failure clears the flag; on success it stays set until the
                        // countdown finishes.
                        override fun onFailed(e: Throwable?, errMsg: String?) {
                            mIsCountDown = false
                        }
                    })
        }

        btn_commit.setOnClickListener {
            // The match check comes first, then length. LengthFilter caps input at 6, so only
            // exactly six digits get through.
            if (edit_pwd_re.text.toString() == edit_pwd.text.toString()) {
                if (edit_pwd.text.length < 6) {
                    ToastUtils.show("请设置6位支付密码")
                    return@setOnClickListener
                }

                WalletService.resetPayPwd(edit_pwd.text.toString(), edit_code.text.toString(), edit_pwd_re.text.toString())
                        .compose(ResponseTransformer.transform())
                        .compose(bindUntilDestroy())
                        .subscribe(object : HttpObserver<Any?>() {
                            override fun onSucceed(t: Any?) {
                                ToastUtils.show("修改成功")
                                finish()
                            }
                        })
            } else {
                ToastUtils.show("两次输入密码不一致")
            }
        }
    }

    fun setGetCodeView() {
        tv_get_code.run {
            setTextColor(Color.parseColor("#999999"))
        }

        // The first tick arrives after one second with value 0, so the label shows 59 and counts
        // down to 1. It resets on the tick with value 60, about 61 seconds after the code was
        // sent.
        mTimer = Observable.interval(1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val time = mTime - it
                    if (time > 0) {
                        tv_get_code.run {
                            text = "${time}秒后重新获取"
                        }
                    } else {
                        mIsCountDown = false
                        mTimer?.dispose()
                        tv_get_code.run {
                            setTextColor(Color.parseColor("#F03314"))
                            text = "获取验证码"
                        }
                    }
                }
    }

    override fun onDestroy() {
        // The timer is not bound with bindUntilDestroy, so it is disposed here to stop ticks after
        // the views are gone.
        mTimer?.dispose()
        super.onDestroy()
    }

    fun initView() {
        edit_pwd.hint = "请输入新的支付密码(6位数字)"
        edit_pwd_re.hint = "请再次确认支付密码"

        // Both fields get numeric password input and a six-character limit, matching the six-digit
        // check on commit.
        edit_pwd.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        edit_pwd_re.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        edit_pwd.filters = arrayOf(InputFilter.LengthFilter(6))
        edit_pwd_re.filters = arrayOf(InputFilter.LengthFilter(6))
    }

    private fun checkConfirmBtn() {
        val pwd = edit_pwd.text.toString()
        val pwsRe = edit_pwd_re.text.toString()
        val code = edit_code.text.toString()
        // Enabled once all three fields hold text; the length and match checks wait for the click.
        btn_commit.isEnabled = pwd.isNotEmpty() && pwsRe.isNotEmpty() && code.isNotEmpty()
    }
}
