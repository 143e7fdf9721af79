/*
 * Variant of the employee picker whose first page always starts with a "全部" row of id "-1", added
 * in its updateView override. Loading, search and result handling are inherited unchanged.
 */
package cn.evretra.android.saas.sales.ui.module.common

import android.app.Activity
import android.content.Context
import android.content.Intent

import cn.evretra.android.saas.sales.entity.Employee
import cn.evretra.android.saas.sales.entity.ListData

class EmployeeListTotalActivity : EmployeeListActivity() {

    companion object {
        fun start(context: Context, selectId: String?) {
            Intent(context, EmployeeListTotalActivity::class.java).let {
                it.putExtra("selectId", selectId)
                (context as Activity).startActivityForResult(it, 4120)
            }
        }

        /**
         * These starters never set isShowAll, so the base class adds no second "全部" row with an
         * empty id.
         */
        fun start(context: Context, shopId: String, selectId: String?) {
            Intent(context, EmployeeListTotalActivity::class.java).let {
                it.putExtra("shopId", shopId)
                it.putExtra("selectId", selectId)
                (context as Activity).startActivityForResult(it, 4120)
            }
        }
    }

    /**
     * Unlike the base version, a null page throws, though the base onLoad never passes one.
     */
    override fun updateView(t: ListData<Employee>?) {
        t?.let {
            if (it.pageStart == 0) {
                it.list.add(0, Employee("-1", "全部"))
            }
            onLoadSuccess(it)
        } ?: throw NullPointerException()
    }

}
