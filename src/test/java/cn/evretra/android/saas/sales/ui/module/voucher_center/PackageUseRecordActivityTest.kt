/*
 * Two tests open PackageUseRecordActivity over 25 recorded use-log rows. The helpers read the
 * list's adapter, collect the start parameter of every use-log ask, and force a layout so the list
 * reaches its last row. The first test counts asks before opening so only its own starts are
 * compared. The second points the app at an address with no backend, then back at the backend
 * before retrying.
 */
package cn.evretra.android.saas.sales.ui.module.voucher_center

import android.app.Activity
import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.evretra.android.common.R
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.PackageUseRecordFilterParams

import com.chad.library.adapter.base.BaseQuickAdapter

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/**
 * The paged list of the pull-to-refresh screens, on the e-signature use log: pages of 20 from the
 * backend stand-in as the list reaches its end, a pull that starts over, the empty page of a filter
 * that matches nothing, and the error page of an unreachable server with its retry.
 */
@RunWith(RobolectricTestRunner::class)
class PackageUseRecordActivityTest {

    private val path = "signCharge/getCustomSignLog"

    private fun rows(screen: Activity) = adapter(screen).data.size

    private fun adapter(screen: Activity) = recycler(screen).adapter as BaseQuickAdapter<*, *>

    private fun recycler(screen: Activity) = screen.findViewById<RecyclerView>(R.id.recycler_view)

    /**
     * Start offsets of every use-log ask so far, in order, e.g. ["0", "20"] after two pages.
     */
    private fun starts() = backend.requests().filter { it.path == path }.map { it.param("start") }

    /**
     * A fixed 480×800 measure and layout binds rows down to the scrolled-to last one, so the list
     * reaches its end.
     */
    private fun scrollToEnd(screen: Activity) {
        recycler(screen).scrollToPosition(adapter(screen).itemCount - 1)
        recycler(screen).measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        recycler(screen).layout(0, 0, 480, 800)
    }

    private fun seed() {
        // Rows are seeded only if none exist yet, so the count stays 25.
        if (backend.records(path).isEmpty()) {
            // 25 rows make one full page of 20 plus a second page of 5.
            backend.preload("{\"$path\": [" + (0 until 25).joinToString(",") {
                "{\"order_no\": \"U$it\", \"custom_name\": \"客户\", \"customId\": \"use-1\"}"
            } + "]}")
        }
    }

    @Test
    fun pagesFollowTheListToItsEndAPullStartsOverAndAnUnmatchedFilterShowsTheEmptyPage() {
        StartTestHelper.signedIn()
        seed()
        val before = starts().size
        val screen = StartTestHelper.open(PackageUseRecordActivity::class.java)
        // The first page holds 20 of the 25 rows.
        StartTestHelper.waitFor { rows(screen) == 20 }

        scrollToEnd(screen)
        StartTestHelper.waitFor { rows(screen) == 25 }
        // The list now holds the page's totalCount, so the end asks no more.
        scrollToEnd(screen)
        StartTestHelper.requestCountAfterAWhile(path)
        // There were exactly two asks, from start 0 and then start 20; reaching the end a second
        // time sent none.
        assertEquals(listOf("0", "20"), starts().drop(before)) // the next page of 20
        assertEquals(25, rows(screen))

        recycler(screen).scrollToPosition(0)
        recycler(screen).layout(0, 0, 480, 800)
        // SwipeRefreshLayout keeps its refresh listener in a private field, so it is read by
        // reflection and called as a pull would call it.
        val pull = SwipeRefreshLayout::class.java.getDeclaredField("mListener")
        pull.isAccessible = true
        (pull.get(screen.findViewById(R.id.swipe_refresh_layout)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The pull is a third ask from start 0, and it replaces the 25 rows with the first 20.
        StartTestHelper.waitFor { starts().size == before + 3 && rows(screen) == 20 }
        assertEquals("0", starts().last())

        val filter = PackageUseRecordFilterParams()
        // A customer id that no row carries makes the filtered page empty.
        filter.customerId = "someone-else"
        screen.onOptionsItemSelected(RoboMenuItem(ToolbarActivity.MENU_ITEM_DEFAULT_ID))
        val asked = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(PackageUseRecordFilterActivity::class.java.name, asked.component?.className)
        // The filter is returned under intent_object_data as the filter screen's result.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, Intent().putExtra("intent_object_data", filter))
        StartTestHelper.waitFor { rows(screen) == 0 }
        assertEquals("someone-else", backend.lastRequest(path).param("customId"))
        assertEquals("暂无单据", adapter(screen).emptyView.findViewById<TextView>(R.id.tv_empty_name).text.toString())
    }

    @Test
    fun anUnreachableServerShowsTheErrorPageAndRetryLoadsTheRows() {
        StartTestHelper.signedIn()
        seed()
        // Points the app at an address with no backend so that the first load fails.
        StartTestHelper.prefs().edit().putString("sp_base_url", "http://127.0.0.1:9/").commit()
        SaasSalesApp.BASE_URL = null
        val screen = StartTestHelper.open(PackageUseRecordActivity::class.java)
        // The error view with its retry button takes the place of the list's empty view.
        StartTestHelper.waitFor { adapter(screen).emptyView.findViewById<View>(R.id.btn_retry) != null }
        assertEquals("网络连接失败，请稍后重试",
                adapter(screen).emptyView.findViewById<TextView>(R.id.tv_error).text.toString())

        // Points the app back at the backend so the retry's ask is answered.
        SaasSalesApp.BASE_URL = backend.baseUrl()
        adapter(screen).emptyView.findViewById<View>(R.id.btn_retry).performClick()
        StartTestHelper.waitFor { rows(screen) == 20 }
    }
}
