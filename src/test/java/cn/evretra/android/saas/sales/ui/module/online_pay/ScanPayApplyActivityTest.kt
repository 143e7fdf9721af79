/*
 * Checks that starting the online-pay application screen from a bare host activity, with the
 * introduce URL and the signed-in header map, loads that URL into its web view with those headers
 * and registers the JavaScript bridge. The session is signed in first so that the header map built
 * for the start call carries the token the test expects under Auth.
 */
package cn.evretra.android.saas.sales.ui.module.online_pay

import android.webkit.WebView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpUtils
import cn.evretra.android.saas.sales.util.web.AndroidtoJs

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScanPayApplyActivityTest {

    /** The cashier and receipt screens open the application page with the signed-in headers. */
    @Test
    fun theApplicationPageLoadsSignedInWithItsBridge() {
        StartTestHelper.signedIn()
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        ScanPayApplyActivity.start(host, R.style.AppTheme, Constant.ONLINE_PAY_APPLY_INTRODUCE_URL, HttpUtils.getHeadParams(), "扫码收银")
        val screen = StartTestHelper.open(ScanPayApplyActivity::class.java, StartTestHelper.started(ScanPayApplyActivity::class.java))

        val web = shadowOf(screen.findViewById<WebView>(R.id.web_view))
        assertEquals(Constant.ONLINE_PAY_APPLY_INTRODUCE_URL, web.lastLoadedUrl)
        // Only the Auth entry is checked; any other headers that getHeadParams adds are not
        // asserted here.
        assertEquals("token-test", web.lastAdditionalHttpHeaders["Auth"])
        // The bridge must be registered under the name androidProxy, and the check fails if that
        // name holds nothing or holds an object of another type.
        assertTrue(web.getJavascriptInterface("androidProxy") is AndroidtoJs)
    }
}
