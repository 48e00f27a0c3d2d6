package com.melnotro.oviewlib.charts;

import android.graphics.PointF;

/**
 * Part of the ring-chart stand-in (see DecoView). One ring of a DecoView: its colour, stroke
 * width, inset and the value (0 to 100) it shows.
 */
public class SeriesItem {
	public final int color;
	public final float initialValue;
	public final boolean initialVisibility;
	public final float lineWidth;
	public final PointF inset;
	public final boolean roundedEdges;

	SeriesItem(Builder builder) {
		color = builder.color;
		initialValue = builder.initialValue;
		initialVisibility = builder.initialVisibility;
		lineWidth = builder.lineWidth;
		inset = builder.inset;
		roundedEdges = builder.roundedEdges;
	}

	public static class Builder {
		final int color;
		float initialValue = 0f;
		public boolean initialVisibility = true;
		/** stroke width in px */
		public float lineWidth = 30f;
		/** px; a positive inset moves the ring inward, a negative one outward */
		public PointF inset = new PointF(0f, 0f);
		public boolean roundedEdges = false;

		public Builder(int color) {
			this.color = color;
		}

		public Builder setInitialValue(float value) {
			initialValue = value;
			return this;
		}

		public SeriesItem build() {
			return new SeriesItem(this);
		}
	}
}
