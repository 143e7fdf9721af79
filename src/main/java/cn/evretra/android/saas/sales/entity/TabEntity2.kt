package cn.evretra.android.saas.sales.entity

import com.flyco.tablayout.listener.CustomTabEntity

/** A tab with a title and its selected and unselected icons (0 for none). */
class TabEntity2(var title: String, var selectedIcon: Int, var unSelectedIcon: Int) : CustomTabEntity {
    override fun getTabTitle(): String = title

    override fun getTabSelectedIcon(): Int = selectedIcon

    override fun getTabUnselectedIcon(): Int = unSelectedIcon
}
