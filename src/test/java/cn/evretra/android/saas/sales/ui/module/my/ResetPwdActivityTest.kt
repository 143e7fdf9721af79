/*
 * Robolectric tests of the wallet payment password reset screen, opened directly as the start
 * screen. fill types the SMS code and both passwords, then reads the last toast. The tests click
 * commit themselves and check either the encrypted request sent to zftWallet/resetPayPwd or the
 * refusal toast with no request sent.
 */
package cn.evretra.android.saas.sales.ui.module.my

import android.view.View
import android.widget.EditText

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.util.AesEncryptionUtil

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The wallet payment password, a screen nothing in the first commit opens, run as its own start screen. */
@RunWith(RobolectricTestRunner::class)
class ResetPwdActivityTest {

    private val resetPath = "zftWallet/resetPayPwd"

    private fun fill(screen: ResetPwdActivity, code: String, pwd: String, again: String) {
        screen.findViewById<EditText>(R.id.edit_code).setText(code)
        screen.findViewById<EditText>(R.id.edit_pwd).setText(pwd)
        screen.findViewById<EditText>(R.id.edit_pwd_re).setText(again)
        // The toast read here is discarded; each check after a commit click reads the toast again.
        StartTestHelper.lastToast()
    }

    @Test
    fun theNewPayPasswordIsSentEncryptedWithTheSmsCode() {
        StartTestHelper.signedIn()
        val screen = StartTestHelper.open(ResetPwdActivity::class.java)
        val codes = StartTestHelper.requestCount("zftWallet/resetPwdSmsCode")
        screen.findViewById<View>(R.id.tv_get_code).performClick()
        // The SMS code requests are counted before the tap, so the wait ends only once a new
        // request arrives.
        StartTestHelper.waitFor { StartTestHelper.requestCount("zftWallet/resetPwdSmsCode") == codes + 1 }
        fill(screen, "S4904", "135790", "135790")
        screen.findViewById<View>(R.id.btn_commit).performClick()

        StartTestHelper.waitFor { backend.requests().any { it.path == resetPath && it.param("validate_code") == "S4904" } }
        val sent = backend.requests().last { it.path == resetPath && it.param("validate_code") == "S4904" }
        // Both sides call encrypt on the same text, so these asserts hold only if encrypt gives
        // the same output for the same input every time.
        assertEquals(AesEncryptionUtil.encrypt("135790"), sent.param("pwd"))
        assertEquals(AesEncryptionUtil.encrypt("135790"), sent.param("confirm_pwd"))
        StartTestHelper.waitFor { screen.isFinishing }
        assertEquals("修改成功", StartTestHelper.lastToast())
    }

    @Test
    fun aMissingCodeDifferentOrShortPasswordsAreRefused() {
        StartTestHelper.signedIn()
        val screen = StartTestHelper.open(ResetPwdActivity::class.java)
        val commit = screen.findViewById<View>(R.id.btn_commit)
        fill(screen, "", "135790", "135790")
        // With the code empty the commit button stays disabled, so no click is attempted.
        assertFalse(commit.isEnabled)

        val sent = StartTestHelper.requestCount(resetPath)
        fill(screen, "S4905", "135790", "135791")
        // Filling in a code is enough to enable commit; the password mismatch is caught only when
        // commit is clicked.
        assertTrue(commit.isEnabled)
        commit.performClick()
        assertEquals("两次输入密码不一致", StartTestHelper.lastToast())
        fill(screen, "S4905", "1357", "1357")
        commit.performClick()
        assertEquals("请设置6位支付密码", StartTestHelper.lastToast())
        assertEquals(sent, StartTestHelper.requestCountAfterAWhile(resetPath))
    }
}
