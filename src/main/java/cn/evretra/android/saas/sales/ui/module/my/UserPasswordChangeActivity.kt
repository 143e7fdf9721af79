/*
 * A password-change screen with three masked fields: old password, new password and new password
 * again. Each field has an eye icon, shown while the field has focus, and a clear icon, shown
 * while it has focus and holds text. Every text change rechecks whether all three fields are
 * filled, which sets the confirm button's colour and enabled state, and clears any error flag. On
 * confirm, local checks run before UserService.updatePassword is called. On success the code sets
 * a preference flag, clears stored user info and restarts at SplashActivity in a new task.
 */
package cn.evretra.android.saas.sales.ui.module.my

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.R.id as ViewId
import cn.evretra.android.saas.sales.service.UserService
import cn.evretra.android.saas.sales.ui.module.SplashActivity
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.RegularUtils
import cn.evretra.android.saas.sales.util.SpEntityUtil

/**
 * @description 用户 修改密码
 */
class UserPasswordChangeActivity : ToolbarActivity() {


    /**
     * Set to true by checkData whenever a rule fails. The next edit reaches checkEnable, which
     * resets it, hides tv_error_msg and shows tv_desc again.
     */
    private var isError = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_password_change)
        setToolbarTitle("修改密码")
        initView()
        var et_old_psd = findViewById<EditText>(ViewId.et_old_psd)
        // Fields start masked with exactly this combined value. showOrHide compares against this
        // same value, so the first tap on an eye icon reveals the text.
        et_old_psd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        var et_new_psd = findViewById<EditText>(ViewId.et_new_psd)
        et_new_psd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        var et_new_psd_again = findViewById<EditText>(ViewId.et_new_psd_again)
        et_new_psd_again.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD

        var tv_confirm = findViewById<RoundTextView>(ViewId.tv_confirm)
        // All fields are empty at start, so the button starts disabled; only checkEnable turns it
        // back on.
        tv_confirm.isEnabled = false
    }

    private fun initView() {
        // Gaining focus on an empty field shows only the eye icon; losing focus hides both icons.
        findViewById<EditText>(ViewId.et_old_psd).setOnFocusChangeListener { view, b ->
            findViewById<ImageView>(ViewId.img_visi1).visibility = if (b) View.VISIBLE else View
                    .GONE
            findViewById<ImageView>(ViewId.img_clear_pwd1).visibility = if (b && !(findViewById<EditText>(ViewId.et_old_psd).text.toString()).isEmpty()) View.VISIBLE else View.GONE
        }

        findViewById<EditText>(ViewId.et_new_psd).setOnFocusChangeListener { view, b ->
            findViewById<ImageView>(ViewId.img_visi2).visibility = if (b) View.VISIBLE else View
                    .GONE
            findViewById<ImageView>(ViewId.img_clear_pwd2).visibility = if (b && !(findViewById<EditText>(ViewId.et_new_psd).text.toString()).isEmpty()) View.VISIBLE else View.GONE
        }

        findViewById<EditText>(ViewId.et_new_psd_again).setOnFocusChangeListener { view, b ->
            findViewById<ImageView>(ViewId.img_visi3).visibility = if (b) View.VISIBLE else View
                    .GONE
            findViewById<ImageView>(ViewId.img_clear_pwd3).visibility = if (b && !(findViewById<EditText>(ViewId.et_new_psd_again).text.toString()).isEmpty()) View.VISIBLE else View.GONE
        }

        // Runs on every edit, including the setText("") from the clear icon, so clearing hides the
        // clear icon and disables confirm in one step. The clear icon here follows the text alone,
        // not focus.
        findViewById<EditText>(ViewId.et_old_psd).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val content = findViewById<EditText>(ViewId.et_old_psd).text.toString()
                findViewById<ImageView>(ViewId.img_clear_pwd1).visibility = if (content.isNotEmpty()) View.VISIBLE else View
                        .GONE

                checkEnable()
            }

        })
        // Same pattern as the old-password watcher, for the second field's clear icon.
        findViewById<EditText>(ViewId.et_new_psd).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val content = findViewById<EditText>(ViewId.et_new_psd).text.toString()
                findViewById<ImageView>(ViewId.img_clear_pwd2).visibility = if (content.isNotEmpty()) View.VISIBLE else View
                        .GONE

                checkEnable()
            }

        })
        // Same pattern for the confirmation field; every field's watcher ends in checkEnable, so
        // the button tracks all three.
        findViewById<EditText>(ViewId.et_new_psd_again).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val content = findViewById<EditText>(ViewId.et_new_psd_again).text.toString()
                findViewById<ImageView>(ViewId.img_clear_pwd3).visibility = if (content.isNotEmpty()) View.VISIBLE else View
                        .GONE

                checkEnable()
            }

        })

        // The number passed to showOrHide picks which eye icon changes; any value other than 1 or
        // 2 updates the third icon.
        findViewById<ImageView>(ViewId.img_visi1).setOnClickListener {
            //隐藏密码或显示密码
            showOrHide(findViewById<EditText>(ViewId.et_old_psd), 1)
        }

        findViewById<ImageView>(ViewId.img_visi2).setOnClickListener {
            //隐藏密码或显示密码
            showOrHide(findViewById<EditText>(ViewId.et_new_psd), 2)
        }

        findViewById<ImageView>(ViewId.img_visi3).setOnClickListener {
            //隐藏密码或显示密码
            showOrHide(findViewById<EditText>(ViewId.et_new_psd_again), 3)
        }

        // Clearing goes through setText, which fires the TextWatcher above rather than updating
        // the icons directly.
        findViewById<ImageView>(ViewId.img_clear_pwd1).setOnClickListener {
            findViewById<EditText>(ViewId.et_old_psd).setText("")
        }

        findViewById<ImageView>(ViewId.img_clear_pwd2).setOnClickListener {
            findViewById<EditText>(ViewId.et_new_psd).setText("")
        }

        findViewById<ImageView>(ViewId.img_clear_pwd3).setOnClickListener {
            findViewById<EditText>(ViewId.et_new_psd_again).setText("")
        }

        findViewById<RoundTextView>(ViewId.tv_confirm).setOnClickListener {
            // Rechecks that all fields are filled, even though checkEnable already disables the
            // button while any field is empty.
            if (!isEnable()) return@setOnClickListener
            // Length, content and match rules are checked locally, so a failing input never
            // reaches the network.
            if (!checkData()) return@setOnClickListener

            // Only the old and new passwords are sent; the confirmation field is used only for the
            // match check in checkData.
            UserService.updatePassword(findViewById<EditText>(ViewId.et_old_psd).text.toString(), findViewById<EditText>(ViewId.et_new_psd).text.toString()).compose(ResponseTransformer.transform()).compose(bindUntilDestroy()).subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(body: Any?) {
                    // The flag is stored before user info is cleared, so the flag is written even
                    // though the rest of the stored user info is wiped.
                    SpUtils.put("sp_is_change_password", "1")
                    SpEntityUtil.putUserInfoClear()
                    val intent = Intent(activity, SplashActivity::class.java)
                    // CLEAR_TASK together with NEW_TASK removes the whole back stack, so Back
                    // cannot return to screens from the session whose password changed.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                    this@UserPasswordChangeActivity.finish()
                }

                // Hands HttpObserver this activity as the Context for its progress dialog.
                override fun showProgressDialog(): Context? {
                    return activity
                }

            })
        }


    }

    /**
     * The button's colour and enabled state both come from isEnable, so they cannot disagree.
     * Every edit also clears a pending error flag.
     */
    private fun checkEnable() {
        findViewById<RoundTextView>(ViewId.tv_confirm)
                .setRvBackgroundColor(
                        if (isEnable()) {
                            resources.getColor(R.color.colorAccent)
                        } else {
                            resources.getColor(R.color.color_button_disabled)
                        }
                )
        findViewById<RoundTextView>(ViewId.tv_confirm).isEnabled = isEnable()

        if (isError) {
            isError = false
            findViewById<TextView>(ViewId.tv_error_msg).visibility = View.GONE
            findViewById<TextView>(ViewId.tv_desc).visibility = View.VISIBLE
        }
    }

    /**
     * 隐藏密码或显示密码
     */
    private fun showOrHide(etPassword: EditText, type: Int) {
        //记住光标开始的位置
        val pos = etPassword.selectionStart
        // Any inputType other than the exact masked value is treated as revealed and switches back
        // to masked. For example, TEXT|VISIBLE_PASSWORD does not equal TEXT|PASSWORD, so the field
        // is masked and the icon is swapped. The cursor position is read first and restored
        // afterwards.
        if (etPassword.inputType != (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            etPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD//隐藏密码
            if (type == 1) {
                findViewById<ImageView>(ViewId.img_visi1).setImageResource(R.mipmap.icon_pwd_invisiable)
            } else if (type == 2) {
                findViewById<ImageView>(ViewId.img_visi2).setImageResource(R.mipmap.icon_pwd_invisiable)
            } else {
                findViewById<ImageView>(ViewId.img_visi3).setImageResource(R.mipmap.icon_pwd_invisiable)
            }
        } else {
            // Reveals the text and swaps the chosen field's icon to the visible image.
            etPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD//显示密码
            if (type == 1) {
                findViewById<ImageView>(ViewId.img_visi1).setImageResource(R.mipmap.icon_pwd_visiable)
            } else if (type == 2) {
                findViewById<ImageView>(ViewId.img_visi2).setImageResource(R.mipmap.icon_pwd_visiable)
            } else {
                findViewById<ImageView>(ViewId.img_visi3).setImageResource(R.mipmap.icon_pwd_visiable)
            }
        }
        //将光标移动到之前的位置
        etPassword.setSelection(pos)
    }

    /**
     * Checks only that the fields are non-empty. With "a", "b" and "c" it returns true; checkData
     * enforces the real rules.
     */
    fun isEnable(): Boolean {
        return !TextUtils.isEmpty(findViewById<EditText>(ViewId.et_old_psd).text) && !TextUtils.isEmpty(findViewById<EditText>(ViewId.et_new_psd).text) && !TextUtils.isEmpty(findViewById<EditText>(ViewId.et_new_psd_again).text)
    }

    /**
     * Stops at the first failed rule, shows one toast and sets isError so the next edit resets the
     * message area; the old password is not checked here.
     */
    fun checkData(): Boolean {
        // Reads the new password once and uses that value for every rule below.
        val newPsd = findViewById<EditText>(ViewId.et_new_psd).text.toString()
        // Length counts UTF-16 chars. 7 fails, 8 and 16 pass, 17 fails.
        if (newPsd.length < 8 || newPsd.length > 16) {
            isError = true
            ToastUtils.show("请输入8至16位的登录密码")
            return false
        }
        // A password of valid length still fails here if RegularUtils.isLetterDigit rejects it.
        if (!RegularUtils.isLetterDigit(newPsd)) {
            isError = true
            ToastUtils.show("新密码必须包含数字和字母")
            return false
        }
        // The comparison is exact and case-sensitive with no trimming, so "abc12345" and "abc12345
        // " do not match.
        if (newPsd != findViewById<EditText>(ViewId.et_new_psd_again).text.toString()) {
            isError = true
            ToastUtils.show("新密码不一致，请重新输入")
            return false
        }
        // Reached only when all three rules pass, which lets the confirm handler send the request.
        return true
    }
}
