/*
 * Binds app entries into grid cells, making each cell's height follow the per-column width of the
 * shared GridLayoutManager, so cells resize with the grid's width and span count.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v7.widget.GridLayoutManager
import android.view.ViewGroup
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.R.id as ViewId
import cn.evretra.android.saas.sales.entity.AppEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class HomeCommonAppAdapter(data: List<AppEntity>?) :
    BaseQuickAdapter<AppEntity, BaseViewHolder>(R.layout.item_home_common_app, data) {
    /**
     * Must be assigned before the first bind, because convert reads its width and span count and
     * an unset value throws.
     */
    lateinit var mGridLayoutManager: GridLayoutManager

    override fun convert(helper: BaseViewHolder, item: AppEntity) {
        val layoutParams: ViewGroup.LayoutParams = helper.itemView.layoutParams
        // Item height is the column width minus the item's horizontal padding and margins
        val width1: Int = (mGridLayoutManager.width / mGridLayoutManager.spanCount)
        val width: Int = (width1 - 2 * helper.itemView.paddingLeft)
        // Example: a 1080-pixel grid with 4 spans gives 270, padding 10 leaves 250, and margin 5
        // sets the height to 240. The params must be margin params or the cast fails.
        layoutParams.height = (width - 2 * (layoutParams as ViewGroup.MarginLayoutParams).leftMargin)
       helper.
            setImageResource(ViewId.iv_img, item.image).
        setText(com.iyuhu.trade.erp.R.id.tv_name, item.name).
        setVisible(com.iyuhu.trade.erp.R.id.tv_desc, !item.description.isNullOrEmpty()).
        setText(com.iyuhu.trade.erp.R.id.tv_desc, item.description)
    }
}
