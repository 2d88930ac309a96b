// Stand-in for the shape views' builder (com.allen.library, not served): collects a solid colour,
// a stroke, corner radii and a two- or three-colour gradient, and sets them on a view as a GradientDrawable background.
package com.allen.library.helper;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class ShapeBuilder {
    private int solidColor = Color.TRANSPARENT;
    private int strokeColor = Color.TRANSPARENT;
    private int strokeWidth;
    private final float[] radii = new float[8];
    private int[] gradientColors = {Color.TRANSPARENT, Color.TRANSPARENT};
    private Integer gradientCenterColor;
    private GradientDrawable.Orientation gradientOrientation;

    public ShapeBuilder setShapeSolidColor(int color) {
        solidColor = color;
        return this;
    }

    public ShapeBuilder setShapeStrokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public ShapeBuilder setShapeStrokeWidth(int width) {
        strokeWidth = width;
        return this;
    }

    public ShapeBuilder setShapeCornersRadius(float radius) {
        java.util.Arrays.fill(radii, radius);
        return this;
    }

    public ShapeBuilder setShapeCornersTopLeftRadius(float radius) {
        return corner(0, radius);
    }

    public ShapeBuilder setShapeCornersTopRightRadius(float radius) {
        return corner(2, radius);
    }

    public ShapeBuilder setShapeCornersBottomRightRadius(float radius) {
        return corner(4, radius);
    }

    public ShapeBuilder setShapeCornersBottomLeftRadius(float radius) {
        return corner(6, radius);
    }

    private ShapeBuilder corner(int index, float radius) {
        radii[index] = radius;
        radii[index + 1] = radius;
        return this;
    }

    public ShapeBuilder setShapeGradientStartColor(int color) {
        gradientColors[0] = color;
        return this;
    }

    public ShapeBuilder setShapeGradientEndColor(int color) {
        gradientColors[1] = color;
        return this;
    }

    public ShapeBuilder setShapeGradientCenterColor(int color) {
        gradientCenterColor = color;
        return this;
    }

    public ShapeBuilder setShapeGradientAngle(ShapeGradientAngle angle) {
        gradientOrientation = angle.orientation;
        return this;
    }

    public void into(View view) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(solidColor);
        if (gradientOrientation != null) {
            drawable.setOrientation(gradientOrientation);
            drawable.setColors(gradientCenterColor == null ? gradientColors.clone()
                    : new int[] {gradientColors[0], gradientCenterColor, gradientColors[1]});
        }
        drawable.setCornerRadii(radii.clone());
        if (strokeWidth > 0) drawable.setStroke(strokeWidth, strokeColor);
        view.setBackground(drawable);
    }
}
