/*
 * Robolectric tests for the password login screen as it is reached from the launcher. A helper
 * resolves the package's launch intent, checks that it names SplashActivity, opens the splash and
 * then the login screen it starts, so each test begins where a user with no session would. The
 * tests cover a plain login that stores the session in prefs and opens home, a user of two
 * companies who must pick one in a dialog, and blank or space-only fields refused before any
 * request. The last test covers the consent dialog that sets sp_private_agree.
 */
package cn.evretra.android.saas.sales.ui.module.login

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.EditText

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.ui.module.SplashActivity
import cn.evretra.android.saas.sales.ui.module.home.HomeNewActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LoginPwdActivityTest {

    /**
     * The first test reads this request's params, and the blank-field test counts requests sent to
     * this path.
     */
    private val loginPath = "erp-admin/counterAuth/login"

    /** The launcher screen, with no session stored, leads to the password login. */
    private fun loginFromLauncher(): LoginPwdActivity {
        val context = StartTestHelper.context()
        // The launch intent comes from the package manager, so the test also fails if the launcher
        // entry stops pointing at SplashActivity.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        StartTestHelper.open(SplashActivity::class.java, launch)
        return StartTestHelper.open(LoginPwdActivity::class.java, StartTestHelper.started(LoginPwdActivity::class.java))
    }

    @Test
    fun loginWithPhoneAndPasswordStoresTheSessionAndOpensHome() {
        StartTestHelper.useBackend("sp_private_agree" to "true")
        val login = loginFromLauncher()
        login.findViewById<EditText>(R.id.etv_phone).setText("13800000001")
        login.findViewById<EditText>(R.id.etv_pwd).setText("secret123")
        // Every login attempt in these tests ticks the agreement box before clicking.
        login.findViewById<CheckBox>(R.id.cb_agreement).isChecked = true
        login.findViewById<View>(R.id.tv_login).performClick()

        StartTestHelper.started(HomeNewActivity::class.java)
        val request = backend.lastRequest(loginPath)
        assertEquals("13800000001", request.param("account"))
        assertEquals("secret123", request.param("password"))
        // This test pins type "0" as the value a phone-and-password login sends.
        assertEquals("0", request.param("type"))
        val prefs = StartTestHelper.prefs()
        // The token and shop id come from the backend's login answer; only the token's "token-"
        // prefix is checked, so the rest of it may vary.
        assertTrue(prefs.getString("sp_auth", "")!!.startsWith("token-"))
        assertEquals("1", prefs.getString("sp_shop_id", ""))
        assertEquals("13800000001", prefs.getString("sp_login_phone", ""))
    }

    @Test
    fun aUserOfSeveralCompaniesPicksOneBeforeHome() {
        StartTestHelper.useBackend("sp_private_agree" to "true")
        // This phone's user record lists two companies, so the login stops at
        // enterpriseSelectDialog instead of opening home.
        backend.preload("""{"erp-admin/user": [{"phone": "13800000009",
            "companyList": [{"companyId": "21", "name": "甲公司"}, {"companyId": "22", "name": "乙公司"}]}]}""")
        val login = loginFromLauncher()
        login.findViewById<EditText>(R.id.etv_phone).setText("13800000009")
        login.findViewById<EditText>(R.id.etv_pwd).setText("secret123")
        login.findViewById<CheckBox>(R.id.cb_agreement).isChecked = true
        login.findViewById<View>(R.id.tv_login).performClick()

        // The dialog is looked up by its tag on the login activity, and the test waits until it
        // has a view before touching it.
        StartTestHelper.waitFor { StartTestHelper.dialog(login, "enterpriseSelectDialog")?.view != null }
        val dialog = StartTestHelper.dialog(login, "enterpriseSelectDialog")!!.view!!
        // Confirming before any row is picked must be refused with the 请选择企业 toast; tv_confirm
        // here comes from com.iyuhu.trade.erp.R, not the app's own R.
        dialog.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_confirm).performClick()
        assertEquals("请选择企业", StartTestHelper.lastToast())

        val rows = dialog.findViewById<RecyclerView>(R.id.rcy_enterprise)
        StartTestHelper.waitFor { rows.childCount == 2 }
        // Row index 1 is the second company, so both the changeCompany request and sp_company_id
        // must carry "22", not "21".
        rows.getChildAt(1).performClick()
        dialog.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_confirm).performClick()

        StartTestHelper.started(HomeNewActivity::class.java)
        assertEquals("22", backend.lastRequest("erp-admin/login/changeCompany").param("companyId"))
        assertEquals("22", StartTestHelper.prefs().getString("sp_company_id", ""))
    }

    @Test
    fun blankPhoneOrPasswordIsRefusedWithItsOwnMessage() {
        StartTestHelper.useBackend("sp_private_agree" to "true")
        val login = loginFromLauncher()
        val phone = login.findViewById<EditText>(R.id.etv_phone)
        val pwd = login.findViewById<EditText>(R.id.etv_pwd)
        val button = login.findViewById<View>(R.id.tv_login)
        login.findViewById<CheckBox>(R.id.cb_agreement).isChecked = true
        val sent = StartTestHelper.requestCount(loginPath)

        phone.setText("")
        pwd.setText("secret123")
        // With the phone empty the button must be disabled; the space-only cases below are clicked
        // and expected to toast, so blank text is judged after trimming.
        assertFalse(button.isEnabled)

        phone.setText("   ")
        button.performClick()
        assertEquals("请输入手机号码", StartTestHelper.lastToast())

        phone.setText("13800000001")
        pwd.setText("  ")
        button.performClick()
        assertEquals("请输入登录密码", StartTestHelper.lastToast())
        // Neither refused click may send a login request, so the count must equal the one read
        // before them.
        assertEquals(sent, StartTestHelper.requestCountAfterAWhile(loginPath))
    }

    @Test
    fun consentIsAskedOnLaunchUntilTheUserAgrees() {
        // Unlike the other tests, no sp_private_agree is passed here, so opening the login screen
        // shows the consent dialog.
        StartTestHelper.useBackend()
        StartTestHelper.open(LoginPwdActivity::class.java)
        // Confirming the latest dialog counts as agreeing, after which the pref must read "true".
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("true", StartTestHelper.prefs().getString("sp_private_agree", ""))
    }
}
