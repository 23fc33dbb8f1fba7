/*
 * Stand-in for AChartEngine (no registry serves it): a plain bar chart. 
 * The point styles of a series.
 */
package org.achartengine.chart;

public enum PointStyle {
    SQUARE
}
