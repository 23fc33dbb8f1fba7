/*
 * Stand-in for AChartEngine (no registry serves it): a plain bar chart. 
 * How the whole chart is drawn: axes, ranges, labels and the renderer of each series.
 * Settings that the plain chart does not draw are kept as given.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<>();
    private final TreeMap<Double, String> xTextLabels = new TreeMap<>();
    private float axisTitleTextSize = 12, chartTitleTextSize = 15, labelsTextSize = 10;
    private int[] margins = {20, 30, 10, 20};
    private int marginsColor = Color.TRANSPARENT, xLabelsColor = Color.LTGRAY, labelsColor = Color.LTGRAY;
    private int yLabelsColor = Color.LTGRAY;
    private boolean showGrid, showLegend = true, showAxes = true, displayValues;
    private boolean zoomEnabled = true, panEnabled = true;
    private Paint.Align xLabelsAlign = Paint.Align.CENTER, yLabelsAlign = Paint.Align.CENTER;
    private float barWidth = -1, yLabelsPadding;
    private int xLabels = 5, yLabels = 5;
    private double xAxisMin, xAxisMax, yAxisMin, yAxisMax;

    public void setAxisTitleTextSize(float textSize) { axisTitleTextSize = textSize; }
    public void setChartTitleTextSize(float textSize) { chartTitleTextSize = textSize; }
    public float getLabelsTextSize() { return labelsTextSize; }
    public void setLabelsTextSize(float textSize) { labelsTextSize = textSize; }
    /** top, left, bottom, right */
    public int[] getMargins() { return margins; }
    public void setMargins(int[] margins) { this.margins = margins; }
    public int getMarginsColor() { return marginsColor; }
    public void setMarginsColor(int color) { marginsColor = color; }
    public boolean isShowGrid() { return showGrid; }
    public void setShowGrid(boolean showGrid) { this.showGrid = showGrid; }
    /**
     * The alignment is stored, but BarChart always centres the x labels, whereas AChartEngine
     * applies the alignment set here.
     */
    public void setXLabelsAlign(Paint.Align align) { xLabelsAlign = align; }
    public Paint.Align getYLabelsAlign() { return yLabelsAlign; }
    public void setYLabelsAlign(Paint.Align align) { yLabelsAlign = align; }
    public int getXLabelsColor() { return xLabelsColor; }
    public void setXLabelsColor(int color) { xLabelsColor = color; }
    public int getYLabelsColor() { return yLabelsColor; }
    /** This chart has one y axis; the scale argument is that axis' index. */
    public void setYLabelsColor(int scale, int color) { yLabelsColor = color; }
    public int getLabelsColor() { return labelsColor; }
    public void setLabelsColor(int color) { labelsColor = color; }
    public void setShowLegend(boolean showLegend) { this.showLegend = showLegend; }
    public boolean isShowAxes() { return showAxes; }
    public void setShowAxes(boolean showAxes) { this.showAxes = showAxes; }
    public float getBarWidth() { return barWidth; }
    public void setBarWidth(float width) { barWidth = width; }
    public float getYLabelsPadding() { return yLabelsPadding; }
    public void setYLabelsPadding(float padding) { yLabelsPadding = padding; }
    public int getYLabels() { return yLabels; }
    public void setYLabels(int yLabels) { this.yLabels = yLabels; }
    public void setXLabels(int xLabels) { this.xLabels = xLabels; }
    public double getYAxisMax() { return yAxisMax; }
    public void setYAxisMax(double max) { yAxisMax = max; }
    public double getYAxisMin() { return yAxisMin; }
    public void setYAxisMin(double min) { yAxisMin = min; }
    public double getXAxisMin() { return xAxisMin; }
    public void setXAxisMin(double min) { xAxisMin = min; }
    public double getXAxisMax() { return xAxisMax; }
    public void setXAxisMax(double max) { xAxisMax = max; }
    public boolean isDisplayValues() { return displayValues; }
    public void setDisplayValues(boolean display) { displayValues = display; }
    /**
     * Zoom and pan each keep one flag, true when either axis is enabled, whereas AChartEngine
     * keeps separate x and y flags; nothing here reads them.
     */
    public void setZoomEnabled(boolean xEnabled, boolean yEnabled) { zoomEnabled = xEnabled || yEnabled; }
    public void setPanEnabled(boolean xEnabled, boolean yEnabled) { panEnabled = xEnabled || yEnabled; }

    public void addSeriesRenderer(XYSeriesRenderer renderer) { seriesRenderers.add(renderer); }
    public XYSeriesRenderer getSeriesRendererAt(int index) { return seriesRenderers.get(index); }
    public synchronized void addXTextLabel(double x, String text) { xTextLabels.put(x, text); }
    public synchronized void clearXTextLabels() { xTextLabels.clear(); }
    public synchronized Map<Double, String> getXTextLabels() { return new TreeMap<>(xTextLabels); }
}
