/*
 * Generic drag-to-reorder callback that moves items inside a list it shares with the adapter, then
 * tells the adapter about each move. Drags may go in any of the four directions, and swiping is
 * turned off.
 */
package cn.evretra.android.saas.sales.ui.module.settings;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import java.util.List;

public class ItemTouchCallback<T> extends ItemTouchHelper.Callback {

    protected List<T> list;
    protected RecyclerView.Adapter adapter;

    public ItemTouchCallback(List<T> list, RecyclerView.Adapter adapter) {
        this.list = list;
        this.adapter = adapter;
    }

    private int mSelectCount = 0;

    public void setCount(int count) {
        mSelectCount = count;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Long-press drag is off, so a drag starts only when a caller invokes startDrag on the
        // ItemTouchHelper.
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        int drags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;

        // Swipe flags are 0, which is why onSwiped never fires.
        return makeMovementFlags(drags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();

        // No item can be moved into the last position; with 5 items, a drop onto index 4 is
        // refused while a drop onto index 3 is accepted.
        if (toPosition != list.size() - 1) {
            T data = list.remove(fromPosition);
            list.add(toPosition, data);
            adapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }
        return false;
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

}
