/*
 * Binds one stock record to a list row in a stock list that uses BaseQuickAdapter. For each row,
 * convert reads several string flags on the record: isMerge, type, isFixed, warehouseType and
 * status. These flags decide which views show and how the stock and price text is built. Every
 * piece of text comes from the bound item alone, so a row depends on no earlier binding. Only taps
 * on the product image are registered, and they reach the screen through the adapter's child-click
 * callback.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.image.ImageLoader
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Stock_New
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.ui.view.FlowLayout
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.UnitUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class StockAdapter_New(data: MutableList<Stock_New>?)
    : BaseQuickAdapter<Stock_New, BaseViewHolder>(R.layout.item_list_stock_new, data) {

    /**
     * The library calls this for each row it binds, on recycled views. So each visibility and text
     * below is set on every path and never left as it was from an earlier item.
     */
    override fun convert(helper: BaseViewHolder, item: Stock_New) {

        // The flag passed here is true only when sourceCode is non-empty and the row is not
        // merged. A merged row ("1") never shows this line, even when it has a source code.
        helper.setGone(R.id.tv_source_code, !TextUtils.isEmpty(item.sourceCode)&& item.isMerge != "1")
            .setText(R.id.tv_source_code, String.format("溯源码：%s",item.sourceCode))

        val imageItem: ImageView = helper.getView(R.id.iv_stock);
        val tv_name = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_name)
        val layoutBatch = helper.getView<FlowLayout>(com.iyuhu.trade.erp.R.id.ll_batch)
        val tvBatch = helper.getView<RoundTextView>(com.iyuhu.trade.erp.R.id.tv_batch)
        val tvCode = helper.getView<TextView>(R.id.tv_code)
        val tv_stock = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_stock)
        val tv_price = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_price)
        val tv_un_sale_tag = helper.getView<TextView>(R.id.tv_un_sale_tag)

        val tv_enter_time = helper.getView<TextView>(R.id.tv_enter_time)
        // Only warehouseType "2" shows the entry time. The text is assigned in every case, so a
        // hidden row still holds it.
        tv_enter_time.visibility = if (item.warehouseType == "2") View.VISIBLE else View.GONE
        tv_enter_time.text = "入库时间: ${item.atime}"

        item.let {
            ImageLoader.getInstance().load(it.imgUrl)
                    .placeholderId(R.mipmap.ic_stock_image_default)
                    .errorId(R.mipmap.ic_stock_image_default)
                    .into(imageItem)

            val batchNumber = it.batchNumber
            if (batchNumber.isNullOrEmpty()) {
                layoutBatch.visibility = View.GONE
            } else {
                layoutBatch.visibility = View.VISIBLE
            }
            tv_name.text = it.name
            GoodUtil.setGoodIcon(it.isFixed, tv_name)

            // This block decides the final batch visibility and overrides the check just above.
            // For a merged row, batchNumber is ignored: type "1" hides the batch chip, and any
            // other type shows a fixed label instead. For an unmerged row, the chip shows the
            // batch number only when it is non-empty.
            if (it.isMerge == "1") {
                if (it.type == "1") {
                    layoutBatch.visibility = View.GONE
                } else {
                    layoutBatch.visibility = View.VISIBLE
                    tvBatch.text = "自营批"
                }
            } else {
                if (batchNumber.isNullOrEmpty()) {
                    layoutBatch.visibility = View.GONE
                } else {
                    layoutBatch.visibility = View.VISIBLE
                    tvBatch.text = item.batchNumber
                }
            }

            //库存
            val stock: String
            // The isFixed value chooses both the stock text and the price text. "1" shows whole
            // pieces with the raw costPrice. "2" shows weight with the system weight unit and a
            // price converted by UnitUtils. "3" shows stockPackageShow, or an empty string if that
            // is null. Any other value, including null, shows pieces and weight together in the
            // form "<pieces>件/<weight><unit>".
            val price: String?
            when (it.isFixed) {
                "1" -> {
                    stock = "${NumberUtils.toString(it.package_, 0)}件"
                    price = it.costPrice
                }
                "2" -> {
                    stock = "${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(NumberUtils.toString(it.weight)))}${SystemSettingsUtils.getWeightUnit()}"
                    price = UnitUtils.getPriceWithUnit(it.costPrice)
                }
                "3" -> {
                    //获取规格
                    stock = it.stockPackageShow ?: ""
                    price = it.costPrice
                }
                else -> {
                    stock = "${NumberUtils.toString(it.package_, 0)}件/${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(NumberUtils.toString(it.weight)))}${SystemSettingsUtils.getWeightUnit()}"
                    price = UnitUtils.getPriceWithUnit(it.costPrice)
                }
            }
            tv_stock.text = String.format("库存：%s",stock)

            // A raw costPrice of "-" blanks the price in every isFixed branch, including the ones
            // that would otherwise convert it by unit.
            if (!TextUtils.isEmpty(it.costPrice) && it.costPrice == "-") {
                tv_price.text = ""
            } else {
                tv_price.text = formatMoneyText(price, true, 0.86f)
            }


            // The tag is hidden only for status "0". A null status or any other value shows it.
            if (it.status == "0") {
                tv_un_sale_tag.visibility = View.GONE
            } else {
                tv_un_sale_tag.visibility = View.VISIBLE
            }

            tvCode.text = String.format("编号：%s",it.sku)
        }

        // Taps on the image go to the adapter's item-child click listener. Taps on the rest of the
        // row go to the ordinary item click.
        helper.addOnClickListener(R.id.iv_stock)
    }
}
