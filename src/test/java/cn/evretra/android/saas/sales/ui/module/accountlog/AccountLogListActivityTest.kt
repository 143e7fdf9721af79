/*
 * Robolectric tests of the journal AccountLogListActivity, run against records preloaded into the
 * fake backend under erp-finance/accountLog. The adapter holds section rows, so every check skips
 * rows where isHeader is true and reads the entry from t. To press a button inside a row, the
 * RecyclerView is measured and laid out large enough that a view holder exists for that row.
 * entriesOf opens the journal, lets its first load settle, then points it at one day and
 * refreshes. That order keeps an earlier answer from landing after the day's answer.
 */
package cn.evretra.android.saas.sales.ui.module.accountlog

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.evretra.android.common.util.DateUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.ui.module.order.OrderTestHelper
import cn.evretra.android.saas.sales.ui.widget.AccountLogAdapter

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The journal filtered to income, and an income revoked from its row once confirmed. */
@RunWith(RobolectricTestRunner::class)
class AccountLogListActivityTest {

    @Test
    fun theIncomeTabShowsIncomeAndARowIsRevoked() {
        // The same date is used for the session and the records, so the default load shows both.
        val today = DateUtils.getToday()
        StartTestHelper.signedIn("sp_tdate" to today)
        backend.preload("""{"erp-finance/accountLog": [
            {"type": "1", "dealTypeId": "14", "dealId": "71", "amount": "20", "tdate": "$today", "paymentTypeName": "租金收入"},
            {"type": "2", "dealTypeId": "13", "dealId": "72", "amount": "8", "tdate": "$today", "paymentTypeName": "运费"}]}""")
        val journal = StartTestHelper.open(AccountLogListActivity::class.java)
        val list = journal.findViewById<RecyclerView>(R.id.recycler_view)
        val rows = list.adapter as AccountLogAdapter
        // Waiting for the expense row proves the unfiltered list has loaded before the income tab
        // is chosen.
        StartTestHelper.waitFor { rows.data.any { !it.isHeader && it.t.dealId == "72" } }

        journal.findViewById<View>(R.id.view_income).performClick()
        // The tab filters by reloading: the expense row must be gone and the income row present.
        StartTestHelper.waitFor { rows.data.none { !it.isHeader && it.t.type == "2" } && rows.data.any { !it.isHeader && it.t.dealId == "71" } }
        assertEquals("1", backend.lastRequest("erp-finance/accountLog/index").param("type"))
        val row = rows.data.indexOfFirst { !it.isHeader && it.t.dealId == "71" }
        // findViewHolderForAdapterPosition returns null for rows that were never laid out, so the
        // list is measured and laid out at 4000 by 4000 pixels first.
        val size = View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY)
        list.measure(size, size)
        list.layout(0, 0, 4000, 4000)
        list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.tv_revoke).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(com.iyuhu.trade.erp.R.id.tv_confirm).performClick()
        // The journal finishes after the revoke, so the wait ends only once the revoke has gone
        // through.
        StartTestHelper.waitFor { journal.isFinishing }
        // A row with dealTypeId 14 is revoked through otherIn/revoke using its dealId 71 as id.
        assertEquals("71", backend.lastRequest("erp-finance/otherIn/revoke").param("id"))
        assertEquals(Activity.RESULT_OK, shadowOf(journal).resultCode)
    }

    /** The journal opened on one day, once its first page shows that many entries. */
    private fun entriesOf(day: String, shown: Int = 2): Pair<RecyclerView, AccountLogAdapter> {
        // The default shown of 2 matches the two entries the single-day test preloads.
        val journal = StartTestHelper.open(AccountLogListActivity::class.java)
        OrderTestHelper.settle() // today's first page in, so its answer can't land after the day's
        // The date range is written straight into the activity's fields, then refresh() reloads
        // with it.
        journal.mBeginDate = day
        journal.mEndDate = day
        journal.refresh()
        val list = journal.findViewById<RecyclerView>(R.id.recycler_view)
        val rows = list.adapter as AccountLogAdapter
        // Waits for exactly shown entries, so a page that arrived twice, or not yet, keeps the
        // wait from ending.
        StartTestHelper.waitFor { rows.data.count { !it.isHeader } == shown }
        return list to rows
    }

    /** Voiding a row goes to the receipt revoke for a receipt (deal type 6) and to block for any other row. */
    @Test
    fun aVoidedReceiptRowIsRevokedAsAReceipt() {
        val day = "2026-11-02"
        StartTestHelper.signedIn("sp_tdate" to day)
        // Both rows are state "0" with canDelete "1", differing only in deal type: 6 for the
        // first, 13 for the second.
        backend.preload("""{"erp-finance/accountLog": [
            {"id": "L81", "type": "1", "dealTypeId": "6", "state": "0", "canDelete": "1", "amount": "3", "tdate": "$day"},
            {"id": "L82", "type": "2", "dealTypeId": "13", "state": "0", "canDelete": "1", "amount": "4", "tdate": "$day"}]}""")
        val (list, rows) = entriesOf(day)
        // Each pair is a row id and the path its void is expected to call.
        for ((id, path) in listOf("L81" to "financialLog/revokeReceive", "L82" to "erp-finance/accountLog/block")) {
            // Layout is redone on each pass so the holder is found in the list as it stands at
            // that moment.
            val size = View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY)
            list.measure(size, size)
            list.layout(0, 0, 4000, 4000)
            val row = rows.data.indexOfFirst { !it.isHeader && it.t.id == id }
            list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.tv_delete).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(com.iyuhu.trade.erp.R.id.tv_confirm).performClick()
            StartTestHelper.waitFor { backend.lastRequest(path) != null }
            // A receipt revoke names the row in receiptId, while block names it in id.
            assertEquals(id, backend.lastRequest(path).param(if (id == "L81") "receiptId" else "id"))
        }
    }

    /** With 23 entries the journal's second page follows its first, each entry shows once, and its end asks no page again. */
    @Test
    fun theJournalPagesToItsEndShowingEachEntryOnce() {
        val day = "2026-10-21"
        StartTestHelper.signedIn("sp_tdate" to day)
        val ids = (1..23).map { "J$it" }
        // 23 records on one day, each its own dealId J1 to J23.
        backend.preload("""{"erp-finance/accountLog": [${ids.joinToString { """{"dealId": "$it", "type": "1", "dealTypeId": "14", "amount": "5", "tdate": "$day"}""" }}]}""")
        // The first page is expected to show 20 of the 23 entries.
        val (list, rows) = entriesOf(day, 20)
        // Each pass lays the list out to its end, which can trigger a load-more, then waits; the
        // third pass looks for any request after the last page.
        repeat(3) { StartTestHelper.laidOut(list); StartTestHelper.requestCountAfterAWhile("") } // the list drawn to its end, three times
        // Sorting both sides makes the check ignore order, while any duplicate or missing id makes
        // the lists differ.
        assertEquals(ids.sorted(), rows.data.filter { !it.isHeader }.map { it.t.dealId }.sortedBy { it })
        // Exactly two index requests for the day: the first page and the one with the last 3
        // entries, with none after the end.
        assertEquals(2, backend.requests().count { it.path == "erp-finance/accountLog/index" && it.param("beginDate") == day })
    }
}
