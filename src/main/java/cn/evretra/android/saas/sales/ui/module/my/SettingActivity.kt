/*
 * Opens the password-change screen, deregisters the account after a confirmation dialog, or logs
 * out locally. Both the deregister path and the logout path clear stored user data and relaunch
 * the login screen as the root of a fresh task.
 */
package cn.evretra.android.saas.sales.ui.module.my

import android.content.Intent
import android.os.Bundle
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.service.UserService
import cn.evretra.android.saas.sales.ui.module.login.LoginPwdActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SpEntityUtil
import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : ToolbarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        setToolbarTitle("设置")

        stv_modify_pwd.setOnClickListener {
            startActivity(Intent(this@SettingActivity, UserPasswordChangeActivity::class.java))
        }
        stv_cancellation.setOnClickListener {
            CommonConfirmDialog2.Builder(this@SettingActivity)
                    .content("确定注销此账号")
                    .negativeText("取消")
                    .positiveText("确定")
                    .onPositive {
                        // The server call runs only after the user confirms in the dialog, and the
                        // request is bound to this activity's lifetime.
                        UserService.setUserUnbind().compose(ResponseTransformer.transform())
                                .compose(bindUntilDestroy())
                                .subscribe(object : HttpObserver<Any>() {
                                    override fun onSucceed(t: Any?) {
                                        ToastUtils.show("解绑成功")
                                        // Unlike exit(), this path clears only the stored user
                                        // info, not all SpUtils data.
                                        SpEntityUtil.putUserInfoClear()
                                        val intent = Intent(this@SettingActivity, LoginPwdActivity::class.java)
                                        // NEW_TASK together with CLEAR_TASK removes every existing
                                        // activity, so Back cannot return to the signed-in
                                        // screens.
                                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        startActivity(intent)
                                    }
                                })
                    }
                    .show()
        }
        tv_login_out.setOnClickListener { exit() }
    }

    // Logs out without any server call: wipes all SpUtils data plus the user info, then restarts
    // at login with a cleared task.
    private fun exit() {
        //清空所有数据
        SpUtils.clear()
        SpEntityUtil.putUserInfoClear()
        //跳转界面
        val intent = Intent(this, LoginPwdActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }
}
