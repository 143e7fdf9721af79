/*
 * Tests the outsourced delivery flow. A delivery is created in ClientSellAddActivity with its
 * seller and goods pickers answered through Robolectric shadows, and the clientSell/save
 * parameters are checked. The same delivery is then looked up in ClientSellListActivity's tabs,
 * opened in ClientSellDetailActivity, revoked, and found again under 已撤销. Other tests seed
 * deliveries or stock directly, check the refusal without a seller, or drive the real goods picker
 * on the intent the add screen starts. Rows are always found by client_order_id or product id,
 * because data from other tests can sit in the same backend.
 */
package cn.evretra.android.saas.sales.ui.module.client_sell

import android.app.Activity
import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.ClientSellGoodEntity
import cn.evretra.android.saas.sales.entity.ClientSellOrderListEntity
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.ui.module.client_sell.goods.GoodsListActivity

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** An outsourced delivery created for a seller and listed, then opened and revoked. */
@RunWith(RobolectricTestRunner::class)
class ClientSellAddActivityTest {

    @Before
    fun setUp() {
        // Warehouse 6 is made the global warehouse, and the save is expected to send it as
        // warehouse_id. The business date is expected back as tdate.
        StartTestHelper.signedIn("sp_tdate" to "2026-12-14",
                "sp_warehouse_list" to """[{"warehouseId": "6", "name": "一号库"}]""", "sp_global_warehouse_id" to "6")
    }

    @Test
    fun aDeliveryToASellerIsSavedWithItsGoods() {
        backend.preload("""{"erp-sell/product": [{"productId": "3909", "name": "Pear", "isFixed": "1"}]}""")
        val screen = StartTestHelper.open(ClientSellAddActivity::class.java)
        screen.findViewById<android.view.View>(R.id.ll_agent).performClick()
        // Tapping the seller field must start ClientSelectActivity for result. The reply with
        // client_id 12 then fills tv_agent_name with the returned name.
        val seller = shadowOf(screen).nextStartedActivityForResult
        assertEquals(ClientSelectActivity::class.java.name, seller.intent.component!!.className)
        shadowOf(screen).receiveResult(seller.intent, Activity.RESULT_OK, Intent().putExtra("client_id", "12").putExtra("name", "Zhao"))
        assertEquals("Zhao", screen.findViewById<TextView>(R.id.tv_agent_name).text.toString())
        screen.findViewById<android.view.View>(R.id.tv_product_add).performClick()
        val goods = shadowOf(screen).nextStartedActivityForResult
        assertEquals(GoodsListActivity::class.java.name, goods.intent.component!!.className)
        // agent_sell_id 70, set on the picked good, has to reach the saved products line
        // unchanged.
        val picked = arrayListOf(ClientSellGoodEntity(product_id = "3909", product_name = "Pear", is_fixed = "1", packageValue = "3", agent_sell_id = "70"))
        shadowOf(screen).receiveResult(goods.intent, Activity.RESULT_OK, Intent().putExtra("selectedList", picked))
        screen.findViewById<EditText>(R.id.et_batch_number).setText("WB-1")
        screen.findViewById<android.view.View>(R.id.btn_modify).performClick()
        StartTestHelper.waitFor { screen.isFinishing }
        val detail = StartTestHelper.started(ClientSellDetailActivity::class.java)
        // The started detail screen must carry, as object_id, the id of the last clientSell record
        // the backend stored, which is the delivery just saved.
        assertEquals(backend.records("clientSell").last().get("id").asString, detail.getStringExtra("object_id"))
        val sent = backend.lastRequest("clientSell/save").params
        assertEquals("12", sent.get("client_id").asString)
        assertEquals("6", sent.get("warehouse_id").asString)
        assertEquals("WB-1", sent.get("batch_number").asString)
        assertEquals("2026-12-14", sent.get("tdate").asString)
        val line = sent.getAsJsonArray("products")[0].asJsonObject
        assertEquals("3909", line.get("product_id").asString)
        assertEquals("70", line.get("agent_sell_id").asString)

        val history = StartTestHelper.open(ClientSellListActivity::class.java) // the delivery is listed under 全部 with its goods and state
        // Finds a list fragment by its title argument, not by page position, and can search a
        // second list screen.
        fun tab(title: String, list: ClientSellListActivity = history) = list.supportFragmentManager.fragments.filterIsInstance<ClientSellListFragment>().first { it.arguments!!.getString("title") == title }
        fun rows(tab: ClientSellListFragment) = (tab.view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter as BaseQuickAdapter<*, *>).data.map { it as ClientSellOrderListEntity }
        val all = tab("全部")
        StartTestHelper.waitFor { rows(all).any { it.client_order_id == detail.getStringExtra("object_id") } }
        val row = rows(all).single { it.client_order_id == detail.getStringExtra("object_id") }
        // The row shows the picked good's name, the 3 packages as total_package, and 已委外 as its
        // state name.
        assertEquals(listOf("Pear", "3", "已委外"), listOf(row.products, row.total_package, row.state_name))

        // onItemClick is called directly with a null adapter and view, so only the position
        // identifies the row.
        all.onItemClick(null, null, rows(all).indexOf(row)) // opened from the list and revoked, it moves to 已撤销
        // The intent the list started is opened as a real Activity, so its revoke button can be
        // used.
        val opened = StartTestHelper.open(ClientSellDetailActivity::class.java, StartTestHelper.started(ClientSellDetailActivity::class.java))
        StartTestHelper.waitFor { opened.findViewById<View>(R.id.btn_revoke).visibility == View.VISIBLE }
        opened.findViewById<View>(R.id.btn_revoke).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        // Once revoked, the button goes GONE. A new list screen is then opened so its tabs load
        // again.
        StartTestHelper.waitFor { opened.findViewById<View>(R.id.btn_revoke).visibility == View.GONE }
        val again = StartTestHelper.open(ClientSellListActivity::class.java)
        // Page 2 is selected before 已撤销 is looked up, although the tab is still found by its
        // title.
        again.findViewById<ViewPager>(R.id.view_pager).currentItem = 2
        val revoked = tab("已撤销", again)
        StartTestHelper.waitFor { rows(revoked).any { it.client_order_id == row.client_order_id } }
        assertEquals("已撤销", rows(revoked).single { it.client_order_id == row.client_order_id }.state_name)
    }

