/*
 * Binds a searchable product list in which each row shows an image, a fixed tag, the name, the sku
 * and a tick that marks whether the product is selected. The selection list passed in is kept by
 * reference: addCheckProduct changes it in place, and getCheckedList hands back that same object,
 * so the caller's list always reflects the ticks. Selection is matched by productId, not by object
 * identity. A toggle calls notifyItemChanged with a payload, which sends the rebind into the
 * partial branch of onBindViewHolder; that branch redraws only the tick instead of reloading the
 * image and text.
 */
package cn.evretra.android.saas.sales.ui.widget.order_new

import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.common.util.image.ImageLoader
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ProductManager
import cn.evretra.android.saas.sales.util.GoodUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SalesOrderGoodsListSearchAdapter(data: MutableList<ProductManager>?, selectedList: MutableList<ProductManager>) : BaseQuickAdapter<ProductManager, BaseViewHolder>(R.layout.item_sales_order_goods_list_search, data) {
    private val selectedList = selectedList

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        // With no payload, the row is a fresh or full rebind, so the base class runs convert and
        // every view is filled.
        if (payloads.isEmpty()) {//刷新整个条目
            super.onBindViewHolder(holder, position, payloads)
        } else {//局部刷新
            // A payload means only the selection changed, so only the tick icon is refreshed and
            // the image is not reloaded.
            val iv = holder.getView<ImageView>(R.id.iv_select)
            val item = mData[position]
            val found = findChecked(item, selectedList)
            iv.setImageResource(if (found == null) R.mipmap.ic_select_no else R.mipmap.ic_selected)
        }
    }

    override fun convert(helper: BaseViewHolder, item: ProductManager) {
        val ivPic = helper.getView<ImageView>(com.iyuhu.trade.erp.R.id.iv_pic)
        val tvGoodsName = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_goods_name)
        val tvGoodsFix = helper.getView<TextView>(R.id.tv_goods_fix)
        val tvCode = helper.getView<TextView>(R.id.tv_code)
        val ivSelect = helper.getView<ImageView>(R.id.iv_select)
        ImageLoader.getInstance().load(item.imgUrl).into(ivPic)
        GoodUtil.setGoodIcon(item.isFixed,tvGoodsFix)
        tvGoodsName.text = item.name?.trim()
        tvCode.text = String.format("编号：%s", item.sku)
        val found = findChecked(item, selectedList)
        ivSelect.setImageResource(if (found == null) R.mipmap.ic_select_no else R.mipmap.ic_selected)
    }

    /**
     * Returns the first entry whose productId equals the item's, or null when the list is null or
     * has no match.
     */
    private fun findChecked(item: ProductManager, list: MutableList<ProductManager>?): ProductManager? {
        list?.apply {
            return find {
                return@find item.productId == it.productId
            }
        }
        return null
    }

    /**
     * 选中产品
     */
    fun addCheckProduct(productManager: ProductManager, position: Int) {
        //查询所有列表，找出当前选中产品，用于判断有则移除，无则加入
        val index = selectedList.indexOfLast {
            return@indexOfLast it.productId == productManager.productId
        }
        // A product already present is taken out and a new one is appended, so repeated taps
        // alternate between selected and unselected. If duplicates exist, only the last match is
        // removed per tap.
        if (index != -1) {
            selectedList.removeAt(index)
        } else {
            selectedList.add(productManager)
        }
        // The payload's content is never read; any non-empty payload is enough to take the partial
        // branch.
        notifyItemChanged(position, "payload")
    }

    fun getCheckedList(): MutableList<ProductManager> = selectedList
}
