/*
 * Runs a two-step SMS-code login: the user enters an 11-digit phone number, accepts the agreement
 * and requests a code, which moves the screen to step 1 with six digit boxes and a resend
 * countdown. A hidden field, et_sms_code, takes the typing, and its watcher copies each character
 * into the box at mCurrentInputIndex. Once all six boxes hold a digit, refreshInputText submits
 * the login. The returned UserInfo is kept in mUser and goes through company selection and a shop
 * check before it is written to SpUtils. The user then goes to the home screen or gets a
 * password-change prompt. mStepIndex decides whether back closes the screen or asks for
 * confirmation first.
 */
package cn.evretra.android.saas.sales.ui.module

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.StringUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.entity.AreaCode
import cn.evretra.android.saas.sales.entity.TextViewClickModel
import cn.evretra.android.saas.sales.entity.UserInfo
import cn.evretra.android.saas.sales.service.UserService
import cn.evretra.android.saas.sales.ui.module.home.HomeNewActivity
import cn.evretra.android.saas.sales.ui.module.login.ForgetPwdActivity
import cn.evretra.android.saas.sales.ui.module.my.UserPasswordChangeActivity
import cn.evretra.android.saas.sales.ui.view.dialog.AreaCodeDialog
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.view.dialog.EnterpriseSelectDialog
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.keyboard.KeyboardHelper_Base

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_login_sms.*
import kotlinx.android.synthetic.main.layout_toolbar_common2.*

class LoginSmsActivity : ToolbarActivity() {

