/*
 * A popup 100dp wide that lists date strings through DateAdapter, marks the entry at index as
 * current, and reports the tapped position to a Listener. It does not dismiss itself on a click,
 * so the caller must close it. The init block runs after the property initializers above it, so
 * mListener is already null when init starts. setPopup comes last because it reads menuView and
 * context.
 */
package cn.evretra.android.saas.sales.ui.view.pop

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.ui.widget.DateAdapter
import cn.evretra.android.saas.sales.util.DensityUtil
import com.chad.library.adapter.base.BaseQuickAdapter

class CustomerDatePop(context: Context, dateList: ArrayList<String>, index: Int) : PopupWindow() {
    var context: Context
    private lateinit var menuView: View
    private lateinit var recyclerView: RecyclerView
    private var mListener: Listener? = null
    fun setListener(listener: Listener) {
        mListener = listener
    }

    private fun setPopup() {
        contentView = menuView
        width = DensityUtil.dip2px(context, 100f)
        height = LinearLayout.LayoutParams.WRAP_CONTENT
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(0))
    }

    interface Listener {
        fun onItemclick(index: Int)
    }

    init {
        this.context = context
        menuView = LayoutInflater.from(this.context).inflate(R.layout.dialog_customer_date_select, null)
        recyclerView = menuView.findViewById<View>(com.iyuhu.trade.erp.R.id.rv) as RecyclerView
        recyclerView.setLayoutManager(LinearLayoutManager(this.context))
        var adapter = DateAdapter(dateList)
        adapter.currentIndex = index
        recyclerView.setAdapter(adapter)
        adapter.onItemClickListener = object: BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // mListener is read at click time, so a listener set after construction still
                // receives the position.
                mListener?.onItemclick(position)
            }

        }
        setPopup()
    }
}
