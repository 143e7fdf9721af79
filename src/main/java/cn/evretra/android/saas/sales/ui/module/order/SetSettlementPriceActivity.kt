/*
 * Shows one goods item passed in the intent, lets the user edit its settlement and sold prices
 * against its fixed unit price, and returns the edited item as the activity result. onCreate reads
 * the item and fills the three fields. It then installs two text watchers that only warn, and
 * wires the confirm button. The button repeats the same check and blocks on failure, doubles the
 * prices of bulk or calibration items when SystemSettingsUtils.isOpenKg() is false, and writes the
 * prices back. The "salesOrderItem" extra key carries the item both in and out, so the caller
 * reads the result under that key.
 */
package cn.evretra.android.saas.sales.ui.module.order

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.util.FloorValueFilter
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils
import kotlinx.android.synthetic.main.activity_set_settlement_price.*

class SetSettlementPriceActivity : ToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_settlement_price)
        setToolbarTitle("设置商品结算价")
        // The cast throws if the extra is missing or is not a GoodsItem, so this screen must be
        // opened through start.
        val salesOrderItem = intent.getSerializableExtra("salesOrderItem") as GoodsItem
        tv_name.text = salesOrderItem.name

        var price: String
        var settlePrice: String
        var soldPrice: String
        // Fixed or fixed-multi-unit items show their stored prices unchanged; every other item has
        // each price passed through UnitUtils first. The !! calls throw if isFixed or the chosen
        // prices are null.
        if (salesOrderItem.isFix || TransformUtil.isFixedMultiUnit(salesOrderItem.isFixed!!)) {
            price = salesOrderItem.price!!
            settlePrice = salesOrderItem.settlePrice!!
            soldPrice = salesOrderItem.soldPrice!!
        } else {
            price = UnitUtils.getPriceWithUnit(false, salesOrderItem.price)
            settlePrice = UnitUtils.getPriceWithUnit(false, salesOrderItem.settlePrice)
            soldPrice = UnitUtils.getPriceWithUnit(false, salesOrderItem.soldPrice)
        }
        // One filter instance is shared by both inputs, and setDigits(2) limits each to two
        // decimals.
        val filter = FloorValueFilter().setDigits(2)
        et_settlement_price.filters = arrayOf(filter)
        et_sold_price.filters = arrayOf(filter)
        tv_price.text = NumberUtils.toStringDecimal(price)
        et_settlement_price.setText(NumberUtils.toStringDecimal(settlePrice))
        et_sold_price.setText(NumberUtils.toStringDecimal(soldPrice))
        // Places the cursor after the prefilled text.
        et_settlement_price.setSelection(et_settlement_price.text?.length ?: 0)
        et_sold_price.setSelection(et_sold_price.text?.length ?: 0)

        et_settlement_price.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                // Only warns; nothing is reverted. While the sold price is zero no warning shows,
                // whatever the settlement value.
                if (NumberUtils.add(NumberUtils.toDouble(s), NumberUtils.toDouble(et_sold_price)) > NumberUtils.toDouble(tv_price) && NumberUtils.toDouble(et_sold_price) != 0.0) {
                    ToastUtils.show("结算单价 + 销售费用 不能大于 销售单价")
                }
            }
        })

        et_sold_price.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {

                // Same rule as the settlement watcher, with s read as the new sold price.
                if (NumberUtils.toDouble(et_sold_price) == 0.0){
                    return
                }
                val sold = NumberUtils.toDouble(s)
                val settle = NumberUtils.toDouble(et_settlement_price)
                if (NumberUtils.add(settle, sold) > NumberUtils.toDouble(tv_price)) {
                    ToastUtils.show("结算单价 + 销售费用 不能大于 销售单价")
                }


            }
        })

        btn_confirm.setOnClickListener {
            var settle = NumberUtils.toDouble(et_settlement_price)
            var sold = NumberUtils.toDouble(et_sold_price)

            // Example: price 10, settlement 6, sold 5 gives 11 > 10, so a toast shows and the
            // screen stays open; settlement 12 with sold 0 passes this check.
            if (NumberUtils.add(settle, sold) > NumberUtils.toDouble(tv_price) && NumberUtils.toDouble(et_sold_price) != 0.0) {
                ToastUtils.show("结算单价 + 销售费用 不能大于 销售单价")
                return@setOnClickListener
            }

            // Only for bulk or calibration items, and only when isOpenKg() is false, are both
            // prices doubled before saving, so 3.5 entered is stored as 7.0; the displayed price
            // field is not scaled.
            if (TransformUtil.isBulk(salesOrderItem.isFixed) || (TransformUtil.isCalibration(salesOrderItem.isFixed))) {
                settle = if (!SystemSettingsUtils.isOpenKg()) {
                    settle * 2
                } else {
                    settle
                }
                sold = if (!SystemSettingsUtils.isOpenKg()) {
                    sold * 2
                } else {
                    sold
                }

            }

            // Writes onto the same deserialized item object, which is then returned to the caller
            // whole.
            salesOrderItem.settlePrice = NumberUtils.toString(settle)
            salesOrderItem.soldPrice = NumberUtils.toString(sold)
            val intent = Intent()
            intent.putExtra("salesOrderItem", salesOrderItem)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

    }

    companion object {
        /**
         * Request code 0 is the one SettlementPriceListActivity.onActivityResult checks for;
         * context must be an Activity or the cast throws.
         */
        fun start(context: Context, salesOrderItem: GoodsItem) {
            val intent = Intent(context, SetSettlementPriceActivity::class.java)
            intent.putExtra("salesOrderItem", salesOrderItem)
            (context as Activity).startActivityForResult(intent, 0)
        }
    }
}
