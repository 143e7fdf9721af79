/*
 * Checks the quality inspection screen opened for purchase order 501, whose one preloaded goods
 * category gives the list a single row. setUp starts the screen through its own start method and
 * waits for that row, so each test begins with the row shown. One test grades and notes the row
 * before saving and reads the save request. The other saves as is and finds the new record in the
 * history fragment's adapter.
 */
package cn.evretra.android.saas.sales.ui.module.quality_inspect

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.ui.widget.QualityInspectHistoryAdapter

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** An inspection of a purchase order's goods is recorded, a grade and a note given for a row. */
@RunWith(RobolectricTestRunner::class)
class QualityInspectCreateActivityTest {

    private lateinit var screen: QualityInspectCreateActivity

    @Before
    fun setUp() {
        StartTestHelper.signedIn()
        backend.preload("""{"qualityTesting": [{"order_id": "501", "order_no": "CG501", "supplier_name": "果园",
            "category": [{"quality_testing_category_id": "8", "cat_id": "3", "category_name": "苹果", "arrival_quality": "10"}]}]}""")
        // The purchase detail's "验货创建" opens the screen this way.
        val purchase = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The plain Activity is only the caller; the intent start sends from it is opened as the
        // screen under test.
        QualityInspectCreateActivity.start(purchase, "501", true)
        screen = StartTestHelper.open(QualityInspectCreateActivity::class.java, shadowOf(purchase).nextStartedActivity)
        StartTestHelper.waitFor { StartTestHelper.rows(screen.findViewById<RecyclerView>(R.id.recycler_view)) == 1 }
    }

    @Test
    fun theInspectionOfAPurchaseIsSavedWithTheGradeOfItsGoods() {
        assertEquals("果园", screen.findViewById<TextView>(R.id.tv_supplier).text.toString())
        // Layout gives the list child views; without them findViewHolderForAdapterPosition returns
        // null and the !! throws.
        screen.findViewById<RecyclerView>(R.id.recycler_view).apply { measure(0, 0); layout(0, 0, 1000, 2000) }
        val row = screen.findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(0)!!.itemView
        row.findViewById<View>(R.id.ll_arrival_rating).performClick()
        val picker = StartTestHelper.started(ArrivalRatingActivity::class.java)
        // The grade returns as the picker's result, matched to the intent the row click started.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra("gradeId", "2").putExtra("gradeName", "一级"))
        // The row and the screen both have an et_note. The row's note is found through the row,
        // and the asserts expect its text in the category entry and the next line's text in the
        // top-level note.
        row.findViewById<EditText>(R.id.et_note).setText("一箱压坏")
        screen.findViewById<EditText>(R.id.et_note).setText("到货完好")
        screen.findViewById<View>(R.id.tv_save).performClick()
        StartTestHelper.waitFor { screen.isFinishing }
        val save = backend.lastRequest("qualityTesting/save")
        assertEquals("501", save.param("order_id"))
        // With start called with true, the request carries order_type 1.
        assertEquals("1", save.param("order_type"))
        assertEquals("到货完好", save.param("note"))
        val good = save.params.getAsJsonArray("category")[0].asJsonObject
        assertEquals("2", good.get("grade_id").asString)
        assertEquals("一级", good.get("grade_text").asString)
        assertEquals("一箱压坏", good.get("note").asString)
    }

    @Test
    fun theSavedInspectionIsListedInTheHistoryWithItsGoods() {
        screen.findViewById<View>(R.id.tv_save).performClick()
        StartTestHelper.waitFor { screen.isFinishing }
        // This is the id of the record the save added, which is then looked for in the history.
        val saved = backend.records("qualityTesting").last().get("id").asString
        val history = StartTestHelper.open(QualityInspectHistoryActivity::class.java)
        val page = history.supportFragmentManager.fragments.filterIsInstance<QualityInspectHistoryFragment>().first()
        // A lambda, so each call reads the adapter's current data as it fills in.
        val rows = { (page.view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter as QualityInspectHistoryAdapter).data }
        StartTestHelper.waitFor { rows().any { it.quality_testing_id == saved } }
        assertEquals("苹果", rows().first { it.quality_testing_id == saved }.category)
    }
}
