package cn.evretra.android.saas.sales.ui.module

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.ui.module.home.HomeNewActivity
import cn.evretra.android.saas.sales.ui.module.login.LoginPwdActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LoginSmsActivityTest {

    @Test
    fun loginWithAnSmsCodeStoresTheSessionAndOpensHome() {
        StartTestHelper.useBackend("sp_private_agree" to "true")
        val login = StartTestHelper.open(LoginPwdActivity::class.java)
        login.findViewById<View>(R.id.ll_login_sms).performClick()
        val sms = StartTestHelper.open(LoginSmsActivity::class.java, StartTestHelper.started(LoginSmsActivity::class.java))
        sms.findViewById<View>(R.id.view_area_code).performClick()
        // The area-code list is in the latest dialog, the one the tap opened.
        val codes = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(com.iyuhu.trade.erp.R.id.rv)
        // Laying the list out binds its rows; without this, findViewHolderForAdapterPosition would
        // return null.
        StartTestHelper.laidOut(codes)
        assertEquals("常用区号", codes.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_name).text.toString())
        codes.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals("+852", sms.findViewById<TextView>(R.id.tv_area_code).text.toString())

        sms.findViewById<EditText>(R.id.et_phone).setText("13800000002")
        sms.findViewById<CheckBox>(R.id.cb_agreement).isChecked = true
        sms.findViewById<View>(R.id.tv_get_code).performClick()
        StartTestHelper.waitFor { sms.findViewById<View>(R.id.view_code_input).visibility == View.VISIBLE }
        assertEquals("13800000002", backend.lastRequest("erp-admin/counterAuth/loginRegCode").param("phone"))

        // Digits are appended one at a time and no login button is tapped, so the last digit alone
        // has to trigger login and start home.
        StartTestHelper.typeInto(sms.findViewById(R.id.et_sms_code), "246810")
        StartTestHelper.started(HomeNewActivity::class.java)
        val request = backend.lastRequest("erp-admin/counterAuth/login")
        assertEquals("1", request.param("type"))
        assertEquals("246810", request.param("code"))
        assertTrue(StartTestHelper.prefs().getString("sp_auth", "")!!.startsWith("token-"))
    }

    /** Each backspace in the code takes away the last digit typed, down to the first. */
    @Test
    fun eachBackspaceClearsTheLastDigitTyped() {
        StartTestHelper.useBackend("sp_private_agree" to "true")
        val sms = StartTestHelper.open(LoginSmsActivity::class.java)
        sms.findViewById<EditText>(R.id.et_phone).setText("13800000004")
        sms.findViewById<CheckBox>(R.id.cb_agreement).isChecked = true
        sms.findViewById<View>(R.id.tv_get_code).performClick()
        StartTestHelper.waitFor { sms.findViewById<View>(R.id.view_code_input).visibility == View.VISIBLE }
        val code = sms.findViewById<EditText>(R.id.et_sms_code)
        // A lambda, so each call reads the boxes as they are at that moment.
        val boxes = { listOf(R.id.tv_pwd1, R.id.tv_pwd2, R.id.tv_pwd3, R.id.tv_pwd4, R.id.tv_pwd5, R.id.tv_pwd6)
                .joinToString("") { sms.findViewById<TextView>(it).text } }
        StartTestHelper.typeInto(code, "135")
        // Removing index 2 of "135" is one backspace, which leaves "13" in the boxes.
        code.text.delete(2, 3)
        assertEquals("13", boxes())
        code.text.delete(1, 2)
        // Two more backspaces clear the code down to the first digit, which leaves every box
        // empty.
        code.text.delete(0, 1)
        assertEquals("", boxes())
    }
}
