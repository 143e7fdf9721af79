/*
 * Backs a ListView with an internal list and one row layout chosen by the subclass. The framework
 * getView inflates a row only when no recycled view is offered and pins a ViewHolder to it as its
 * tag. It then passes position, row and holder to the subclass's three-argument getView, which
 * fills the row. The holder keeps findViewById results per id, so a recycled row skips repeated
 * lookups.
 */
package cn.evretra.android.saas.sales.ui.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter with one row layout (getItemResource) whose views are looked up once per row
 * through a ViewHolder.
 */
public abstract class SimpleOneViewHolderBaseAdapter<T> extends BaseAdapter {

    protected final Context context;
    /**
     * Starts empty and grows only through addAll, which appends, so two calls show both batches.
     */
    protected final List<T> list = new ArrayList<>();

    public SimpleOneViewHolderBaseAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemResource();

    /** Adds the rows and redraws the list. */
    public void addAll(List<? extends T> items) {
        list.addAll(items);
        notifyDataSetChanged();
    }

    public abstract View getView(int position, View convertView, ViewHolder holder);

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getItemResource(), parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return getView(position, convertView, holder);
    }

    public static class ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();
        private final View convertView;

        public ViewHolder(View convertView) {
            this.convertView = convertView;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = convertView.findViewById(id);
                views.put(id, view);
            }
            // The cast is unchecked: asking for a type the view is not fails with
            // ClassCastException at the caller's assignment.
            return (V) view;
        }
    }
}
