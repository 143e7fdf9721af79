/*
 * Renders a stock-check list of goods groups, where each group row shows its title with a product
 * count and a stack of child rows built by hand for its products. convert clears the group's
 * container and calls buildProductItem once per product. Each child row shows the name, the owner
 * or category, the batch and board numbers, and the stock figures. Its background colour depends
 * on whether the product has check quantities. Child clicks are reported through
 * onChildItemListener with the group position and the product index.
 */
package cn.evretra.android.saas.sales.ui.widget.checkx

import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ProductMultiUnitItemEntity
import cn.evretra.android.saas.sales.entity.checkx.CheckGoods
import cn.evretra.android.saas.sales.entity.checkx.CheckGoodsGroup
import cn.evretra.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.evretra.android.saas.sales.util.DensityUtil
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.SpanUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Description：列表集合展试图二级Adapter <br/>
 */
class CheckGoodsGroupNewAdapter(data: List<CheckGoodsGroup>) : BaseQuickAdapter<CheckGoodsGroup, BaseViewHolder>(R.layout.item_list_check_goods_group_new, data) {

    /**
     * Receives child row clicks with the group's layout position and the product's index in that
     * group; while null, clicks do nothing.
     */
    var onChildItemListener: OnChildItemListener? = null


    override fun convert(helper: BaseViewHolder, item: CheckGoodsGroup) {
        val tvHeaderTitle = helper.getView<TextView>(R.id.tv_header_title)
        val vgProduct = helper.getView<ViewGroup>(R.id.vg_product)
        tvHeaderTitle.text = item.title + "(" + item.products.size + ")"
        // Holders are recycled, so without clearing, children from a previously bound group would
        // stay and the new ones would be appended after them.
        vgProduct.removeAllViews()
        for (i in item.products.indices) {
            // Read at bind time and captured in each child's click listener, so a click reports
            // the position the group had when it was last bound.
            val parentPosition = helper.layoutPosition
            val goods = item.products[i]
            vgProduct.addView(buildProductItem(parentPosition, i, goods, vgProduct))
        }
        val params = vgProduct.layoutParams as LinearLayout.LayoutParams
        // A group with products gets a 12dp bottom margin under its container and an empty group
        // gets 0; the flag is 1 for empty and 0 otherwise.
        var marginBottom = if (item.products.isEmpty()) 1 else 0
        params.bottomMargin = if (marginBottom == 0) DensityUtil.dip2px(mContext, 12f) else 0
        vgProduct.layoutParams = params
    }

    /**
     * 构建一个Item试图
     *
     * @param parentPosition 父视图位置
     * @param position       当前位置
     * @param item           当前条目
     * @return View
     */
    open fun buildProductItem(parentPosition: Int, position: Int, item: CheckGoods, parent: ViewGroup): View {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_list_check_goods_new, parent, false)
        val tvGoodsName = view.findViewById<TextView>(R.id.tv_goods_name)
        val tvOwner = view.findViewById<TextView>(R.id.tv_owner)
        val tvBatchNumber = view.findViewById<TextView>(R.id.tv_batch_number)
        val tvBoardNumber = view.findViewById<TextView>(R.id.tv_board_number)
        val ivFlag = view.findViewById<ImageView>(R.id.iv_flag)
        val ivAgent = view.findViewById<ImageView>(R.id.iv_agent)
        val llBatch = view.findViewById<LinearLayout>(R.id.ll_batch)
        val tvBeforeStock = view.findViewById<TextView>(R.id.tv_before_stock)
        val tvCheckStock = view.findViewById<TextView>(R.id.tv_check_stock)
        val tvCheckBalance = view.findViewById<TextView>(R.id.tv_check_balance)
        val llChild = view.findViewById<RoundLinearLayout>(R.id.ll_child)

