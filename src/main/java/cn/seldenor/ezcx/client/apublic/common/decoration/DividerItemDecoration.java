/*
 * Reserves room below (or right of) each row but the last in getItemOffsets, then paints the
 * divider drawable into that room in onDraw, which runs before the rows are drawn. Both steps use
 * the drawable's intrinsic size, so the gap and the painted strip match.
 */
package cn.seldenor.ezcx.client.apublic.common.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a drawable (its intrinsic height, or width for a horizontal list) after each row but the
 * last. orientation is that of LinearLayoutManager: 0 horizontal, 1 vertical.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final Drawable divider;

    public DividerItemDecoration(Context context, int orientation, int drawableId) {
        this.orientation = orientation;
        this.divider = ContextCompat.getDrawable(context, drawableId);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Loops only to getChildCount() - 1, so the last child on screen gets no divider painted.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The strip starts below the child's bottom margin and spans the parent's width
                // inside its padding; e.g. a child bottom of 120, a margin of 8 and a 2px drawable
                // give a strip from 128 to 130.
                int top = child.getBottom() + params.bottomMargin;
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + divider.getIntrinsicHeight());
            } else {
                int left = child.getRight() + params.rightMargin;
                divider.setBounds(left, parent.getPaddingTop(), left + divider.getIntrinsicWidth(),
                        parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The last adapter item gets no room; e.g. with 5 items, position 4 gets an empty rect,
        // while positions 0 to 3 get the divider's height below them (vertical) or its width to
        // their right.
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
