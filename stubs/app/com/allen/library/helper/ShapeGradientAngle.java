// Stand-in for the shape views' gradient directions (com.allen.library, not served).
package com.allen.library.helper;

import android.graphics.drawable.GradientDrawable;

public enum ShapeGradientAngle {
    LEFT_RIGHT(GradientDrawable.Orientation.LEFT_RIGHT);

    final GradientDrawable.Orientation orientation;

    ShapeGradientAngle(GradientDrawable.Orientation orientation) {
        this.orientation = orientation;
    }
}