        // isChecked defaults to needing both package and weight values non-empty, but isFixed "1"
        // needs only the package value, "2" only the weight, and "3" any unit with a check number.
        // For example, isFixed "2" with packageValue null and weight "5" counts as checked.
        val isFixed = item.isFixed
        val packageAmount = item.packageValue
        val weightAmount = item.weight
        var isChecked = true
        if (packageAmount.isNullOrEmpty() || weightAmount.isNullOrEmpty()) {
            isChecked = false
        }
        if ("1" == isFixed) {
            isChecked = !packageAmount.isNullOrEmpty()
        } else if ("2" == isFixed) {
            isChecked = !weightAmount.isNullOrEmpty()
        } else if ("3" == isFixed) {
            isChecked = item.unitList.any { !it.checkNumber.isNullOrEmpty() }
        }
        //设置Icon
        GoodUtil.setGoodIcon(item.isFixed, ivFlag)
        // agentSellId is parsed to an int, and the agent icon shows only when the result is above
        // zero.
        ivAgent.visibility = if (NumberUtils.toInt(item.agentSellId) > 0) View.VISIBLE else View.GONE
        //设置内容
        tvGoodsName.text = item.name?.trim()
        // Consignment products fill the first line with owner and container number, while other
        // products use category and batch number.
        if (item.isAgent) {//寄售批次号
            //当货主和批次号为空，且不开启展示板号或板号为空，则隐藏
            if ((item.ownerName.isNullOrEmpty() and item.containerNo.isNullOrEmpty()) and (!SystemSettingsUtils.isOpenBoard() or item.boardNumber.isNullOrEmpty())) {
                llBatch.visibility = View.GONE
            } else {
                llBatch.visibility = View.VISIBLE
            }
            if (!item.ownerName.isNullOrEmpty()) {
                tvOwner.visibility = View.VISIBLE
                tvOwner.text = "货主：" + item.ownerName
            } else {
                tvOwner.visibility = View.GONE
            }
            if (!item.containerNo.isNullOrEmpty()) {
                tvBatchNumber.visibility = View.VISIBLE
                tvBatchNumber.text = "批次号：" + item.containerNo
            } else {
                tvBatchNumber.visibility = View.GONE
            }
        } else {
            //当分类和批次号为空，且不开启展示板号或板号为空，则隐藏
            if ((item.catName.isNullOrEmpty() and item.batchNumber.isNullOrEmpty()) and (!SystemSettingsUtils.isOpenBoard() or item.boardNumber.isNullOrEmpty())) {
                llBatch.visibility = View.GONE
            } else {
                llBatch.visibility = View.VISIBLE
            }
            if (!item.catName.isNullOrEmpty()) {
                tvOwner.visibility = View.VISIBLE
                tvOwner.text = "分类：" + item.catName
            } else {
                tvOwner.visibility = View.GONE
            }
            if (!item.batchNumber.isNullOrEmpty()) {
                tvBatchNumber.visibility = View.VISIBLE
                tvBatchNumber.text = "批次号：" + item.batchNumber
            } else {
                tvBatchNumber.visibility = View.GONE
            }
        }
        // Uses the same board condition that keeps the batch row visible, so a visible board
        // number always has a visible row around it.
        if (SystemSettingsUtils.isOpenBoard() and item.boardNumber.isNullOrEmpty().not()) {
            tvBoardNumber.visibility = View.VISIBLE
            tvBoardNumber.text = "板号：" + item.boardNumber
        } else {
            tvBoardNumber.visibility = View.GONE
        }
        // Current stock is set for every product, while the check and balance lines depend on
        // isChecked.
        tvBeforeStock.text = String.format("当前库存: %s", GoodUtil.getCheckBeforeStockAttr(item.isFixed, item.beforePackage, item.beforeWeight, item.unitList))
        // Checked rows show check stock and balance and recolour the balance text after ": ".
        // Unchecked rows get another background and show a pending label, and the balance view is
        // left as inflated.
        if (isChecked) {
            llChild.setRvBackgroundColor(mContext.getResources().getColor(R.color.color_f3f4f6))
            tvCheckStock.text = String.format("盘点库存: %s", GoodUtil.getCheckStockAttr(item.isFixed, item.packageValue, item.weight, item.unitList))
            tvCheckBalance.text = String.format("盘点差额: %s", GoodUtil.getCheckBalanceStockAttr(item.isFixed, item.beforePackage, item.packageValue, item.beforeWeight, item.weight, item.unitList))
            SpanUtil.setTextColorSpanAfter(tvCheckBalance, mContext.getResources().getColor(R.color.color_24), ": ")
        } else {
            llChild.setRvBackgroundColor(ContextCompat.getColor(mContext, R.color.color_ffece8))
            tvCheckStock.text = "盘点库存: 待盘点"
            SpanUtil.setTextColorSpanAfter(tvCheckStock, mContext.getResources().getColor(R.color.color_24), ": ")
        }
        // onChildItemListener is read at click time, so a listener set after binding still
        // receives clicks.
        view.findViewById<LinearLayout>(R.id.ll_child).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (onChildItemListener != null) {
                    onChildItemListener?.onChildItemClick(parentPosition, position)
                }
            }
        })
        return view
    }

    /**
     * 二级Item点击回调
     */
    interface OnChildItemListener {
        /**
         * parentPosition is the group row's layout position, and position is the product's index
         * in that group's products list.
         */
        fun onChildItemClick(parentPosition: Int, position: Int)
    }
}
