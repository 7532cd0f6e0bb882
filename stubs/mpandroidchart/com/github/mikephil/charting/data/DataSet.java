/*
 * Stand-in for MPAndroidChart 2.1.x (com.github.PhilJay:MPAndroidChart): the chart library is not served. The
 * entries of one set, with its colours and value text settings.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the entries, label, colours and value text settings as given; unlike MPAndroidChart, whose
 * constructor also works out the y minimum, maximum and sum, this one computes nothing.
 */
public abstract class DataSet<T extends Entry> {

    private final List<T> mYVals;
    private final String mLabel;
    private List<Integer> mColors = new ArrayList<>();
    private float mValueTextSize = Utils.convertDpToPixel(17f);
    private int mValueTextColor = Color.BLACK;
    private ValueFormatter mValueFormatter;

    public DataSet(List<T> yVals, String label) {
        mYVals = yVals != null ? yVals : new ArrayList<>();
        mLabel = label;
        mColors.add(Color.rgb(140, 234, 255));
    }

    public List<T> getYVals() {
        return mYVals;
    }

    public int getEntryCount() {
        return mYVals.size();
    }

    public String getLabel() {
        return mLabel;
    }

    /** The entry at the given x-index, or the one closest to it; null when there are none. */
    public T getEntryForXIndex(int x) {
        T closest = null;
        for (T e : mYVals) {
            if (closest == null || Math.abs(e.getXIndex() - x) < Math.abs(closest.getXIndex() - x)) {
                closest = e;
            }
        }
        return closest;
    }

    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    public List<Integer> getColors() {
        return mColors;
    }

    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }

    public void setValueTextSize(float size) {
        mValueTextSize = Utils.convertDpToPixel(size);
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public int getValueTextColor() {
        return mValueTextColor;
    }

    public void setValueFormatter(ValueFormatter f) {
        mValueFormatter = f;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }
}
