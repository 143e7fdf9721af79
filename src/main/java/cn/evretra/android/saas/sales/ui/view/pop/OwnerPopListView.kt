/*
 * A LinearLayout that inflates an owner picker into itself, with a create-owner entry and an
 * empty-state message. setData converts Owner objects into OwnerInfo entries held in list,
 * refreshes the adapter and limits the list to four rows. A row tap passes the OwnerInfo at that
 * position to the item listener. Either add control calls the add listener, and a tap on
 * view_blank hides the whole view.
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
import cn.evretra.android.saas.sales.entity.OwnerInfo
import cn.evretra.android.saas.sales.entity.owner.Owner
import cn.evretra.android.saas.sales.ui.widget.OwnerAdapter
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 货主选择弹框列表
 */
class OwnerPopListView(private val mContext: Context, attrs: AttributeSet? = null) : LinearLayout(mContext, attrs) {
    private var rvCustomer: RecyclerView? = null
    /**
     * setData fills this list in place, and item clicks index into it by adapter position.
     */
    private val list = mutableListOf<OwnerInfo>()
    private var adapter = OwnerAdapter(list)

    init {
        init()
    }

    private fun init() {
        val inflate = LayoutInflater.from(mContext).inflate(R.layout.widget_popup_spinner, this)
        rvCustomer = inflate.findViewById(R.id.rv_customer)
        val btAdd: LinearLayout = inflate.findViewById(com.iyuhu.trade.erp.R.id.vg_add)
        val tvAdd: TextView = inflate.findViewById(com.iyuhu.trade.erp.R.id.tv_add)
        tvAdd.text = "新建货主"
        rvCustomer?.layoutManager = LinearLayoutManager(mContext)
        rvCustomer?.adapter = adapter
        val emptyView: View = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_list_empty, null)
        var tvEmpty: TextView = emptyView.findViewById(com.iyuhu.trade.erp.R.id.tv_empty)
        tvEmpty.text = "暂无相关货主"
        // The adapter shows this view when it has no rows, for example after setData with an empty
        // list.
        adapter.emptyView = emptyView
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                itemClickListener?.OnItemClick(list[position])
            }
        })

        inflate.findViewById<View>(R.id.view_blank)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Only this view is hidden and no listener is told, so the caller cannot tell
                    // a dismissal from a selection.
                    visibility = View.GONE
                }
            })
        // The add callback is wired on both btAdd and tvAdd, so a tap on either reaches
        // OnAddClick.
        btAdd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                addClickListener?.OnAddClick()
            }
        })
        tvAdd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                addClickListener?.OnAddClick()
            }
        })
    }

    fun setData(list: List<Owner>) {
        visibility = VISIBLE
        // Clearing first means each call replaces the previous owners instead of appending. Only
        // ownerId and name are carried over.
        this.list.clear()
        list.forEach {
            val ownerInfo = OwnerInfo(it.ownerId, it.name)
            this.list.add(ownerInfo)
        }
        adapter.notifyDataSetChanged()
        val listData = list
        // Checks the incoming Owner list, whose size equals the rebuilt list. More than four
        // owners fixes the height at four 48dp rows: if dp2px(48f) is 144, the height is 576 px.
        // Four or fewer owners wrap their content.
        if (listData.size > 4) {
            val params: LinearLayout.LayoutParams = rvCustomer?.layoutParams as LayoutParams
            params.height = UiUtils.dp2px(48f) * 4
        } else {
            val params: LinearLayout.LayoutParams = rvCustomer?.layoutParams as LayoutParams
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    private var itemClickListener: OnItemClickListener? = null
    private var addClickListener: OnAddClickListener? = null

    fun setOnItemClickListener(itemClickListener: OnItemClickListener?) {
        this.itemClickListener = itemClickListener
    }

    fun setOnAddClickListener(addClickListener: OnAddClickListener?) {
        this.addClickListener = addClickListener
    }

    interface OnItemClickListener {
        fun OnItemClick(supplier: OwnerInfo)
    }

    interface OnAddClickListener {
        fun OnAddClick()
    }
}
