/*
 * Paged list result for BaseListData: rows sit in list, the page offset is set only through
 * setStart, and paging stops once isLastPage is set.
 */
package cn.evretra.android.saas.sales.entity

import cn.evretra.android.common.entity.BaseListData
import java.io.Serializable
import java.util.ArrayList

open class ListData2<T> : BaseListData<T>(), Serializable {

    var isLastPage: Boolean = false
    var list: ArrayList<T> = arrayListOf()
    private var start: Int = 0
    fun setStart(start: Int) {
        this.start = start
    }

    override fun getPageStart(): Int {
        return start
    }

    /**
     * An empty list still reports a next page unless isLastPage is true.
     */
    override fun isPageNext(): Boolean {
        return !isLastPage
    }

    override fun getList(): List<T> {
        return list
    }
}
