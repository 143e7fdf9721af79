/*
 * Drag callback for the function-management list that reorders the shared item list only when the
 * drop target's type is 0, so an item can never be dropped onto a position holding another type.
 */
package cn.evretra.android.saas.sales.ui.module.settings;

import android.support.v7.widget.RecyclerView;

import cn.evretra.android.saas.sales.entity.FuncMultiItem;
import cn.evretra.android.saas.sales.ui.widget.FuncManageAdapter;

import java.util.List;

public class FuncManageTouchCallback extends ItemTouchCallback<FuncMultiItem> {

    public FuncManageTouchCallback(List<FuncMultiItem> list, FuncManageAdapter adapter) {
        super(list, adapter);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();

        // Returning false leaves the list and adapter untouched, and the drag goes on without a
        // swap.
        if (list.get(toPosition).getType() == 0) {
            FuncMultiItem data = list.remove(fromPosition);
            list.add(toPosition, data);
            adapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }
        return false;
    }
}
