/*
 * Tests the customer screens reached from CustomerManagerListActivity. setUp signs in, taps the
 * list's add button and opens the CustomerAddActivity that tap started; each test then fills that
 * form or drives onward from it. The tests follow a saved customer into the list, its detail,
 * phone-change and edit screens. They check the pinned mark in the CustomerListActivity picker
 * through pickerRow, refuse a blank name, check the per-shop limit screen, and check that the form
 * can be scrolled to on a small screen. Customers saved by earlier tests can still be listed, so
 * rows are found by the last matching name rather than by a fixed position.
 */
package cn.evretra.android.saas.sales.ui.module.custom_new

import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.ui.module.common.CustomerListActivity
import cn.evretra.android.saas.sales.ui.module.customer.CustomerAddActivity
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.CustomerMaxOweSettingEntity
import cn.evretra.android.saas.sales.ui.module.customer.CustomerDetailActivity
import cn.evretra.android.saas.sales.ui.module.customer.CustomerMaxOweSettingActivity
import cn.evretra.android.saas.sales.ui.module.customer.CustomerModifyPhoneActivity
import cn.evretra.android.saas.sales.ui.module.customer.CustomerUpdateActivity
import com.chad.library.adapter.base.BaseQuickAdapter

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A customer added from the customer list (tile 24) is saved, listed, opened and edited (staying unpinned), its phone change opens, and it is pinned in the picker. */
@RunWith(RobolectricTestRunner::class)
class CustomerManagerListActivityTest {

    private lateinit var add: CustomerAddActivity

    @Before
    fun setUp() {
        StartTestHelper.signedIn()
        val list = StartTestHelper.open(CustomerManagerListActivity::class.java)
        list.findViewById<View>(R.id.img_add).performClick()
        // The add screen is opened from the Intent the list's tap launched, so it starts the way
        // the list would start it.
        add = StartTestHelper.open(CustomerAddActivity::class.java, StartTestHelper.started(CustomerAddActivity::class.java))
    }

