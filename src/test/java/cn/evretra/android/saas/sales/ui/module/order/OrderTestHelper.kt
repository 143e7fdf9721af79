package cn.evretra.android.saas.sales.ui.module.order

import android.view.View
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.ui.module.order.good.GoodsListActivityNew

/**
 * Shared setup of the sales order tests: a signed-in session with a default warehouse, the
 * records the order screens read (default account, business day), and the way into the order
 * screen from the goods list, as tile 2 leads there.
 */
object OrderTestHelper {

    const val SAVE = "erp-sell/sell/save"

    fun signedIn() {
        StartTestHelper.signedIn("sp_global_warehouse_id" to "3", "sp_global_warehouse_name" to "一号库",
                "sp_global_warehouse_type" to "1", "sp_tdate" to "2026-12-14", "sp_shop_settings" to "{}",
                "sp_warehouse_list" to """[{"warehouseId": "3", "name": "一号库", "type": "1"}]""")
        backend.preload("""{"erp-sell/account": [{"accountId": "7", "name": "现金", "accountTypeId": "1"}],
            "erp-admin/openFile/checkWork": [{"openDate": "2026-12-14", "isWork": "1"}]}""")
    }

    /** The request to path that follows the before-th one (the stand-in keeps every test's requests). */
    fun next(path: String, before: Int): backend.BackendStandIn.Recorded {
        StartTestHelper.waitFor { StartTestHelper.requestCount(path) > before }
        return backend.requests().filter { it.path == path }[before]
    }

    /** Waits until a sale's detail has drawn its answer (its 单号 line), which its 操作 menu and panels read, and the answers after it. */
    fun drawn(sale: SalesDetailActivity) {
        StartTestHelper.waitFor { sale.findViewById<TextView>(R.id.tv_order_no).text.isNotEmpty() }
        settle()
    }

    /** Gives the answers already sent the time to reach the screen: waits until none is on its way, then a while more. */
    fun settle() {
        StartTestHelper.waitForCalls()
        StartTestHelper.requestCountAfterAWhile("")
    }

    /** A line as the goods keyboards leave it: fixed goods "1" are counted, bulk "2" weighed. */
    fun goods(name: String = "苹果", fixed: String = "1", weight: String = "0"): GoodsItem = GoodsItem().apply {
        productId = "11"
        this.name = name
        isFixed = fixed
        packageValue = "2"
        this.weight = weight
        tare = "0"
        price = "5"
        amount = "10"
    }

    /** The goods list with the given cart, confirmed: the order screen it opens. */
    fun openOrder(vararg cart: GoodsItem): SalesOrderActivityNew {
        val list = StartTestHelper.open(GoodsListActivityNew::class.java, // as tile 2 opens it
                android.content.Intent(StartTestHelper.context(), GoodsListActivityNew::class.java).putExtra("isFromSalesOrder", false))
        cart.forEach { list.addProduct(it) }
        list.findViewById<View>(R.id.tv_confirm).performClick()
        return openOrder(StartTestHelper.started(SalesOrderActivityNew::class.java))
    }

    /** The order screen the intent names, once it has asked for its default account and had the answer. */
    fun openOrder(intent: android.content.Intent): SalesOrderActivityNew {
        val asked = StartTestHelper.requestCount("erp-sell/account/getDefaultAccount")
        val order = StartTestHelper.open(SalesOrderActivityNew::class.java, intent)
        StartTestHelper.waitFor { StartTestHelper.requestCount("erp-sell/account/getDefaultAccount") > asked }
        settle()
        return order
    }
}
