package cn.evretra.android.saas.sales.ui.module.printf

import android.view.View
import android.widget.EditText

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.ui.module.my.MyActivity

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SaleOrderPrintSettingActivityTest {

    @Test
    fun theSaleTemplateOpenedFromMeIsShownAndSavedWithANewTitle() {
        StartTestHelper.signedIn()
        backend.preload("""{"erp-admin/printSet": [{"sellPrintTemplateId": "3", "printSet": {"printNum": "2", "printHeadSet": "鲜果行"},
            "list": [{"name": "客户联", "detail": [{"setFieldName": "批次号", "showState": "1"}]}],
            "templateList": [{"sellPrintTemplateId": "3", "name": "标准模板"}]}]}""")
        val me = StartTestHelper.open(MyActivity::class.java)
        me.findViewById<View>(R.id.stv_print_settings).performClick()
        val settings = StartTestHelper.open(PrintfSettingsActivity::class.java, StartTestHelper.started(PrintfSettingsActivity::class.java))
        settings.findViewById<View>(R.id.tv_sale_order_setting).performClick()
        val template = StartTestHelper.open(SaleOrderPrintSettingActivity::class.java, StartTestHelper.started(SaleOrderPrintSettingActivity::class.java))
        val head = template.findViewById<EditText>(R.id.et_order_head)
        StartTestHelper.waitFor { StartTestHelper.requestCount("erp-admin/printSet/getSellPrintSet") > 0 }
        StartTestHelper.waitFor { head.text.toString() == "鲜果行" }

        head.setText("鲜果批发行")
        template.findViewById<View>(R.id.tv_save).performClick()
        // shown at all: a toast of a screen below may come later
        StartTestHelper.waitFor { ShadowToast.showedToast("保存成功") }
        val sent = backend.lastRequest("erp-admin/printSet/saveSellPrintSet").params
        assertEquals("鲜果批发行", sent.getAsJsonObject("printSet").get("printHeadSet").asString)
        assertEquals("3", sent.get("sellPrintTemplateId").asString)
    }
}
