package cn.evretra.android.saas.sales.ui.module.my

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.ui.module.SplashActivity
import cn.evretra.android.saas.sales.ui.module.login.LoginPwdActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class UserPasswordChangeActivityTest {

    private val updatePath = "erp-admin/user/updatePassword"

    /** A user who must change the password logs in and accepts the offer to change it. */
    private fun changeScreenAfterLogin(): UserPasswordChangeActivity {
        StartTestHelper.useBackend("sp_private_agree" to "true")
        backend.preload("""{"erp-admin/user": [{"phone": "13800000004", "isChangePassword": "0"}]}""")
        val login = StartTestHelper.open(LoginPwdActivity::class.java)
        login.findViewById<EditText>(R.id.etv_phone).setText("13800000004")
        login.findViewById<EditText>(R.id.etv_pwd).setText("start123")
        login.findViewById<CheckBox>(R.id.cb_agreement).isChecked = true
        login.findViewById<View>(R.id.tv_login).performClick()
        StartTestHelper.waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_confirm) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        return StartTestHelper.open(UserPasswordChangeActivity::class.java,
                StartTestHelper.started(UserPasswordChangeActivity::class.java))
    }

    private fun fill(screen: UserPasswordChangeActivity, old: String, new: String, again: String) {
        screen.findViewById<EditText>(R.id.et_old_psd).setText(old)
        screen.findViewById<EditText>(R.id.et_new_psd).setText(new)
        screen.findViewById<EditText>(R.id.et_new_psd_again).setText(again)
        screen.findViewById<View>(R.id.tv_confirm).performClick()
    }

    @Test
    fun changingThePasswordClearsTheSessionAndRestartsAtTheSplash() {
        val screen = changeScreenAfterLogin()
        fill(screen, "start123", "next1234", "next1234")

        val splash = StartTestHelper.started(SplashActivity::class.java)
        assertTrue(splash.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        val request = backend.lastRequest(updatePath)
        assertEquals("start123", request.param("oldPassword"))
        assertEquals("next1234", request.param("newPassword"))
        assertEquals("", StartTestHelper.prefs().getString("sp_auth", ""))
        assertEquals("1", StartTestHelper.prefs().getString("sp_is_change_password", ""))
    }

    @Test
    fun aRepeatedPasswordThatDiffersIsRefused() {
        val screen = changeScreenAfterLogin()
        val sent = StartTestHelper.requestCount(updatePath)
        fill(screen, "start123", "next1234", "next12345")
        assertEquals("新密码不一致，请重新输入", StartTestHelper.lastToast())
        StartTestHelper.waitFor(500) { false }
        assertEquals(sent, StartTestHelper.requestCount(updatePath))
    }
}
