/*
 * Holds one account-opening area record: its name, item number and short codes.
 */
package cn.evretra.android.saas.sales.entity.wallet

/**
 * 开户地区
 */
class BankArea {
    /**
     * itemName : 北京市
     * itemNo : 31926625
     * parentShortNo : 00000
     * shortNo : 880000
     */

    var itemName: String? = null
    var itemNo: String? = null
    var parentShortNo: String? = null
    var shortNo: String? = null
}
