/*
 * Stand-in for the FastScroller view of the recyclerviewfastscroll library (0.2.5), which no
 * package registry here serves: a strip beside a RecyclerView whose handle follows the list's
 * scroll, and which scrolls the list to the place it is touched or dragged to.
 */
package com.futuremind.recyclerviewfastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class FastScroller extends View {

    private final Paint mHandlePaint = new Paint();
    private RecyclerView mRecyclerView;

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandlePaint.setColor(Color.GRAY);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int range = mRecyclerView.computeVerticalScrollRange() - mRecyclerView.computeVerticalScrollExtent();
        if (range <= 0) {
            return;
        }
        int handle = getHeight() / 8;
        float top = (getHeight() - handle) * mRecyclerView.computeVerticalScrollOffset() / (float) range;
        canvas.drawRect(0, top, getWidth(), top + handle, mHandlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return false;
        }
        float fraction = Math.max(0, Math.min(1, event.getY() / getHeight()));
        mRecyclerView.scrollToPosition(Math.round(fraction * (adapter.getItemCount() - 1)));
        invalidate();
        return true;
    }
}
