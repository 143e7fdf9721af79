package cn.evretra.android.saas.sales.entity

import com.flyco.tablayout.listener.CustomTabEntity

/** A tab with a title only. */
class TabEntity(var title: String) : CustomTabEntity {
    override fun getTabTitle(): String = title

    override fun getTabSelectedIcon(): Int = 0

    override fun getTabUnselectedIcon(): Int = 0
}
