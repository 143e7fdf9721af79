/*
 * Extends ListData<Customer> with three nullable totals for customers and receipts.
 */
package cn.evretra.android.saas.sales.entity

class CustomTodayListData : ListData<Customer>(){
    var totalCustomCount:String? = null
    var totalReceiptAmount:String? = null
    var totalReceiptCount:String? = null
}
