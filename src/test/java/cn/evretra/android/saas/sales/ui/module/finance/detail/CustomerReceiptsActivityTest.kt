/*
 * Checks that CustomerReceiptsActivity, started for a customer through its start helper, opens the
 * shop picker with shop filtering turned on when the store row is tapped and no store is saved.
 */
package cn.evretra.android.saas.sales.ui.module.finance.detail

import android.app.Activity

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.ui.module.common.ShopListActivity

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** 客户收款 as its start opens it. */
@RunWith(RobolectricTestRunner::class)
class CustomerReceiptsActivityTest {

    /** With no current store saved, the store row opens the picker of the shops in use. */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun withoutAStoreSavedTheStoreRowOpensTheShopPicker() {
        // A shop id of 0 with an empty shop name is the state with no current store.
        StartTestHelper.signedIn("sp_shop_id" to "0", "sp_shop_name" to "")
        // start is called from a throwaway activity built by Robolectric, and the intent it
        // launches is then opened as the screen.
        CustomerReceiptsActivity.start(Robolectric.buildActivity(Activity::class.java).setup().get(), Customer().apply { customId = "963"; name = "周八" }, "40")
        val screen = StartTestHelper.open(CustomerReceiptsActivity::class.java, StartTestHelper.started(CustomerReceiptsActivity::class.java))
        // The tap is sent through the screen's window at the fixed screen size rather than by
        // performClick.
        StartTestHelper.tap(screen.window, screen.findViewById(R.id.tv_store))
        assertTrue(StartTestHelper.started(ShopListActivity::class.java).getBooleanExtra("isFilterShop", false))
    }
}
