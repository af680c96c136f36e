/*
 * A FrameLayout that takes no clicks or focus and draws a rectangular stroke outline inset from
 * its edges. Its measure specs pass through b before FrameLayout measures. At layout time it
 * places itself at the origin with its parent's measured size, so the outline spans the parent's
 * area.
 */
package com.yandex.mobile.ads.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

@SuppressLint("ViewConstructor")
public final class ll extends FrameLayout {
    /**
     * d is the stroke paint; c is the inset used on each side of the outline in onDraw.
     */
    private final Paint d;
    private final int c;
    private final qu0 b;
    private final i10 a;

    public ll(Context context, i10 dpConverter, qu0 sizeCalculator) {
        super(context);
        this.a = dpConverter;
        this.b = sizeCalculator;
        this.c = i10.a(context, 0.5F);
        this.d = new Paint();
        this.a(context);
    }

    public final void setColor(int color) {
        // Setting the current colour again does nothing; a new colour updates the paint and
        // requests a layout.
        if (d.getColor() != color) {
            d.setColor(color);
            this.requestLayout();
        }
    }

    private final void a(Context context) {
        int strokeWidth = i10.a(context, 1.0F);
        d.setStyle(Paint.Style.STROKE);
        d.setStrokeWidth((float)strokeWidth);
        d.setColor(-65536);
        this.setClickable(false);
        this.setFocusable(false);
        // FrameLayout skips onDraw unless will-not-draw is cleared, so without this the outline
        // would never be painted.
        this.setWillNotDraw(false);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The a and b fields of the result take the place of the incoming width and height specs.
        qu0.a_2 sizeResult = this.b.a(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(sizeResult.a, sizeResult.b);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // When the parent is a View, the bounds it assigned are replaced by (0, 0) to its measured
        // size, and children are laid out in that area. Any other parent gets FrameLayout's normal
        // layout.
        ViewParent parent = this.getParent();
        if (parent instanceof View) {
            View parentView = (View)parent;
            int parentWidth = parentView.getMeasuredWidth();
            int parentHeight = parentView.getMeasuredHeight();

            // Set the frame layout's width and height to match the parent's dimensions
            setLeft(0);
            setTop(0);
            setRight(parentWidth); // Set right boundary
            setBottom(parentHeight); // Set bottom boundary

            // Call super.onLayout with the calculated size
            super.onLayout(changed, 0, 0, parentWidth, parentHeight);
        } else {
            // If the parent is not a view, use the default layout logic
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, with c = 1 a 100 by 50 view gets its outline from (1, 1) to (99, 49).
        float left = (float)this.c;
        float top = (float)this.c;
        float right = (float)(this.getWidth() - this.c);
        float bottom = (float)(this.getHeight() - this.c);
        canvas.drawRect(left, top, right, bottom, this.d);
    }
}
