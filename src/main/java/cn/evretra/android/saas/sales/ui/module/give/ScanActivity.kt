/*
 * Extends the order module's ScanActivity for give orders by adding a button that opens
 * GoodsListActivity. That activity is given the warehouse id and goods list held by the inherited
 * scanning state. start fills the intent those values come from and launches this screen for a
 * result.
 */
package cn.evretra.android.saas.sales.ui.module.give

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.ui.module.give.goods.GoodsListActivity
import cn.evretra.android.saas.sales.util.Constant
import java.util.ArrayList

class ScanActivity : cn.evretra.android.saas.sales.ui.module.order.ScanActivity() {

    companion object {

        /**
         * The context is cast to Activity to call startActivityForResult with request code 0x1009,
         * so any other kind of Context throws here.
         */
        fun start(context: Context, warehouseId: String, goodsList: ArrayList<GoodsItem>) {
            val intent = Intent(context, ScanActivity::class.java)
            intent.putExtra("warehouseId", warehouseId)
            intent.putExtra("selectGoodsList", goodsList)
            intent.putExtra(Constant.INTENT_BOOLEAN, false)
            (context as Activity).startActivityForResult(intent, 0x1009)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<Button>(R.id.btn_goods_list).setOnClickListener {
            // warehouseId and goodsList are read from the inherited state when the button is
            // clicked, not when onCreate runs.
            GoodsListActivity.start(activity,warehouseId,goodsList)
        }
    }




}
