/*
 * Renders each goods-return line of a sales return order in a ListView, recycling row views
 * through a ViewHolder kept in each view's tag. getView uses the item's ifFixed mode, checked
 * through TransformUtil, to choose which quantity rows show. It formats count, weight, sales
 * volume and amount with NumberUtils and the system settings, and shows or hides the delete icon
 * from isEnable. Delete taps go to the listener given to setItemClickListener as
 * onItemSubViewClick with the row position.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsReturnItem
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil

/**
 * 销售退货单商品列表
 */
class SalesOrderReturnItemAdapter(mContext: Activity, mList: MutableList<GoodsReturnItem>) : BaseListViewAdapter<GoodsReturnItem>(mContext, mList) {

    /**
     * Stays null until setItemClickListener is called, and delete taps are ignored while it is
     * null.
     */
    protected var mItemClickListener: BaseRvAdapter.ItemClickListener? = null //点击监听
    /**
     * Read on every getView, so changing it only affects rows that are bound again afterwards.
     */
    var isEnable = false
    fun setItemClickListener(listener: BaseRvAdapter.ItemClickListener) {
        this.mItemClickListener = listener
    }

    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View {
        val holder: ViewHolder
        var convertView = convertView
        // A null convertView means no row can be recycled, so the layout is inflated and its
        // children looked up once. The holder goes into the tag so later reuse skips findViewById.
        if (null == convertView) {
            holder = ViewHolder()
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_sales_order_return_item, null)
            holder.name = convertView!!.findViewById<View>(R.id.name) as TextView
            holder.tvBoardNumber = convertView!!.findViewById<View>(R.id.tv_board_number) as TextView
            holder.count = convertView!!.findViewById<View>(R.id.count) as TextView
            holder.weight = convertView!!.findViewById<View>(R.id.weight) as TextView
            holder.price = convertView!!.findViewById<View>(R.id.price) as TextView
            holder.tvSalesVolume = convertView!!.findViewById<View>(R.id.tv_sales_volume) as TextView
            holder.lossPackage = convertView!!.findViewById<View>(R.id.lossPackage) as TextView
            holder.lossWeight = convertView!!.findViewById<View>(R.id.lossWeight) as TextView
            holder.amount = convertView!!.findViewById<View>(R.id.amount) as TextView
            holder.ivDelete = convertView!!.findViewById<View>(R.id.iv_delete) as ImageView
            convertView!!.tag = holder
        } else {
            // A recycled row still shows the previous item, which is why every visibility below is
            // set in both branches rather than only when showing.
            holder = convertView!!.tag as ViewHolder
        }
        val data = mList[position]
        // Example: name "Apple" with level "A" gives "Apple-A", and an empty or null level gives
        // just "Apple".
        val productName = if (TextUtils.isEmpty(data.productLevelName)) data.name else String.format("%s-%s", data.name, data.productLevelName)
        holder.name?.text = productName

        // GONE is set explicitly so a recycled row cannot keep an older item's board number when
        // the setting is off or the item has none.
        if (SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(data.boardNumber)) {
            holder.tvBoardNumber?.visibility = View.VISIBLE
            holder.tvBoardNumber?.text = "板号：" + data.boardNumber
        } else {
            holder.tvBoardNumber?.visibility = View.GONE
        }

        // Fixed multi-unit items show only the count, labelled with their own unit name, or
        // nothing if it is null. All other modes use the piece unit: bulk shows weight only, fixed
        // shows count only, and any other mode shows both.
        val unitName: String
        if (TransformUtil.isFixedMultiUnit(data.ifFixed)) {
            holder.count?.visibility = View.VISIBLE
            holder.weight?.visibility = View.GONE
            unitName = data.unitName ?: ""
        } else {
            //散装，只显示重量不显示件数
            if (TransformUtil.isBulk(data.ifFixed)) {
                holder.count?.visibility = View.GONE
                holder.weight?.visibility = View.VISIBLE
            } else if (TransformUtil.isFixed(data.ifFixed)) {
                holder.count?.visibility = View.VISIBLE
                holder.weight?.visibility = View.GONE
            } else {
                holder.count?.visibility = View.VISIBLE
                holder.weight?.visibility = View.VISIBLE
            }
            unitName = "件"
        }
        // The text is filled even when the row is hidden. The single argument to str_return_count
        // is the formatted packageValue with unitName appended.
        if (holder.count != null) {
            val strReturnCount = mContext.getString(R.string.str_return_count)
            val buyCount = String.format(strReturnCount, NumberUtils.toStringDecimal(data.packageValue) + unitName)
            holder.count!!.text = buyCount
        }
        if (holder.weight != null) {
            // weightWithUnit is rounded to Constant.DEFAULT_SCALE and followed by the weight unit
            // from the system settings.
            var strWeight = String.format("退货重量：%1\$s %2\$s", NumberUtils.toString(data.weightWithUnit, Constant.DEFAULT_SCALE), SystemSettingsUtils.getWeightUnit())
            holder.weight!!.text = strWeight
        }

        // All three conditions are needed: sell template id "2", calibration mode and a
        // computePriceUnitId other than "0". A null id also passes, because != compares it with
        // "0" as unequal.
        if ("2" == SystemSettingsUtils.getSellTemplateId() && TransformUtil.isCalibration(data.ifFixed) && data.computePriceUnitId != "0") {
            holder.tvSalesVolume?.visibility = View.VISIBLE
            holder.tvSalesVolume?.text = "退货量：" + NumberUtils.toStringDecimal(data.salesNumber) + data.computePriceUnitName
        } else {
            holder.tvSalesVolume?.visibility = View.GONE
        }

        if (holder.amount != null) {
            val returnAmount = mContext.getString(R.string.str_total_return_amount)
            val sellAmount = String.format(returnAmount, NumberUtils.toString(data.amount, Constant.DEFAULT_SCALE))
            holder.amount!!.text = sellAmount
        }

        // Uses !!, so the layout must contain iv_delete.
        holder.ivDelete!!.visibility = if (isEnable) View.VISIBLE else View.GONE
        // A new listener is attached on every bind, so the captured position is always that of the
        // item currently shown in this row.
        holder.ivDelete!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (mItemClickListener != null && position != -1) {
                    mItemClickListener!!.onItemSubViewClick(view, position)
                }
            }
        })
        return convertView
    }

    /**
     * Holds the child views found once per inflated row. They are nullable, so the binding code
     * reaches them through ?. or null checks.
     */
    class ViewHolder {
        var name: TextView? = null
        var tvBoardNumber: TextView? = null
        var count: TextView? = null
        var amount: TextView? = null
        var ivDelete: ImageView? = null
        var weight: TextView? = null
        var price: TextView? = null
        var lossPackage: TextView? = null
        var lossWeight: TextView? = null
        var tvSalesVolume: TextView? = null
    }
}
