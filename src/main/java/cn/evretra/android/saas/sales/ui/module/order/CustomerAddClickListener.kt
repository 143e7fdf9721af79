/*
 * Tapping the customer list's add action hides that list and opens the customer-creation screen.
 */
package cn.evretra.android.saas.sales.ui.module.order

import android.view.View
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.ui.module.customer.CustomerAddActivity
import cn.evretra.android.saas.sales.ui.view.pop.CustomerListView

internal class CustomerAddClickListener(private val customerListView: CustomerListView, private val salesOrderActivity: SalesOrderActivityNew) : CustomerListView.OnAddClickListener {
    override fun OnAddClick() {
        customerListView.visibility = View.GONE
        // The text typed in the customer field is passed to the new-customer screen, so what the
        // user was searching for carries over to the form.
        CustomerAddActivity.start(salesOrderActivity.activity, (salesOrderActivity.findViewById(R.id.et_customer_value) as TextView).text.toString())
    }
}
