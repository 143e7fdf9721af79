/*
 * Binds each stock-loss record to a row of item_list_stock_loss. convert fills the text views from
 * the record and builds the quantity line from the package count and the weight. It then shows or
 * hides the auto-loss tag and passes the state code to showStateText, which picks the label and
 * its colour. Nothing is kept between rows, so each bind rewrites every view it touches.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.StockLoss
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.UnitUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class StockLossAdapter(data:List<StockLoss>?) : BaseQuickAdapter<StockLoss, BaseViewHolder>(R.layout.item_list_stock_loss, data) {

    override fun convert(helper:BaseViewHolder, item:StockLoss) {
        val tvState = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_state)
        val tvOrderNo = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_order_no)
        val tvProducts = helper.getView<TextView>(R.id.tv_products)
        val tvAutoLoss = helper.getView<TextView>(R.id.tv_auto_loss)
        val tvWarehouse = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_warehouse)
        val tvPackage = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_package)
        val tvDate = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_date)
        val tvCreateUserName = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_create_user_name)
        tvOrderNo.text = String.format("%s", item.orderNo)
        tvProducts.text = String.format("商品：%s", item.productName)
        tvWarehouse.text = String.format("仓库：%s", item.warehouseName)
        tvPackage.text = String.format("报损数量：%s件%s%s", NumberUtils.toStringDecimal(item.totalPackage), UnitUtils.getWeightWithUnit(item.totalWeight), SystemSettingsUtils.getWeightUnit())
        var packageStr=""
        // The pieces part is filled only when totalPackage parses to a value above zero; otherwise
        // it stays empty.
        if (NumberUtils.toDouble(item.totalPackage)>0){
            packageStr=NumberUtils.toStringDecimal(item.totalPackage)+ "件"
        }
        var readWeightStr=""
        // The weight is first converted to the display unit, then formatted and followed by the
        // configured weight unit. It stays empty unless totalWeight is above zero.
        if (NumberUtils.toDouble(item.totalWeight)>0){
            readWeightStr=UnitUtils.getWeightWithUnit(item.totalWeight)
            readWeightStr=NumberUtils.toStringDecimal(readWeightStr)+  SystemSettingsUtils.getWeightUnit()
        }
        // The label depends only on the package count. With 3 pieces and some weight, it reads
        // 报损数量, then the pieces, then the weight. With 0 pieces and some weight, it reads 报损重量 and
        // only the weight. When both are zero, only 报损重量 and the colon remain.
        tvPackage.text = (if (NumberUtils.toDouble(item.totalPackage)>0)"报损数量" else "报损重量") + "：" + packageStr + readWeightStr
        tvDate.text = String.format("业务日期：%s", item.tdate)
        tvCreateUserName.text = String.format("制单人：%s", item.createUserName)
        // The auto-loss tag is visible only when isAutoLoss is exactly the string 1.
        tvAutoLoss!!.visibility = if (item.isAutoLoss == "1") View.VISIBLE else View.GONE // 自动转损
        // state must not be null here; a null state throws before the state label is set.
        showStateText(tvState, item.state!!)
    }

    /**
     * Maps the state code to a label and a colour: 0 is reported (accent colour), 3 is draft (red)
     * and 7 is revoked (grey). Any other code shows the unknown-state label in grey.
     */
    private fun showStateText(tvState:TextView, state:String) {
        if (state == "0") {
            tvState.text = "已报损"
            tvState.setTextColor(mContext.resources.getColor(R.color.colorAccent))
        } else if (state == "3") {
            tvState.text = "草稿"
            tvState.setTextColor(mContext.resources.getColor(R.color.color_ec0000))
        } else if (state == "7") {
            tvState.text = "已撤销"
            tvState.setTextColor(mContext.resources.getColor(R.color.color_6b7280))
        } else {
            tvState.text = "未知状态"
            tvState.setTextColor(mContext.resources.getColor(R.color.color_6b7280))
        }
    }

}
