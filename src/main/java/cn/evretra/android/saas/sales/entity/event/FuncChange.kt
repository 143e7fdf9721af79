package cn.evretra.android.saas.sales.entity.event

/**
 * 功能模块切换通知
 */
class FuncChange
