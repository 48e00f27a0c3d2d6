package com.d.a;

import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

/**
 * Stand-in for GraphView 3's line series with a title and a style (colour, thickness), which
 * GraphView 4 (com.jjoe64:graphview) no longer takes in one call: it hands on to LineGraphSeries.
 */
public class d extends LineGraphSeries<DataPoint> {

	/** The series style: colour and line thickness. */
	public static class a {
		final int color;
		final int thickness;

		public a(int color, int thickness) {
			this.color = color;
			this.thickness = thickness;
		}
	}

	public d(String title, a style, DataPoint[] values) {
		super(values);
		setTitle(title);
		setColor(style.color);
		setThickness(style.thickness);
	}
}
