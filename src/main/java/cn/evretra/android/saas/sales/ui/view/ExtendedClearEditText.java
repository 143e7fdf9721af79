/*
 * Extends ClearEditText so that every TextWatcher added through it is also recorded in a list. The
 * list lets clearTextChangedListeners detach them all at once and lets setOnTextChangedListener
 * swap them for a single watcher.
 */
package cn.evretra.android.saas.sales.ui.view;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;

import cn.evretra.android.common.ui.view.ClearEditText;

import java.util.ArrayList;

/**
 * 可以设置多个TextChangedListener的ClearEditText
 */
public class ExtendedClearEditText extends ClearEditText {

    /**
     * Created lazily on the first add and reset to null after a clear.
     */
    private ArrayList<TextWatcher> mListeners = null;

    public ExtendedClearEditText(Context context) {
        super(context);
    }

    public ExtendedClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        if (mListeners == null) {
            mListeners = new ArrayList<>();
        }
        // A watcher added twice is recorded twice.
        mListeners.add(watcher);
        super.addTextChangedListener(watcher);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        if (mListeners != null) {
            // Removes only the first matching entry; the superclass removal below still runs even
            // when the watcher was never recorded here.
            int i = mListeners.indexOf(watcher);

            if (i >= 0) {
                mListeners.remove(i);
            }
        }
        super.removeTextChangedListener(watcher);
    }

    /**
     * Only watchers recorded through this class are detached; ones registered by other means stay
     * attached.
     */
    public void clearTextChangedListeners() {
        if (mListeners != null) {
            for (TextWatcher watcher : mListeners) {
                super.removeTextChangedListener(watcher);
            }
            mListeners.clear();
            mListeners = null;
        }
    }

    public void setOnTextChangedListener(TextWatcher watcher) {
        clearTextChangedListeners();
        if (mListeners == null) {
            mListeners = new ArrayList<>();
        }
        mListeners.add(watcher);
        super.addTextChangedListener(watcher);
    }
}
