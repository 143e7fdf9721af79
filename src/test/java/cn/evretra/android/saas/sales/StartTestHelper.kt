package cn.evretra.android.saas.sales

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.graphics.Rect
import android.inputmethodservice.KeyboardView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import java.time.Duration

import backend.BackendStandIn
import butterknife.internal.DebouncingOnClickListener

import cn.evretra.android.common.util.AppUtils
import cn.evretra.android.saas.sales.ui.view.item.MultipleAccountItem
import cn.evretra.android.saas.sales.util.ClickUtils
import cn.evretra.android.saas.sales.util.HttpUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout
import com.guanaj.easyswipemenulibrary.State
import com.rt.printerlibrary.connect.RecordingLink
import com.rt.printerlibrary.enumerate.ConnectStateEnum
import com.rt.printerlibrary.observer.PrinterObserverManager
import okhttp3.OkHttpClient

import java.nio.charset.Charset

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Shared setup of the start-path tests: one backend stand-in, the preferences file the app opens
 * (SpUtils.init(AppUtils.getName())), and running the main looper while requests are answered.
 */
object StartTestHelper {

    val backend: BackendStandIn by lazy { BackendStandIn.start() }

    fun context(): Context = RuntimeEnvironment.getApplication()

    fun prefs(): SharedPreferences = context().getSharedPreferences(AppUtils.getName(), Context.MODE_PRIVATE)

    /** Fresh preferences pointing sp_base_url at the stand-in, plus the given stored values. */
    fun useBackend(vararg values: Pair<String, String>) {
        used = true
        settle()
        val editor = prefs().edit().clear().putString("sp_base_url", backend.baseUrl())
        values.forEach { editor.putString(it.first, it.second) }
        editor.commit()
        SaasSalesApp.BASE_URL = null
        // No tap of an earlier test is remembered (ClickUtils keeps the last one statically).
        listOf("lastClickTime", "lastShortClickTime", "lastLongClickTime").forEach {
            ClickUtils::class.java.getDeclaredField(it).apply { isAccessible = true }.setLong(null, 0L)
        }
        // ...nor ButterKnife's, which turns its taps back on only from the main looper, and so stays off when a test ends first.
        DebouncingOnClickListener::class.java.getDeclaredField("enabled").apply { isAccessible = true }.setBoolean(null, true)
        // No swipe row of an earlier test's screen, which stays alive, is still open (the row keeps the open one statically).
        mapOf("openLayout" to null, "stateCache" to State.CLOSE).forEach { (name, value) ->
            EasySwipeMenuLayout::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
        }
        // No screen of an earlier test still hears the printers (the manager keeps its observers statically).
        (PrinterObserverManager::class.java.getDeclaredField("observers").apply { isAccessible = true }
                .get(PrinterObserverManager.getInstance()) as MutableList<*>).clear()
    }

    /**
     * Waits until no request of an earlier test is still on its way, and lets its answer reach that test's screens
     * now, before this test's own toasts.
     */
    private fun settle() {
        if (!waitForCalls()) return
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Waits until no request of an earlier test is on its way; false when no request was ever made. */
    fun waitForCalls(): Boolean {
        if (!used) return false
        val client = HttpUtils::class.java.getDeclaredField("client\$delegate").apply { isAccessible = true }.get(HttpUtils) as Lazy<*>
        if (!client.isInitialized()) return false
        val end = System.currentTimeMillis() + 10_000
        while ((client.value as OkHttpClient).dispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10)
        }
        Thread.sleep(50)
        return true
    }

    private var used = false

    /** A session as the login screens store it. */
    fun signedIn(vararg values: Pair<String, String>) = useBackend("sp_auth" to "token-test", "sp_shop_id" to "1",
            "sp_shop_name" to "门店", "sp_is_change_password" to "1", "sp_private_agree" to "true", *values)

