/*
 * Walks a user through a three-step password reset inside one activity: phone number, six-digit
 * SMS code, then new password. mStep records the current step and gates the area-code and get-code
 * clicks, while successful network replies advance it and swap which container is visible.
 * Keystrokes land in et_sms_code and are copied one character at a time into six RoundTextView
 * boxes. When all six boxes hold text, the code is sent for checking, and the token it returns is
 * later sent with the new password. A one-second interval drives the resend countdown and is
 * disposed in onDestroy.
 */
package cn.evretra.android.saas.sales.ui.module.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AreaCode
import cn.evretra.android.saas.sales.entity.CheckResetCodeEntity
import cn.evretra.android.saas.sales.service.UserService
import cn.evretra.android.saas.sales.ui.view.dialog.AreaCodeDialog
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.RegularUtils

import com.blankj.utilcode.util.KeyboardUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_forget_pwd.*

import java.util.ArrayList
import java.util.concurrent.TimeUnit

class ForgetPwdActivity : ToolbarActivity() {

    /**
     * Whether the new password is shown as plain text; img_visi flips it on each click.
     */
    private var mPwdVisFlag: Boolean = false
    /**
     * Snapshot of et_sms_code taken in beforeTextChanged, so afterTextChanged can compare lengths
     * and tell an added character from a deletion.
     */
    private var mBeforeStr: String? = null
    /**
     * Countdown length in seconds used by the resend timer in getCode.
     */
    private val mTime = 60
    /**
     * Resend countdown subscription, replaced on each successful send and disposed when it reaches
     * zero or the activity is destroyed.
     */
    internal var mTimer: Disposable? = null
    /**
     * The six code boxes in on-screen order, filled by initInputText; mCurrentInputIndex indexes
     * into this list.
     */
    private var mPwdList: ArrayList<RoundTextView> = ArrayList()
    /**
     * Number of code boxes: it caps mCurrentInputIndex at mInputNum - 1, and the joined box text
     * must reach this length before the code is checked.
     */
    private var mInputNum = 6
    /**
     * Box that the next typed character goes into; the edit handlers and box clicks keep it within
     * 0..mInputNum - 1.
     */
    internal var mCurrentInputIndex = 0
    /**
     * True while the countdown runs, which makes tv_count ignore clicks; set again to false at
     * zero or when sending fails.
     */
    internal var mIsCountDown = false
    /**
     * Token from checkResetCode, passed to resetPassword; it stays null until a code check
     * succeeds.
     */
    internal var token: String? = null

    //1 输入手机号  2输入验证码 3 输入新密码
    internal var mStep = 1

