/*
 * Binds each Stock to one row of a checkable goods list: the row shows image, type icon, agent
 * mark, name, code and batch, then either count, weight or both, picked by the item's isFixed
 * kind. The check icon is green when the stock is found in the adapter's checkStates list,
 * otherwise gray. Because convert reads checkStates on every bind, the caller must pass a new
 * selection through setCheckStates so that all rows are redrawn.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.image.ImageLoader
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * checkStates holds the selected order items that each row is matched against; it is only ever
 * replaced as a whole, in setCheckStates.
 */
class GoodsRightCheckAdapter(data: List<Stock>?, private var checkStates: List<GoodsItem>) :
        BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_list_goods_right_check, data) {

    override fun convert(helper: BaseViewHolder, item: Stock) {
        val iv_pic = helper.getView<ImageView>(R.id.iv_pic)
        val iv_flag = helper.getView<ImageView>(R.id.iv_flag)
        val iv_agent = helper.getView<ImageView>(R.id.iv_agent)
        val tv_goods_name = helper.getView<TextView>(R.id.tv_goods_name)
        val tv_code = helper.getView<TextView>(R.id.tv_code)
        val tv_number = helper.getView<TextView>(R.id.tv_number)
        val tv_count = helper.getView<TextView>(R.id.tv_count)
        val tv_weight = helper.getView<TextView>(R.id.tv_weight)
        val iv_select = helper.getView<ImageView>(R.id.iv_select)

        //图标
        ImageLoader
                .getInstance()
                .load(item.imgUrl)
                .into(iv_pic)

        //类型
        GoodUtil.setGoodIcon(item.isFixed, iv_flag)
        // Agent stock gets the extra mark, and the same test below picks which batch field is
        // shown.
        iv_agent.visibility = if (item.isAgent()) View.VISIBLE else View.GONE
        //商品名称
        tv_goods_name.text = item.name.trim()
        //编号
        tv_code.text = String.format("编号：%s", item.sku)
        //商品批次号
        if (item.isAgent()) {
            // Agent rows show containerNo; all other rows show batchNumber.
            tv_number.text = String.format("代卖批次：%s", item.containerNo)
        } else {
            tv_number.text = String.format("自营批次：%s", item.batchNumber)
        }
        val count: String
        //如果是定量多规格
        if (TransformUtil.isFixedMultiUnit(item.isFixed)) {
            tv_count.visibility = View.VISIBLE
            tv_weight.visibility = View.GONE
            //显示累加的规格数量
            count = item.stockPackageShow!!
            //散装商品
        } else if (TransformUtil.isBulk(item.isFixed)) {
            tv_count.visibility = View.GONE
            tv_weight.visibility = View.VISIBLE
            // The "0" is never seen, because tv_count is hidden for bulk stock.
            count = "0"
        } else {
            tv_count.visibility = View.VISIBLE
            tv_weight.visibility = View.VISIBLE
            //这里指件、份数量
            count = NumberUtils.toStringDecimal(item.packageValue)+"件"
        }

        // The weight unit is joined into the format pattern rather than passed as an argument. The
        // text is set even when tv_weight is hidden.
        val weight = String.format("重量：%s" + SystemSettingsUtils.getWeightUnit(), item.weightWithUnit)
        tv_weight.text = weight
        tv_count.text = String.format("数量：%s", count)

        // A non-negative index means the stock matches an entry in checkStates; a negative index
        // marks the row unchecked.
        if(item.queryIndexFormItemList(checkStates)>=0){
            iv_select.setImageResource(R.drawable.ic_check_box_green_24dp)
        }else{
            iv_select.setImageResource(R.drawable.ic_check_box_gray_24dp)
        }
    }

    /**
     * Selection lives outside Stock, so the whole list is refreshed rather than single rows.
     */
    fun setCheckStates(checkStates: List<GoodsItem>) {
        this.checkStates = checkStates;
        notifyDataSetChanged();
    }
}
