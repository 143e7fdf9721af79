/*
 * Handles the reply to an open request for a date: on success it saves the date and returned open
 * id to preferences, then refreshes the home screen's counters and statistics.
 */
package cn.evretra.android.saas.sales.ui.module.home

import android.content.Context
import android.os.Handler

import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.util.HttpObserver

class OpenRequestObserver(private var homeActivity: HomeNewActivity, private var date: String) : HttpObserver<String>() {
    override fun showToast() = false

    override fun onSucceed(t: String?) {
        SpUtils.put("sp_tdate", date)
        SpUtils.put("sp_open_id", t)
        homeActivity.counterHome()
        homeActivity.requestStatisticsData()
        // Re-queries the open-file state after 800 ms, on the looper of the thread running
        // onSucceed.
        Handler().postDelayed({ homeActivity.requestOpenFileState() }, 800)
    }

    override fun showProgressDialog(): Context? {
        return homeActivity.activity
    }

    override fun onApiException(context: Context?, code: Int?, errMsg: String?, t: String?) {
        super.onApiException(context, code, errMsg, t)
        // Code 110 shows the change-open-date dialog for this date; any other code toasts errMsg.
        if (code == 110) {
            homeActivity.showChangeOpenDialog(date)
        } else {
            ToastUtils.show(errMsg)
        }
    }

}
