package cn.evretra.android.saas.sales.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextWatcher;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * EditText that remembers the TextWatchers added to it, so a recycled row can drop them all with
 * clearTextChangedListeners before binding new ones.
 */
public class ExtendedEditText extends AppCompatEditText {

    private final ArrayList<TextWatcher> mListeners = new ArrayList<>();

    public ExtendedEditText(Context context) {
        super(context);
    }

    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        // The super constructor may add watchers before the list exists.
        if (mListeners != null) {
            mListeners.add(watcher);
        }
        super.addTextChangedListener(watcher);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        if (mListeners != null) {
            mListeners.remove(watcher);
        }
        super.removeTextChangedListener(watcher);
    }

    /** Replaces every watcher added through this class with the given one. */
    public void setOnTextChangedListener(TextWatcher watcher) {
        clearTextChangedListeners();
        addTextChangedListener(watcher);
    }

    public void clearTextChangedListeners() {
        for (TextWatcher watcher : mListeners) {
            super.removeTextChangedListener(watcher);
        }
        mListeners.clear();
    }
}
