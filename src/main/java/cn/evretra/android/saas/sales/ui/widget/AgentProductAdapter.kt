/*
 * Binds each AgentProduct to a simple row that shows its name and a type icon, which GoodUtil sets
 * from the item's is_fixed value.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AgentProduct
import cn.evretra.android.saas.sales.util.GoodUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 可代运商品适配器
 */

class AgentProductAdapter(list: MutableList<AgentProduct>) : BaseQuickAdapter<AgentProduct, BaseViewHolder>(R.layout.item_list_agenting_product, list) {



    /**
     * Each bind overwrites only the name text and the icon view.
     */
    override fun convert(helper: BaseViewHolder, item: AgentProduct ) {
        val mIvFlag = helper.getView<ImageView>(R.id.iv_flag)
        val mTvName = helper.getView<TextView>(R.id.tv_name)
        mTvName.text = item.name
        GoodUtil.setGoodIcon(item.is_fixed,mIvFlag)

    }



}
