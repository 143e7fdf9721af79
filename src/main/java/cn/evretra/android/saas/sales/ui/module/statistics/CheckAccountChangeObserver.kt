/*
 * Handles the server's check result for StatisticsActivity by testing three boolean flags in a
 * fixed order. An unset check_flag wins over all_check, and account_change_flag only matters once
 * both are true. That last flag picks the account-change dialog or the close dialog.
 */
package cn.evretra.android.saas.sales.ui.module.statistics

import android.content.Context

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.service.StatisticsService
import cn.evretra.android.saas.sales.util.HttpObserver

internal class CheckAccountChangeObserver(private val statisticsActivity: StatisticsActivity) : HttpObserver<Map<String, Any>>() {

    override fun showProgressDialog(): Context {
        return statisticsActivity.activity
    }

    override fun onSucceed(result: Map<String, Any>?) {
        // A null result, a missing key or a non-Boolean value throws here before any branch is
        // chosen.
        val checkFlag = result!!["check_flag"] as Boolean
        val allCheck = result["all_check"] as Boolean
        val accountChangeFlag = result["account_change_flag"] as Boolean
        if (!checkFlag) {
            ToastUtils.show("结账前请资金盘点")
            statisticsActivity.detail?.apply {
                // This uses the detail already loaded on the activity; no new request is made.
                val collectionInfoEntity = statisticsActivity.detail?.checkInOutTotal
                if (null != collectionInfoEntity) {
                    AccountCheckActivity.start(statisticsActivity.activity, collectionInfoEntity, true)
                }
            }
        } else if (!allCheck) {
            ToastUtils.show("有账户未资金盘点")
            // Re-fetches the detail for the current tdate, and StatisticsDetailObserver then opens
            // AccountCheckActivity itself when checkInOutTotal is present.
            StatisticsService.getStatisticsDetailData(statisticsActivity.tdate)
                    .compose(ResponseTransformer.transform())
                    .compose(statisticsActivity.bindUntilDestroy())
                    .subscribe(StatisticsDetailObserver(statisticsActivity))
        } else if (accountChangeFlag) {
            statisticsActivity.showAccountChangeDialog()
        } else {
            statisticsActivity.showCloseDialog()
        }
    }
}
