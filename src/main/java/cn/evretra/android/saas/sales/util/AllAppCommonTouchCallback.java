package cn.evretra.android.saas.sales.util;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import cn.evretra.android.saas.sales.entity.AppEntity;

import java.util.List;

/**
 * Drag rule for the apps of one category: drags start from the adapter's long press (not the
 * helper's), and an app may only be dropped onto an app of type 1, the movable ones. No swiping.
 */
public class AllAppCommonTouchCallback extends ItemTouchHelper.Callback {

    private final List<AppEntity> list;
    private final RecyclerView.Adapter adapter;

    public AllAppCommonTouchCallback(List<AppEntity> list, RecyclerView.Adapter adapter) {
        this.list = list;
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        if (list.get(toPosition).getType() == 1) {
            AppEntity data = list.remove(fromPosition);
            list.add(toPosition, data);
            adapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
