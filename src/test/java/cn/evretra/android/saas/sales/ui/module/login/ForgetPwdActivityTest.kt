package cn.evretra.android.saas.sales.ui.module.login

import android.view.View
import android.widget.EditText

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ForgetPwdActivityTest {

    private val resetPath = "erp-admin/user/resetPassword"

    /** From the login screen's link to the new-password step, through the SMS code. */
    private fun newPasswordStep(): ForgetPwdActivity {
        StartTestHelper.useBackend("sp_private_agree" to "true")
        val login = StartTestHelper.open(LoginPwdActivity::class.java)
        login.findViewById<View>(R.id.tv_forget_psd).performClick()
        val forget = StartTestHelper.open(ForgetPwdActivity::class.java, StartTestHelper.started(ForgetPwdActivity::class.java))
        forget.findViewById<EditText>(R.id.et_phone).setText("13800000003")
        forget.findViewById<View>(R.id.tv_get_code).performClick()
        StartTestHelper.waitFor { forget.findViewById<View>(R.id.view_code_input).visibility == View.VISIBLE }
        StartTestHelper.typeInto(forget.findViewById(R.id.et_sms_code), "135790")
        StartTestHelper.waitFor { forget.findViewById<View>(R.id.view_pwd).visibility == View.VISIBLE }
        assertEquals("135790", backend.lastRequest("erp-admin/user/checkResetCode").param("code"))
        return forget
    }

    @Test
    fun resetSendsTheNewPasswordWithTheCodesToken() {
        val forget = newPasswordStep()
        forget.findViewById<EditText>(R.id.etv_pwd).setText("abc12345")
        forget.findViewById<View>(R.id.tv_confirm).performClick()
        StartTestHelper.waitFor { StartTestHelper.lastToast() == "重置密码成功" }

        val request = backend.lastRequest(resetPath)
        assertEquals("abc12345", request.param("password"))
        assertTrue(request.param("token")!!.startsWith("reset-"))
    }

    @Test
    fun aNewPasswordWithoutLettersAndDigitsIsRefused() {
        val forget = newPasswordStep()
        val sent = StartTestHelper.requestCount(resetPath)
        forget.findViewById<EditText>(R.id.etv_pwd).setText("12345678")
        forget.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("新密码必须包含数字和字母", StartTestHelper.lastToast())
        StartTestHelper.waitFor(500) { false }
        assertEquals(sent, StartTestHelper.requestCount(resetPath))
    }
}
