/*
 * Robolectric tests of the mall product screens, run against the test backend. setUp signs in,
 * preloads one store product with store_product_id 31, opens the manage list and waits for its
 * rows. The edit tests call openEdit first, which taps that row and fills the shared edit field.
 * Each edit test then works the form and either checks what the backend recorded or opens a fresh
 * list to read what it now shows. The batch tests go through the batch button and check the ids
 * sent to storeProduct/upProduct, and one test builds a new product on the add screen before
 * following it into the list.
 */
package cn.evretra.android.saas.sales.ui.module.mall

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.LeiMu
import cn.evretra.android.saas.sales.ui.module.mall.product.ProductBatchOperationActivity
import cn.evretra.android.saas.sales.ui.module.mall.product.ProductEditActivity
import cn.evretra.android.saas.sales.ui.module.mall.product.ProductManageActivity
import cn.evretra.android.saas.sales.ui.module.product.LeimuSelectActivity
import cn.evretra.android.saas.sales.ui.module.product.ProductAddActivity
import cn.evretra.android.saas.sales.ui.module.product.ProductListActivity
import cn.evretra.android.saas.sales.ui.widget.MallProductManageAdapter

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A mall product picked from the product list (tile 120032) is edited and saved; one put on sale in bulk. */
@RunWith(RobolectricTestRunner::class)
class ProductManageActivityTest {

    /**
     * Only openEdit and the add-and-list test set this; being lateinit, reading it before either
     * has run throws.
     */
    private lateinit var edit: ProductEditActivity
    private lateinit var list: ProductManageActivity

    @Before
    fun setUp() {
        StartTestHelper.signedIn()
        backend.preload("""{"storeProduct": [{"store_product_id": "31", "product_id": "4", "store_product_name": "苹果",
            "product_name": "苹果", "price": "5", "is_fixed": "1", "unit": "箱"}]}""")
        list = StartTestHelper.open(ProductManageActivity::class.java)
        // Waiting for rows here means every test can tap position 0 or open the batch screen
        // knowing the preloaded product has loaded.
        StartTestHelper.waitFor { StartTestHelper.rows(list.findViewById<RecyclerView>(R.id.recycler_view)) > 0 }
    }

    private fun openEdit() {
        // Taps row 0 without passing an adapter or view. The tests rely on that row being the
        // preloaded product, and the name check below confirms it.
        list.onItemClick(null, null, 0)
        // The edit screen is opened with the intent the list has just started, so any extras put
        // on it by the tap reach the form.
        edit = StartTestHelper.open(ProductEditActivity::class.java, StartTestHelper.started(ProductEditActivity::class.java))
        StartTestHelper.waitFor { edit.findViewById<EditText>(R.id.et_store_product_name).text.toString() == "苹果" }
        // Both tests that use openEdit submit with this estimated weight already typed, so only
        // the field each test changes differs.
        edit.findViewById<EditText>(R.id.et_estimated_weight).setText("10")
    }

    @Test
    fun theNewPriceIsSaved() {
        openEdit()
        edit.findViewById<EditText>(R.id.et_price).setText("6")
        // The custom option is chosen first; the custom stock typed next is what the reopened list
        // must show as stock_text.
        edit.findViewById<View>(R.id.tv_custom).performClick()
        edit.findViewById<EditText>(R.id.et_custom_stock).setText("12")
        edit.findViewById<View>(R.id.tv_submit).performClick()
        // Matching on the price as well as the count ensures the request read next is the one
        // carrying the typed price, not an earlier save.
        StartTestHelper.waitFor { StartTestHelper.requestCount("storeProduct/save") > 0 && backend.lastRequest("storeProduct/save").param("price") == "6" }
        val save = backend.lastRequest("storeProduct/save")
        assertEquals("31", save.param("store_product_id"))
        assertEquals("苹果", save.param("product_name"))
        StartTestHelper.waitFor { edit.isFinishing }
        // The list opened anew shows the product as saved: its price and the stock typed (库存).
        val again = StartTestHelper.open(ProductManageActivity::class.java)
        val rows = again.findViewById<RecyclerView>(R.id.recycler_view).adapter as MallProductManageAdapter
        StartTestHelper.waitFor { rows.data.any { it.price == "6" } }
        assertEquals("12", rows.data.first { it.price == "6" }.stock_text)
    }

