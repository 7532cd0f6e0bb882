/*
 * Stand-in for MPAndroidChart 2.1.x (com.github.PhilJay:MPAndroidChart): the chart library is not served. The
 * legend's settings; the chart draws the legend by its position, entry spacing, word wrap, offset, text size and
 * colour (the direction is only kept).
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.Utils;

public class Legend extends ComponentBase {

    public enum LegendPosition {
        RIGHT_OF_CHART, RIGHT_OF_CHART_CENTER, RIGHT_OF_CHART_INSIDE, LEFT_OF_CHART, LEFT_OF_CHART_CENTER,
        LEFT_OF_CHART_INSIDE, BELOW_CHART_LEFT, BELOW_CHART_RIGHT, BELOW_CHART_CENTER, ABOVE_CHART_LEFT,
        ABOVE_CHART_RIGHT, ABOVE_CHART_CENTER, PIECHART_CENTER
    }

    public enum LegendDirection { LEFT_TO_RIGHT, RIGHT_TO_LEFT }

    private LegendPosition mPosition = LegendPosition.BELOW_CHART_LEFT;
    private LegendDirection mDirection = LegendDirection.LEFT_TO_RIGHT;
    private float mXEntrySpace = Utils.convertDpToPixel(6f);
    private float mYEntrySpace = 0f;
    private boolean mWordWrapEnabled = false;

    public void setPosition(LegendPosition pos) {
        mPosition = pos;
    }

    public LegendPosition getPosition() {
        return mPosition;
    }

    public void setDirection(LegendDirection pos) {
        mDirection = pos;
    }

    public LegendDirection getDirection() {
        return mDirection;
    }

    public void setXEntrySpace(float space) {
        mXEntrySpace = Utils.convertDpToPixel(space);
    }

    public float getXEntrySpace() {
        return mXEntrySpace;
    }

    public void setYEntrySpace(float space) {
        mYEntrySpace = Utils.convertDpToPixel(space);
    }

    public float getYEntrySpace() {
        return mYEntrySpace;
    }

    public void setWordWrapEnabled(boolean enabled) {
        mWordWrapEnabled = enabled;
    }

    public boolean isWordWrapEnabled() {
        return mWordWrapEnabled;
    }
}
