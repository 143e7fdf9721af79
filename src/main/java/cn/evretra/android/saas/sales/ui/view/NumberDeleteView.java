/*
 * Deletes input one step at a time from an image button. A tap calls onDelete once through
 * onClick, while holding it down starts a Handler loop in delete that calls onDelete repeatedly
 * until the finger lifts or the gesture is cancelled. onTouch returns isDelete, so once a repeat
 * has fired the rest of the gesture is consumed and no click, with its extra delete, follows.
 */
package cn.evretra.android.saas.sales.ui.view;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

@SuppressWarnings("ALL")
public class NumberDeleteView extends AppCompatImageView implements View.OnTouchListener, View.OnClickListener {
    /**
     * Created without a looper, so it posts to the looper of the thread that constructs the view.
     */
    private Handler handler = new Handler();

    private OnDeleteListener onDeleteListener;
    private boolean isDelete = false;

    public NumberDeleteView(Context context) {
        this(context, null);
    }

    public NumberDeleteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberDeleteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnTouchListener(this);
        setOnClickListener(this);
    }

    /**
     * Each run reschedules itself with a delay 100 ms shorter, floored at 100: starting from 400,
     * the deletes land at 400, 700, 900, 1000, 1100 ms and so on.
     */
    private void delete(final long time) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isDelete = true;
                if (onDeleteListener != null) {
                    onDeleteListener.onDelete();
                }

                long nextTime = time - 100;
                // 间隔最短100毫秒
                nextTime = nextTime <= 100 ? 100 : nextTime;

                delete(nextTime);
            }
        }, time);
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Reset so a fresh press returns false and leaves the normal click path open for a
            // short tap.
            isDelete = false;
            delete(400);
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL){
            // A lift or a cancelled gesture stops the repeating deletes.
            handler.removeCallbacksAndMessages(null);
        }
        // Also returned for ACTION_MOVE, so moves are consumed once repeating has begun.
        return isDelete;
    }

    @Override
    public void onClick(View v) {
        if(onDeleteListener != null) {
            onDeleteListener.onDelete();
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public interface OnDeleteListener {
        void onDelete();
    }
}
