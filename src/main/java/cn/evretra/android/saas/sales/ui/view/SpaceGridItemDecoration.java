package cn.evretra.android.saas.sales.ui.view;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing for a RecyclerView laid out by a GridLayoutManager, taking the column count from
 * it: space px between cells, and around the grid too when includeEdge is set.
 */
public class SpaceGridItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final boolean includeEdge;

    public SpaceGridItemDecoration(int space, boolean includeEdge) {
        this.space = space;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int spanCount = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        SpacesItemDecoration.setGridOffsets(outRect, parent.getChildAdapterPosition(view), spanCount, space, includeEdge);
    }
}
