// Stand-in for com.yqritc's flexible divider (not served): dividers under the rows of a list.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {
    HorizontalDividerItemDecoration(Builder builder) {
        super(builder);
    }

    @Override
    void offset(Rect outRect) {
        outRect.set(0, 0, 0, size);
    }

    @Override
    Rect divider(View child) {
        // Only the child's width; the library's divider spans the list's width inside its padding.
        return new Rect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size);
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {
        public Builder(Context context) {
            super(context);
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
