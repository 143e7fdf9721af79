/*
 * Binds each cart line of an allotment order: name, a strip with owner or category name plus
 * batch, an optional board number, a quantity and unit price formatted by packing type, and a
 * money-styled subtotal. The agent flag picks which fields fill the shared owner and batch views.
 * The packing type is chosen in a fixed order: multi-unit first, then fixed, then bulk, and
 * otherwise fixed-weight. Taps on the delete button go to the adapter's child-click handling, and
 * taps on the content view go to its item click listener.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AllotOrderGoods
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AllotGoodCartAdapter(data: MutableList<AllotOrderGoods>?) : BaseQuickAdapter<AllotOrderGoods, BaseViewHolder>(R.layout.item_loss_good_cart, data) {
    override fun convert(helper: BaseViewHolder, item: AllotOrderGoods?) {
        val llBatch=helper.getView<LinearLayout>(R.id.ll_batch)
        val tvOwner=helper.getView<TextView>(R.id.tv_owner)
        val tvBatchNumber=helper.getView<TextView>(R.id.tv_batch_number)
        val tvBoardNumber=helper.getView<TextView>(R.id.tv_board_number)
        val tvGoodsNumber=helper.getView<TextView>(R.id.tv_goods_number)
        val tvGoodsPrice=helper.getView<TextView>(R.id.tv_goods_price)
        val tvSubTotal=helper.getView<TextView>(R.id.tv_sub_total)
        if (item != null) {
            helper.setText(R.id.tv_name, item.name)

            if (item.isAgent) {
                //代卖商品显示货主名称和批次
                llBatch.visibility = if (item.ownerName.isNullOrEmpty() and item.containerNo.isNullOrEmpty() and (!SystemSettingsUtils.isOpenBoard() or item.boardNumber.isNullOrEmpty())) {
                    View.GONE
                }else{
                    View.VISIBLE
                }
                tvOwner.visibility=if (item.ownerName.isNullOrEmpty()){
                    View.GONE
                }else{
                    View.VISIBLE
                }
                // tvOwner is shared: it shows ownerName for agent lines and catName for the
                // others, and its text is set even while it is hidden.
                tvOwner.text=item.ownerName
                tvBatchNumber.text=item.containerNo
            }else{
                //非代卖商品显示品类名称和自营批次
                llBatch.visibility = if (item.catName.isNullOrEmpty() and item.batchNumber.isNullOrEmpty() and (!SystemSettingsUtils.isOpenBoard() or item.boardNumber.isNullOrEmpty())) {
                    View.GONE
                }else{
                    View.VISIBLE
                }
                tvOwner.visibility=if (item.catName.isNullOrEmpty()){
                    View.GONE
                }else{
                    View.VISIBLE
                }
                tvOwner.text=item.catName
                tvBatchNumber.text=item.batchNumber
            }

            //板号不为空且开启了板号
            if (SystemSettingsUtils.isOpenBoard() and !item.boardNumber.isNullOrEmpty()) {
                tvBoardNumber.visibility = View.VISIBLE
                tvBoardNumber.text = "板号："+item.boardNumber
            } else {
                tvBoardNumber.visibility = View.GONE
            }

            var number = ""
            var price: String? = ""
            // The multi-unit and bulk checks use ifFixed, while the second branch tests the
            // Boolean isFixed. Because multi-unit is checked first, it wins even when isFixed is
            // also true.
            if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
                //多计量
                number = NumberUtils.toStringDecimal(item.packageValue) + item.unitName
                price = item.price
            } else if (item.isFixed) {
                //定装
                number = NumberUtils.toStringDecimal(item.packageValue) + "件"
                price = item.price
            } else if (TransformUtil.isBulk(item.ifFixed)) {
                //散装
                number = NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight)) + SystemSettingsUtils.getWeightUnit()
                price = UnitUtils.getPriceWithUnit(false, item.price)
            } else {
                //定重
                number = NumberUtils.toStringDecimal(item.packageValue) + "件" +
                        NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight)) + SystemSettingsUtils.getWeightUnit()
                price = UnitUtils.getPriceWithUnit(false, item.price)
            }

            tvGoodsNumber.text = number
            tvGoodsPrice.text = NumberUtils.toStringDecimal(price)
            tvSubTotal.text = NumberUtils.toStringDecimal(item.totalAmount).formatMoneyText(true, 0.75f)
            helper.addOnClickListener(R.id.tv_delete)
            // layoutPosition is read when the click happens, so the reported position follows the
            // row after any reordering since binding.
            helper.getView<View>(R.id.content).setOnClickListener { view -> onItemClickListener.onItemClick(this, view, helper.layoutPosition) }
        }
    }

}
