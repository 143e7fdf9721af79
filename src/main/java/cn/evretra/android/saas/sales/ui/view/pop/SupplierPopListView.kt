/*
 * A drop-down panel that lists suppliers in a RecyclerView, with an add row and a blank area that
 * hides the panel when tapped. The view and its adapter share one mutable list, so setData refills
 * that list in place and notifies the adapter, and item taps read the chosen supplier back from
 * it. Item and add taps go to listeners registered through the two setters; with no listener set,
 * a tap does nothing.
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
import android.widget.TextView
import cn.evretra.android.common.util.UiUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Supplier
import cn.evretra.android.saas.sales.ui.widget.SupplierAdapter
import com.chad.library.adapter.base.BaseQuickAdapter

class SupplierPopListView constructor(private val mContext: Context, attrs: AttributeSet? = null) : LinearLayout(mContext, attrs) {
    private var rvCustomer: RecyclerView? = null
    /**
     * The adapter is built on this same instance, so it must be changed in place and never
     * reassigned, or the adapter would keep showing the old list.
     */
    private val list: MutableList<Supplier>
    private var itemClickListener: OnItemClickListener? = null
    private var addClickListener: OnAddClickListener? = null
    private var adapter: SupplierAdapter

    init {
        list = ArrayList()
        adapter = SupplierAdapter(list)
        init()
    }


    private fun init() {
        val view = LayoutInflater.from(mContext).inflate(R.layout.widget_popup_spinner, this)
        rvCustomer = view.findViewById(R.id.rv_customer)

        val vgAdd = view.findViewById<LinearLayout>(com.iyuhu.trade.erp.R.id.vg_add)
        val tvAdd = view.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_add)
        tvAdd.text = "新建供应商"
        rvCustomer?.layoutManager = LinearLayoutManager(mContext)
        adapter.showPhone = false
        rvCustomer?.adapter = adapter
        val paEmpty = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_list_empty,null)
        val tvEmpty = paEmpty.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_empty)
        tvEmpty.text = "暂无相关供应商"
        adapter.setEmptyView(paEmpty)
        // The position indexes the shared list, which setData keeps in step with the adapter's
        // rows.
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            itemClickListener?.OnItemClick(list[position])
        }


        // Hiding here does not clear the data; the next setData call shows the panel again.
        view.findViewById<View>(R.id.view_blank).setOnClickListener {
            visibility = View.GONE
        }

        vgAdd.setOnClickListener {
            addClickListener?.OnAddClick()
        }

        tvAdd.setOnClickListener {
            addClickListener?.OnAddClick()
        }
    }


    /**
     * Makes the panel visible before filling it, so each call both refreshes and reopens it.
     */
    fun setData(list: List<Supplier>) {
        visibility = View.VISIBLE
        this@SupplierPopListView.list.clear()
        this@SupplierPopListView.list.addAll(list)
        adapter.notifyDataSetChanged()
        // Above four rows the list is capped at four 48dp rows and scrolls, so six suppliers get 4
        // × 48 = 192dp converted to pixels. Four or fewer wrap their content.
        if (list.size > 4) {
            val layoutParams = rvCustomer?.layoutParams as LinearLayout.LayoutParams
            layoutParams.height = UiUtils.dp2px(48f) * 4
        } else {
            val layoutParams = rvCustomer?.layoutParams as LinearLayout.LayoutParams
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    interface OnItemClickListener {
        fun OnItemClick(supplier: Supplier)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        itemClickListener = onItemClickListener
    }

    interface OnAddClickListener {
        fun OnAddClick()
    }

    fun setOnAddClickListener(onAddClickListener: OnAddClickListener?) {
        addClickListener = onAddClickListener
    }
}
