/*
 * Shows the splash layout and then routes the user to the login or home screen. Routing reads the
 * saved auth token, the change-password flag and the privacy-agreement flag from SpUtils, and the
 * splash finishes itself after starting the next screen. The first launch in a process waits one
 * second and sets the shared SaasSalesApp.isHotRun flag, so later launches route at once.
 * onActivityResult separately stores a terminal id returned under a Constant request code.
 */
package cn.evretra.android.saas.sales.ui.module

import android.content.Intent
import android.os.Bundle
import android.os.Handler

import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.StringUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.ui.module.home.HomeNewActivity
import cn.evretra.android.saas.sales.ui.module.login.LoginPwdActivity
import cn.evretra.android.saas.sales.util.Constant

class SplashActivity  : ProgressActivity(){

    override fun onInit(savedInstanceState: Bundle?) {
        start()
    }

    override fun onLoad() {}

    /**
     * Routing happens here rather than in onLoad, which is empty, so it runs as soon as the
     * activity initializes.
     */
    private fun start(){
        SaasSalesApp.postInitApplication()
        val lastLoginToken = SpUtils.getString("sp_auth")
        val isChangePwd = SpUtils.getString("sp_is_change_password")
        // This is 0 ms on a hot run, but that branch never reads it. On a cold run it is 1000, so
        // the else branch delays routing by one second.
        val openMills = if (SaasSalesApp.isHotRun) 0L else 1000L

        if (SaasSalesApp.isHotRun) {
            // A blank token or a change-password flag of exactly "0" sends the user to password
            // login. Any other value, including an unset flag, continues to the privacy check.
            if (StringUtils.isBlank(lastLoginToken) || "0" == isChangePwd) {
                val intent = Intent(this, LoginPwdActivity::class.java)
                startActivity(intent)
            } else {
                // Defaults to false, so a token without a stored agreement still ends at login,
                // after a toast.
                val agreePrivate = SpUtils.getBoolean("sp_private_agree", false)
                if (!agreePrivate) {
                    ToastUtils.show("请先同意用户协议和隐私政策")
                    startActivity(Intent(this@SplashActivity, LoginPwdActivity::class.java))
                } else {
                    val intent = Intent()
                    intent.setClass(this@SplashActivity, HomeNewActivity::class.java)

                    startActivity(intent)
                }
            }
            // Removes the splash from the back stack so Back from the next screen does not return
            // here.
            finish()
        } else {
            // Handler() binds to the current thread's looper, which is the main thread here, so
            // the delayed block runs on the UI thread.
            Handler().postDelayed({
                // Set before routing, so any later SplashActivity in the same process takes the
                // immediate path.
                SaasSalesApp.isHotRun = true
                if (StringUtils.isBlank(lastLoginToken) || "0" == isChangePwd) {
                    val intent = Intent(this@SplashActivity, LoginPwdActivity::class.java)
                    startActivity(intent)
                } else {
                    val agreePrivate = SpUtils.getBoolean("sp_private_agree", false)
                    if (!agreePrivate) {
                        ToastUtils.show("请先同意用户协议和隐私政策")
                        startActivity(Intent(this@SplashActivity, LoginPwdActivity::class.java))
                    } else {
                        val intent = Intent()
                        intent.setClass(this@SplashActivity, HomeNewActivity::class.java)

                        startActivity(intent)
                    }
                }
                finish()
            }, openMills)
        }
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_splash
    }


    /**
     * Only results with the device-transfer request code and a non-null Intent are stored. Other
     * results are ignored without calling super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == Constant.REQUEST_CODE_DEVICE_TRANS_NAME && data != null) {
            SpUtils.put(Constant.SP_TERMINAL_ID, data.getStringExtra("terminalId"))
        }
    }
}
