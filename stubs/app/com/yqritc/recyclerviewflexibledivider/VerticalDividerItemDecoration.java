// Stand-in for com.yqritc's flexible divider (not served): dividers to the right of the columns of a list.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

public class VerticalDividerItemDecoration extends FlexibleDividerDecoration {
    VerticalDividerItemDecoration(Builder builder) {
        super(builder);
    }

    @Override
    void offset(Rect outRect) {
        outRect.set(0, 0, size, 0);
    }

    @Override
    Rect divider(View child) {
        // Only the child's height; the library's divider spans the list's height inside its
        // padding.
        return new Rect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom());
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {
        public Builder(Context context) {
            super(context);
        }

        public VerticalDividerItemDecoration build() {
            return new VerticalDividerItemDecoration(this);
        }
    }
}
