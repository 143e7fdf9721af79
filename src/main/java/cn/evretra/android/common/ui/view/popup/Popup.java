/*
 * Holds the listener type that PopupListView uses; onItemClick also receives the window, which has
 * already been dismissed when the call comes.
 */
package cn.evretra.android.common.ui.view.popup;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Callbacks of this package's popups.
 */
public interface Popup {

    interface OnItemClickListener {
        void onItemClick(PopupWindow window, View view, int position);
    }
}
