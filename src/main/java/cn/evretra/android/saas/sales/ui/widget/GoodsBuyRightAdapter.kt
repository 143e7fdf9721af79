/*
 * Specialises the shared right-hand goods adapter for purchasing. Weights come from weightWithUnit
 * and the unit from system settings. Nested rows use a child adapter that hides the tare field.
 * Quantity entry opens the purchase keyboard dialog, and confirmed values are written straight
 * into the tapped GoodsItem. The adapter then refreshes, so the list shows the edited item.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.app.Activity
import android.view.View
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.util.ClickUtils
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.keyboard.buy.KeyboardHelperBuy

import com.chad.library.adapter.base.BaseViewHolder

class GoodsBuyRightAdapter(activity: Activity, data: MutableList<Stock>?,
                           salesOrderItemList: ArrayList<GoodsItem>,
                           batchOn: Boolean, isCanEditAmount: Boolean) :
    GoodsRightAdapter(activity, data, salesOrderItemList, batchOn, isCanEditAmount) {

    /**
     * The unit comes from system settings on each call, not from the stock item.
     */
    override fun getWeightUnit(): String {
        return SystemSettingsUtils.getWeightUnit()
    }

    override fun getWeightWithUnit(item: Stock): String {
        return item.weightWithUnit
    }

    /**
     * Child rows reuse the parent child adapter's binding, then hide the tare input, so tare is
     * never editable here.
     */
    class GoodsBuyRightChildAdapter(salesOrderItemList: ArrayList<GoodsItem>) :
        GoodsRightChildAdapter(salesOrderItemList) {

        override fun convert(helper: BaseViewHolder, item: GoodsItem) {
            super.convert(helper, item)

            // This runs after super.convert, so it overrides whatever visibility the base binding
            // gave tv_input_tare.
            val tvInputTare = helper.getView<TextView>(R.id.tv_input_tare)
            tvInputTare.visibility = View.GONE
        }

        override fun getWeightUnit(): String {
            return SystemSettingsUtils.getWeightUnit()
        }

        override fun getWeightWithUnit(item: GoodsItem): String {
            return item.weightWithUnit
        }

        override fun getPriceWithUnit(item: GoodsItem): String {
            return item.priceWithUnit
        }

    }

    /**
     * Taps that ClickUtils.isFastDoubleClick reports as too quick return before any dialog is
     * built, so rapid taps open at most one keyboard.
     */
    override fun showInputDialog(salesOrderItem: GoodsItem, salesOrderItemList: ArrayList<GoodsItem>) {
        if (ClickUtils.isFastDoubleClick()) {
            return
        }
        KeyboardHelperBuy.showDialogForBuy(activity, salesOrderItem, batchOn, isCanEditAmount)
            .setOnClickListener(object : KeyboardHelperBuy.OnClickListener {
                // The dialog's numbers are stored back as strings. The count is formatted with
                // zero decimals, while the other values use NumberUtils' default formatting.
                // amount and sourceCode are kept exactly as the dialog passes them.
                override fun onOkClick(count: Int, weight: Double, price: Double, commission: Double,
                                       guidance_price: Double, sourceCode: String, amount: String) {
                    salesOrderItem.packageValue = NumberUtils.toString(count, 0)
                    salesOrderItem.weight = NumberUtils.toString(weight)
                    salesOrderItem.price = NumberUtils.toString(price)
                    salesOrderItem.buyCommission = NumberUtils.toString(commission)
                    salesOrderItem.suggestPrice = NumberUtils.toString(guidance_price)
                    salesOrderItem.sourceCode = sourceCode
                    salesOrderItem.amount = amount
                    // The item is mutated in place and the whole list is redrawn, so every row
                    // that displays this GoodsItem picks up the new values.
                    notifyDataSetChanged()
                }
            }).show()
    }

    /**
     * The base adapter obtains its nested adapter through this factory, so child rows get the
     * purchase-specific binding.
     */
    override fun buildChildAdapter(childList: java.util.ArrayList<GoodsItem>): GoodsRightChildAdapter {
        return GoodsBuyRightChildAdapter(childList)
    }
}
