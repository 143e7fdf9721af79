/*
 * Binds each vehicle row. The row shows a radio icon that reflects selectPosition, the vehicle
 * image loaded with Glide, and length, width and height labels with colour spans. When the vehicle
 * has standard items, it also shows a nested grid of car types. A tap on a car type in that grid
 * is passed on with both the parent row position and the car type position, to the listener set
 * through setOnItemChildClickListener.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.CityCarEntity
import cn.evretra.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.evretra.android.saas.sales.util.SpanUtil

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.iyuhu.trade.erp.R as ErpR

class CityVehicleSelectAdapter(data: List<CityCarEntity>) :
    BaseQuickAdapter<CityCarEntity, BaseViewHolder>(R.layout.item_city_vehicle_select, data) {
    /**
     * -1 means no row is selected. The value is compared with each row's layoutPosition during
     * binding, so after changing it the rows must be rebound for the icons to update.
     */
    var selectPosition = -1
    override fun convert(helper: BaseViewHolder, item: CityCarEntity?) {
        val ivSelect = helper.getView<View>(R.id.iv_select) as ImageView
        val ivImg = helper.getView<View>(R.id.iv_img) as ImageView
        val tvName = helper.getView<View>(ErpR.id.tv_name) as TextView
        val tvLong = helper.getView<View>(R.id.tv_long) as TextView
        val tvWide = helper.getView<View>(R.id.tv_wide) as TextView
        val tvHeight = helper.getView<View>(R.id.tv_height) as TextView
        val llCarType = helper.getView<View>(ErpR.id.ll_car_type) as RoundLinearLayout
        val tvRequirement =
            helper.getView<View>(R.id.tv_requirement) as TextView
        val rcyCarType = helper.getView<View>(R.id.rcy_car_type) as RecyclerView
        item?.run {
            ivSelect.setImageResource(if (selectPosition == helper.layoutPosition) R.mipmap.icon_radio_button_checked else R.mipmap.icon_radio_button_unchecked)
            Glide.with(mContext).load(image_url).into(ivImg)
            tvName.text = vehicle_name
            tvLong.text = "车厢长  $long_text"
            tvWide.text = "车厢宽  $width_text"
            tvHeight.text = "车厢高  $high_text"
            // SpanUtil receives the view rather than the string, so each call comes after that
            // view's text has been set.
            SpanUtil.setTextColorSpanAfter(
                tvLong,
                ContextCompat.getColor(mContext, R.color.color_36),
                "车厢长  "
            )
            SpanUtil.setTextColorSpanAfter(
                tvWide,
                ContextCompat.getColor(mContext, R.color.color_36),
                "车厢宽  "
            )
            SpanUtil.setTextColorSpanAfter(
                tvHeight,
                ContextCompat.getColor(mContext, R.color.color_36),
                "车厢高  "
            )
            // Visibility depends on vehicle_std_item, but the grid is filled from car_type_list.
            if (this.vehicle_std_item.isNullOrEmpty()) {
                llCarType.visibility = View.GONE
            } else {
                SpanUtil.setTextColorSpanAfter(
                    tvRequirement,
                    ContextCompat.getColor(mContext, R.color.color_aa),
                    "车型要求"
                )
                llCarType.visibility = View.VISIBLE
                // A new adapter and layout manager are created on every bind, so the nested grid
                // is rebuilt each time the row is rebound.
                val carTypeSelectAdapter = CarTypeSelectAdapter(car_type_list)
                rcyCarType.adapter = carTypeSelectAdapter
                // With 9 spans and cell widths of 3 or 4, a row holds three short names (3+3+3)
                // but only two long ones (4+4), since a third 4 would exceed 9.
                val gridLayoutManager = GridLayoutManager(mContext, 9)
                gridLayoutManager.spanSizeLookup =
                    CarTypeSpanSizeLookup(
                        carTypeSelectAdapter
                    )
                rcyCarType.layoutManager = gridLayoutManager
                // helper.layoutPosition is read at tap time, so the parent position matches the
                // row's current place. If no listener is set, the safe call does nothing.
                carTypeSelectAdapter.onItemClickListener =
                    BaseQuickAdapter.OnItemClickListener { _, _, position ->
                        onItemChildClickListener?.onClick(helper.layoutPosition, position)
                    }
            }
        }

    }

    /**
     * Receives the vehicle row position and the tapped car type's position within that row's grid.
     */
    interface OnItemChildClickListener {
        fun onClick(parentPosition: Int, position: Int)
    }

    private var onItemChildClickListener: OnItemChildClickListener? = null

    fun setOnItemChildClickListener(childClickListener: OnItemChildClickListener) {
        this.onItemChildClickListener = childClickListener
    }

}