    @Test
    fun aProductSavedThroughTheAppIsOfferedAndOnceEditedListed() {
        StartTestHelper.open(ProductListActivity::class.java).findViewById<View>(R.id.tv_add).performClick()
        val add = StartTestHelper.open(ProductAddActivity::class.java, StartTestHelper.started(ProductAddActivity::class.java))
        add.findViewById<EditText>(R.id.et_product_name).setText("红富士")
        add.findViewById<View>(R.id.vg_lei_mu).performClick()
        // The category pick is returned as the result of the intent the add screen started,
        // carrying two LeiMu entries, instead of running the picker screen.
        shadowOf(add).receiveResult(StartTestHelper.started(LeimuSelectActivity::class.java), Activity.RESULT_OK,
                Intent().putExtra("leimu_list", arrayListOf(LeiMu("7", "水果"), LeiMu("71", "苹果"))))
        add.findViewById<View>(com.iyuhu.trade.erp.R.id.rb_fixed).performClick()
        add.findViewById<EditText>(R.id.et_fixed).setText("10")
        add.findViewById<View>(R.id.tv_save).performClick()
        StartTestHelper.waitFor { add.isFinishing }
        // The product's id comes from the backend's stored records, so the later lookups find this
        // product by id wherever it sits among the rows.
        val id = backend.records("erp-admin/product").last().get("id").asString
        // 商品管理 offers the product as 待完善 (store_product_id 0); tapped, named and priced, it is listed as a mall product.
        val offer = StartTestHelper.open(ProductManageActivity::class.java)
        val offered = offer.findViewById<RecyclerView>(R.id.recycler_view).adapter as MallProductManageAdapter
        StartTestHelper.waitFor { offered.data.any { it.product_id == id } }
        assertEquals("0", offered.data.first { it.product_id == id }.store_product_id)
        // The row index is found by product_id because the preloaded product is in the same list,
        // so position 0 need not be the new one.
        offer.onItemClick(offered, null, offered.data.indexOfFirst { it.product_id == id })
        edit = StartTestHelper.open(ProductEditActivity::class.java, StartTestHelper.started(ProductEditActivity::class.java))
        StartTestHelper.waitFor { edit.findViewById<TextView>(R.id.tv_goods_name).text.toString() == "商品名称：红富士" }
        edit.findViewById<EditText>(R.id.et_store_product_name).setText("红富士苹果")
        edit.findViewById<EditText>(R.id.et_price).setText("8")
        edit.findViewById<View>(R.id.tv_submit).performClick()
        StartTestHelper.waitFor { edit.isFinishing }
        val rows = StartTestHelper.open(ProductManageActivity::class.java).findViewById<RecyclerView>(R.id.recycler_view).adapter as MallProductManageAdapter
        // A nonzero store_product_id shows the save turned the offer into a listed product; only
        // after that is its price checked.
        StartTestHelper.waitFor { rows.data.any { it.product_id == id && it.store_product_id != "0" } }
        assertEquals("8", rows.data.first { it.product_id == id }.price)
    }

    @Test
    fun aProductWithoutPriceIsRefused() {
        openEdit()
        edit.findViewById<EditText>(R.id.et_price).setText("")
        // The count is taken before the click, so a save sent at any time afterwards, even a late
        // one, makes the final compare fail.
        val before = StartTestHelper.requestCount("storeProduct/save")
        edit.findViewById<View>(R.id.tv_submit).performClick()
        // The toast is checked straight after the click with no wait, so the refusal has to happen
        // within the click itself.
        assertEquals("请输入单价", StartTestHelper.lastToast())
        assertEquals(before, StartTestHelper.requestCountAfterAWhile("storeProduct/save"))
    }

    @Test
    fun aPickedProductIsPutOnSaleInBulk() {
        list.findViewById<View>(R.id.rl_batch).performClick()
        val batch = StartTestHelper.open(ProductBatchOperationActivity::class.java, StartTestHelper.started(ProductBatchOperationActivity::class.java))
        val rows = batch.findViewById<RecyclerView>(R.id.recycler_view).adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>
        StartTestHelper.waitFor { rows.data.isNotEmpty() }
        // Ticks row 0. The assert below requires ids to be exactly 31, so that row must be the
        // only one picked.
        batch.onItemClick(rows, batch.findViewById(R.id.recycler_view), 0)
        batch.findViewById<View>(R.id.tv_up).performClick()
        StartTestHelper.waitFor { backend.lastRequest("storeProduct/upProduct") != null }
        assertEquals("31", backend.lastRequest("storeProduct/upProduct").param("ids"))
    }

    @Test
    fun selectAllAfterARowIsTickedAndUntickedPutsEveryProductOnSale() {
        // This second product is preloaded after setUp has opened the list; the batch screen
        // opened next must still show it, as the wait on 32 checks.
        backend.preload("""{"storeProduct": [{"store_product_id": "32", "product_id": "5", "store_product_name": "梨", "product_name": "梨", "price": "4", "is_fixed": "1", "unit": "箱"}]}""")
        list.findViewById<View>(R.id.rl_batch).performClick()
        val batch = StartTestHelper.open(ProductBatchOperationActivity::class.java, StartTestHelper.started(ProductBatchOperationActivity::class.java))
        val rows = batch.findViewById<RecyclerView>(R.id.recycler_view).adapter as MallProductManageAdapter
        StartTestHelper.waitFor { rows.data.any { it.store_product_id == "32" } }
        val apple = rows.data.indexOfFirst { it.store_product_id == "31" }
        batch.onItemClick(rows, batch.findViewById(R.id.recycler_view), apple) // ticked
        // The same row is toggled twice, so the select-all that follows starts from an already
        // touched selection rather than a fresh screen.
        batch.onItemClick(rows, batch.findViewById(R.id.recycler_view), apple) // and unticked
        batch.findViewById<View>(R.id.cb_select_all).performClick()
        batch.findViewById<View>(R.id.tv_up).performClick()
        // Using containsAll on the comma-split ids ignores their order and any extra ids; the wait
        // ends only once one request holds both 31 and 32.
        StartTestHelper.waitFor { backend.requests().any { it.path == "storeProduct/upProduct" && it.param("ids")!!.split(",").containsAll(listOf("31", "32")) } }
    }
}
