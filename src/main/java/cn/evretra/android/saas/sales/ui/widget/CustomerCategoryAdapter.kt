/*
 * Lists customer categories by name, each with a delete button. The button is visible or invisible
 * according to mShowDelete, and its clicks reach the host as item child clicks.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.CustomerCategory
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CustomerCategoryAdapter : BaseQuickAdapter<CustomerCategory, BaseViewHolder> {

    private var mShowDelete = true

    constructor(list: MutableList<CustomerCategory>) : super(R.layout.item_list_customer_category, list)



    /**
     * This only stores the flag. Rows already bound keep their previous button state until they
     * are bound again.
     */
    fun setShowFlag(flag: Boolean) {
        mShowDelete = flag
    }


    override fun convert(helper: BaseViewHolder, item: CustomerCategory) {
        val tvName = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_name)
        tvName.text = item.name
        // setVisible uses INVISIBLE rather than GONE, so a hidden delete button still takes up its
        // space.
        helper.setVisible(R.id.ib_delete, mShowDelete)
        helper.addOnClickListener(R.id.ib_delete)

    }
}
