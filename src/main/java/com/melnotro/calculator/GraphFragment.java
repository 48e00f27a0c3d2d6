/*
 * Plots expressions on a GraphView kept in static fields shared with the calculator activity.
 * plotExpression starts a background task that samples the expression through the shared
 * ExpressionEvaluator. When every sample is numeric, the points become the current set and
 * drawGraph rebuilds the axes, each saved set and the current set. saveSeries keeps the current
 * set so later plots are drawn alongside it. onCreateView must run before the static methods,
 * since it creates the root view, evaluator and graph view that they use.
 */
package com.melnotro.calculator;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.LegendRenderer;
import com.jjoe64.graphview.series.DataPoint;
import com.kaiboyule.c11120001.R;

import java.util.ArrayList;
import java.util.List;

public final class GraphFragment extends Fragment {

	private static View rootView;
	private static ExpressionEvaluator expressionEvaluator;
	private static GraphView graphView; 
	/**
	 * Position in the three-color cycle 0, 1, 2 that drawGraph walks when adding sets.
	 */
	private static int colorIndex = 0;
	private static String xValue;
	/**
	 * saveSeries stores this array by reference, and each task builds a new array, so later plots
	 * leave saved sets unchanged.
	 */
	private static DataPoint points[] = new DataPoint[250];
	/**
	 * Saved sets, matched to titles by index; saveSeries and clearSeries keep both lists the same
	 * length.
	 */
	private static List<DataPoint[]> seriesList = new ArrayList<DataPoint[]>();
	private static List<String> titles = new ArrayList<String>();

	public static boolean hasGraph = false;
	public static boolean isReady = true;
	
	static int viewWidth = 0;
	static int viewHeight = 0;

	private View layoutHost;
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	
	public static void saveSeries() {
		seriesList.add(points);
		titles.add(CalculatorAct.displayField.getText().toString());
	}
	
	static void setXValue(String value) {
		xValue = value;
	}
	static void setPoints(DataPoint[] newPoints) {
		points = newPoints;
	}
	/**
	 * Replaces both lists with empty ones, so later drawGraph calls show only the axes and the
	 * current set.
	 */
	public static void clearSeries() {
		seriesList = null;
		seriesList = new ArrayList<DataPoint[]>();
		titles = null;
		titles = new ArrayList<String>();
	}

	/**
	 * Samples the expression off the UI thread and passes the points to the graph only if every
	 * result parsed as a number.
	 */
	final static class GraphDataTask extends AsyncTask<String, Long, Long> {

			DataPoint[] myPoints = null;
			boolean wentWell = true;
			
			@Override
			protected Long doInBackground(String... expression) {
				
				// Sample i lies near -25 + 0.2·i, so 250 samples reach about 24.8. The ASCII
				// hyphen is not one of the evaluator's delimiters, so a negative x substituted as
				// text stays a single number token.
				String xValue = "-25"; // each task samples its own x values
				myPoints = new DataPoint[250];
			
				for(int i=0; i<250; i++) {
					try {
						myPoints[i] = new DataPoint(Double.parseDouble(xValue)
								, Double.parseDouble(expressionEvaluator.evaluate(expression[0], xValue)));
						xValue = ""+(Double.parseDouble(xValue)+0.2);
					} catch (NumberFormatException nfe1) {
						// Error text such as "Error in expression" stops the loop, and the partial
						// array is then dropped. A "NaN" result still parses and is kept.
						wentWell = false;
						break;
					}
				}
							
				return (long) 0;
			}

			@Override
			protected void onProgressUpdate(Long... progress) {}

			@Override
			protected void onPostExecute(Long result) {
				if(wentWell) {
					setPoints(myPoints);
					drawGraph();
				}
				wentWell = true;
			}
			
	}
	
	public static void plotExpression(String expressionText) {
		if(!CalculatorAct.inputField.toString().equals("Error in expression")) {
			GraphDataTask loadDataTask = new GraphDataTask();
			loadDataTask.execute(expressionText);
		}
	}
	
