/*
 * Drops item clicks that come within 500 ms of the last accepted one and passes the rest to
 * onNoRepeatItemClick, which subclasses implement.
 */
package cn.evretra.android.saas.sales.ui.listener

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import java.util.Calendar

abstract class OnNoRepeatItemClickListener : BaseQuickAdapter.OnItemClickListener {
    /**
     * Starts at 0, so the first click always passes; only accepted clicks move it forward.
     */
    private var lastClickTime: Long = 0

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val curClickTime = Calendar.getInstance().timeInMillis
        // The test is strictly greater, so a click exactly 500 ms after the last accepted one is
        // still dropped.
        if (curClickTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = curClickTime
            onNoRepeatItemClick(adapter, view, position)
        }
    }

    abstract fun onNoRepeatItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)

    companion object {
        private var MIN_CLICK_DELAY_TIME = 500 //默认500ms
    }
}
