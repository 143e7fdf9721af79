/*
 * Robolectric tests of the me page reached from the home screen. One checks the signed-in user's
 * name and masked phone, then logs out through settings. The other checks that the online-pay
 * entry loads its page from the backend's base URL.
 */
package cn.evretra.android.saas.sales.ui.module.my

import android.view.View
import android.webkit.WebView
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.ui.module.home.HomeNewActivity
import cn.evretra.android.saas.sales.ui.module.login.LoginPwdActivity
import cn.evretra.android.saas.sales.ui.module.online_pay.ScanPayApplyActivity

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class MyActivityTest {

    @Test
    fun meFromHomeShowsTheUserAndLoggingOutInItsSettingsLeavesForTheLoginScreen() {
        // Name and phone are stored in preferences at sign-in; these are the values the page reads
        // back below.
        StartTestHelper.signedIn("sp_user_name" to "王五", "sp_phone" to "13812345678")
        val home = StartTestHelper.open(HomeNewActivity::class.java)
        home.findViewById<View>(R.id.tv_me).performClick()
        val me = StartTestHelper.open(MyActivity::class.java, StartTestHelper.started(MyActivity::class.java))
        assertEquals("王五", me.findViewById<TextView>(R.id.userName).text.toString())
        // The phone appears with its middle four digits replaced by asterisks, keeping the first
        // three and the last four.
        assertEquals("138****5678", me.findViewById<TextView>(R.id.tv_phone).text.toString())

        me.findViewById<View>(R.id.img_setting).performClick()
        val settings = StartTestHelper.open(SettingActivity::class.java, StartTestHelper.started(SettingActivity::class.java))
        settings.findViewById<View>(R.id.tv_login_out).performClick()
        StartTestHelper.started(LoginPwdActivity::class.java)
        // Because the default passed is also empty, this assert holds whether the token was
        // removed or set to empty.
        assertEquals("", StartTestHelper.prefs().getString("sp_auth", ""))
    }

    /** 开通在线支付 on 我的 opens the application page on the server the app is set to. */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun theOnlinePayApplicationOpensOnTheAppsServer() {
        StartTestHelper.signedIn()
        StartTestHelper.open(HomeNewActivity::class.java).findViewById<View>(R.id.tv_me).performClick()
        val me = StartTestHelper.open(MyActivity::class.java, StartTestHelper.started(MyActivity::class.java))
        StartTestHelper.tap(me.window, me.findViewById(R.id.stv_open_online_pay))
        val apply = StartTestHelper.open(ScanPayApplyActivity::class.java, StartTestHelper.started(ScanPayApplyActivity::class.java))
        // The expected URL is built from the backend's own base URL, so the assert follows
        // whichever server the test backend reports.
        assertEquals(backend.baseUrl() + "h5/onlinePay/introduce", shadowOf(apply.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }
}
