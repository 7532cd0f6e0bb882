/*
 * Stand-in for MPAndroidChart 2.1.x (com.github.PhilJay:MPAndroidChart): the chart library is not served. A chart
 * keeps the data and settings it is given (getData() reads them back) and draws plainly: the no-data text when it
 * has no data, otherwise its data (see the subclasses) and the description at the bottom right.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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

    /** Draws the data; called only when there is some. */
    protected abstract void drawData(Canvas canvas);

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
        drawData(canvas);
        if (!TextUtils.isEmpty(mDescription)) {
            canvas.drawText(mDescription, getWidth() - 10, getHeight() - 10, mDescPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
