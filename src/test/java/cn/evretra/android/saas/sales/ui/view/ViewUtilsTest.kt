package cn.evretra.android.saas.sales.ui.view

import android.widget.EditText
import android.widget.LinearLayout

import cn.evretra.android.saas.sales.StartTestHelper

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ViewUtilsTest {

    /** An input field inside a row (a plain view, not a view group) is found, alone and in the list of fields. */
    @Test
    fun aFieldInsideARowIsFound() {
        val field = EditText(StartTestHelper.context())
        val row = LinearLayout(StartTestHelper.context()).apply { addView(field) }
        assertSame(field, ViewUtils.findView<EditText>(row, EditText::class.java))
        assertEquals(listOf(field), ViewUtils.findViews(row, EditText::class.java))
    }
}
