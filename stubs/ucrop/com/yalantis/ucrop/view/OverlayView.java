/*
 * Stand-in for uCrop 2.2.x's OverlayView (the served 2.2.0 has no UCropFragment and needs the old support library):
 * the crop area is the whole view; it draws the crop frame and a 3x3 grid when they are shown. The dimmed colour
 * (for outside the crop area) is kept, though nothing lies outside it here.
 */
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class OverlayView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mShowCropFrame = true;
    private boolean mShowCropGrid = true;
    private int mDimmedColor = 0x8c000000;

    public OverlayView(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(2);
    }

    public void setShowCropFrame(boolean show) {
        mShowCropFrame = show;
        invalidate();
    }

    public void setShowCropGrid(boolean show) {
        mShowCropGrid = show;
        invalidate();
    }

    public void setDimmedColor(int dimmedColor) {
        mDimmedColor = dimmedColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (mShowCropGrid) {
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(w * i / 3f, 0, w * i / 3f, h, mPaint);
                canvas.drawLine(0, h * i / 3f, w, h * i / 3f, mPaint);
            }
        }
        if (mShowCropFrame) {
            canvas.drawRect(1, 1, w - 1, h - 1, mPaint);
        }
    }
}
