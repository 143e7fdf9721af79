/*
 * Gives each item of a RecyclerView grid offsets so that neighbouring columns and rows are split
 * by one gap of the given dp, with no offset on the outer edges. The span count comes from a
 * GridLayoutManager; any other layout manager counts as one column.
 */
package cn.evretra.android.common.ui.view.decoration.dp;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A gap of the given dp between the cells of a grid, none at its outer edges; every cell keeps
 * the same width.
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public GridSpaceItemDecoration(float spaceDp) {
        // Converts dp to px, adding 0.5 before truncating to round to the nearest pixel: 8 dp at
        // density 2.75 gives 22.5, which becomes 22 px.
        space = (int) (spaceDp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        int position = parent.getChildAdapterPosition(view);
        // Views with no adapter position (-1) get no offsets.
        if (position < 0) {
            return;
        }
        // Column i takes i*space/spanCount on the left and the rest of a (spanCount-1)/spanCount
        // share on the right. With space 30 and 3 spans, the columns get (0,20), (10,10) and
        // (20,0): each gap totals 30 and every cell loses 20 in width.
        int column = position % spanCount;
        outRect.left = column * space / spanCount;
        outRect.right = space - (column + 1) * space / spanCount;
        // Row and column come from the position alone, one item per span, so only items in the
        // first row get no top gap.
        if (position >= spanCount) {
            outRect.top = space;
        }
    }
}
