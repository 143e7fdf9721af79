/*
 * Checks the date dialog's bounds. A helper opens it from the agent settled-list filter screen
 * with a given minimum and maximum, taps one day's cell and returns what the listener received.
 * The test uses the current month, which the dialog shows when no date is chosen, so the tapped
 * cells are on screen.
 */
package cn.evretra.android.saas.sales.util.dateSelect

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.entity.log.AgentSettledListSearchEntity
import cn.evretra.android.saas.sales.ui.listener.OnDateSetListener
import cn.evretra.android.saas.sales.ui.module.log.agent.AgentSettledListFilterActivity
import cn.evretra.android.saas.sales.ui.widget.DateAdapter3
import cn.evretra.android.saas.sales.util.DatePickerDialogUtils

import java.text.SimpleDateFormat
import java.util.Date

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DateSelectDialog3Test {

    /** Opens the date dialog with the bounds and taps the cell of [day]: the date handed on, or null when the tap is refused. */
    private fun pick(screen: Activity, min: String, max: String, day: Int): String? {
        // Stays null unless onDateSet runs, which is how a refused tap shows up as a null result.
        var picked: String? = null
        DatePickerDialogUtils.show(screen, object : OnDateSetListener() {
            override fun onDateSet(date: String) {
                picked = date
            }
        }, max = max, min = min)
        val days = StartTestHelper.laidOut(ShadowDialog.getLatestDialog().findViewById<RecyclerView>(com.iyuhu.trade.erp.R.id.rv))
        // Cells whose year is 0 are passed over, so the match is a cell carrying a full date with
        // that day.
        val cell = (days.adapter as DateAdapter3).data.indexOfFirst { it.year != 0 && it.day == day }
        days.findViewHolderForAdapterPosition(cell)!!.itemView.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_date).performClick()
        return picked
    }

    /** With no date chosen the dialog shows this month: its bounds, the 10th and the 20th, can be picked, the 9th cannot. */
    @Test
    fun theBoundsCanBePickedAndTheDayBeforeTheMinimumCannot() {
        StartTestHelper.signedIn("sp_tdate" to "2026-12-14")
        val screen = StartTestHelper.open(AgentSettledListFilterActivity::class.java, Intent(StartTestHelper.context(),
                AgentSettledListFilterActivity::class.java).putExtra("intent_search_entity", AgentSettledListSearchEntity()))
        val month = SimpleDateFormat("yyyy-MM").format(Date())
        assertEquals("$month-10", pick(screen, "$month-10", "$month-20", 10))
        assertEquals("$month-20", pick(screen, "$month-10", "$month-20", 20))
        // The 9th is one day below the minimum, so tapping it hands nothing on.
        assertNull(pick(screen, "$month-10", "$month-20", 9))
    }
}
