package cn.evretra.android.saas.sales.entity.lujia

import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.Employee
import cn.evretra.android.saas.sales.entity.Warehouse
import java.io.Serializable

/** A mall order with the accounts, sellers and warehouses it may be turned into a sale with. */
class OrderDetailResult : Serializable {
    var order_info: OrderData? = null
    var account_list: List<Account>? = null
    var user_list: List<Employee>? = null
    var warehouse_list: List<Warehouse>? = null
}
