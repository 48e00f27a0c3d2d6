package com.melnotro.oviewlib.events;

/**
 * Part of the ring-chart stand-in (see DecoView). Moves one series of a DecoView to a new value,
 * after a delay and over a duration (ms).
 */
public class DecoEvent {
	public final float endPosition;
	public final int seriesIndex;
	public final long delay;
	public final long duration;

	DecoEvent(Builder builder) {
		endPosition = builder.endPosition;
		seriesIndex = builder.seriesIndex;
		delay = builder.delay;
		duration = builder.duration;
	}

	public static class Builder {
		final float endPosition;
		public int seriesIndex;
		public long delay;
		public long duration;

		public Builder(float endPosition) {
			this.endPosition = endPosition;
		}

		public DecoEvent build() {
			return new DecoEvent(this);
		}
	}
}
