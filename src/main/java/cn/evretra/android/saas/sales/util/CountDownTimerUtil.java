/*
 * Countdown whose ticks show the rounded number of seconds left in an optional TextView.
 * Subclasses must still supply onFinish.
 */
package cn.evretra.android.saas.sales.util;

import android.os.CountDownTimer;
import android.widget.TextView;

public abstract class CountDownTimerUtil extends CountDownTimer {
    private TextView mTextView;

    public CountDownTimerUtil(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }

    public CountDownTimerUtil(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        int second = (int) (millisUntilFinished / 1000);
        // Rounds to the nearest second. For example, 2600 ms gives 2 plus a remainder of 600 >
        // 500, so 3; at 2500 ms it stays 2.
        if (millisUntilFinished % 1000 > 500) {//四舍五入
            second = second + 1;
        }
        if(mTextView != null){
            mTextView.setText(second + "秒后关闭");
        }
    }

}
