/*
 * Binds each saved route row with its name, vehicle name, a nested vertical list of the route's
 * addresses and a joined line of special requirements. Every bind gives the nested RecyclerView a
 * fresh LinearLayoutManager and a RouteDetailAdapter built from item.address. The delete, edit and
 * confirm views are registered as child clicks. The screen therefore handles them through the
 * adapter's item-child click listener and tells them apart by view id.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.CommonRouteEntity
import cn.evretra.android.saas.sales.entity.OtherServiceEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.iyuhu.trade.erp.R.id as ViewId

/**
 * 常用线路列表适配器
 */
class CommonRouteAdapter constructor(data: List<CommonRouteEntity>)
    : BaseQuickAdapter<CommonRouteEntity, BaseViewHolder>(R.layout.item_common_route, data) {
    override fun convert(helper: BaseViewHolder, item: CommonRouteEntity) {

        val rcyRouteDetail = helper.getView<View>(R.id.rcy_route_detail) as RecyclerView
        val tvVehicleName = helper.getView<View>(R.id.tv_vehicle_name) as TextView
        val tvSpecReqName = helper.getView<View>(R.id.tv_spec_req_name) as TextView
        helper.setText(ViewId.tv_name, item.way_name)

        rcyRouteDetail.layoutManager = LinearLayoutManager(mContext)
        rcyRouteDetail.adapter = RouteDetailAdapter(item.address)

        tvVehicleName.text = item.order_vehicle_name

        // Requirement names are joined with 、 and no separator follows the last one. For example,
        // 冷藏 and 加急 give 冷藏、加急. A null or empty spec_req leaves the text empty.
        var str: StringBuilder = StringBuilder()
        tvSpecReqName.text = ""
        item.spec_req?.let {
            for ((index, bean) in it.withIndex()) {
                str.append(bean.name)
                if (index != it.size - 1) str.append("、")
            }

            // The text is cleared first on every bind, so a recycled row never shows another
            // route's requirements.
            if (str.isNotEmpty())
                tvSpecReqName.text = str
        }

        helper.addOnClickListener(ViewId.tv_delete, ViewId.tv_edit, ViewId.tv_confirm)
    }


}
