// Stand-in for com.yqritc's flexible divider (not served): a divider of a colour and size after
// each item of a RecyclerView, the last one only when asked.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {
    final Paint paint = new Paint();
    final int size;
    final boolean showLast;

    FlexibleDividerDecoration(Builder<?> builder) {
        paint.setColor(builder.color);
        size = builder.size;
        showLast = builder.showLast;
    }

    abstract void offset(Rect outRect);

    abstract Rect divider(View child);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (showLast || position < state.getItemCount() - 1) offset(outRect);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (showLast || position < state.getItemCount() - 1) canvas.drawRect(divider(child), paint);
        }
    }

    public abstract static class Builder<T extends Builder<T>> {
        final Context context;
        /**
         * If color or size is never set, this stub draws a transparent divider with no size. The
         * library instead falls back to the theme's list divider drawable.
         */
        int color;
        int size;
        boolean showLast;

        Builder(Context context) {
            this.context = context;
        }

        @SuppressWarnings("unchecked")
        public T color(int color) {
            this.color = color;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T size(int size) {
            this.size = size;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T showLastDivider() {
            showLast = true;
            return (T) this;
        }
    }
}
