/*
 * Wraps CountDownTimer so callers get its ticks and its end through two optional listeners instead
 * of subclassing; both constructor times are milliseconds, and CountDownTimer's start() begins the
 * count.
 */
package cn.evretra.android.saas.sales.util;

import android.os.CountDownTimer;

/**
 * A countdown that reports the time left on each tick and tells when it has run out.
 */
public class PeterTimeCountTimer extends CountDownTimer {

    public interface OnTimerProgressListener {
        void onTimerProgress(long millisUntilFinished);
    }

    public interface OnTimerFinishListener {
        void onTimerFinish();
    }

    private OnTimerProgressListener progressListener;
    private OnTimerFinishListener finishListener;

    public PeterTimeCountTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setOnTimerProgressListener(OnTimerProgressListener listener) {
        progressListener = listener;
    }

    public void setOnTimerFinishListener(OnTimerFinishListener listener) {
        finishListener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Each tick reads whichever listener is set at that moment, so it can be set or swapped
        // while the timer runs; with none set, ticks are ignored.
        if (progressListener != null) {
            progressListener.onTimerProgress(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (finishListener != null) {
            finishListener.onTimerFinish();
        }
    }
}
