package cn.evretra.android.saas.sales

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import cn.evretra.android.saas.sales.ui.module.SplashActivity
import cn.evretra.android.saas.sales.ui.module.home.HomeNewActivity
import cn.evretra.android.saas.sales.ui.module.login.LoginPwdActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The README's start command (not a test: its name keeps it out of `mvn test`): runs the launcher
 * activity from the manifest against the backend stand-in, preloaded from stubs/backend/records.json
 * (or the file -Drecords names), and prints each screen it shows; with -Dphone and -Dpassword it logs
 * in on the login screen and goes on to the home screen and its tiles.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        StartTestHelper.useBackend("sp_private_agree" to "true")
        StartTestHelper.backend.preload(File(System.getProperty("records", "stubs/backend/records.json")).readText())
        println("backend stand-in: " + StartTestHelper.backend.baseUrl())
        val context = StartTestHelper.context()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        show(StartTestHelper.open(SplashActivity::class.java, launch))
        val login = show(StartTestHelper.open(LoginPwdActivity::class.java, StartTestHelper.started(LoginPwdActivity::class.java)))
        val phone = System.getProperty("phone") ?: return
        login.findViewById<EditText>(R.id.etv_phone).setText(phone)
        login.findViewById<EditText>(R.id.etv_pwd).setText(System.getProperty("password", ""))
        login.findViewById<CheckBox>(R.id.cb_agreement).isChecked = true
        login.findViewById<View>(R.id.tv_login).performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        StartTestHelper.waitFor { app.peekNextStartedActivity() != null }
        val next = app.nextStartedActivity
        if (next.component?.className == HomeNewActivity::class.java.name) {
            val home = StartTestHelper.open(HomeNewActivity::class.java, next)
            StartTestHelper.waitFor { StartTestHelper.requestCount("erp-admin/app/counterHome") > 0 }
            StartTestHelper.requestCountAfterAWhile("erp-admin/app/counterHome") // its answer reaches the tiles
            StartTestHelper.laidOut(home.findViewById<View>(com.iyuhu.trade.erp.R.id.rv))
            show(home)
        } else {
            println("next screen: " + next.component?.className + " " + StartTestHelper.lastToast())
        }
    }

    private fun <T : Activity> show(activity: T): T {
        println("== " + activity.javaClass.simpleName)
        texts(activity.window.decorView).forEach { println("  " + it) }
        return activity
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is EditText -> listOf("[" + view.text + "] " + (view.hint ?: ""))
        view is TextView -> if (view.text.isNullOrBlank()) emptyList() else listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
