/*
 * Drops clicks that arrive within 2000 ms of the last accepted click and forwards the rest to
 * onSingleClick.
 */
package cn.evretra.android.saas.sales.util;

import android.view.View;

/**
 * @Description: 防止暴力点击类
 */
public abstract class SingleClickListener implements View.OnClickListener {
    private long mLastClickTime = 0;
    private long timeInterval = 2000;


    /**
     * 抽象方法，用来实现自己点击事件函数
     */
    protected abstract void onSingleClick();

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // The comparison is strict: with a click accepted at 10000 ms, one at 12000 is dropped and
        // one at 12001 passes, and dropped clicks never move mLastClickTime.
        if (currentTime - mLastClickTime > timeInterval) {
            onSingleClick();
            mLastClickTime = currentTime;
        }
    }
}