    /**
     * Runs the main looper, its clock moving on, until the condition holds (failing if it never
     * does); the stand-in answers on other threads.
     */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("waited 10 s in vain (last toast: ${ShadowToast.getTextOfLatestToast()})", condition())
    }

    /** Gives a request that should not be sent the time it would take, then counts. */
    fun requestCountAfterAWhile(path: String): Int {
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        return requestCount(path)
    }

    /** Waits for the next screen started and checks it is of the given class. */
    fun <T : Activity> started(type: Class<T>): Intent {
        waitFor { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(type.name, intent?.component?.className)
        return intent
    }

    /** Builds the screen a started intent names, as the system would. */
    fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T =
            Robolectric.buildActivity(type, intent ?: Intent(context(), type)).setup().get()

    /** Lays a list out tall enough for all its rows to be bound, as a screen draws it. */
    fun <T : View> laidOut(view: T): T = view.apply { measure(0, 0); layout(0, 0, 1000, 20000) }

    /** The rows a list holds: a quick adapter's data, without its empty, loading, header or footer views. */
    fun rows(list: RecyclerView): Int = (list.adapter as? BaseQuickAdapter<*, *>)?.data?.size ?: list.adapter!!.itemCount

    fun requestCount(path: String) = backend.requests().count { it.path == path }

    /** The latest toast; ToastUtils posts its toasts to the main looper. */
    fun lastToast(): String? {
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowToast.getTextOfLatestToast()?.toString()
    }

    fun typeInto(view: TextView, text: String) = text.forEach { view.append(it.toString()) }

    fun dialog(activity: FragmentActivity, tag: String): DialogFragment? =
            activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    /** A finger put down on the view (scrolled into sight) and lifted, through the window it shows in. */
    fun tap(window: Window, view: View) {
        view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
        shadowOf(Looper.getMainLooper()).idle()
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A finger drawn leftwards across the view (scrolled into sight), through the window it shows in: a swipe row opens. */
    fun swipeLeft(window: Window, view: View) {
        view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
        shadowOf(Looper.getMainLooper()).idle()
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        (95 downTo 5 step 10).forEachIndexed { i, x ->
            val action = if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE
            window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, i * 20L, action, at[0] + x * view.width / 100f, at[1] + view.height / 2f, 0))
        }
        window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, at[0] + 0.05f * view.width, at[1] + view.height / 2f, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The keypad's key listener, which a key pressed on the keypad calls. */
    fun keys(keypad: View) = KeyboardView::class.java.getDeclaredField("mKeyboardActionListener")
            .apply { isAccessible = true }.get(keypad) as KeyboardView.OnKeyboardActionListener

    /** 多账户 picked on a pay screen (the last account row), and its rows whose account names end in [nameEnd]. */
    fun multipleAccounts(screen: Activity, nameEnd: String): List<MultipleAccountItem> {
        val accounts = screen.findViewById<RecyclerView>(R.id.rcy_account)
        laidOut(accounts).findViewHolderForAdapterPosition(rows(accounts) - 1)!!.itemView.performClick() // 多账户
        screen.findViewById<View>(R.id.tv_load_more).let { if (it.isShown) tap(screen.window, it) }
        val rows = screen.findViewById<ViewGroup>(R.id.ll_account_more)
        return (0 until rows.childCount).map { rows.getChildAt(it) }.filterIsInstance<MultipleAccountItem>()
                .filter { it.findViewById<TextView>(R.id.tv_name).text.endsWith(nameEnd) }
    }

    /**
     * What a Bluetooth printer of type B, set and bonded as 打印设置 leaves it, is sent once the print button is tapped
     * twice (the first tap connects the printer), read until it holds [until].
     */
    fun printed(print: View, until: String): String {
        val address = "00:11:22:AA:BB:11"
        prefs().edit().putString("sp_printer_type", "B").putString("sp_printer_address", address).commit()
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter).setBondedDevices(setOf(adapter.getRemoteDevice(address)))
        RecordingLink.clearWritten()
        print.performClick()
        waitFor { SaasSalesApp.getRtPrinter().connectState == ConnectStateEnum.Connected }
        print.performClick()
        waitFor { String(RecordingLink.written(), Charset.forName("GBK")).contains(until) }
        return String(RecordingLink.written(), Charset.forName("GBK"))
    }
}
