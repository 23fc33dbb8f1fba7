/*
 * Stand-in for AChartEngine (no registry serves it): a plain bar chart. 
 * How one series is drawn.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
    private int color = Color.BLUE;
    /**
     * AChartEngine's XYSeriesRenderer starts with PointStyle.POINT; this stub starts with SQUARE.
     */
    private PointStyle pointStyle = PointStyle.SQUARE;
    private boolean displayChartValues;
    private float chartValuesTextSize = 10;
    private Paint.Align chartValuesTextAlign = Paint.Align.CENTER;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setPointStyle(PointStyle pointStyle) {
        this.pointStyle = pointStyle;
    }

    public boolean isDisplayChartValues() {
        return displayChartValues;
    }

    public void setDisplayChartValues(boolean display) {
        this.displayChartValues = display;
    }

    public float getChartValuesTextSize() {
        return chartValuesTextSize;
    }

    public void setChartValuesTextSize(float textSize) {
        this.chartValuesTextSize = textSize;
    }

    public Paint.Align getChartValuesTextAlign() {
        return chartValuesTextAlign;
    }

    public void setChartValuesTextAlign(Paint.Align align) {
        this.chartValuesTextAlign = align;
    }
}
