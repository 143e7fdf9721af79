/*
 * Works out each cell's offsets from its column so that every gap, between cells and at the edges,
 * comes out the same. SpaceGridItemDecoration reuses setGridOffsets with the span count of its
 * GridLayoutManager.
 */
package cn.evretra.android.saas.sales.ui.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing for a grid of spanCount columns: spacing px between cells, and around the grid too
 * when includeEdge is set.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public SpacesItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        setGridOffsets(outRect, parent.getChildAdapterPosition(view), spanCount, spacing, includeEdge);
    }

    /**
     * Assumes each item fills one column, and spanCount must be at least 1. NO_POSITION (-1),
     * given for a view being removed, leaves the rect as it was.
     */
    static void setGridOffsets(Rect outRect, int position, int spanCount, int spacing, boolean includeEdge) {
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        if (includeEdge) {
            // A cell's right offset and the next cell's left offset always add up to spacing, even
            // after integer division. Spacing 10 over 3 columns gives left/right of 10/3, 7/6 and
            // 4/10, so the gaps are 3+7 and 6+4.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // Without edges, the outer sides get 0. Spacing 12 over 3 columns gives 0/8, 4/4 and
            // 8/0, and only rows after the first get a top gap.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
