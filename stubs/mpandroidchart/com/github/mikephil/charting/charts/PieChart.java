/*
 * Stand-in for MPAndroidChart 2.1.x (com.github.PhilJay:MPAndroidChart): the chart library is not served. A pie
 * chart drawn plainly: the slices as arcs in the set's colours (a ring when the hole is on), the selected slice
 * moved out, the values and, if enabled, the x-labels on the slices, and the centre text. A tap on a slice selects
 * it (a second tap, or one outside the slices, selects nothing) and tells the listener. The legend names the
 * x-labels in the set's colours.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

/**
 * Splits 360 degrees among the entries by absolute value, starting at the rotation angle.
 * onTouchEvent runs the same split backwards on a released touch, using the area from legend(null)
 * so that taps match what was drawn. Unlike the library, drawing and touch handling happen here
 * directly, without a renderer or a touch listener, and only the release of a touch is read.
 */
public class PieChart extends Chart<PieData> {

    private boolean mUsePercentValues = false;
    private boolean mDrawHole = true;
    private boolean mHoleTransparent = false;
    private float mHoleRadius = 50f;
    /**
     * Stored but never drawn in this stub, whereas the library draws a translucent circle of this
     * radius around the hole.
     */
    private float mTransparentCircleRadius = 55f;
    private float mRotationAngle = 270f;
    private boolean mRotationEnabled = true;
    private boolean mDrawSliceText = true;
    private SpannableString mCenterText;
    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mCenterTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColorTransparent(boolean enable) {
        mHoleTransparent = enable;
    }

    /** In percent of the radius. */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    public float getHoleRadius() {
        return mHoleRadius;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    /** No finger rotation here either way. */
    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public void setDrawSliceText(boolean enabled) {
        mDrawSliceText = enabled;
    }

    public void setCenterText(SpannableString text) {
        mCenterText = text;
    }

    public SpannableString getCenterText() {
        return mCenterText;
    }

    @Override
    protected void legendEntries(List<Integer> colors, List<String> labels) {
        for (int i = 0; i < mData.getXValCount(); i++) {
            if (!TextUtils.isEmpty(mData.getXVals().get(i))) {
                colors.add(mData.getDataSet().getColor(i));
                labels.add(mData.getXVals().get(i));
            }
        }
    }

    private float radius(PieDataSet set, RectF body) {
        float half = Math.min(body.width(), body.height()) / 2f;
        return Math.max(0f, half - set.getSelectionShift() - Utils.convertDpToPixel(4f));
    }

    private float total(PieDataSet set) {
        float sum = 0f;
        for (Entry e : set.getYVals()) {
            sum += Math.abs(e.getVal());
        }
        return sum;
    }

    @Override
    protected void drawData(Canvas canvas, RectF body) {
        PieDataSet set = mData.getDataSet();
        List<Entry> entries = set.getYVals();
        float cx = body.centerX();
        float cy = body.centerY();
        float r = radius(set, body);
        float inner = mDrawHole ? r * mHoleRadius / 100f : 0f;
        float sum = total(set);
        float angle = mRotationAngle;
        for (int i = 0; i < entries.size() && sum > 0; i++) {
            Entry e = entries.get(i);
            float sweep = Math.abs(e.getVal()) / sum * 360f;
            float mid = (float) Math.toRadians(angle + sweep / 2f);
            float shift = isHighlighted(e.getXIndex()) ? set.getSelectionShift() : 0f;
            float sx = cx + (float) Math.cos(mid) * shift;
            float sy = cy + (float) Math.sin(mid) * shift;
            float start = angle + set.getSliceSpace() / 2f;
            float arc = Math.max(0f, sweep - set.getSliceSpace());
            Path path = new Path();
            path.arcTo(new RectF(sx - r, sy - r, sx + r, sy + r), start, arc);
            if (inner > 0) {
                path.arcTo(new RectF(sx - inner, sy - inner, sx + inner, sy + inner), start + arc, -arc);
            } else {
                path.lineTo(sx, sy);
            }
            path.close();
            mSlicePaint.setColor(set.getColor(i));
            canvas.drawPath(path, mSlicePaint);

            float textRadius = inner > 0 ? (r + inner) / 2f : r * 0.7f;
            float tx = sx + (float) Math.cos(mid) * textRadius;
            float ty = sy + (float) Math.sin(mid) * textRadius;
            setValuePaint(set);
            float value = mUsePercentValues ? Math.abs(e.getVal()) / sum * 100f : e.getVal();
            canvas.drawText(formatValue(set, value, e, 0), tx, ty, mValuePaint);
            if (mDrawSliceText && e.getXIndex() < mData.getXValCount()) {
                canvas.drawText(mData.getXVals().get(e.getXIndex()), tx, ty + mValuePaint.getTextSize(), mValuePaint);
            }
            angle += sweep;
        }
        if (inner > 0 && !mHoleTransparent) {
            mSlicePaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, inner, mSlicePaint);
        }
        if (mCenterText != null && inner > 0) {
            int width = Math.max(1, (int) (inner * 2 * 0.9f));
            mCenterTextPaint.setTextSize(Utils.convertDpToPixel(12f));
            StaticLayout layout = StaticLayout.Builder
                    .obtain(mCenterText, 0, mCenterText.length(), mCenterTextPaint, width)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
            canvas.save();
            canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restore();
        }
    }

    private boolean isHighlighted(int xIndex) {
        if (mIndicesToHighlight != null) {
            for (Highlight h : mIndicesToHighlight) {
                if (h.getXIndex() == xIndex) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            PieDataSet set = mData.getDataSet();
            RectF body = legend(null);
            float dx = event.getX() - body.centerX();
            float dy = event.getY() - body.centerY();
            double distance = Math.hypot(dx, dy);
            float r = radius(set, body);
            Highlight h = null;
            if (distance <= r && !(mDrawHole && distance < r * mHoleRadius / 100f)) {
                float angle = (float) ((Math.toDegrees(Math.atan2(dy, dx)) - mRotationAngle + 720.0) % 360.0);
                float sum = total(set);
                float end = 0f;
                for (Entry e : set.getYVals()) {
                    end += sum > 0 ? Math.abs(e.getVal()) / sum * 360f : 0f;
                    if (angle < end) {
                        h = isHighlighted(e.getXIndex()) ? null : new Highlight(e.getXIndex(), 0);
                        break;
                    }
                }
            }
            highlightTouch(h);
        }
        return true;
    }
}
