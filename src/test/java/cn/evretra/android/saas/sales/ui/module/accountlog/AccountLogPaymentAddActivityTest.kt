/*
 * Robolectric test of the line editor AccountLogPaymentAddActivity for expenses. It opens the
 * editor with type "2", shopId "1" and an empty paymentList, then taps save three times. The first
 * tap is refused for a missing category, the second for a missing amount, and the third returns
 * the line. The category comes from the AccountsTypeListActivity picker through receiveResult, and
 * the amount is typed into the first row's field.
 */
package cn.evretra.android.saas.sales.ui.module.accountlog

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.entity.AccountLogAddEntity
import cn.evretra.android.saas.sales.entity.AccountsType
import cn.evretra.android.saas.sales.ui.module.common.AccountsTypeListActivity

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The expense lines of an income/expense record are checked before they go back to the form. */
@RunWith(RobolectricTestRunner::class)
class AccountLogPaymentAddActivityTest {

    @Test
    fun anExpenseLineNeedsItsCategoryAndAmount() {
        StartTestHelper.signedIn("sp_tdate" to "2026-12-14")
        val intent = Intent(StartTestHelper.context(), AccountLogPaymentAddActivity::class.java)
                .putExtra("type", "2").putExtra("shopId", "1").putExtra("paymentList", ArrayList<AccountLogAddEntity>())
        val screen = StartTestHelper.open(AccountLogPaymentAddActivity::class.java, intent)
        screen.findViewById<View>(R.id.tv_save).performClick()
        assertEquals("请选择支出类别", StartTestHelper.lastToast())

        val rows = screen.findViewById<RecyclerView>(R.id.rcy_payment)
        // The row's holder exists only after measure and layout.
        rows.measure(0, 0)
        rows.layout(0, 0, 1000, 2000)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ll_payment_type).performClick()
        val pick = StartTestHelper.started(AccountsTypeListActivity::class.java)
        // The type given to the editor as the string "2" reaches the category picker as the int 2.
        assertEquals(2, pick.getIntExtra("type", 0))
        // The picked category comes back as AccountsType("31", "运费") under "accountsType".
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, Intent().putExtra("accountsType", AccountsType("31", "运费")))
        screen.findViewById<View>(R.id.tv_save).performClick()
        assertEquals("请输入金额", StartTestHelper.lastToast())

        // The list is laid out again after the picked category is applied, before the row's holder
        // is looked up.
        rows.layout(0, 0, 1000, 2000)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<EditText>(R.id.et_money).setText("25")
        screen.findViewById<View>(R.id.tv_save).performClick()
        // A complete line lets the editor finish with RESULT_OK and return the lines under
        // "paymentList".
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        @Suppress("UNCHECKED_CAST")
        val line = (shadowOf(screen).resultIntent.getSerializableExtra("paymentList") as ArrayList<AccountLogAddEntity>)[0]
        assertEquals("31", line.paymentType)
        assertEquals("25", line.amount)
    }
}
