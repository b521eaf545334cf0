/*
 * Spaces RecyclerView rows evenly: every row gets mSpace pixels below it, and only the row at
 * adapter position 0 also gets the same gap above.
 */
package com.aldelin.linkage.until;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表条目间距：每个条目下方留 space dp，第一个条目上方也留同样的距离
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public SpacesItemDecoration(Context context, int space) {
        // Rounds to the nearest pixel: 5 dp at density 2.75 is 13.75, plus 0.5 is 14.25, truncated
        // to 14.
        mSpace = (int) (space * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = mSpace;
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = mSpace;
        }
    }
}
