/*
 * Builds and updates an achartengine bar chart of five daily counts, one bar per day ending today.
 * The constructor sets up the renderer and a single-series dataset. execute creates the chart
 * view, and drawChart or clear can run only after that, since both invalidate mchartView. Each
 * call to drawChart refills the series and relabels the x axis with dates.
 */
package com.sylatia.diapers.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import com.sylatia.diapers.R;

import java.util.Calendar;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class DrawChartForWets
{
	Context context;
	public DrawChartForWets(Context context)
	{
		this.context = context;
		buildRenderer();
		buildDataset();
	}

	public final String[] titles= new String[] 
			{"次数"}; 
	public final int colors[] = new int[] { R.color.light_yellow, R.color.grey_yellow};
	public final PointStyle[] styles = new PointStyle[] 
			{PointStyle.SQUARE};
	public XYSeries mPFSeries;
	public XYMultipleSeriesDataset mDataset;
	public XYMultipleSeriesRenderer mRenderer;
	public  XYSeriesRenderer mPFRenderer;
	public GraphicalView mchartView;
	
	protected void buildDataset() {
		mPFSeries = new XYSeries(titles[0]);
		mDataset = new XYMultipleSeriesDataset();
		mDataset.addSeries(mPFSeries);
	}
	
	protected void buildRenderer() {
		mRenderer = new XYMultipleSeriesRenderer();
		mRenderer.setAxisTitleTextSize(20);
		mRenderer.setChartTitleTextSize(20);
		mRenderer.setLabelsTextSize(25);
		mRenderer.setMargins(new int[] {20, 40, 0, 25});
		mRenderer.setMarginsColor(Color.WHITE);
		mRenderer.setShowGrid(true);
		mRenderer.setXLabelsAlign(Paint.Align.CENTER);
		mRenderer.setYLabelsAlign(Paint.Align.RIGHT);
		mRenderer.setXLabelsColor(Color.BLACK);
		 mRenderer.setYLabelsColor(0, Color.BLACK);
		mRenderer.setLabelsColor(Color.BLACK);
		  mRenderer.setShowLegend(false);
		  mRenderer.setShowAxes(true);
		  mRenderer.setBarWidth(30);
		  mRenderer.setYLabelsPadding(10);
		  // The y range is fixed at 0 to 20 and the x range at 0.5 to 5.5, so the five bars at x 1
		  // to 5 sit centered with half a slot of margin on each side.
		  mRenderer.setYLabels(2);
		  mRenderer.setYAxisMax(20);
		  mRenderer.setYAxisMin(0);
		  mRenderer.setXAxisMin(0.5);
		  mRenderer.setXAxisMax(5.5);
		  mRenderer.setDisplayValues(true);
		  
		  
    	  if (mPFRenderer != null)
    	  {
    		  mPFRenderer = null;
    	  }

    		  // This series renderer pairs with the only series in mDataset by index 0 and turns
    		  // on display of each bar's value.
    		  mPFRenderer = new  XYSeriesRenderer();
    		  mPFRenderer.setColor(context.getResources().getColor(colors[0]));
    		  mPFRenderer.setPointStyle(styles[0]);
    		  mPFRenderer.setDisplayChartValues(true);
    		  mPFRenderer.setChartValuesTextSize(20);
    		  mPFRenderer.setChartValuesTextAlign(Paint.Align.RIGHT);
    		  mRenderer.addSeriesRenderer(mPFRenderer);
	}
	
	public View execute() 
	{
		mRenderer.setZoomEnabled(false,false);
		mRenderer.setPanEnabled(false,false);
		mchartView = ChartFactory.getBarChartView(context, mDataset, mRenderer, BarChart.Type.DEFAULT);
		return mchartView;
	}
	/**
	 * wets must hold at least five values; wets[0] becomes the oldest day at x=1 and wets[4]
	 * becomes today at x=5.
	 */
	public void drawChart(int[] wets){
		mDataset.removeSeries(mPFSeries);
		mPFSeries.clear();
		mPFSeries.add(1, wets[0]);
		mPFSeries.add(2, wets[1]);
		mPFSeries.add(3, wets[2]);
		mPFSeries.add(4, wets[3]);
		mPFSeries.add(5, wets[4]);
		mDataset.addSeries(mPFSeries);
		Log.i("mPFSeries ------",mPFSeries.getXYMap().toString());

		// Label the five bars with the last five days, today on the right
		String[] xlableVal = new String[5];
		mRenderer.clearXTextLabels();
		 Calendar c = Calendar.getInstance();
		// i runs from 5 down to 1 while the calendar steps back one day on each pass, so if today
		// is the 7th, x=5 reads day 07 and x=1 reads day 03; the day is zero-padded but the month
		// is not.
		for (int i = xlableVal.length; i >0;i--) {
			int date=c.get(Calendar.DAY_OF_MONTH);
			String str=String.valueOf(date);
			if(date<10){
				str="0"+str;
			}
			xlableVal[i-1]=(c.get(Calendar.MONTH)+1)+"月"+str+"日";
			mRenderer.addXTextLabel(i, xlableVal[i-1]);
			c.add(Calendar.DATE,-1);
		} 
		// Setting zero numeric x labels leaves only the date text labels on the axis.
		mRenderer.setXLabels(0);
		mchartView.invalidate();
	}
	public void clear(){
		mPFSeries.clear();
		mchartView.invalidate();
	}
}
