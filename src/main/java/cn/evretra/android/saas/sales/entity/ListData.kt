package cn.evretra.android.saas.sales.entity

import cn.evretra.android.common.entity.BaseListData
import java.io.Serializable
import java.util.ArrayList

/**
 * Page wrapper exposing only list to the pager; data is a separate list that paging logic never
 * reads.
 */
open class ListData<T> : BaseListData<T>(), Serializable {

    var list: ArrayList<T> = arrayListOf()

    var data : ArrayList<T> = arrayListOf()

    /**
     * Set as a property by the Kotlin screens and through setStart by the others.
     */
    @set:JvmName("setStartValue")
    @get:JvmName("getStartValue")
    var start: Int = 0
    fun setStart(start: Int) {
        this.start = start
    }

    /**
     * Returns whatever setStart stored, 0 until set.
     */
    override fun getPageStart(): Int {
        return start
    }

    /**
     * A next page is assumed whenever this page had any items, so one extra empty request marks
     * the end.
     */
    override fun isPageNext(): Boolean {
        return list.isNotEmpty()
    }

    override fun getList(): List<T> {
        return list
    }
}