    /** On a phone a good is tapped in the goods list, its count confirmed and handed back with its product, batch and owner. */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun aGoodPickedInTheGoodsListIsConfirmed() {
        // The stock line has product 3801, batch B38 and owner 4 in warehouse 6. The good handed
        // back must keep the batch and owner and take the count typed.
        backend.preload("""{"erp-stock/stock": [{"productId": "3801", "name": "李", "productName": "李", "isFixed": "1", "package": "5",
            "batchNumber": "B38", "ownerId": "4", "boardId": "", "warehouseId": "6"}]}""")
        val screen = StartTestHelper.open(ClientSellAddActivity::class.java)
        StartTestHelper.tap(screen.window, screen.findViewById(R.id.tv_product_add))
        // The picker is created for real from the intent the add screen started for result.
        val picker = StartTestHelper.open(GoodsListActivity::class.java, shadowOf(screen).nextStartedActivityForResult.intent)
        val rows = picker.findViewById<RecyclerView>(R.id.recycler_view)
        fun row() = (rows.adapter as BaseQuickAdapter<*, *>).data.indexOfFirst { (it as Stock).productId == "3801" }
        // When the row has no holder yet, the elvis branch scrolls to it and yields null, so the
        // wait tries again after the scroll.
        StartTestHelper.waitFor { row() >= 0 && (rows.findViewHolderForAdapterPosition(row()) ?: null.also { rows.scrollToPosition(row()) }) != null } // scrolled to, below other tests' stock
        StartTestHelper.tap(picker.window, rows.findViewHolderForAdapterPosition(row())!!.itemView)
        picker.findViewById<EditText>(R.id.et_package).setText("3")
        picker.findViewById<View>(R.id.ll_root).findViewById<View>(R.id.tv_confirm).performClick()
        StartTestHelper.tap(picker.window, picker.findViewById(R.id.tv_confirm))
        // The picker's result is read from its shadow. selectedList is the same extra the other
        // tests fake when they answer the goods picker.
        val picked = shadowOf(picker).resultIntent.getSerializableExtra("selectedList") as ArrayList<*>
        val good = picked.single() as ClientSellGoodEntity
        assertEquals(listOf("3801", "B38", "4", "3"), listOf(good.product_id, good.batch_number, good.owner_id, good.packageValue))
    }

