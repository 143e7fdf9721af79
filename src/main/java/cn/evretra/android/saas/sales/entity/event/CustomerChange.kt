package cn.evretra.android.saas.sales.entity.event

/**
 * 客户变化通知
 */
class CustomerChange
