/*
 * Prints a sale's detail on a paired RT Bluetooth printer and checks the bytes written. Printer
 * type B and its address are stored, and the shadow adapter is enabled with that device bonded.
 * The backend holds the sale and a print template that shows only the order number, customer and
 * item columns. The bytes RecordingLink records are decoded as GBK and must hold the goods name
 * and the order number.
 */
package cn.evretra.android.saas.sales.util.pritf

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.view.View

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.ui.module.order.SalesDetailActivity

import com.rt.printerlibrary.connect.RecordingLink
import com.rt.printerlibrary.enumerate.ConnectStateEnum

import java.nio.charset.Charset

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PrintManyUtilTest {

    @Test
    fun aSaleIsPrintedWithItsSettingsOnThePairedRtPrinter() {
        val address = "00:11:22:AA:BB:CC"
        StartTestHelper.signedIn("sp_printer_type" to "B", "sp_printer_address" to address, "sp_shop_settings" to "{}")
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter).setBondedDevices(setOf(adapter.getRemoteDevice(address)))
        // The template's fields as the server lists them; the receipt shows the order number, customer and item columns.
        val shown = listOf("订单号", "客户", "数量", "单价", "小计")
        // Each name becomes a setFieldName and showState entry, with showState 1 only for names in
        // shown: 订单号 gives 1 and 流水号 gives 0. The entries are joined into the template's detail
        // list.
        val fields = listOf("客户", "流水号", "条形码", "订单号", "车牌", "门店", "仓库", "号码", "销售员", "日期", "送货员", "收银时间",
                "备注", "商品序号", "批次号", "货主", "等级", "溯源码", "数量", "净重", "去皮", "重量", "单价", "佣金", "小计", "商品合计",
                "手续费", "本单总金额", "本单实收", "本单欠款", "总欠款", "付款方式", "打印时间")
                .joinToString(",") { """{"setFieldName": "$it", "showState": "${if (it in shown) 1 else 0}"}""" }
        backend.preload("""{"erp-sell/sell": [{"sellId": "5", "orderNo": "XS001", "customName": "李四", "state": "0", "sellUserName": "王五",
            "deliveryUserName": "", "deliveryStatusText": "",
            "warehouseId": "3", "warehouseName": "一号库", "totalAmount": "10",
            "products": [{"productId": "11", "name": "苹果", "isFixed": "1", "packageValue": "2", "price": "5", "amount": "10"}]}],
            "erp-admin/printSet": [{"sellPrintTemplateId": "3", "printSet": {"printNum": "1", "printHeadSet": "鲜果行"},
            "list": [{"name": "客户联", "detail": [$fields]}]}]}""")
        val sale = StartTestHelper.open(SalesDetailActivity::class.java,
                Intent(StartTestHelper.context(), SalesDetailActivity::class.java).putExtra("object_id", "5"))
        // The detail request must have gone out before printing, since the print reads the sale it
        // loads.
        StartTestHelper.waitFor { backend.lastRequest("erp-sell/sell/detail") != null }
        // Clearing here means only bytes written by the taps below are checked.
        RecordingLink.clearWritten()

        // The first print connects the printer; the second prints.
        sale.findViewById<View>(R.id.img_print).performClick()
        // The second tap waits for the connected state; a tap before that would connect again
        // rather than print.
        StartTestHelper.waitFor { SaasSalesApp.getRtPrinter().connectState == ConnectStateEnum.Connected }
        sale.findViewById<View>(R.id.img_print).performClick()
        StartTestHelper.waitFor { RecordingLink.written().isNotEmpty() }
        // The bytes are decoded as GBK so the Chinese goods name can be matched as text; the
        // message shows the whole output when the check fails.
        val printed = String(RecordingLink.written(), Charset.forName("GBK"))
        assertTrue(printed, printed.contains("苹果") && printed.contains("XS001"))
    }
}
