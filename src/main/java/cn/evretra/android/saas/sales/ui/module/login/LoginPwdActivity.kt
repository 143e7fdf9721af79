/*
 * Runs phone-and-password sign-in. Both input fields keep the login button enabled only while they
 * hold text, and a submit checks the fields, requires agreement consent through a checkbox or
 * dialog, then calls the login service. The user it returns is stored in mUser and passed down a
 * chain: loginSuccess picks between company selection and loginAuto, which needs a shop before
 * checkPermissions writes the session fields to preferences and routes on. On first launch a
 * non-cancelable consent dialog comes first, and declining it exits the app. Failed logins are
 * counted in mErrorCount, which turns off toasts and later shows a recovery dialog.
 */
package cn.evretra.android.saas.sales.ui.module.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.common.util.AppUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.StringUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.entity.TextViewClickModel
import cn.evretra.android.saas.sales.entity.UserInfo
import cn.evretra.android.saas.sales.service.UserService
import cn.evretra.android.saas.sales.ui.module.LoginSmsActivity
import cn.evretra.android.saas.sales.ui.module.WebViewActivity
import cn.evretra.android.saas.sales.ui.module.home.HomeNewActivity
import cn.evretra.android.saas.sales.ui.module.my.UserPasswordChangeActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.view.dialog.EnterpriseSelectDialog
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.StatusBarUtils

import com.blankj.utilcode.util.KeyboardUtils

import kotlinx.android.synthetic.main.activity_login_pwd.*

class LoginPwdActivity : ProgressActivity() {

    // Incremented after each API error in attemptLogin and never reset here. It drives both
    // showToast and the recovery dialog.
    var mErrorCount = 0
    // True while the password shows as plain text. It starts false, matching the hidden default
    // set by the layout's transformation.
    private var mPwdVisFlag: Boolean = false
    // User from the latest login or company switch. loginSuccess, loginAuto and checkPermissions
    // all read it, so it must be set before any of them runs.
    var mUser: UserInfo? = null

    companion object {

        /**
         * Opens the login screen after a session is rejected. NEW_TASK lets a non-activity context
         * start it, and CLEAR_TASK drops the existing back stack. The message travels as the "msg"
         * extra for initAction to show.
         */
        fun startForInvalid(context: Context, msg: String?) {
            val starter = Intent(context, LoginPwdActivity::class.java)
            starter.putExtra("intent_action", Constant.INTENT_ACTION_LOGIN_INVALID)
            starter.putExtra("msg", msg)
            starter.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(starter)
        }
    }

    // Order matters: listeners from initEvent are added before the phone field is prefilled, so
    // that prefill already updates the clear icon and the button. The final checkEnable sets the
    // button state even when nothing was prefilled.
    override fun onInit(savedInstanceState: Bundle?) {
        // Sizes the spacer view to the status bar height so the content starts below it.
        val params = view_status.layoutParams as LinearLayout.LayoutParams
        params.height = StatusBarUtils.getStatusBarHeight(this)
        view_status.layoutParams = params
        initEvent()
        // sp_private_agree becomes true when the consent dialog is accepted or a login completes,
        // so this dialog reappears on every launch until one of those happens.
        if (!SpUtils.getBoolean("sp_private_agree", false)) {
            showPrivateAgreeDialog()
        }
        ll_login_sms.setOnClickListener {
            LoginSmsActivity.start(this)
        }
        // Restores the phone number saved by attemptLogin on the previous attempt, whether or not
        // that attempt succeeded.
        etv_phone.setText(SpUtils.getString("sp_login_phone"))
        // The keyboard action on the password field takes the same path as the login button.
        // Returning true marks the action as handled.
        etv_pwd.setOnEditorActionListener({ v, actionId, event -> checkAgreement();true })
        tv_forget_psd.setOnClickListener({
            ForgetPwdActivity.startActivity(this)
        })
        tv_login.setOnClickListener({ view ->
            KeyboardUtils.hideSoftInput(this)
            checkAgreement()
        })
        initAction()
        setAgreementClick()
        // The server picker appears only in debug builds.
        btn_switch_address.visibility = if (AppUtils.isDebug()) View.VISIBLE else View.GONE
        btn_switch_address.setOnClickListener({
            showSingleChoiceDialog()
        })
        checkEnable()
    }

