/*
 * Binds container rows whose selection lives in a map keyed by container name, which the caller
 * owns. A row counts as selected only when the map holds a non-null value for its name. An entry
 * mapped to null therefore reads as unselected, and containers sharing a name share one state.
 * Selected rows get the accent text colour and a visible green check. setCheckStates swaps the map
 * and needs a refresh before bound rows redraw.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Container

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.iyuhu.trade.erp.R.id as ViewId

/**
 * 货柜勾选列表适配器
 */
class ContainerDefaultAdapter(list: List<Container>,
                              private var checkStates: HashMap<String, Container?>) :
        BaseQuickAdapter<Container, BaseViewHolder>(R.layout.item_list_check_text, list) {

    override fun convert(helper: BaseViewHolder, item: Container) {

        val tvName: TextView = helper.getView(ViewId.tv_name)
        val ivCheck: ImageView = helper.getView(R.id.iv_check)

        tvName.text = item.name

        val selected = checkStates[item.name] != null

        //选中效果
        val textColor = if (selected) mContext.resources.getColor(R.color.colorAccent)
        else Color.parseColor("#303030")

        tvName.setTextColor(textColor)
        ivCheck.setImageResource(if (selected)
            R.drawable.ic_check_box_green_24dp
        else
            R.drawable.ic_check_box_gray_24dp)
        ivCheck.visibility = if (selected) View.VISIBLE else View.GONE

    }

    fun setCheckStates(checkStates: HashMap<String, Container?>) {
        this.checkStates = checkStates
    }

}