    @Test
    fun aDeliveryWithoutASellerIsRefused() {
        val screen = StartTestHelper.open(ClientSellAddActivity::class.java)
        screen.findViewById<EditText>(R.id.et_batch_number).setText("WB-2")
        // The save count is taken first, so the check compares with it and not with zero, since
        // earlier tests may already have saved.
        val before = StartTestHelper.requestCount("clientSell/save")
        screen.findViewById<android.view.View>(R.id.btn_modify).performClick()
        assertEquals("请选择代卖商", StartTestHelper.lastToast())
        // The count is read again after a wait, so a request sent late would still be caught.
        assertEquals(before, StartTestHelper.requestCountAfterAWhile("clientSell/save"))
    }

    @Test
    fun aDeliveryIsOpenedAndRevoked() {
        // Delivery 71 is seeded with its seller name, batch WB-7 and one good, for the detail
        // screen to load by object_id.
        backend.preload("""{"clientSell": [{"id": "71", "client_order_id": "71", "state": "0", "is_settled": "0", "client_id": "12",
            "client_name": "Zhao", "batch_number": "WB-7", "tdate": "2026-12-10", "warehouse_id": "1",
            "products": [{"product_id": "9", "product_name": "Pear", "is_fixed": "1", "package": "3"}]}]}""")
        val detail = StartTestHelper.open(ClientSellDetailActivity::class.java,
                Intent(StartTestHelper.context(), ClientSellDetailActivity::class.java).putExtra("object_id", "71"))
        // The detail has loaded once the seller name shows, and only then is the batch field
        // checked.
        StartTestHelper.waitFor { detail.findViewById<TextView>(R.id.tv_agent_name).text.toString() == "Zhao" }
        assertEquals("WB-7", detail.findViewById<EditText>(R.id.et_batch_number).text.toString())
        detail.findViewById<android.view.View>(R.id.btn_revoke).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        StartTestHelper.waitFor { backend.requests().any { it.path == "clientSell/revoke" && it.param("client_order_id") == "71" } } // its own, not the revoke of the first test
    }

    @Test
    fun aDeliveryIsFoundInTheHistoryAndOpened() {
        backend.preload("""{"clientSell": [{"id": "73", "client_order_id": "73", "order_no": "WF-73", "state": "0", "client_name": "Qian",
            "batch_number": "WB-73", "tdate": "2026-12-11"}]}""")
        val history = StartTestHelper.open(ClientSellListActivity::class.java)
        val all = history.supportFragmentManager.fragments.filterIsInstance<ClientSellListFragment>()
                .first { it.arguments!!.getString("title") == "全部" }
        fun position() = (all.view!!.findViewById<android.support.v7.widget.RecyclerView>(R.id.recycler_view).adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>)
                .data.indexOfFirst { (it as cn.evretra.android.saas.sales.entity.ClientSellOrderListEntity).client_order_id == "73" }
        // The list loads asynchronously, so the row's position is polled until delivery 73
        // appears.
        StartTestHelper.waitFor { position() >= 0 }
        all.onItemClick(null, null, position())
        // The detail screen started from the row must carry 73 as object_id.
        assertEquals("73", StartTestHelper.started(ClientSellDetailActivity::class.java).getStringExtra("object_id"))
    }
}
