/*
 * Lists CarNumberEntity rows for picking one. Each row shows the order number and, when present,
 * the plate number, with a check icon on the row whose id equals carNumber. Font weight, colors,
 * sizes and the batch margin are set in code on every bind instead of coming from the layout.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.widget.LinearLayout
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.CarNumberEntity
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CarNumberSelectAdapter(data: List<CarNumberEntity>) :
        BaseQuickAdapter<CarNumberEntity, BaseViewHolder>(R.layout.item_customer_car_number, data) {
    var carNumber: String? = null

    override fun convert(helper: BaseViewHolder, item: CarNumberEntity) {
        val tvBoardNumber = helper.getView<TextView>(R.id.tv_board_number)
        val tvBatch = helper.getView<TextView>(R.id.tv_batch)
        // setGone(id, true) makes a view visible and false hides it. So the batch text always
        // shows, the plate shows only when it is non-empty, and the check icon shows only on the
        // selected row.
        helper.setText(R.id.tv_batch, item.order_no)
                .setGone(R.id.tv_batch, true)
                .setGone(R.id.tv_board_number, !item.car_number.isNullOrEmpty())
                .setText(R.id.tv_board_number, item.car_number)
                .setGone(R.id.iv_select, this.carNumber == item.id)

        tvBoardNumber.setTypeface(null, Typeface.BOLD)
        tvBoardNumber.setTextColor(ContextCompat.getColor(mContext, R.color.color_30))
        tvBoardNumber.setTextSize(16f)

        tvBatch.setTextColor(ContextCompat.getColor(mContext, R.color.color_30))
        tvBatch.setTextSize(14f)
        val layoutParams = tvBatch.layoutParams as LinearLayout.LayoutParams
        layoutParams.topMargin = if (!item.car_number.isNullOrEmpty()) SizeUtils.dp2px(10f) else 0
    }
}
