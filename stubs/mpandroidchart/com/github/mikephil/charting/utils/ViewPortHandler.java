/*
 * Stand-in for MPAndroidChart 2.1.x (com.github.PhilJay:MPAndroidChart): the chart library is not served. Handed to
 * a ValueFormatter; nothing here reads it.
 */
package com.github.mikephil.charting.utils;

public class ViewPortHandler {

    /**
     * Empty here; the library's ViewPortHandler tracks the chart's content area.
     */
    public ViewPortHandler() {
    }
}