    // Login result. attemptLogin sets it and changeCompany replaces it; loginSuccess, loginAuto
    // and checkPermissions all read it.
    private var mUser: UserInfo? = null
    // Countdown subscription. It is disposed before a new one starts and again in onDestroy, so
    // only one timer writes to tv_count.
    private var mTimer: Disposable? = null
    // True while the countdown runs, which blocks both tv_get_code and tv_count from sending
    // another request; a failed request resets it.
    private var mIsCountDown = false
    // Countdown length in seconds; each tick t shows mTime - t seconds left.
    private val mTime = 60
    // 0 while entering the phone and 1 once a code has been sent; at 1, both back paths open
    // showDialog instead of closing.
    private var mStepIndex = 0
    // Snapshot of et_sms_code taken before each edit; afterTextChanged compares lengths against it
    // to tell typing from deletion.
    private var mBeforeStr: String? = null
    // The six digit boxes in display order; a position in this list is what mCurrentInputIndex
    // refers to.
    private var mPwdList = ArrayList<RoundTextView>()
    // Stays within 0..mInputNum-1, because moving forward stops at the last box and moving back
    // stops at 0.
    private var mCurrentInputIndex = 0   //当前输入的位置
    // refreshInputText treats a joined box text of exactly this length as a complete code and
    // submits it.
    private var mInputNum = 6   //输入的最大个数

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_sms)
        setToolbarContainer(LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common2, null), false)

        tv_title.visibility = View.GONE
        toolbar_more.visibility = View.GONE
        toolbar_save.visibility = View.GONE

        iv_back.setOnClickListener {
            if (mStepIndex == 1) {
                showDialog()
            } else {
                finish()
            }
        }
        setAgreementClick()
        // Restores the phone that loginSuccess saved. The et_phone watcher is added later, so it
        // does not fire here, and the checkEnable call at the end of onCreate sets the button
        // state instead.
        et_phone.setText(SpUtils.getString("sp_login_phone"))

        ll_login_pwd.setOnClickListener {
            finish()
        }
        // Checks run in this order: empty, length 11, running countdown, then agreement. With the
        // agreement unchecked, the dialog requests the code itself once the user accepts.
        tv_get_code.setOnClickListener {
            val editable = et_phone.text
            if (editable.isNullOrEmpty()) {
                ToastUtils.show("请输入手机号码")
                return@setOnClickListener
            }
            if (editable.length != 11) {
                ToastUtils.show("手机号格式不对")
                return@setOnClickListener
            }
            if (mIsCountDown) {
                return@setOnClickListener
            }
            if (!cb_agreement.isChecked) {
                showAgreeDialog()
            } else {
                getLoginRegCode()
            }
        }

        et_sms_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                val currentStr = et_sms_code.text.toString()
                // Example: before "12", now "123" counts as typing, and "3" goes into the current
                // box. A length that is equal or shorter counts as a deletion.
                if (currentStr.length > (mBeforeStr?.length ?: 0)) {   //输入
                    // Only the last character is taken, so a multi-character insert fills a single
                    // box.
                    val subStr = currentStr.substring(currentStr.length - 1, currentStr.length)
                    mPwdList[mCurrentInputIndex].text = subStr
                    // The index stops at the last box, so further typing overwrites box six
                    // instead of going past the list.
                    if (mCurrentInputIndex < mInputNum - 1) {
                        mCurrentInputIndex += 1
                    }
                } else { //删除
                    // Deleting steps back first when the box under the cursor is empty, and then
                    // clears the box under the cursor. With the cursor on box 0, only box 0 is cleared.
                    if (mPwdList[mCurrentInputIndex].text.isEmpty() && mCurrentInputIndex > 0) {
                        mCurrentInputIndex -= 1
                    }
                    mPwdList[mCurrentInputIndex].text = ""
                }
                // Redraws the highlight and submits the code when all boxes are filled.
                refreshInputText()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                mBeforeStr = et_sms_code.text.toString()
                LogUtils.d("mBeforeStr:$mBeforeStr")
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })

        // Resend link, guarded by the same countdown flag as the first request.
        tv_count.setOnClickListener {
            if (!mIsCountDown) {
                getLoginRegCode()
            }
        }

        et_phone.onFocusChangeListener = View.OnFocusChangeListener { p0, hasFocus ->
            if (hasFocus) {
                ll_phone.setRvBackgroundColor(resources.getColor(R.color.color_input_focus_background), resources.getColor(R.color.colorAccent))
            } else {
                ll_phone.setRvBackgroundColor(resources.getColor(R.color.color_input_normal_background), resources.getColor(R.color.transparent))
            }
        }

        et_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {}

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            // The clear icon shows only while there is text, and the request button is rechecked
            // on every change.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (et_phone.text.toString().isEmpty()) {
                    img_clear.visibility = View.GONE
                } else {
                    img_clear.visibility = View.VISIBLE
                }
                checkEnable()
            }
        })

        // The boxes only display digits, so tapping the area raises the keyboard for the hidden
        // field that actually receives input.
        view_code_container.setOnClickListener {
            KeyboardUtils.showSoftInput(et_sms_code)
        }

        view_area_code.setOnClickListener {
            val areaCodeDialog = AreaCodeDialog(this)
            areaCodeDialog.setListener(object : AreaCodeDialog.Listener {
                override fun onSelect(areaCode: AreaCode) {
                    // Only displayed: the requests send et_phone text alone, and the area code
                    // appears only in the tv_desc message.
                    tv_area_code.text = "+${areaCode.tel}"
                }
            })
            areaCodeDialog.show()
        }

        img_clear.setOnClickListener {
            et_phone.setText("")
        }

        initInputText()
        checkEnable()
    }

    // Builds the agreement prompt with two links. Each span covers start..start+6, which is the
    // six characters of a bracketed title such as 《服务协议》. The dialog cannot be cancelled;
    // accepting ticks the checkbox and requests the code.
    private fun showAgreeDialog() {
        val builder = SpannableString("请先同意《服务协议》和《隐私协议》")
        var style = SpannableString(builder)
        var start = builder.indexOf("《服务协议》")
        style.setSpan(ForegroundColorSpan(Color.parseColor("#003ee5")), start, start + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        style.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.start(this@LoginSmsActivity, R.style.AppTheme, Constant.PROTOCAL_URL, "服务协议")
            }

            override fun updateDrawState(ds: TextPaint) {
                // Removes the underline that ClickableSpan draws by default.
                ds.isUnderlineText = false
            }

        }, start, start + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        start = builder.indexOf("《隐私协议》")
        style.setSpan(ForegroundColorSpan(Color.parseColor("#003ee5")), start, start + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        style.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.start(this@LoginSmsActivity, R.style.AppTheme, Constant.PRIVACY_URL, "隐私协议")
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }

        }, start, start + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        CommonConfirmDialog2.Builder(this)
                .content(style)
                .cancelable(false)
                .negativeText("取消")
                .positiveText("同意")
                .onPositive { dialog ->
                    cb_agreement.isChecked = true
                    getLoginRegCode()
                }.show()
    }

    // Enables the code button and gives it the accent colour only when the phone has exactly 11
    // characters; anything else greys it out.
    private fun checkEnable() {
        if (et_phone.text.toString().length == 11) {
            tv_get_code.setRvBackgroundColor(resources.getColor(R.color.colorAccent))
            tv_get_code.isEnabled = true
        } else {
            tv_get_code.setRvBackgroundColor(resources.getColor(R.color.color_button_disabled))
            tv_get_code.isEnabled = false
        }
    }

    // Builds the agreement line from plain segments and flagged link segments with indices 0 and
    // 1, and passes them to tv_agreement.
    private fun setAgreementClick() {
        val list = ArrayList<TextViewClickModel>()
        list.add(TextViewClickModel("我已阅读并同意", false, -1))
        list.add(TextViewClickModel("《服务协议》", true, 0))
        list.add(TextViewClickModel("和", false, -1))
        list.add(TextViewClickModel("《蓝山隐私协议》", true, 1))
        tv_agreement.setTextView(list)
    }

    // Asks for a code for the entered phone. On success it switches to step 1, shows the code area
    // and keyboard, and starts the countdown.
    private fun getLoginRegCode() {
        UserService.loginRegCode(et_phone.text.toString())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        mStepIndex = 1
                        view_code_input.visibility = View.VISIBLE

                        val builder = "验证码已发送至 ${tv_area_code.text} ${et_phone.text},15分钟内填写有效".toString()
                        var style = SpannableString(builder)
                        // Bolds the phone digits; the +11 end relies on the 11-character length
                        // that tv_get_code enforces.
                        style.setSpan(StyleSpan(Typeface.BOLD), builder.indexOf(et_phone.text.toString()), builder.indexOf(et_phone.text.toString()) + 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        tv_desc.text = style

                        KeyboardUtils.showSoftInput(et_sms_code)

                        mIsCountDown = true
                        // Stops any earlier timer so two counters never write tv_count at once.
                        mTimer?.dispose()
                        // The first tick comes after 1 s with t=0 and shows 60; t=59 shows 1, and
                        // t=60 gives 0, which re-enables resend. That makes about 61 s in all.
                        mTimer = Observable.interval(1, 1, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe (object : Consumer<Long> {
                                    override fun accept(t: Long?) {
                                        val result = mTime - t!!
                                        if (result > 0) {
                                            tv_count.text = "重新发送($result"+")"
                                            tv_count.isEnabled = false
                                            tv_count.setTextColor(resources.getColor(R.color.color_line_title))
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
                        // Clears the flag so the user can request again after a failure.
                        mIsCountDown = false
                    }
                })
    }

    // Logs in with type "1" and the six-digit code taken from the boxes.
    private fun attemptLogin(code: String) {
        val phone = et_phone.text.toString()
        UserService.login(phone, type = "1", code = code)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<UserInfo>() {

                    // Supplies this activity as the Context for HttpObserver's showProgressDialog
                    // hook.
                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    override fun onSucceed(t: UserInfo) {
                        mUser = t
                        loginSuccess()
                    }
                })
    }

    // Wipes stored data and then re-saves the phone. More than one company opens the picker. With
    // one company or none, a companyId of "0" and an empty or null list stop with a toast; every
    // other case continues to loginAuto.
    private fun loginSuccess() {
        clearData()
        SpUtils.put("sp_login_phone", et_phone.text.toString())
        if (mUser != null) {
            // A null list counts as size 0, so it takes the single-company branch.
            if (mUser?.companyList?.size?:0 > 1) {
                showEnterpriseSelectDialog()
            } else {
                if (mUser?.companyId?.equals("0") == true) {
                    val list = mUser?.companyList
                    if (list == null || list.isEmpty()) {
                        ToastUtils.show("当前账户没有绑定公司")
                        return
                    }
                }
                loginAuto()
            }
        }
    }

    // A blank shopId or "0" stops the login with a toast; any other value goes on to persisting
    // the session.
    private fun loginAuto() {
        if (StringUtils.isBlank(mUser?.shopId) || "0".equals(mUser?.shopId)) {
            ToastUtils.show("当前账户没有绑定门店")
        } else {
            checkPermissions()
        }
    }

    // Saves the session fields to SpUtils. When isChangePassword is "0", this screen stays open
    // with a prompt; any other value opens HomeNewActivity and finishes. postInitApplication runs
    // after either branch.
    private fun checkPermissions() {
        SpUtils.put("sp_base_url", SaasSalesApp.BASE_URL)
        SpUtils.put("sp_auth", mUser?.adminToken)
        SpUtils.put("sp_is_change_password", mUser?.isChangePassword)
        SpUtils.put("sp_phone", mUser?.phone)
        SpUtils.put("sp_company_id", mUser?.companyId)
        SpUtils.put("sp_user_id", mUser?.userId)
        SpUtils.put("sp_user_name", mUser?.name)
        SpUtils.put("sp_shop_name", mUser?.shopName)
        SpUtils.put("sp_shop_id", mUser?.shopId)
        SpUtils.put("sp_open_toast", true)
        SpUtils.put("sp_private_agree", true)

        //如果未强制修改密码，直接用户同意跳转主页
        if (mUser?.isChangePassword != "0") {
            val intent = Intent()
            intent.setClass(this, HomeNewActivity::class.java)
            startActivity(intent)
            finish()
        } else {
            val dialog = android.support.v7.app.AlertDialog.Builder(this).create()
            val view = layoutInflater.inflate(R.layout.dialog_change_pwd, null)
            val cancel = view.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_cancel)
            val confirm = view.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_confirm)
            // Cancelling only closes the prompt and leaves the user on this screen with the
            // session already stored.
            cancel.setOnClickListener {
                dialog.dismiss()
            }
            confirm.setOnClickListener {
                dialog.dismiss()
                val intent = Intent(this, UserPasswordChangeActivity::class.java)
                startActivity(intent)
            }
            dialog.setView(view)
            dialog.show()
        }

        SaasSalesApp.postInitApplication()
    }

    // Removes every key, including the saved phone, which loginSuccess writes back right after.
    private fun clearData() {
        SpUtils.clear()
    }

    // The chosen company goes to changeCompany, whose result goes straight to loginAuto and skips
    // the single-company checks.
    private fun showEnterpriseSelectDialog() {
        val dialog = EnterpriseSelectDialog.newInstance(mUser?.companyList)
        dialog.setRightListener(object : EnterpriseSelectDialog.RightListener {
            override fun onClick(companyId: String) {
                changeCompany(companyId)
            }
        })
        dialog.show(supportFragmentManager, "enterpriseSelectDialog")
    }

    // Sends the company and the phone; a null result is ignored and the user stays on the picker's
    // outcome.
    private fun changeCompany(companyId: String) {
        UserService.changeCompany(companyId, et_phone.text.toString())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<UserInfo>(){
                    override fun onSucceed(loginData: UserInfo?) {
                        if (loginData != null) {
                            mUser = loginData
                            loginAuto()
                        }
                    }
                })
    }

    //初始化输入框
    private fun initInputText() {
        // Clearing first keeps the list at exactly six entries if this runs again.
        mPwdList.clear()
        mPwdList.add(tv_pwd1)
        mPwdList.add(tv_pwd2)
        mPwdList.add(tv_pwd3)
        mPwdList.add(tv_pwd4)
        mPwdList.add(tv_pwd5)
        mPwdList.add(tv_pwd6)

        mPwdList.forEachIndexed { index, roundTextView ->
            //如果是点击选中输入框点击在选中当前选中输入框
            roundTextView.setOnClickListener {
                // Tapping a box moves the cursor there, so the next typed character overwrites
                // that box.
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
     * 刷新输入样式
     */
    fun refreshInputText() {
        // Gives the current box a white fill and an accent border, and joins the non-empty box
        // texts. Example: "1","2","","4","5","6" joins to "12456" (length 5), so nothing is sent;
        // six filled boxes hide the keyboard and log in.
        var str = ""
        mPwdList.forEachIndexed { index, roundTextView ->
            if (index == mCurrentInputIndex) {
                roundTextView.setRvBackgroundColor(resources.getColor(R.color.white), resources.getColor(R.color.colorAccent))
            } else {
                roundTextView.setRvBackgroundColor(resources.getColor(R.color.color_input_normal_background), resources.getColor(R.color.transparent))
            }
            if (roundTextView.text.toString().isEmpty() == false) {
                str += roundTextView.text.toString()
            }
        }
        if (str.isEmpty() == false && str.length == mInputNum) {
            KeyboardHelper_Base.hideSystemSofeKeyboard(this, et_sms_code)
            attemptLogin(str)
        }
    }

    override fun onDestroy() {
        // Stops the countdown so it does not tick after the views are gone.
        mTimer?.dispose()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // At step 1, system back asks before leaving, just like the toolbar back button.
        if (mStepIndex == 1) {
            showDialog()
        } else {
            super.onBackPressed()
        }
    }

    // The negative button hides the code area and goes back to step 0 without stopping the timer,
    // so resend stays blocked until the countdown ends. The positive button opens
    // ForgetPwdActivity and closes this screen.
    private fun showDialog() {
        CommonConfirmDialog2.Builder(this)
                .content("点击“返回”将中断登录，确定返回？")
                .negativeText("确定")
                .positiveText("找回密码")
                .onPositive { dialog ->
                    ForgetPwdActivity.startActivity(this)
                    finish()
                }.onNegative { _ ->
                    view_code_input.visibility = View.GONE
                    mStepIndex = 0
                }.show()
    }

    companion object {
        /**
         * Opens this screen from any Context with a plain explicit Intent.
         */
        fun start(context: Context) {
            val intent = Intent(context, LoginSmsActivity::class.java)
            context.startActivity(intent)
        }
    }
}