	public static void drawGraph() {
		graphView.removeAllSeries();
		addAxes();
		colorIndex = 0;
		// Saved sets take colors in order, and the current set continues the cycle. For example,
		// with two saved sets they get colors 0 and 1 and the current set gets color 2. After
		// color 2 the index wraps to 0 by way of -1 and the increment.
		for(int i=0;i<seriesList.size();i++) {
			if(colorIndex == 0) {
				graphView.addSeries(new com.d.a.d(titles.get(i), new com.d.a.d.a(Color.rgb(1,217,250), 3), seriesList.get(i)));
			}
			if(colorIndex == 1) {
				graphView.addSeries(new com.d.a.d(titles.get(i), new com.d.a.d.a(Color.rgb(90,250,0), 3), seriesList.get(i)));
			}
			if(colorIndex == 2) {
				graphView.addSeries(new com.d.a.d(titles.get(i), new com.d.a.d.a(Color.rgb(255,215,0), 3), seriesList.get(i)));
				colorIndex = -1;
			}
			colorIndex++;
		}
		isReady = false;
		
		if(colorIndex == 0) {
			graphView.addSeries(new com.d.a.d(CalculatorAct.displayField.getText().toString(), new com.d.a.d.a(Color.rgb(1,217,250), 3), points));
		}
		if(colorIndex == 1) {
			graphView.addSeries(new com.d.a.d(CalculatorAct.displayField.getText().toString(), new com.d.a.d.a(Color.rgb(90,250,0), 3), points));
		}
		if(colorIndex == 2) {
			graphView.addSeries(new com.d.a.d(CalculatorAct.displayField.getText().toString(), new com.d.a.d.a(Color.rgb(255,215,0), 3), points));
			colorIndex = -1;
			hasGraph = true;
		}
		hasGraph = true;
		graphView.getViewport().setScrollable(true);
		graphView.getViewport().setScalable(true);
		graphView.getLegendRenderer().setAlign(LegendRenderer.LegendAlign.BOTTOM);
		graphView.getLegendRenderer().setVisible(true);

		float legendWidth = 0;
		
		// The legend is a fifth of the Biggest layout's width in portrait and a third of its
		// height otherwise. Integer division truncates first, so a width of 1079 gives 215.
		if(CalculatorAct.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			LinearLayout resultLayout = (LinearLayout) rootView.findViewById(R.id.Biggest);
			legendWidth = resultLayout.getWidth()/5;
		}
		else {
			LinearLayout resultLayout = (LinearLayout) rootView.findViewById(R.id.Biggest);
			legendWidth = resultLayout.getHeight()/3;
		}
		graphView.getLegendRenderer().setWidth((int) legendWidth);

	
		xValue = "-25";
		colorIndex++;
	}
	
	/**
	 * Drops the saved sets, leaves only the axes, and locks scrolling and zooming as at creation.
	 */
	public static void resetGraph() {
		clearSeries();
		graphView.removeAllSeries();
		graphView.getViewport().setScrollable(false);
		graphView.getViewport().setScalable(false);
		addAxes();
		colorIndex = 0;
		isReady = true;
	}
	
	/**
	 * Builds each axis from 250 points spanning -25 to about 24.8 in steps of 0.2, the horizontal
	 * one along y = 0 and the vertical one along x = 0. Both lines are black when the Theme flag
	 * is set and white otherwise.
	 */
	private static void addAxes() {

		DataPoint[] xAxis = new DataPoint[250];
		DataPoint[] yAxis = new DataPoint[250];
		double currentX = -25;
		double currentY = -25;
		double dx = 0.2;
		
		for(int i=0; i<250; i++) {
			xAxis[i] = new DataPoint(currentX, 0);
			currentX = currentX + dx;
		}
		for(int j=0; j<250; j++) {
			yAxis[j] = new DataPoint(0, currentY);
			currentY = currentY + dx;
		}
		if(CalculatorAct.getFlag("Theme")) {
			graphView.getGridLabelRenderer().setHorizontalLabelsColor(Color.BLACK);
			graphView.getGridLabelRenderer().setVerticalLabelsColor(Color.BLACK);
		}
		int color;
		color = CalculatorAct.getFlag("Theme") ? Color.BLACK : Color.WHITE;
		com.d.a.d yAxisSerie = new com.d.a.d("x", new com.d.a.d.a(color, 5), xAxis);
		com.d.a.d xAxisSerie = new com.d.a.d("y", new com.d.a.d.a(color, 5), yAxis);
		graphView.addSeries(yAxisSerie);
		graphView.addSeries(xAxisSerie);
	}
	
