/*
 * A LinearLayout that inflates a customer list into itself and shows search results in a
 * RecyclerView. setData makes the view visible, swaps in the new list and limits the list to three
 * rows. Tapping a row passes the Customer at that position to the listener set through
 * setOnItemClickListener.
 */
package cn.evretra.android.saas.sales.ui.view.pop

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.ui.widget.CustomSearchSelectAdapter
import cn.evretra.android.saas.sales.util.DensityUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.iyuhu.trade.erp.R

/**
 * 客户搜索选择弹框列表
 */
class CustomSearchPopListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private var rvCustomer: RecyclerView? = null
    /**
     * Created with no data, so rows appear only after setData.
     */
    private val adapter =
        CustomSearchSelectAdapter(null)

    init {
        init()
    }

    private fun init() {
        val inflate = LayoutInflater.from(context)
            .inflate(cn.evretra.android.saas.sales.R.layout.layout_custom_search_select_pop, this)
        rvCustomer = inflate.findViewById<View>(R.id.recycler_view) as RecyclerView
        rvCustomer?.layoutManager = LinearLayoutManager(context)
        rvCustomer?.adapter = adapter
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // The cast expects every item to be a Customer. That holds because this private
                // adapter is fed only through setData, which takes a Customer list.
                val custom = adapter?.getItem(position) as Customer
                itemClickListener?.onItemClick(custom)
            }
        })
    }

    fun setData(list: List<Customer>?) {
        visibility = VISIBLE
        adapter.setNewData(list)
        adapter.notifyDataSetChanged()
        val listData = adapter.data
        // More than three results caps the height at three 54dp rows, so longer lists scroll. For
        // instance, if dip2px returns 108 for 54dp, five results give 324 px. Three or fewer
        // results wrap their content.
        if (listData.size > 3) {
            val params = rvCustomer?.layoutParams as LinearLayout.LayoutParams
            params.height = DensityUtil.dip2px(context, 54f) * 3
        } else {
            val params = rvCustomer?.layoutParams as LinearLayout.LayoutParams
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    private var itemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(itemClickListener: OnItemClickListener?) {
        this.itemClickListener = itemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(custom: Customer?)
    }
}
