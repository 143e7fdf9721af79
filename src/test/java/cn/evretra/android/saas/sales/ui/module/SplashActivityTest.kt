/*
 * Checks where the splash screen sends three stored sessions: a full one opens home, while
 * sp_is_change_password 0 or sp_private_agree false opens password login. Each signedIn call
 * clears the preferences first, and started consumes the started intent, so no case sees the one
 * before it.
 */
package cn.evretra.android.saas.sales.ui.module

import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.ui.module.home.HomeNewActivity
import cn.evretra.android.saas.sales.ui.module.login.LoginPwdActivity

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Test
    fun aStoredSessionOpensHomeUnlessThePasswordMustChangeOrConsentIsMissing() {
        StartTestHelper.signedIn()
        StartTestHelper.open(SplashActivity::class.java)
        StartTestHelper.started(HomeNewActivity::class.java)

        StartTestHelper.signedIn("sp_is_change_password" to "0")
        StartTestHelper.open(SplashActivity::class.java)
        StartTestHelper.started(LoginPwdActivity::class.java)

        StartTestHelper.signedIn("sp_private_agree" to "false")
        StartTestHelper.open(SplashActivity::class.java)
        StartTestHelper.started(LoginPwdActivity::class.java)
    }
}
