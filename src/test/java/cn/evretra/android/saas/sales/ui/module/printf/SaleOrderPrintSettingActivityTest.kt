/*
 * Checks the sale print template end to end from the 我的 screen. The backend is preloaded with
 * template 3, head 鲜果行, and one copy whose 批次号 field is shown. The test changes the head and
 * saves, checks the sent template id and head, then switches the field off. It then opens the
 * template again and expects the new head, the template name and the switch off. openTemplate and
 * field wait on the screen's asynchronous loads before handing back views.
 */
package cn.evretra.android.saas.sales.ui.module.printf

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.SaleOrderPrintSettingEntity
import cn.evretra.android.saas.sales.ui.module.my.MyActivity
import com.chad.library.adapter.base.BaseQuickAdapter

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SaleOrderPrintSettingActivityTest {

    /** The sale template screen as 我的 → 打印设置 → 销售单 opens it, once it shows the loaded head. */
    private fun openTemplate(head: String): SaleOrderPrintSettingActivity {
        // Each screen is opened from the intent the previous click started, following the app's
        // own navigation.
        val me = StartTestHelper.open(MyActivity::class.java)
        me.findViewById<View>(R.id.stv_print_settings).performClick()
        val settings = StartTestHelper.open(PrintfSettingsActivity::class.java, StartTestHelper.started(PrintfSettingsActivity::class.java))
        settings.findViewById<View>(R.id.tv_sale_order_setting).performClick()
        val template = StartTestHelper.open(SaleOrderPrintSettingActivity::class.java, StartTestHelper.started(SaleOrderPrintSettingActivity::class.java))
        // The head text is loaded asynchronously; waiting for a given value lets the second call
        // prove that the saved head came back.
        StartTestHelper.waitFor { template.findViewById<EditText>(R.id.et_order_head).text.toString() == head }
        return template
    }

    /** The row of a field in the first copy's list, as the screen lays it out. */
    private fun field(template: SaleOrderPrintSettingActivity, name: String): View {
        val fragment = template.supportFragmentManager.fragments.first { it is SaleOrderPrintSettingFragment && it.isAdded }
        val rows = fragment.view!!.findViewById<RecyclerView>(R.id.rcy_setting)
        val adapter = rows.adapter as BaseQuickAdapter<SaleOrderPrintSettingEntity.DetailBean, *>
        // Recomputed on each call; adapter positions count headers, so with one header and the
        // field at data index 0 the holder is at position 1.
        val row = { rows.findViewHolderForAdapterPosition(adapter.headerLayoutCount + adapter.data.indexOfFirst { it.setFieldName == name }) }
        // The field must be in the data first, or indexOfFirst gives -1, and its holder must
        // already be bound.
        StartTestHelper.waitFor { adapter.data.any { it.setFieldName == name } && row() != null }
        return row()!!.itemView
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun theSaleTemplateOpenedFromMeIsSavedAndShownAgainOnReopening() {
        StartTestHelper.signedIn()
        backend.preload("""{"erp-admin/printSet": [{"sellPrintTemplateId": "3", "printSet": {"printNum": "2", "printHeadSet": "鲜果行"},
            "list": [{"setId": "S75", "name": "客户联", "detail": [{"setFieldName": "批次号", "showState": "1"}]}],
            "templateList": [{"sellPrintTemplateId": "3", "name": "标准模板"}]}]}""")
        val template = openTemplate("鲜果行")

        template.findViewById<EditText>(R.id.et_order_head).setText("鲜果批发行")
        // Loads are counted before saving, so the wait below sees the reload after the save and
        // not the first load.
        val loaded = StartTestHelper.requestCount("erp-admin/printSet/getSellPrintSet")
        template.findViewById<View>(R.id.tv_save).performClick()
        // shown at all: a toast of a screen below may come later
        StartTestHelper.waitFor { ShadowToast.showedToast("保存成功") }
        StartTestHelper.waitFor { StartTestHelper.requestCount("erp-admin/printSet/getSellPrintSet") > loaded } // the screen reloads what was saved
        StartTestHelper.requestCountAfterAWhile("")
        val sent = backend.lastRequest("erp-admin/printSet/saveSellPrintSet").params
        // The head is nested under printSet, while the template id sits at the top level.
        assertEquals("鲜果批发行", sent.getAsJsonObject("printSet").get("printHeadSet").asString)
        assertEquals("3", sent.get("sellPrintTemplateId").asString)
        // a field switched off where its switch shows is saved by its copy's id
        val saved = StartTestHelper.requestCount("printSet/saveSellPrintSetItem")
        StartTestHelper.tap(template.window, field(template, "批次号").findViewById(R.id.sv_type))
        StartTestHelper.waitFor { StartTestHelper.requestCount("printSet/saveSellPrintSetItem") > saved }

        val again = openTemplate("鲜果批发行")
        // The chosen template's name is shown as the hint of tv_template.
        assertEquals("标准模板", again.findViewById<TextView>(R.id.tv_template).hint.toString())
        assertEquals(false, field(again, "批次号").findViewById<Switch>(R.id.sv_type).isChecked)
    }
}
