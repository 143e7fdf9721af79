package cn.evretra.android.saas.sales.ui.module.collectmoney

/**
 * The single-order cashier screen is CollectMoneyNewActivity; the presenter and the multi-order
 * screen still name it by its former name.
 */
typealias CollectMoneyActivity = CollectMoneyNewActivity
