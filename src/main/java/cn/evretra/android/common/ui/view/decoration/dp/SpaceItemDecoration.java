/*
 * Puts the given dp gap above every list item except the first, so the gaps fall only between
 * items.
 */
package cn.evretra.android.common.ui.view.decoration.dp;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A gap of the given dp between the items of a list.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpaceItemDecoration(float spaceDp) {
        space = (int) (spaceDp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 and the no-position value -1 both fail this test, so neither the first item
        // nor an unbound view gets an offset.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = space;
        }
    }
}