    @Test
    fun aNewCustomerIsSavedListedAndOpened() {
        add.findViewById<EditText>(R.id.et_name).setText("王五")
        add.findViewById<EditText>(R.id.et_tel).setText("13700000000")
        add.findViewById<View>(R.id.tv_save).performClick()
        StartTestHelper.waitFor { add.isFinishing }
        val save = backend.lastRequest("erp-admin/custom/save")
        assertEquals("王五", save.param("name"))
        assertEquals("13700000000", save.param("phone"))
        val list = StartTestHelper.open(CustomerManagerListActivity::class.java)
        // mDatas mixes section headers with customers; only non-header entries carry a customer in
        // t.
        StartTestHelper.waitFor { list.mDatas.any { !it.isHeader && it.t.name == "王五" } }
        val rows = list.findViewById<RecyclerView>(R.id.rv)
        // Laid out so that view holders exist for findViewHolderForAdapterPosition.
        StartTestHelper.laidOut(rows)
        // the list holds every customer kept (another test's 王五 too); the one just saved comes last
        val row = rows.findViewHolderForAdapterPosition(list.mDatas.indexOfLast { !it.isHeader && it.t.name == "王五" })!!.itemView
        assertEquals("王五", row.findViewById<TextView>(R.id.tv_name).text.toString())
        row.performClick()
        val detail = StartTestHelper.open(CustomerDetailActivity::class.java, StartTestHelper.started(CustomerDetailActivity::class.java))
        StartTestHelper.waitFor { detail.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_title).text.toString() == "王五" }
        detail.findViewById<View>(R.id.tv_modify_phone).performClick()
        val modify = StartTestHelper.started(CustomerModifyPhoneActivity::class.java)
        // The phone-change screen receives the whole Customer under intent_object_data, carrying
        // the phone that was just saved.
        assertEquals("13700000000", (modify.getSerializableExtra("intent_object_data") as Customer).phone)
        // the code is sent to the old phone (an answer without data) and its countdown starts
        val phone = StartTestHelper.open(CustomerModifyPhoneActivity::class.java, modify)
        phone.findViewById<View>(R.id.tv_send_old_msg).performClick()
        StartTestHelper.waitFor { phone.findViewById<TextView>(R.id.tv_send_old_msg).text.endsWith("s后重新获取") }
        // The detail's toolbar action opens CustomerUpdateActivity, which must load the same
        // customer's name.
        detail.findViewById<View>(com.iyuhu.trade.erp.R.id.toolbar_more).performClick()
        val edit = StartTestHelper.open(CustomerUpdateActivity::class.java, StartTestHelper.started(CustomerUpdateActivity::class.java))
        StartTestHelper.waitFor { edit.findViewById<EditText>(R.id.et_name).text.toString() == "王五" }
    }

    /** The row of the named customer in the picker the sale keyboards open, once listed. */
    private fun pickerRow(picker: CustomerListActivity, name: String): View {
        val rows = picker.findViewById<RecyclerView>(R.id.recycler_view)
        // Rows are looked up through the adapter's data, and indexOfLast picks the newest customer
        // with that name, whose index is its adapter position.
        val customers = (rows.adapter as BaseQuickAdapter<Customer, *>).data
        StartTestHelper.waitFor { customers.any { it.name == name } }
        StartTestHelper.laidOut(rows)
        return rows.findViewHolderForAdapterPosition(customers.indexOfLast { it.name == name })!!.itemView
    }

    @Test
    fun aNewCustomerStartsUnpinnedAndIsShownPinnedInThePickerOncePinned() {
        add.findViewById<EditText>(R.id.et_name).setText("周八")
        add.findViewById<View>(R.id.tv_save).performClick()
        StartTestHelper.waitFor { add.isFinishing }
        val picker = StartTestHelper.open(CustomerListActivity::class.java)
        val row = pickerRow(picker, "周八")
        // The 置顶 label means the customer is not pinned yet, and the star stays hidden.
        assertEquals("置顶", row.findViewById<TextView>(R.id.tv_top).text.toString())
        assertEquals(View.GONE, row.findViewById<View>(R.id.iv_star).visibility)

        row.findViewById<View>(R.id.tv_top).performClick()
        StartTestHelper.waitFor { ShadowToast.showedToast("置顶成功") }
        // The row is fetched again on each check, because after pinning the list may rebind and
        // the earlier view may no longer show this customer.
        StartTestHelper.waitFor { pickerRow(picker, "周八").findViewById<View>(R.id.iv_star).visibility == View.VISIBLE }
        assertEquals("取消置顶", pickerRow(picker, "周八").findViewById<TextView>(R.id.tv_top).text.toString())
    }

    @Test
    fun anEditedCustomerStaysUnpinnedInThePicker() {
        add.findViewById<EditText>(R.id.et_name).setText("郑十")
        add.findViewById<View>(R.id.tv_save).performClick()
        StartTestHelper.waitFor { add.isFinishing }
        // opened for the saved customer as its detail's 编辑 opens it
        val kept = backend.records("erp-admin/custom").last { it.get("name").asString == "郑十" }
        val id = kept.get("id").asString
        kept.addProperty("totalOwed", "30") // what its sales left owed, as the server keeps it
        // Only the id extra is passed, so the update screen has to load the customer's fields
        // itself before the name can appear.
        val edit = StartTestHelper.open(CustomerUpdateActivity::class.java, Intent(StartTestHelper.context(), CustomerUpdateActivity::class.java).putExtra("id", id))
        StartTestHelper.waitFor { edit.findViewById<EditText>(R.id.et_name).text.toString() == "郑十" }
        // The edit is saved unchanged; the detail and the picker below check that the owed amount
        // and the unpinned state survive it.
        edit.findViewById<View>(R.id.tv_save).performClick()
        StartTestHelper.waitFor { edit.isFinishing }
        val detail = StartTestHelper.open(CustomerDetailActivity::class.java,
                Intent(StartTestHelper.context(), CustomerDetailActivity::class.java).putExtra("customer", Customer().apply { customId = id }))
        StartTestHelper.waitFor { detail.findViewById<TextView>(R.id.tv_owed_amount).text.toString() == "30.00" } // 欠款 survives the edit
        val row = pickerRow(StartTestHelper.open(CustomerListActivity::class.java), "郑十")
        assertEquals("置顶", row.findViewById<TextView>(R.id.tv_top).text.toString())
        assertEquals(View.GONE, row.findViewById<View>(R.id.iv_star).visibility)
    }

    @Test
    fun aBlankNameIsRefused() {
        val before = StartTestHelper.requestCount("erp-admin/custom/save")
        // The name field is left empty, so the toast must appear and the save request count must
        // not grow.
        add.findViewById<View>(R.id.tv_save).performClick()
        assertEquals("请输入客户姓名", StartTestHelper.lastToast())
        assertEquals(before, StartTestHelper.requestCountAfterAWhile("erp-admin/custom/save"))
    }

    /** 分门店设置欠款额度 for many shops: scrolled through, each shop keeps its own limit. */
    @Test
    fun eachShopKeepsItsOwnLimitWhenTheShopLimitsAreScrolledThrough() {
        // Each of the 30 shops gets a limit equal to its own number, so any mix-up shows as a
        // wrong entry when the list is compared at the end.
        val limits = ArrayList((1..30).map { n -> CustomerMaxOweSettingEntity().apply { shopId = "$n"; name = "门店$n"; riskAmount = "$n" } })
        CustomerMaxOweSettingActivity.start(add, limits)
        val setting = StartTestHelper.open(CustomerMaxOweSettingActivity::class.java, StartTestHelper.started(CustomerMaxOweSettingActivity::class.java))
        val rows = setting.findViewById<RecyclerView>(R.id.recycler_view)
        // An exact size of 480 by 800 keeps only a few rows on screen, so scrolling makes the
        // RecyclerView reuse row views for different shops.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 480, 800)
        // 30 steps of 200 pixels scroll 6000 pixels, past every row, so holders are rebound to
        // other shops along the way.
        repeat(30) { rows.scrollBy(0, 200) }
        setting.findViewById<View>(R.id.tv_confirm).performClick()
        val kept = shadowOf(setting).resultIntent.getSerializableExtra("data") as ArrayList<CustomerMaxOweSettingEntity>
        // The result must read 1 to 30 in order; a reused row writing into the wrong shop's entry
        // would break the sequence.
        assertEquals((1..30).map { "$it" }, kept.map { it.riskAmount })
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun onAPhoneSaveIsReachedByScrollingTheForm() {
        val save = add.findViewById<View>(R.id.tv_save)
        // Asks the parent views to scroll the whole save button into view immediately.
        save.requestRectangleOnScreen(Rect(0, 0, save.width, save.height), true)
        // Lets any posted scroll and layout work run before the button's position is read.
        shadowOf(Looper.getMainLooper()).idle()
        val shown = Rect()
        // Passes only if the button has a height and that whole height is visible in the window.
        assertTrue("保存 lies outside the window", save.height > 0 && save.getGlobalVisibleRect(shown) && shown.height() == save.height)
    }
}
