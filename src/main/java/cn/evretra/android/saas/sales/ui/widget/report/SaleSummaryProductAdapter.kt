/*
 * Binds one product row of a sales summary report: it shows the picture, name, batch, owner, board
 * number, quantity, average price and amount, and the cost and profit figures when the stored
 * setting allows. Profit visibility is read once at construction. groupByLevel is a public flag
 * the caller sets, and every bind reads it. Rows whose prodyct_type_id is "3" get a tip icon that
 * opens a popup. From Android N the popup is placed against the tapped icon; below N it is placed
 * against the view given to setAnchorView, at a vertical offset taken from the row's top in the
 * RecyclerView, so setAnchorView must be called before a tip can show there.
 */
package cn.evretra.android.saas.sales.ui.widget.report

import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.image.ImageLoader
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.SaleSummaryProduct
import cn.evretra.android.saas.sales.util.DensityUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 销售汇总商品列表
 */
class SaleSummaryProductAdapter(data: List<SaleSummaryProduct>) :
        BaseQuickAdapter<SaleSummaryProduct, BaseViewHolder>(R.layout.item_list_sale_summary_product, data) {

    /**
     * When true, a non-empty productLevelName is appended to the name, so "苹果" with level "一级"
     * shows "苹果-一级"; rows already bound keep their old text until they are bound again.
     */
    var groupByLevel = false

    /**
     * Computed once when the adapter is built and applied to the three profit views on every bind,
     * so a later change to the stored setting does not affect this instance.
     */
    private val showProfit = if ("1" == SpUtils.getString("isShowProfit")) {
        View.VISIBLE
    } else {
        View.GONE
    }

    /**
     * Every optional view is set to both its shown and hidden state, and to both colours, because
     * rows are recycled and a view left untouched would keep the previous item's state.
     */
    override fun convert(helper: BaseViewHolder, item: SaleSummaryProduct?) {
        // 溯源码
        helper.setGone(R.id.tv_source_code, !TextUtils.isEmpty(item?.sourceCode) && (item?.isMerge != "1"))
            .setText(R.id.tv_source_code, String.format("溯源码：%s", item?.sourceCode))

        val ivPic = helper.getView<ImageView>(R.id.iv_pic)
        val llBatch = helper.getView<LinearLayout>(R.id.ll_batch)
        val tvBatch = helper.getView<TextView>(R.id.tv_batch)
        val tvOwner = helper.getView<TextView>(R.id.tv_owner)
        val tvBoardNumber = helper.getView<TextView>(R.id.tv_board_number)
        val tvStock = helper.getView<TextView>(R.id.tv_stock)
        val tvProductCountTitle = helper.getView<TextView>(R.id.tv_product_count_title)
        val tvProductCount = helper.getView<TextView>(R.id.tv_product_count)
        val tvPrice = helper.getView<TextView>(R.id.tv_price)
        val tvAmount = helper.getView<TextView>(R.id.tv_amount)
        val tvProfitRate = helper.getView<TextView>(R.id.tv_profit_rate)
        val tvProfitMargin = helper.getView<TextView>(R.id.tv_profit_margin)
        val tvSellCost = helper.getView<TextView>(R.id.tv_sell_cost)
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val imgTip = helper.getView<ImageView>(R.id.img_tip)
        // The listener reads layoutPosition when it is clicked, not when it is bound, so it gets
        // the row's current position after inserts or removals.
        if (item?.prodyct_type_id == "3") {
            imgTip.visibility = View.VISIBLE
            imgTip.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    showAvgPriceTip(imgTip, helper.layoutPosition)
                }

            })
        } else {
            imgTip.visibility = View.GONE
        }

        tvSellCost.visibility = showProfit
        tvProfitRate.visibility = showProfit
        tvProfitMargin.visibility = showProfit


        // Cost and profit are formatted to 2 decimals and margin rate is inserted as given; the
        // font tag colours only the value, and the label keeps the view's text colour.
        val cost = "成本:<font color='#2f2f2f'>" + NumberUtils.toString(item?.cost, 2) + "</font>"
        tvSellCost.setText(Html.fromHtml(cost))
        val amount = "毛利润:<font color='#2f2f2f'>" + NumberUtils.toString(item?.totalProfit, 2) + "</font>"
        tvProfitMargin.setText(Html.fromHtml(amount))
        val percent = "毛利率:<font color='#2f2f2f'>" + item?.marginProfitRate + "</font>"
        tvProfitRate.setText(Html.fromHtml(percent))


        // StringBuilder(null) throws in Kotlin's String overload, so a null defineName falls back
        // to an empty name.
        val name = StringBuilder(item?.defineName ?: "")
        // After the `== true` check item is known to be non-null, so the next line can use it
        // without a safe call.
        if (groupByLevel && item?.productLevelName?.isNotEmpty() == true) {
            name.append("-${item.productLevelName}")
        }
        tvName.text = name.toString()

        if (TextUtils.isEmpty(item?.imgUrl)) {
            ivPic.setImageResource(R.mipmap.ic_stock_image_default)
        } else {
            ImageLoader.getInstance().load(item?.imgUrl).into(ivPic)
        }

        // 批号
        if (item?.agentSellId == "0" && TextUtils.isEmpty(item.batchNumber)) {
            llBatch.visibility = View.GONE
        } else {
            llBatch.visibility = View.VISIBLE
        }
        tvBatch.text = String.format("%s", item?.batchNumber)

        // 货主
        if (item?.agentSellId != "0") {
            tvOwner.visibility = View.VISIBLE
            tvOwner.text = String.format("货主: %s", item?.ownerName)
        } else {
            tvOwner.visibility = View.GONE
        }

        // 板号
        if (item?.isMerge != "1" && (!item?.boardNumber.isNullOrEmpty() and SystemSettingsUtils.isOpenBoard())) {
            tvBoardNumber.visibility = View.VISIBLE
            tvBoardNumber.text = String.format("板号: %s", item?.boardNumber)
        } else {
            tvBoardNumber.visibility = View.GONE
        }

        // 数量
        var productCount = ""
        // isFixed decides the quantity cell: "1" shows totalPackage with 0 decimals under a 件
        // title; "2" shows totalWeight under its weight unit; "3" shows totalPackage through
        // toStringDecimal; anything else shows both, e.g. totalPackage 12 and totalWeight 30.5
        // give "12/30.5".
        when (item?.isFixed) {
            "1" -> {
                productCount = "${NumberUtils.toStringDecimal(item!!.leftPackage)}件"
                tvProductCountTitle.text = "销售数量(件)"
                tvProductCount.text = NumberUtils.toString(item.totalPackage, 0)
            }
            "2" -> {
                productCount = "${item!!.leftWeight}${item.weightUnitStr}"
                tvProductCountTitle.text = String.format("销售数量(%s)", item.weightUnitStr)
                tvProductCount.text = String.format("%s", item.totalWeight)
            }
            "3" -> {
                productCount = NumberUtils.toStringDecimal(item!!.totalPackage)
                tvProductCountTitle.text = "销售数量(件)"
                tvProductCount.text = productCount
            }
            else -> {
                productCount = "${NumberUtils.toString(item?.leftPackage, 0)}件${item?.leftWeight}${item?.weightUnitStr}"
                tvProductCountTitle.text = String.format("销售数量(件/%s)", item?.weightUnitStr)
                tvProductCount.text = String.format("%s/%s", NumberUtils.toString(item?.totalPackage, 0), item?.totalWeight)
            }
        }

        tvStock.text = String.format("剩余库存: %s", item?.stockStr)


        tvPrice.text = NumberUtils.toStringDecimal(item?.avgPrice)
        tvAmount.text = item?.totalAmount
        // A negative package or weight total, e.g. totalPackage "-2", turns quantity, price and
        // amount red.
        val isNegative = NumberUtils.toDouble(item?.totalPackage) < 0 || NumberUtils.toDouble(item?.totalWeight) < 0
        if (isNegative) {
            tvProductCount.setTextColor(ContextCompat.getColor(mContext, R.color.color_ef6767))
            tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.color_ef6767))
            tvAmount.setTextColor(ContextCompat.getColor(mContext, R.color.color_ef6767))
        } else {
            tvProductCount.setTextColor(ContextCompat.getColor(mContext, R.color.color_text_dark))
            tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.color_text_dark))
            tvAmount.setTextColor(ContextCompat.getColor(mContext, R.color.color_text_dark))
        }
    }


    /**
     *散装或者散装小计 平均价格 和出库量是什么关系
     */
    private fun showAvgPriceTip(achorView: View, position: Int) {
        // The layout is inflated without a parent, and the popup's size comes from this
        // constructor: 180dp wide, wrapping its height.
        val contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_good_sumary_price_tip, null)
        val popView = PopupWindow(contentView, DensityUtil.dip2px(mContext, 180f), ViewGroup.LayoutParams.WRAP_CONTENT)
        val viewTri = contentView.findViewById<View>(R.id.view_tri)

        // The cast requires view_tri's parent in the layout to be a LinearLayout; the view is
        // pinned 38dp from the left edge.
        val lp = viewTri.layoutParams as LinearLayout.LayoutParams
        lp.gravity = Gravity.LEFT
        lp.leftMargin = DensityUtil.dip2px(mContext, 38f)
        viewTri.layoutParams = lp
        // With both flags set, a touch outside the popup or the back key dismisses it.
        popView.isOutsideTouchable = true
        popView.isFocusable = true
        // From N the popup opens 20dp left of and 65dp above the tapped icon's bottom-left corner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            popView.showAsDropDown(achorView, -DensityUtil.dip2px(mContext, 20f), -DensityUtil.dip2px(mContext, 65f), Gravity.LEFT);
        } else {
            // Below N the anchor is mAnchorView instead of the icon, and the vertical offset comes
            // from getOffsetHeight2.
            popView.showAsDropDown(mAnchorView, 0, getOffsetHeight2(position), Gravity.RIGHT)
        }
    }

    /**
     * getScollYDistance writes this as a side effect and getOffsetHeight reads it, so
     * getOffsetHeight treats every row as the same height as the first visible one.
     */
    private var itemHeight: Int = 0

    private var mAnchorView: View? = null

    fun setAnchorView(view: View) {
        mAnchorView = view
    }


    /**
     * 根据列表滚动距离计算提示弹窗的纵向偏移（暂未使用）
     */
    private fun getOffsetHeight(position: Int): Int {
        // Example: itemHeight 200px, 110dp at 3x is 330px, position 4, scroll distance 500 gives
        // 200 - 330 + 800 - 500 = 170.
        val distance = getScollYDistance()
        return itemHeight - DensityUtil.dip2px(mContext, 110f) + position * itemHeight - distance
    }

    /**
     * Estimates the scroll distance as first visible position times row height minus that row's
     * top, so position 3, height 200 and top -50 give 650; a layout manager other than
     * LinearLayoutManager makes the cast throw.
     */
    private fun getScollYDistance(): Int {
        val mRecyclerView = getRecyclerView()
        val layoutManager: LinearLayoutManager = mRecyclerView.getLayoutManager() as LinearLayoutManager
        val position: Int = layoutManager.findFirstVisibleItemPosition()
        val firstVisiableChildView: View = layoutManager.findViewByPosition(position)!!
        itemHeight = firstVisiableChildView.getHeight()
        return position * itemHeight - firstVisiableChildView.getTop()
    }

    /**
     * 根据条目位置计算提示弹窗的纵向偏移
     */
    private fun getOffsetHeight2(position: Int): Int {
        val mRecyclerView = getRecyclerView()
        val layoutManager: LinearLayoutManager = mRecyclerView.getLayoutManager() as LinearLayoutManager
        // The row at position must be laid out, otherwise findViewByPosition returns null and the
        // !! throws.
        val firstVisiableChildView: View = layoutManager.findViewByPosition(position)!!

        // Example: row top 300px plus 90dp at 2x density (180px) gives an offset of 480px.
        return firstVisiableChildView.getTop() + DensityUtil.dip2px(mContext, 90f)
    }

}
