/*
 * Stand-in for AChartEngine (no registry serves it): a plain bar chart. 
 * Draws each series' values as bars in the series renderer's colour, within the renderer's axis
 * ranges, with the x text labels and, where set, the values.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.List;
import java.util.Map;

public class BarChart {
    public enum Type {
        DEFAULT
    }

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
        this.dataset = dataset;
        this.renderer = renderer;
    }

    /**
     * No legend, chart title or axis titles are drawn, even with the renderer's showLegend left
     * true, whereas AChartEngine draws a legend by default.
     */
    public void draw(Canvas canvas, int width, int height) {
        int[] margins = renderer.getMargins();
        float left = margins[1], top = margins[0];
        float right = width - margins[3];
        float bottom = height - margins[2] - renderer.getLabelsTextSize() * 1.5f;
        canvas.drawColor(renderer.getMarginsColor());
        double xMin = renderer.getXAxisMin(), xSpan = renderer.getXAxisMax() - xMin;
        double yMin = renderer.getYAxisMin(), ySpan = renderer.getYAxisMax() - yMin;
        if (xSpan <= 0 || ySpan <= 0 || right <= left || bottom <= top) {
            return;
        }
        float xScale = (float) ((right - left) / xSpan), yScale = (float) ((bottom - top) / ySpan);
        paint.setTextSize(renderer.getLabelsTextSize());
        int steps = Math.max(1, renderer.getYLabels());
        for (int i = 0; i <= steps; i++) {
            double value = yMin + ySpan * i / steps;
            float y = bottom - (float) ((value - yMin) * yScale);
            paint.setColor(renderer.getLabelsColor());
            if (renderer.isShowGrid()) {
                canvas.drawLine(left, y, right, y, paint);
            }
            paint.setColor(renderer.getYLabelsColor());
            paint.setTextAlign(renderer.getYLabelsAlign());
            canvas.drawText(String.valueOf(Math.round(value)), left - renderer.getYLabelsPadding(), y, paint);
        }
        paint.setColor(renderer.getXLabelsColor());
        paint.setTextAlign(Paint.Align.CENTER);
        for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
            float x = left + (float) ((label.getKey() - xMin) * xScale);
            canvas.drawText(label.getValue(), x, height - margins[2], paint);
        }
        if (renderer.isShowAxes()) {
            paint.setColor(renderer.getLabelsColor());
            canvas.drawLine(left, top, left, bottom, paint);
            canvas.drawLine(left, bottom, right, bottom, paint);
        }
        List<XYSeries> series = dataset.getSeries();
        for (int s = 0; s < series.size(); s++) {
            XYSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(s);
            float halfBar = renderer.getBarWidth() > 0 ? renderer.getBarWidth() / 2 : xScale / 4;
            for (Map.Entry<Double, Double> point : series.get(s).getXYMap().entrySet()) {
                // Series that share an x value paint their bars over one another at the same spot,
                // whereas AChartEngine's default bar chart sets them side by side.
                float x = left + (float) ((point.getKey() - xMin) * xScale);
                double clipped = Math.max(yMin, Math.min(renderer.getYAxisMax(), point.getValue()));
                float y = bottom - (float) ((clipped - yMin) * yScale);
                paint.setColor(seriesRenderer.getColor());
                canvas.drawRect(x - halfBar, y, x + halfBar, bottom, paint);
                if (renderer.isDisplayValues() && seriesRenderer.isDisplayChartValues()) {
                    paint.setTextSize(seriesRenderer.getChartValuesTextSize());
                    paint.setTextAlign(seriesRenderer.getChartValuesTextAlign());
                    canvas.drawText(String.valueOf(Math.round(point.getValue())), x, y - 4, paint);
                    paint.setTextSize(renderer.getLabelsTextSize());
                }
            }
        }
    }
}
