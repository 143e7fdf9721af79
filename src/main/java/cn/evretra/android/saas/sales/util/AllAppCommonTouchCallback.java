package cn.evretra.android.saas.sales.util;

import android.support.v7.widget.RecyclerView;

import cn.evretra.android.saas.sales.entity.AppEntity;
import cn.evretra.android.saas.sales.ui.module.settings.ItemTouchCallback;

import java.util.List;

/**
 * Drag rule for the apps of one category: an app may only be dropped onto an app of type 1, the
 * movable ones.
 */
public class AllAppCommonTouchCallback extends ItemTouchCallback<AppEntity> {

    public AllAppCommonTouchCallback(List<AppEntity> list, RecyclerView.Adapter adapter) {
        super(list, adapter);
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
}
