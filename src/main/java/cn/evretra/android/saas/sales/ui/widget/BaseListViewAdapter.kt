package cn.evretra.android.saas.sales.ui.widget

import android.app.Activity
import android.widget.BaseAdapter

/**
 * ListView adapter over a list; subclasses build the row views in getView.
 */
abstract class BaseListViewAdapter<T>(protected val mContext: Activity, protected val mList: MutableList<T>) : BaseAdapter() {

    override fun getCount(): Int = mList.size

    override fun getItem(position: Int): T = mList[position]

    override fun getItemId(position: Int): Long = position.toLong()
}
