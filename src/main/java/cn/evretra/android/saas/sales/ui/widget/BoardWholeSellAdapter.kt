/*
 * Binds sale goods rows through a Holder that caches five text views. For each row, convert builds
 * the display name, then fills the package-count, weight and price strings according to the item's
 * isFixed category. It then asks checkProductNoStock whether the item is out of stock and applies
 * the shop setting. A row that is out of stock and not overridden shows the no-stock view, hides
 * the price and drops its click handlers. Any other row restores visibility and colours, and its
 * clicks go to the adapter's child and item listeners.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.ShopSetEntity
import cn.evretra.android.saas.sales.util.SpanUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class BoardWholeSellAdapter(data: List<GoodsItem>?) :
    BaseQuickAdapter<GoodsItem, BoardWholeSellAdapter.Holder>(
        R.layout.item_board_whole_sell, data
    ) {
    /**
     * Finds the views once per holder, so each bind can reach them through fields instead of
     * looking them up.
     */
    class Holder(view: View) : BaseViewHolder(view) {
        val tvName: TextView = view.findViewById(com.iyuhu.trade.erp.R.id.tv_name)
        val tvNoStock: TextView = view.findViewById(R.id.tv_no_stock)
        val tvGoodsNumber: TextView = view.findViewById(R.id.tv_goods_number)
        val tvGoodsWeight: TextView = view.findViewById(R.id.tv_goods_weight)
        val tvGoodsPrice: TextView = view.findViewById(R.id.tv_goods_price)
    }

    interface OnFocusChangeListener {
        fun onFocusChange(position: Int)
    }

    private var listener: OnFocusChangeListener? = null

    override fun convert(helper: Holder, item: GoodsItem?) {
        // The tag records the position from the latest bind, so code that receives the price view
        // can tell which row it belongs to.
        helper.tvGoodsPrice.tag = helper.layoutPosition
        item?.let {
            // A level is added only when productLevelName is non-empty. For example, name "Apple"
            // with level "A" gives "Apple-A", and an empty level gives just "Apple".
            helper.tvName.text =
                if (!TextUtils.isEmpty(item.productLevelName)) String.format(
                    "%s-%s",
                    item.name,
                    item.productLevelName
                ) else item.name
            SpanUtil.setTextColorSpanAfter(
                helper.tvName, item.name, mContext.resources.getColor(
                    R.color.color_26
                ),
                "-"
            )
            // "-" is shown in any column that the item's category does not fill.
            var packNum: String? = "-"
            var weight = "-"
            var price: String? = null

            // isCup is true only when the sell template id is "2", the item is a calibration item
            // and computePriceUnitId is not "0". A null unit id also passes that last test.
            val isCup = "2" == SystemSettingsUtils.getSellTemplateId()
                    && TransformUtil.isCalibration(item.isFixed)
                    && "0" != item.computePriceUnitId

            // Checked in order: fixed-multi-unit items or isFix items show only the package count
            // with the raw price. Bulk items show only the weight with a unit-adjusted price. All
            // other items show both.
            if (TransformUtil.isFixedMultiUnit(item.isFixed) ||
                item.isFix
            ) {
                packNum = NumberUtils.toStringDecimal(item.packageValue)
                price = item.price
            } else if (TransformUtil.isBulk(item.isFixed)) {
                weight = NumberUtils.toStringDecimal(item.netWeightWithUnit)
                price = UnitUtils.getPriceWithUnit(false, item.price)
            } else {
                packNum = NumberUtils.toStringDecimal(item.packageValue)
                weight = NumberUtils.toStringDecimal(item.netWeightWithUnit)
                // For isCup items in the mixed branch, the price comes from salesPrice instead of
                // the unit-adjusted price.
                if (isCup) {
                    price = NumberUtils.toStringDecimal(item.salesPrice)
                } else {
                    price = UnitUtils.getPriceWithUnit(false, item.price)
                }
            }
            // The settings are read only for out-of-stock items. A noBatchCancelStock value of "1"
            // keeps such rows fully active.
            if (checkProductNoStock(item) && SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)?.noBatchCancelStock!="1") {
                helper.tvNoStock.visibility = View.VISIBLE
                // INVISIBLE keeps the price column's space, so the row layout does not shift.
                helper.tvGoodsPrice.visibility = View.INVISIBLE
                // A recycled holder may still carry handlers from an in-stock bind, so each one is
                // cleared here.
                helper.tvName.setOnClickListener(null)
                helper.getView<View>(com.iyuhu.trade.erp.R.id.tv_delete).setOnClickListener(null)
                helper.getView<View>(com.iyuhu.trade.erp.R.id.tv_copy).setOnClickListener(null)
                helper.tvGoodsPrice.setOnClickListener(null)
                helper.getView<View>(R.id.content).setOnClickListener(null)
                helper.tvGoodsNumber.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.color_88
                    )
                )
                helper.tvGoodsWeight.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.color_88
                    )
                )
            } else {
                // Each property set in the out-of-stock branch is reset here, so a recycled row
                // does not keep the grey look.
                helper.tvNoStock.visibility = View.GONE
                helper.tvGoodsPrice.visibility = View.VISIBLE
                helper.tvGoodsNumber.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.color_30
                    )
                )
                helper.tvGoodsWeight.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.color_30
                    )
                )
                helper.addOnClickListener(
                    com.iyuhu.trade.erp.R.id.tv_name,
                    com.iyuhu.trade.erp.R.id.tv_delete,
                    com.iyuhu.trade.erp.R.id.tv_copy, R.id.tv_goods_price
                )
                // layoutPosition is read when the click happens, so the reported position stays
                // correct even if the row has moved since it was bound.
                helper.getView<View>(R.id.content).setOnClickListener {
                    onItemClickListener.onItemClick(this, it, helper.layoutPosition)
                }
            }
            // Set after the stock branch, so rows show the same column values whichever look they
            // get.
            helper.tvGoodsNumber.text = packNum
            helper.tvGoodsWeight.text = weight
            // A price with a numeric value of zero, such as "0.00", leaves the field blank instead
            // of showing 0.
            if (NumberUtils.toDouble(price) != 0.0) {
                helper.tvGoodsPrice.text = NumberUtils.toStringDecimal(price)
            } else {
                helper.tvGoodsPrice.text = null
            }
        }
    }

    /**
     * 检查产品缺货状态
     */
    private fun checkProductNoStock(stock: GoodsItem): Boolean {
        // A fixed-multi-unit item counts as out of stock only when the max package, first number
        // and second number are all at most 0. For example, 0, 0 and 2 does not match here and
        // falls through to the later checks.
        if (TransformUtil.isFixedMultiUnit(stock.isFixed)) {
            if (NumberUtils.toDouble(stock.maxPackageValue) <= 0
                && NumberUtils.toDouble(stock.firstNumber) <= 0
                && NumberUtils.toDouble(stock.secondNumber) <= 0
            ) {
                return true
            }
        }
        // Unlike the other checks, this one compares maxPackageValue as an integer.
        if (TransformUtil.isFixed(stock.isFixed) && NumberUtils.toInt(stock.maxPackageValue) <= 0) {
            return true
        }

        // Bulk and calibration items are judged by maxWeight instead of package counts.
        if (TransformUtil.isBulk(stock.isFixed) && NumberUtils.toDouble(stock.maxWeight) <= 0) {
            return true
        }
        if (TransformUtil.isCalibration(stock.isFixed) && NumberUtils.toDouble(stock.maxWeight) <= 0) {
            return true
        }
        // Any category that none of the checks recognise counts as in stock.
        return false
    }


    fun setOnFocusChangeListener(listener: OnFocusChangeListener) {
        this.listener = listener
    }
}
