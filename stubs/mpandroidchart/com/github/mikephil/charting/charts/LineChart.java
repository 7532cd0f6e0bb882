/*
 * Stand-in for MPAndroidChart 2.1.x (com.github.PhilJay:MPAndroidChart): the chart library is not served. A line
 * chart drawn plainly: the optional grid background, the x-axis labels, grid lines and axis line as the XAxis says,
 * and each set as a polyline in its colour with its fill, circles and values (from 0 up). The legend names each
 * set that has a label, in its colour.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Utils;

/**
 * Spreads the x-indices evenly across the legend's leftover area, less padding. Y values are
 * mapped linearly between the lowest and highest value, with 0 always in range, so the grid, the
 * labels and the lines share one scale. No y axes are drawn here, unlike the library's line chart,
 * which draws a left and a right axis by default.
 */
public class LineChart extends Chart<LineData> {

    private final XAxis mXAxis = new XAxis();
    private boolean mDrawGridBackground = true;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    @Override
    protected void drawData(Canvas canvas, RectF body) {
        float pad = Utils.convertDpToPixel(16f);
        boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float labelSpace = mXAxis.getTextSize() + mXAxis.getYOffset();
        float left = body.left + pad;
        float right = body.right - pad;
        float upper = body.top + pad + (top ? labelSpace : 0f);
        float lower = body.bottom - pad - (top ? 0f : labelSpace);
        int count = Math.max(1, mData.getXValCount() - 1);
        float yMax = 0f;
        float yMin = 0f;
        for (LineDataSet set : mData.getDataSets()) {
            for (Entry e : set.getYVals()) {
                yMax = Math.max(yMax, e.getVal());
                yMin = Math.min(yMin, e.getVal());
            }
        }
        float range = yMax - yMin == 0f ? 1f : yMax - yMin;

        mPaint.setStyle(Paint.Style.FILL);
        if (mDrawGridBackground) {
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, upper, right, lower, mPaint);
        }
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(mXAxis.getTextSize());
        mPaint.setStrokeWidth(1f);
        for (int i = 0; i < mData.getXValCount(); i++) {
            float x = left + (right - left) * i / count;
            if (mXAxis.isDrawGridLinesEnabled()) {
                mPaint.setColor(mXAxis.getGridColor());
                canvas.drawLine(x, upper, x, lower, mPaint);
            }
            mPaint.setColor(mXAxis.getTextColor());
            canvas.drawText(mData.getXVals().get(i), x, top ? upper - mXAxis.getYOffset() : lower + labelSpace, mPaint);
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            mPaint.setColor(mXAxis.getAxisLineColor());
            canvas.drawLine(left, top ? upper : lower, right, top ? upper : lower, mPaint);
        }

        for (int s = 0; s < mData.getDataSetCount(); s++) {
            LineDataSet set = mData.getDataSetByIndex(s);
            Path line = new Path();
            Path fill = new Path();
            float firstX = 0f;
            float lastX = 0f;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getYVals().get(i);
                float x = left + (right - left) * e.getXIndex() / count;
                float y = lower - (lower - upper) * (e.getVal() - yMin) / range;
                if (i == 0) {
                    line.moveTo(x, y);
                    fill.moveTo(x, lower);
                    firstX = x;
                } else {
                    line.lineTo(x, y);
                }
                fill.lineTo(x, y);
                lastX = x;
            }
            if (set.isDrawFilledEnabled() && set.getEntryCount() > 0) {
                fill.lineTo(lastX, lower);
                fill.lineTo(firstX, lower);
                fill.close();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getFillColor());
                mPaint.setAlpha(85);
                canvas.drawPath(fill, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            // A fixed 1dp stroke, whereas the library draws each line at its set's line width.
            mPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
            mPaint.setColor(set.getColor(0));
            canvas.drawPath(line, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            setValuePaint(set);
            for (Entry e : set.getYVals()) {
                float x = left + (right - left) * e.getXIndex() / count;
                float y = lower - (lower - upper) * (e.getVal() - yMin) / range;
                if (set.isDrawCirclesEnabled()) {
                    canvas.drawCircle(x, y, Utils.convertDpToPixel(4f), mPaint);
                }
                // Every entry's value is drawn, without the library's checks on the set's
                // draw-values flag or the maximum visible count.
                canvas.drawText(formatValue(set, e.getVal(), e, s), x, y - Utils.convertDpToPixel(6f), mValuePaint);
            }
        }
    }
}
