/*
 * Stand-in for MPAndroidChart 2.1.x (com.github.PhilJay:MPAndroidChart): the chart library is not served. A chart
 * keeps the data and settings it is given (getData() reads them back) and draws plainly: the no-data text when it
 * has no data, otherwise its data (see the subclasses), the legend and the description at the bottom right. The
 * legend is a row (above or below) or a column (left or right, or over the middle) of filled squares in the
 * entries' colours, each with its label; the data gets the room the legend leaves.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the data, highlights and settings for its subclasses. onDraw lays the legend out with
 * legend, then hands the room left over to the subclass's drawData. Calling legend with a null
 * canvas only measures, so touch handling can find the same area that was drawn. Unlike the
 * library, all drawing happens here in one pass, with no separate renderers, and no offsets are
 * computed beyond the legend's room.
 */
public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends ViewGroup {

    public static final int PAINT_INFO = 7;

    protected T mData;
    protected Highlight[] mIndicesToHighlight;
    protected OnChartValueSelectedListener mSelectionListener;
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDescPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend mLegend = new Legend();
    private final Paint mLegendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat mDefaultFormat = new DecimalFormat("###,###,##0.0");
    private String mNoDataText = "No chart data available.";
    private String mNoDataTextDescription;
    private String mDescription = "Description";

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(Utils.convertDpToPixel(12f));
        mDescPaint.setColor(Color.BLACK);
        mDescPaint.setTextAlign(Paint.Align.RIGHT);
        mDescPaint.setTextSize(Utils.convertDpToPixel(9f));
        mValuePaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(T data) {
        if (data != null) {
            mData = data;
            mIndicesToHighlight = null;
        }
    }

    public T getData() {
        return mData;
    }

    /** Drops the data and the highlights. */
    public void clear() {
        mData = null;
        mIndicesToHighlight = null;
        invalidate();
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextDescription(String text) {
        mNoDataTextDescription = text;
    }

    public void setDescription(String desc) {
        mDescription = desc != null ? desc : "";
    }

    /**
     * Any code other than PAINT_INFO gives null in this stub. The library also returns its
     * description paint for PAINT_DESCRIPTION, so a caller that styles that paint gets null here.
     */
    public Paint getPaint(int which) {
        return which == PAINT_INFO ? mInfoPaint : null;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    public Legend getLegend() {
        return mLegend;
    }

    /** Selects h (null selects nothing) and tells the listener, as a tap does. */
    protected void highlightTouch(Highlight h) {
        if (h == null) {
            mIndicesToHighlight = null;
        } else {
            mIndicesToHighlight = new Highlight[]{h};
        }
        invalidate();
        if (mSelectionListener != null) {
            if (h == null) {
                mSelectionListener.onNothingSelected();
            } else {
                DataSet<? extends Entry> set = mData.getDataSetByIndex(h.getDataSetIndex());
                mSelectionListener.onValueSelected(set.getEntryForXIndex(h.getXIndex()), h.getDataSetIndex(), h);
            }
        }
    }

    protected String formatValue(DataSet<? extends Entry> set, float value, Entry e, int dataSetIndex) {
        ValueFormatter f = set.getValueFormatter();
        return f != null ? f.getFormattedValue(value, e, dataSetIndex, mViewPortHandler) : mDefaultFormat.format(value);
    }

    protected void setValuePaint(DataSet<? extends Entry> set) {
        mValuePaint.setColor(set.getValueTextColor());
        mValuePaint.setTextSize(set.getValueTextSize());
    }

    /** Draws the data within body; called only when there is some. */
    protected abstract void drawData(Canvas canvas, RectF body);

    /** The legend's entries, in order: here each set that has a label, in its first colour. */
    protected void legendEntries(List<Integer> colors, List<String> labels) {
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            if (!TextUtils.isEmpty(set.getLabel())) {
                colors.add(set.getColor(0));
                labels.add(set.getLabel());
            }
        }
    }

    /** Lays the legend out, and draws it when canvas is not null; returns the room left for the data. */
    protected RectF legend(Canvas canvas) {
        RectF body = new RectF(0, 0, getWidth(), getHeight());
        List<Integer> colors = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        if (mData != null) {
            legendEntries(colors, labels);
        }
        if (labels.isEmpty()) {
            return body;
        }
        String where = mLegend.getPosition().name();
        boolean above = where.startsWith("ABOVE");
        boolean row = above || where.startsWith("BELOW");
        boolean side = where.contains("_OF_CHART");
        boolean right = side ? where.startsWith("RIGHT") : where.endsWith("RIGHT");
        boolean centre = where.endsWith("CENTER");
        float size = mLegend.getTextSize();
        float form = Utils.convertDpToPixel(8f);
        float gap = Utils.convertDpToPixel(5f);
        mLegendPaint.setTextSize(size);
        // lines: the first entry and the width of each (one entry a line in a column; rows wrap if asked)
        List<Integer> starts = new ArrayList<>();
        List<Float> widths = new ArrayList<>();
        float widest = 0f;
        for (int i = 0; i < labels.size(); i++) {
            float w = form + gap + mLegendPaint.measureText(labels.get(i));
            int last = widths.size() - 1;
            float joined = last < 0 ? 0f : widths.get(last) + mLegend.getXEntrySpace() + w;
            if (row && last >= 0 && (!mLegend.isWordWrapEnabled() || joined <= getWidth() - 2 * gap)) {
                widths.set(last, joined);
            } else {
                starts.add(i);
                widths.add(w);
            }
            widest = Math.max(widest, widths.get(widths.size() - 1));
        }
        float height = widths.size() * size + (widths.size() - 1) * mLegend.getYEntrySpace();
        float top = above || (side && !centre) ? mLegend.getYOffset()
                : row ? getHeight() - mLegend.getYOffset() - height : (getHeight() - height) / 2f;
        if (above) {
            body.top = top + height;
        } else if (row) {
            body.bottom = top;
        } else if (side && right) {
            body.right = getWidth() - 2 * gap - widest;
        } else if (side) {
            body.left = 2 * gap + widest;
        }
        if (canvas == null) {
            return body;
        }
        Paint.FontMetrics fm = mLegendPaint.getFontMetrics();
        for (int r = 0; r < starts.size(); r++) {
            float w = row ? widths.get(r) : widest;
            float x = right ? getWidth() - gap - w : centre && !side ? (getWidth() - w) / 2f : gap;
            float y = top + r * (size + mLegend.getYEntrySpace());
            int end = r + 1 < starts.size() ? starts.get(r + 1) : labels.size();
            for (int i = starts.get(r); i < end; i++) {
                mLegendPaint.setColor(colors.get(i));
                canvas.drawRect(x, y + (size - form) / 2f, x + form, y + (size + form) / 2f, mLegendPaint);
                mLegendPaint.setColor(mLegend.getTextColor());
                canvas.drawText(labels.get(i), x + form + gap, y + size / 2f - (fm.ascent + fm.descent) / 2f, mLegendPaint);
                x += form + gap + mLegendPaint.measureText(labels.get(i)) + mLegend.getXEntrySpace();
            }
        }
        return body;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            float y = getHeight() / 2f;
            canvas.drawText(mNoDataText, getWidth() / 2f, y, mInfoPaint);
            if (!TextUtils.isEmpty(mNoDataTextDescription)) {
                canvas.drawText(mNoDataTextDescription, getWidth() / 2f, y - mInfoPaint.ascent() + 4, mInfoPaint);
            }
            return;
        }
        drawData(canvas, legend(canvas));
        if (!TextUtils.isEmpty(mDescription)) {
            canvas.drawText(mDescription, getWidth() - 10, getHeight() - 10, mDescPaint);
        }
    }

    /**
     * Lays out no child views in this stub, unlike the library, whose chart lays each child over
     * its whole area.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
