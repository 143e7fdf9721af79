/*
 * Reuses OrderGoodsGiveAdapter unchanged. Its convert only calls the parent, so the inherited
 * isEdit flag, true by default, still controls the delete icon.
 */
package cn.evretra.android.saas.sales.ui.widget

import cn.evretra.android.saas.sales.entity.GoodsItem

import com.chad.library.adapter.base.BaseViewHolder

/**
 * 添加赠送商品列表
 */
class OrderGoodsGiveNotEditAdapter(data: List<GoodsItem>?) : OrderGoodsGiveAdapter(data) {

    override fun convert(helper: BaseViewHolder, item: GoodsItem) {
        super.convert(helper, item)
    }

}
