/*
 * Saves true under sp_statistics_set only when statisticsSet equals "1"; a null body or any other
 * value saves false.
 */
package cn.evretra.android.saas.sales.ui.module.home

import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.entity.StatisticsSetEntity
import cn.evretra.android.saas.sales.util.HttpObserver

class StatisticsSetObserver : HttpObserver<StatisticsSetEntity>(){
    override fun onSucceed(t: StatisticsSetEntity?) {
        SpUtils.put("sp_statistics_set", t?.statisticsSet == "1")
    }
}