    // Focus listeners recolour each field's container. Text watchers keep the clear icons and the
    // login button in step with the content.
    private fun initEvent() {
        etv_pwd.setOnFocusChangeListener({ v, hasFocus ->
            if (hasFocus) {
                ll_pwd.setRvBackgroundColor(resources.getColor(R.color.color_input_focus_background), resources.getColor(R.color.colorAccent))
            } else {
                ll_pwd.setRvBackgroundColor(resources.getColor(R.color.color_input_normal_background), resources.getColor(R.color.transparent))
            }
        })

        etv_phone.setOnFocusChangeListener({ v, hasFocus ->
            if (hasFocus) {
                ll_phone.setRvBackgroundColor(resources.getColor(R.color.color_input_focus_background), resources.getColor(R.color.colorAccent))
            } else {
                ll_phone.setRvBackgroundColor(resources.getColor(R.color.color_input_normal_background), resources.getColor(R.color.transparent))

            }

        })
        etv_phone.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                val str = etv_phone.getText().toString()
                // The clear icon shows only while the field has at least one character.
                img_clear.setVisibility(if (str.isEmpty()) View.GONE else View.VISIBLE)
                checkEnable()
            }

            override fun afterTextChanged(editable: Editable?) {}

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

        })
        etv_pwd.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                val str = etv_pwd.getText().toString()
                img_clear_pwd.setVisibility(if (str.isEmpty()) View.GONE else View.VISIBLE)
                checkEnable()
            }

            override fun afterTextChanged(editable: Editable?) {}

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

        })
        img_visi.setOnClickListener({
            // Each tap flips the flag and swaps both the icon and the transformation method, so
            // the two always agree.
            mPwdVisFlag = !mPwdVisFlag
            if (mPwdVisFlag) {
                img_visi.setImageResource(R.mipmap.icon_pwd_visiable)
                etv_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
            } else {
                img_visi.setImageResource(R.mipmap.icon_pwd_invisiable)
                etv_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance())
            }
            // Changing the transformation method moves the cursor, so it is put back after the
            // last character. For example, with "abc" the selection goes to 3.
            etv_pwd.setSelection(etv_pwd.getText().toString().length)
        })
        img_clear.setOnClickListener({
            // Setting empty text fires the watcher, which hides the clear icon and disables login.
            etv_phone.setText("")
        })
        img_clear_pwd.setOnClickListener({
            etv_pwd.setText("")
        })
    }

    // Enables login when both fields are non-empty. Whitespace counts as content, so a blank-only
    // entry is left for checkData. For example, phone "138" with an empty password gives the
    // disabled colour and isEnabled false.
    fun checkEnable() {
        val phoneStr = etv_phone.getText().toString()
        val pwdStr = etv_pwd.getText().toString()
        val enable = phoneStr.isNotEmpty() && pwdStr.isNotEmpty()
        if (enable) {
            tv_login.setRvBackgroundColor(resources.getColor(R.color.colorAccent))
        } else {
            tv_login.setRvBackgroundColor(resources.getColor(R.color.color_button_disabled))
        }
        tv_login.isEnabled = enable
    }

    private fun initAction() {
        // Only startForInvalid sets this action. A normal launch gets null, the equality test is
        // false, and no dialog appears.
        val intentAction = intent.getStringExtra("intent_action")
        if (Constant.INTENT_ACTION_LOGIN_INVALID == intentAction) {
            val msg = intent.getStringExtra("msg")
            CommonConfirmDialog2.Builder(this)
                    .content(msg)
                    .positiveText("确定")
                    .show()
        }
    }

    // Checks the phone first and stops at the first blank field, so with both empty only the phone
    // check runs.
    private fun checkData(): Boolean {
        if (StringUtils.isBlank(etv_phone, "请输入手机号码", true)) {
            return false
        }
        if (StringUtils.isBlank(etv_pwd, "请输入登录密码", true)) {
            return false
        }
        return true
    }

    // Shared entry point for the button and the keyboard action. With the checkbox unticked it
    // shows a non-cancelable dialog instead of logging in, and returns.
    private fun checkAgreement() {
        if (!checkData()) {
            return
        }
        if (!cb_agreement.isChecked) {
            val userAgreement="《服务协议》"
            val login_privacy_agreement="请先同意《服务协议》和《隐私协议》"
            val agreement = SpannableString( login_privacy_agreement)

            // Spans are set on this copy. Each range ends at start plus the title's length and is
            // exclusive at the end.
            val ssb = SpannableString(agreement)
            //设置部分文字的颜色
            val userStart =login_privacy_agreement.indexOf(userAgreement)
            // For "《服务协议》", a title of 6 characters found at index 4 gives the range 4 to 10.
            val userEnd=userStart+userAgreement.length
            ssb.setSpan(ForegroundColorSpan(Color.parseColor("#003ee5")), userStart, userEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            //设置部分文字的点击事件
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    WebViewActivity.start(this@LoginPwdActivity, R.style.AppTheme, Constant.PROTOCAL_URL, "服务协议")
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            }
            // The clickable range and the coloured range both end at userEnd; the two are set
            // separately, so changing either text means checking
            // both ranges.
            ssb.setSpan(clickableSpan, userStart, userEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

            val authAgreement="《隐私协议》"
            // indexOf returns the first match. The title must occur in the prompt, or the -1 start
            // would be rejected by setSpan.
            val authStart=login_privacy_agreement.indexOf(authAgreement)
            val authEnd=authStart+authAgreement.length
            ssb.setSpan(ForegroundColorSpan(Color.parseColor("#003ee5")), authStart,authEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            //设置部分文字的点击事件
            val clickableSpan1 = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    WebViewActivity.start(this@LoginPwdActivity, R.style.AppTheme, Constant.PRIVACY_URL, "隐私协议")
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            }
            ssb.setSpan(clickableSpan1, authStart, authEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

            CommonConfirmDialog2.Builder(this)
                    .content(ssb)
                    .cancelable(false)
                    .negativeText("取消")
                    .positiveText("同意")
                    .onPositive {
                        // Ticking the box before logging in means a repeated attempt skips this
                        // dialog.
                        cb_agreement.isChecked = true
                        attemptLogin()
                    }
                    .show()
            return
        }
        attemptLogin()
    }

    // Reads both fields, saves the phone for the next launch before the request, then sends the
    // credentials. The result goes to loginSuccess or to the error counting below.
    private fun attemptLogin() {
        val phone = etv_phone.text.toString()
        val pwd = etv_pwd.text.toString()
        SpUtils.put("sp_login_phone", etv_phone.text.toString())
        UserService.login(phone, pwd, "0")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<UserInfo>() {

                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    override fun showToast(): Boolean {
                        // Returns true only while fewer than two failures have been counted.
                        return mErrorCount < 2
                    }

                    override fun onSucceed(user: UserInfo?) {
                        mUser = user
                        loginSuccess()
                    }

                    override fun onApiException(context: Context?, code: Int?, errMsg: String?, t: UserInfo?) {
                        super.onApiException(context, code, errMsg, t)
                        // The count rises after the parent handler runs. On the third failure it
                        // goes from 2 to 3 and shows the dialog, and every later failure shows it
                        // again.
                        mErrorCount++
                        if (mErrorCount >= 3) {
                            CommonConfirmDialog2.Builder(activity)
                                    .content("账号或密码不正确")
                                    .negativeText("确定")
                                    .positiveText("找回密码")
                                    .onPositive {
                                        ForgetPwdActivity.startActivity(this@LoginPwdActivity)
                                    }
                                    .show()
                        }
                    }
                })
    }

    // Routes the user. More than one company opens selection. A companyId of "0" with no companies
    // shows a toast and stays on this screen. Anything else goes to loginAuto. A one-company list
    // with companyId "0" still reaches loginAuto, because the list is not empty. A null mUser does
    // nothing.
    internal fun loginSuccess() {
        if (mUser != null) {
            if (mUser?.companyList != null && mUser?.companyList!!.size > 1) {
                showEnterpriseSelectDialog()
            } else {
                if (mUser!!.companyId == "0" && (mUser?.companyList == null || mUser?.companyList!!.isEmpty())) {
                    ToastUtils.show("当前账户没有绑定公司")
                } else {
                    loginAuto()
                }
            }
        }
    }

    private fun loginAuto() {
        // A blank shopId or one equal to "0" stops here, before anything is written to
        // preferences.
        if (StringUtils.isBlank(mUser?.shopId) || ("0" == mUser?.shopId)) {
            ToastUtils.show("当前账户没有绑定门店")
            return
        }
        checkPermissions()
    }

    // Passes the agreement line as segments in display order. The two titles carry true with 0 and
    // 1, and the connecting text carries false with -1.
    private fun setAgreementClick() {
        val list = ArrayList<TextViewClickModel>()
        val bean1 = TextViewClickModel("我已阅读并同意", false, -1)
        val bean2 = TextViewClickModel("《服务协议》", true, 0)
        val bean3 = TextViewClickModel("和", false, -1)
        val bean4 = TextViewClickModel("《示例隐私协议》", true, 1)
        list.add(bean1)
        list.add(bean2)
        list.add(bean3)
        list.add(bean4)
        tv_agreement.setTextView(list)
    }

    private fun clearData() {
        SpUtils.clear()
    }


    // The chosen company id goes to changeCompany. That reloads the user for that company.
    private fun showEnterpriseSelectDialog() {
        val dialog = EnterpriseSelectDialog.newInstance(mUser?.companyList)
        dialog.setRightListener(object : EnterpriseSelectDialog.RightListener {
            override fun onClick(companyId: String) {
                changeCompany(companyId)
            }
        })
        dialog.show(supportFragmentManager, "enterpriseSelectDialog")
    }

    // The phone is re-read from the input field. On success mUser is replaced and loginAuto runs
    // directly, skipping the company checks in loginSuccess. A null response leaves everything
    // unchanged.
    private fun changeCompany(companyId: String?) {
        UserService.changeCompany(
                companyId,
                etv_phone.text.toString()
        )
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<UserInfo>() {
                    override fun onSucceed(loginData: UserInfo?) {
                        if (loginData != null) {
                            mUser = loginData
                            loginAuto()
                        }
                    }
                })
    }


    // Debug-only picker. Confirming assigns the chosen entry to SaasSalesApp.BASE_URL in memory,
    // and checkPermissions stores it once a login completes.
    private fun showSingleChoiceDialog() {
        val groups = arrayOf("http://10.0.0.54:8443", "http://10.0.0.100:8443", "http://10.0.0.222:8443",
                "http://10.0.0.236:8443", "http://10.0.0.246:8443", "http://10.0.0.247:8443",
                "http://10.0.0.54:8443/api/","https://dev.app.example/api/","https://test.app.example/api/",
                "https://app.example/api/")
        // Starts at 0 to match the preselected item, so confirming without a tap picks the first
        // entry.
        var yourChoice = 0
        val singleChoiceDialog = AlertDialog.Builder(this)
        singleChoiceDialog.setTitle("域名")
        singleChoiceDialog.setSingleChoiceItems(groups,
                0
        ) { dialog, which -> yourChoice = which }
        singleChoiceDialog.setPositiveButton("确定"
        ) { dialog, which -> SaasSalesApp.BASE_URL = groups[yourChoice] }
        singleChoiceDialog.show()
    }

    // Shown right after the consent dialog is accepted. It is non-cancelable, so one of its
    // buttons must be pressed.
    private fun showPermissionDialog() {
        CommonConfirmDialog2.Builder(this)
                .title("权限申请说明")
                .content("1.为了完成各类场景的分享功能，我们需要申请您设备的读取及写入存储器权限\n2.为了识别您的设备，保证完全风控,我们需要申请您设备的设备号信息\n3.当您使用扫一扫、门店图片设置等功能时,我们需要申请您设备的摄像头权限")
                .cancelable(false)
                .negativeText("不同意")
                .positiveText("同意")
                .gravity(Gravity.LEFT)
                .show()

    }

    // Writes the session fields from mUser to preferences, then routes by the password-change
    // flag. Nothing here stops it when mUser is null, so callers reach it only after loginAuto has
    // checked the shop.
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

        // A completed login also records consent, so the first-run dialog does not return.
        SpUtils.put("sp_private_agree", true)
        // Only the exact value "0" gives the password-change prompt. Null or any other value opens
        // the home screen and finishes this activity.
        if (mUser?.isChangePassword != "0") {
            val intent = Intent()
            intent.setClass(this, HomeNewActivity::class.java)
            startActivity(intent)
            finish()
        } else {
            val dialog = android.support.v7.app.AlertDialog.Builder(this).create()
            val dialogView = layoutInflater.inflate(R.layout.dialog_change_pwd, null)

            val tv_cancel = dialogView.findViewById(com.iyuhu.trade.erp.R.id.tv_cancel) as TextView
            val tv_confirm = dialogView.findViewById(com.iyuhu.trade.erp.R.id.tv_confirm) as TextView
            tv_cancel.setOnClickListener {
                dialog.dismiss()
            }
            // Opens the change screen without finishing this one, so going back returns to login.
            tv_confirm.setOnClickListener {
                dialog.dismiss()
                val intent = Intent(this, UserPasswordChangeActivity::class.java)
                startActivity(intent)
            }
            dialog.setView(dialogView)
            dialog.show()
        }
        // Runs in both branches, after navigation has started.
        SaasSalesApp.postInitApplication()
    }

    // Builds the first-run consent text with the two titles coloured and clickable, using the same
    // range rule as checkAgreement. Declining exits the app. Agreeing stores the flag and shows
    // the permission explanation.
    private fun showPrivateAgreeDialog() {
        val agreement0 = "请您务必谨慎阅读充分理解服务协议和隐私政策条款,您可阅读《服务协议》和《隐私协议》了解详细信息。如您同意，请点击同意接受我们的服务"
        val agreement = SpannableString(agreement0)
        val userAgreement="《服务协议》"
        val userStart = agreement0.indexOf(userAgreement)
        val userEnd=userStart+userAgreement.length
        agreement.setSpan(ForegroundColorSpan(Color.parseColor("#003ee5")), userStart, userEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.start(this@LoginPwdActivity, R.style.AppTheme, Constant.PROTOCAL_URL, "服务协议")
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }
        // As in checkAgreement, the clickable range ends at userEnd and is set
        // apart from the coloured range, so both must be checked whenever the agreement text
        // changes.
        agreement.setSpan(clickableSpan, userStart, userEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        val authAgreement="《隐私协议》"
        // The first match is used. The title appears once in this text, so that match is its only
        // position.
        val authStart=agreement0.indexOf(authAgreement)
        val authEnd=authStart+authAgreement.length
        agreement.setSpan(ForegroundColorSpan(Color.parseColor("#003ee5")), authStart,authEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        val clickableSpan1 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.start(this@LoginPwdActivity, R.style.AppTheme, Constant.PRIVACY_URL, "隐私协议")
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }
        agreement.setSpan(clickableSpan1, authStart, authEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        CommonConfirmDialog2.Builder(this)
                .title("服务协议和隐私协议")
                .content(agreement)
                .cancelable(false)
                .negativeText("暂不同意")
                .positiveText("同意")
                .gravity(Gravity.LEFT)
                .onNegative { exitAPP() }
                .onPositive {
                    SpUtils.put("sp_private_agree", true)
                    showPermissionDialog()
                }
                .show()
    }

    private fun exitAPP() {
        com.blankj.utilcode.util.AppUtils.exitApp()
    }

    override fun onLoad() {

    }

    // On RESULT_OK for the device sign-in request, routing resumes from the mUser already stored.
    // Any other code or result is ignored.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Constant.REQUEST_CODE_DEVICE_SIGNIN) {
            if (resultCode == Activity.RESULT_OK) {
                loginSuccess()
            }
        }
    }

    // Layout whose views the synthetic properties used throughout this class refer to.
    override fun onCreateContentResId(): Int {
        return R.layout.activity_login_pwd

    }


}
