/*
 * The Builder collects the items, the item to mark and a listener, and show builds everything anew
 * each time. That means a white ListView whose adapter colours the row equal to the checked item,
 * wrapped in a focusable PopupWindow as wide as the anchor and dropped below it. A tap dismisses
 * the window first and then passes the window, row view and position to the listener. Each show
 * call makes a new window, and the returned PopupWindow is the caller's handle to close it.
 */
package cn.evretra.android.common.ui.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down list under an anchor view; items show their toString(), the checked one is marked,
 * and a tap reports the position and closes the popup.
 */
public class PopupListView {

    public static class Builder {

        private final Context context;
        /**
         * setItems copies into this list, so later changes to the caller's own list do not reach
         * the builder.
         */
        private final List<Object> items = new ArrayList<>();
        private Object check;
        private Popup.OnItemClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setItems(List<?> items) {
            this.items.clear();
            this.items.addAll(items);
            return this;
        }

        /** The item shown as chosen, matched by equals. */
        public Builder setCheck(Object check) {
            this.check = check;
            return this;
        }

        public Builder setOnItemClickListener(Popup.OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public PopupWindow show(View anchor) {
            return show(anchor, 0, 0);
        }

        public PopupWindow show(View anchor, int x, int y) {
            final ListView listView = new ListView(context);
            listView.setBackgroundColor(Color.WHITE);
            // simple_list_item_1 gives one TextView per row, which the cast below relies on;
            // ArrayAdapter fills each row's text from the item's toString().
            listView.setAdapter(new ArrayAdapter<Object>(context, android.R.layout.simple_list_item_1, items) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView view = (TextView) super.getView(position, convertView, parent);
                    // The colour is set on every bind, for unchecked rows too, because recycled
                    // row views would otherwise keep the highlight.
                    boolean checked = check != null && check.equals(items.get(position));
                    view.setTextColor(checked ? Color.rgb(0x1E, 0x88, 0xE5) : Color.rgb(0x33, 0x33, 0x33));
                    return view;
                }
            });
            // Before layout the anchor's width is 0, and the popup then sizes to its content
            // instead; the last argument makes the window focusable.
            final PopupWindow window = new PopupWindow(listView, anchor.getWidth() > 0 ? anchor.getWidth()
                    : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            // With outside touches on, a tap outside the popup closes it.
            window.setOutsideTouchable(true);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    window.dismiss();
                    if (listener != null) {
                        listener.onItemClick(window, view, position);
                    }
                }
            });
            // x and y shift the popup from the anchor's bottom-left corner.
            window.showAsDropDown(anchor, x, y);
            return window;
        }
    }
}
