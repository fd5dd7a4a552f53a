/*
 * Adds gaps to a grid of spanCount single-span columns. The horizontal gap is split so every cell
 * gets the same total inset, which keeps column widths equal. The vertical gap is added above
 * every row except the first.
 */
package io.flutter.phone.dialog;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int horizontalSpace;
    private final int verticalSpace;

    public GridSpaceItemDecoration(int spanCount, int horizontalSpace, int verticalSpace) {
        this.spanCount = spanCount;
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;

        // Example with spanCount 3 and a space of 24: column 0 gets 0 left and 16 right, column 1
        // gets 8 and 8, and column 2 gets 16 and 0. Each gap between neighbours is therefore 24,
        // and each cell loses 16 in total.
        outRect.left = horizontalSpace * column / spanCount;
        outRect.right = horizontalSpace * (spanCount - 1 - column) / spanCount;

        if (position >= spanCount) {
            outRect.top = verticalSpace;
        }
    }
}
