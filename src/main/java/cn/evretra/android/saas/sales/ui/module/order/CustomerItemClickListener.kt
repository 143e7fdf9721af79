/*
 * Handles picking a customer from the order screen's list: it writes the choice into the order
 * activity, shows the name, then refreshes what depends on the customer.
 */
package cn.evretra.android.saas.sales.ui.module.order

import android.view.View
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.ui.view.pop.CustomerListView

internal class CustomerItemClickListener(private val customerListView: CustomerListView, private val salesOrderActivity: SalesOrderActivityNew) : CustomerListView.OnItemClickListener {
    override fun OnItemClick(customer: Customer) {
        customerListView.visibility = View.GONE
        //点选了客户
        //变成已选择状态
        salesOrderActivity.isCheck = true
        salesOrderActivity.customerId = customer.customId
        salesOrderActivity.customerName = customer.name
        val editText: TextView = salesOrderActivity.findViewById(R.id.et_customer_value) as TextView
        // The flag is false only while the field text is set, so any code on the activity that
        // reads it during this change sees it off.
        salesOrderActivity.onCustomSearchEnable = false
        editText.text = salesOrderActivity.customerName
        salesOrderActivity.onCustomSearchEnable = true
        // Updates run in order: the customer ID is already stored before the credit lookup needs
        // it.
        salesOrderActivity.freshCarCodeVisibility()
        //加载该客户所属的信用
        salesOrderActivity.getCustomCreditData()
    }
}