    companion object {
        /**
         * Plain launcher with no extras, so the activity always starts at step 1 with empty
         * fields.
         */
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, ForgetPwdActivity::class.java))
        }
    }

    /**
     * The layout must be set before initEvent and initInputText touch the synthetic views.
     * checkEnable then disables the get-code button for the empty phone field, and initInputText
     * highlights box 0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_pwd)
        setToolbarTitle("重置密码")
        initEvent()
        checkEnable()
        initInputText()
    }

    override fun onDestroy() {
        // Stops timer ticks from writing to views after destruction; the network calls are bound
        // separately through bindUntilDestroy.
        mTimer?.dispose()
        super.onDestroy()
    }

    private fun initEvent() {
        // Focus swaps the phone row between the focused colours (accent border) and the normal
        // ones (transparent border).
        et_phone.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    ll_phone.setRvBackgroundColor(
                        resources.getColor(R.color.color_input_focus_background),
                        resources.getColor(R.color.colorAccent)
                    )
                } else {
                    ll_phone.setRvBackgroundColor(
                        resources.getColor(R.color.color_input_normal_background),
                        resources.getColor(R.color.transparent)
                    )
                }
            }

        }
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Each edit updates the clear icon and re-runs checkEnable, so the button state always
            // follows the current text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val input = et_phone.text.toString()
                img_clear.visibility = if (input.isNotEmpty()) View.VISIBLE else View.GONE
                checkEnable()
            }
        })

        img_clear.setOnClickListener {
            et_phone.setText("")
        }

        // Only in step 1. The chosen code appears as "+" and its tel value in tv_area_code and
        // later in tv_desc; sendMsg and checkResetCode receive only the phone text.
        view_area_code.setOnClickListener {
            if (mStep != 1) return@setOnClickListener
            val dialog = AreaCodeDialog(this)
            dialog.setListener(object : AreaCodeDialog.Listener {
                override fun onSelect(areaCode: AreaCode) {
                    tv_area_code.text = "+${areaCode.tel}"
                }
            })
            dialog.show()
        }

        tv_get_code.setOnClickListener {
            // After a code has been sent, resending goes through tv_count instead.
            if (mStep != 1) return@setOnClickListener
            getCode()
        }


        view_code_container.setOnClickListener {
            // The boxes only display characters, so tapping their container opens the keyboard on
            // et_sms_code.
            KeyboardUtils.showSoftInput(et_sms_code)
        }
        et_sms_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val input = et_sms_code.text.toString()
                val beforeInputLength = mBeforeStr?.length ?: 0
                val inputLength = input.length

                if (inputLength > beforeInputLength) {//增加了
                    // Only the last character is taken. For example, mBeforeStr "12" and input
                    // "123" puts "3" into the current box. At the last box the index stays at 5,
                    // so further typing overwrites box 5.
                    val inputStr = input.substring(inputLength - 1, inputLength)
                    mPwdList[mCurrentInputIndex].text = inputStr
                    if (mCurrentInputIndex < mInputNum - 1) {
                        mCurrentInputIndex += 1
                    }
                } else {//删减了
                    // A deletion steps back first when the box under the cursor is empty, and then
                    // clears the box under the cursor. The index never goes below 0, so repeated
                    // deletes keep clearing box 0.
                    if (mPwdList[mCurrentInputIndex].text.isEmpty() && mCurrentInputIndex > 0) {
                        mCurrentInputIndex -= 1
                    }
                    mPwdList[mCurrentInputIndex].text = ""
                }
                // Refreshing also submits the code once all six boxes are filled.
                refreshInputText()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                mBeforeStr = et_sms_code.text.toString()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        tv_count.setOnClickListener {
            // tv_count is also disabled during the countdown; this flag covers clicks while a send
            // is still pending.
            if (!mIsCountDown) {
                getCode()
            }
        }

        // Same focus colouring as the phone row, applied to the new-password row.
        etv_pwd.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    ll_new_pwd.setRvBackgroundColor(
                        resources.getColor(R.color.color_input_focus_background),
                        resources.getColor(R.color.colorAccent)
                    )
                } else {
                    ll_new_pwd.setRvBackgroundColor(
                        resources.getColor(R.color.color_input_normal_background),
                        resources.getColor(R.color.transparent)
                    )
                }
            }

        }

        etv_pwd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val pwd = etv_pwd.text.toString()
                img_clear_pwd.visibility = if (pwd.isNotEmpty()) View.VISIBLE else View.GONE
                // This live check only tests the lower bound of 8 characters; the upper bound is
                // checked in tv_confirm's click handler.
                if (pwd.isNotEmpty() && pwd.length >= 8) {
                    tv_confirm.setRvBackgroundColor(resources.getColor(R.color.colorAccent))
                    tv_confirm.isEnabled = true
                    tv_tip.text = "请将密码设置为8-20位，并且由字母、数字和符号两种以上的组合，不能与旧密码相同"
                    tv_tip.setTextColor(resources.getColor(R.color.color_6b7280))
                } else {
                    tv_confirm.setRvBackgroundColor(resources.getColor(R.color.color_button_disabled))
                    tv_confirm.isEnabled = false
                    tv_tip.text = "登录密码需在8-20位字符之间"
                    tv_tip.setTextColor(resources.getColor(R.color.color_ec0000))
                }
            }
        })

        img_visi.setOnClickListener {
            mPwdVisFlag = !mPwdVisFlag
            if (mPwdVisFlag) {
                img_visi.setImageResource(R.mipmap.icon_pwd_visiable)
                etv_pwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                img_visi.setImageResource(R.mipmap.icon_pwd_invisiable)
                etv_pwd.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Puts the cursor back at the end of the text after the transformation method changes.
            etv_pwd.setSelection(etv_pwd.text.toString().length)

        }

        img_clear_pwd.setOnClickListener {
            etv_pwd.setText("")
        }


        tv_confirm.setOnClickListener {
            // Lengths outside 8..16 show the length toast. Inside that range,
            // RegularUtils.isLetterDigit must return true before the request is sent.
            if (etv_pwd.text.length >= 8 && etv_pwd.text.length <= 16) {
                if (!RegularUtils.isLetterDigit(etv_pwd.text.toString())) {
                    ToastUtils.show("新密码必须包含数字和字母")
                    return@setOnClickListener
                }
            } else {
                ToastUtils.show("请输入8至16位的登录密码")
                return@setOnClickListener
            }

            // Sends the token from step 2 with the new password. On success the toast shows and
            // the activity finishes 3000 ms later.
            UserService.resetPassword(token, etv_pwd.text.toString())
                .compose(ResponseTransformer.transform<Any>())
                .compose(this@ForgetPwdActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.showLong2("重置密码成功")
                        Handler().postDelayed({ finish() }, 3000)
                    }
                })
        }
    }

    private fun checkEnable() {
        // Exactly 11 characters enables the button; no other format check is made here.
        if (et_phone.text.toString().length == 11) {
            tv_get_code.setRvBackgroundColor(resources.getColor(R.color.colorAccent))
            tv_get_code.isEnabled = true
        } else {
            tv_get_code.setRvBackgroundColor(resources.getColor(R.color.color_button_disabled))
            tv_get_code.isEnabled = false
        }
    }

    /**
     * Shared by the get-code button and the resend label. A successful send moves to step 2 and
     * restarts the countdown.
     */
    private fun getCode() {
        UserService.sendMsg(et_phone.text.toString())
            .compose(ResponseTransformer.transform<Any>())
            .compose(this.bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {
                    mStep = 2
                    view1.visibility = View.GONE
                    view_code_input.visibility = View.VISIBLE
                    tv_desc.text = "验证码已发送至 ${tv_area_code.text} ${et_phone.text},5分钟内填写有效"
                    KeyboardUtils.showSoftInput(et_sms_code)

                    mIsCountDown = true
                    // Disposes any earlier countdown so two timers never write to tv_count at
                    // once.
                    mTimer?.dispose()
                    mTimer = Observable.interval(1, 1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Consumer<Long> {
                            override fun accept(aLong: Long) {
                                // interval emits 0, 1, 2… one second apart. The label therefore
                                // reads 60 after the first second and 1 at emission 59. At
                                // emission 60 diff is 0, which re-enables resend.
                                val diff = (mTime - aLong).toLong()
                                if (diff > 0) {
                                    tv_count.text = "重新发送($diff)"
                                    tv_count.isEnabled = false
                                    tv_count.setTextColor(resources.getColor(R.color.color_9ca3af))
                                } else {
                                    mIsCountDown = false
                                    mTimer?.dispose()
                                    tv_count.text = "重新发送"
                                    tv_count.isEnabled = true
                                    tv_count.setTextColor(resources.getColor(R.color.colorAccent))
                                }
                            }
                        })

                }

                override fun onFailed(e: Throwable?, errMsg: String?) {
                    // A failure leaves mStep and the visible step unchanged and allows another
                    // resend click.
                    mIsCountDown = false
                }
            })
    }


    private fun initInputText() {
        // Clearing first stops a repeated call from adding the boxes twice.
        mPwdList.clear()
        mPwdList.add(tv_pwd1)
        mPwdList.add(tv_pwd2)
        mPwdList.add(tv_pwd3)
        mPwdList.add(tv_pwd4)
        mPwdList.add(tv_pwd5)
        mPwdList.add(tv_pwd6)
        mPwdList.forEachIndexed { index, roundTextView ->
            roundTextView.setOnClickListener {
                // Clicking a box moves the input position there, so the next typed character
                // replaces that box's text.
                if (index != mCurrentInputIndex) {
                    mCurrentInputIndex = index
                    refreshInputText()
                }
                KeyboardUtils.showSoftInput(et_sms_code)
            }
        }
        refreshInputText()
    }

    /**
     * Highlights only the current box and joins the text of the non-empty boxes. Because it runs
     * after every edit and after each box click that changes the index, a full set of six boxes is
     * submitted again on each such call.
     */
    internal fun refreshInputText() {
        var input = ""


        mPwdList.forEachIndexed { index, roundTextView ->
            if (index == mCurrentInputIndex) {
                roundTextView.setRvBackgroundColor(
                    resources.getColor(R.color.white),
                    resources.getColor(R.color.colorAccent)
                )
            } else {
                roundTextView.setRvBackgroundColor(
                    resources.getColor(R.color.color_input_normal_background),
                    resources.getColor(R.color.transparent)
                )
            }

            if (roundTextView.text.toString().isNotEmpty()) {
                input = "$input${roundTextView.text}"
            }
        }

        if (input.isNotEmpty() && input.length == mInputNum) {
            getToken(input)
        }

    }


    /**
     * On success, stores the token (null if the body is null), sets step 3 and shows the
     * new-password container.
     */
    private fun getToken(smsCode: String) {
        UserService.checkResetCode(et_phone.text.toString(), smsCode)
            .compose(ResponseTransformer.transform<CheckResetCodeEntity>())
            .compose(this.bindUntilDestroy())
            .subscribe(object : HttpObserver<CheckResetCodeEntity>() {
                override fun onSucceed(t: CheckResetCodeEntity?) {
                    token = t?.token
                    mStep = 3
                    view_code_input.visibility = View.GONE
                    view_pwd.visibility = View.VISIBLE
                }

            })


    }
}
