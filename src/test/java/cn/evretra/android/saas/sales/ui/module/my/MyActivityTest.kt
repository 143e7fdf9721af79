package cn.evretra.android.saas.sales.ui.module.my

import android.view.View
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.ui.module.home.HomeNewActivity
import cn.evretra.android.saas.sales.ui.module.login.LoginPwdActivity

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyActivityTest {

    @Test
    fun meFromHomeShowsTheUserAndLoggingOutInItsSettingsLeavesForTheLoginScreen() {
        StartTestHelper.signedIn("sp_user_name" to "王五", "sp_phone" to "13812345678")
        val home = StartTestHelper.open(HomeNewActivity::class.java)
        home.findViewById<View>(R.id.tv_me).performClick()
        val me = StartTestHelper.open(MyActivity::class.java, StartTestHelper.started(MyActivity::class.java))
        assertEquals("王五", me.findViewById<TextView>(R.id.userName).text.toString())
        assertEquals("138****5678", me.findViewById<TextView>(R.id.tv_phone).text.toString())

        me.findViewById<View>(R.id.img_setting).performClick()
        val settings = StartTestHelper.open(SettingActivity::class.java, StartTestHelper.started(SettingActivity::class.java))
        settings.findViewById<View>(R.id.tv_login_out).performClick()
        StartTestHelper.started(LoginPwdActivity::class.java)
        assertEquals("", StartTestHelper.prefs().getString("sp_auth", ""))
    }
}
