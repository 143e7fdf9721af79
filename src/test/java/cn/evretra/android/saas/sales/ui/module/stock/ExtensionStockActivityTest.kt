package cn.evretra.android.saas.sales.ui.module.stock

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.Stock_New
import com.chad.library.adapter.base.BaseQuickAdapter

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 42: from the stock inquiry's 推广库存, goods picked from the stock list are shared with customers through one link. */
@RunWith(RobolectricTestRunner::class)
class ExtensionStockActivityTest {

    private lateinit var screen: ExtensionStockActivity

    @Before
    fun setUp() {
        StartTestHelper.signedIn()
        backend.preload("""{"erp-stock/stock/getCatList": [{"catId": "3", "name": "蔬菜"}],
            "erp-stock/stockSummary": [{"stockId": "51", "productId": "21", "name": "白菜"}, {"stockId": "52", "productId": "22", "name": "萝卜"}]}""")
        val home = StartTestHelper.open(StockHomeActivity_New::class.java)
        shadowOf(home).clickMenuItem(ToolbarActivity.MENU_ITEM_DEFAULT_ID)
        screen = StartTestHelper.open(ExtensionStockActivity::class.java, StartTestHelper.started(ExtensionStockActivity::class.java))
        StartTestHelper.waitFor { position("52") >= 0 }
    }

    private fun position(stockId: String) = (screen.findViewById<RecyclerView>(R.id.recycler_view).adapter as BaseQuickAdapter<*, *>)
            .data.indexOfFirst { (it as Stock_New).stockId == stockId }

    @Test
    fun thePickedGoodsAreShared() {
        val rows = screen.findViewById<RecyclerView>(R.id.recycler_view)
        val before = StartTestHelper.requestCount("share/getShareUrl")
        screen.onItemClick(rows.adapter as BaseQuickAdapter<*, *>, null, position("52"))
        screen.findViewById<View>(R.id.fl_share).performClick()
        StartTestHelper.waitFor { StartTestHelper.requestCount("share/getShareUrl") > before }
        assertEquals("52,", backend.lastRequest("share/getShareUrl").param("ids"))
        assertEquals("3", backend.lastRequest("share/getShareUrl").param("share_type"))
    }

    @Test
    fun nothingPickedIsRefused() {
        val before = StartTestHelper.requestCount("share/getShareUrl")
        screen.findViewById<View>(R.id.fl_share).performClick()
        assertEquals("请选择商品", StartTestHelper.lastToast())
        assertEquals(before, StartTestHelper.requestCount("share/getShareUrl"))
    }
}
