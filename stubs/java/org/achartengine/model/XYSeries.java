/*
 * Stand-in for AChartEngine (no registry serves it): a plain bar chart. 
 * One series of x and y values, kept in x order.
 */
package org.achartengine.model;

import java.util.SortedMap;
import java.util.TreeMap;

public class XYSeries {
    private final String title;
    private final TreeMap<Double, Double> values = new TreeMap<>();

    public XYSeries(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public synchronized void add(double x, double y) {
        values.put(x, y);
    }

    public synchronized void clear() {
        values.clear();
    }

    public synchronized SortedMap<Double, Double> getXYMap() {
        return new TreeMap<>(values);
    }
}
