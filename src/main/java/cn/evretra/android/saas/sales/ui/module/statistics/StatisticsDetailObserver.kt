/*
 * Stores a fetched StatisticsDetail on StatisticsActivity, redraws the screen from it, and opens
 * AccountCheckActivity with checkInOutTotal when that is present. HttpObserver is given the
 * activity's pageView instead of a progress dialog.
 */
package cn.evretra.android.saas.sales.ui.module.statistics

import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.saas.sales.entity.StatisticsDetail
import cn.evretra.android.saas.sales.util.HttpObserver

internal class StatisticsDetailObserver(private val statisticsActivity: StatisticsActivity) : HttpObserver<StatisticsDetail>() {

    override fun showPageView(): IPageView {
        return statisticsActivity.pageView
    }

    override fun onSucceed(statisticsDetail: StatisticsDetail?) {
        statisticsActivity.detail = statisticsDetail
        // A null detail is stored first and then throws here.
        statisticsActivity.updateView(statisticsDetail!!)
        statisticsActivity.detail?.apply {
            val collectionInfoEntity = statisticsActivity.detail?.checkInOutTotal
            if (null != collectionInfoEntity) {
                AccountCheckActivity.start(statisticsActivity.activity, collectionInfoEntity, true)
            }
        }
    }
}
