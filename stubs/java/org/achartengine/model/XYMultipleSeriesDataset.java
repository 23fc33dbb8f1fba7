/*
 * Stand-in for AChartEngine (no registry serves it): a plain bar chart. 
 * The series of a chart.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {
    private final List<XYSeries> series = new ArrayList<>();

    public synchronized void addSeries(XYSeries xySeries) {
        series.add(xySeries);
    }

    public synchronized void removeSeries(XYSeries xySeries) {
        series.remove(xySeries);
    }

    public synchronized List<XYSeries> getSeries() {
        return new ArrayList<>(series);
    }
}