	/**
	 * Creates the shared evaluator in radians, using the Rounding setting as its precision. The
	 * graph shows -5 to 5 on both axes, with scrolling and zooming off until drawGraph turns them
	 * on.
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.calc_graph, container, false);

		expressionEvaluator = new ExpressionEvaluator();
		expressionEvaluator.angleMode = "RAD";
		expressionEvaluator.precision = CalculatorAct.getStringSetting("Rounding");
		
		graphView = new GraphView(CalculatorAct.activity);
		graphView.setTitle("");
		addAxes();
		graphView.getViewport().setXAxisBoundsManual(true);
		graphView.getViewport().setMinX(-5);
		graphView.getViewport().setMaxX(5);
		graphView.getViewport().setYAxisBoundsManual(true);
		graphView.getViewport().setMaxY(5);
		graphView.getViewport().setMinY(-5);
		graphView.getViewport().setScrollable(false);
		graphView.getViewport().setScalable(false);
		
		if(CalculatorAct.getFlag("Theme")) {
			graphView.getGridLabelRenderer().setHorizontalLabelsColor(Color.BLACK);
			graphView.getGridLabelRenderer().setVerticalLabelsColor(Color.BLACK);
		}
		graphView.getGridLabelRenderer().setNumHorizontalLabels(5);
		graphView.getGridLabelRenderer().setNumVerticalLabels(5);
		LinearLayout graphLayout = (LinearLayout)rootView.findViewById(R.id.graph1);
		graphLayout.addView(graphView);
		xValue = "-25";
		xValue = "-25";
		isReady = true;
		
	    // Without calc_main in the activity, the fragment's own Biggest layout is watched instead.
	    // layoutHost keeps the watched view so onDestroyView can detach the listener.
	    RelativeLayout parentLayout = (RelativeLayout) CalculatorAct.activity.findViewById(R.id.calc_main);
	    
		// resize the graph to the space left by the result area
		layoutHost = parentLayout == null ? rootView.findViewById(R.id.Biggest) : parentLayout;
		ViewTreeObserver vto = parentLayout == null ? ((LinearLayout)rootView.findViewById(R.id.Biggest)).getViewTreeObserver() : parentLayout.getViewTreeObserver(); 
			// On each layout pass, sizes the graph container to Biggest when calc_main is absent,
			// and otherwise to calc_main less the result area (Result1 in portrait, Result in
			// landscape). For example, a height of 1200 with a 400-pixel result gives 800.
			vto.addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() { 
		    @Override 
		    public void onGlobalLayout() {
		    	int newWidth = 0;
		    	int newHeight = 0;
		    	
		    	LinearLayout graphLayout = (LinearLayout)rootView.findViewById(R.id.graph1);

		    	Configuration config = CalculatorAct.context.getResources().getConfiguration();			    	
		    	
		    	LinearLayout resultLayout = (LinearLayout) CalculatorAct.activity.findViewById(R.id.Result1);
			    if(config.orientation == Configuration.ORIENTATION_LANDSCAPE)
			    {
			    	resultLayout = (LinearLayout) CalculatorAct.activity.findViewById(R.id.Result);
			    }
				
				RelativeLayout parentLayout = (RelativeLayout) CalculatorAct.activity.findViewById(R.id.calc_main);
				
				if(parentLayout == null) {			
					LinearLayout biggestLayout = (LinearLayout) CalculatorAct.activity.findViewById(R.id.Biggest);
					newHeight = biggestLayout.getHeight();
					newWidth = biggestLayout.getWidth();
				} else {
					newHeight = parentLayout.getHeight() - resultLayout.getHeight();
					newWidth = parentLayout.getWidth();						
				}
			    	
				viewHeight = newHeight;
			    viewWidth = newWidth;  
				graphLayout.getLayoutParams().height = newHeight;
				graphLayout.getLayoutParams().width = newWidth;
		    }
		});
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Detaches the listener from the view it was registered on, so it stops firing for a
		// destroyed fragment view.
		if(layoutHost != null && layoutListener != null) {
			layoutHost.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
		}
		layoutHost = null;
		layoutListener = null;
		super.onDestroyView();
	}
}
