package com.melnotro.oviewlib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.melnotro.oviewlib.charts.SeriesItem;
import com.melnotro.oviewlib.events.DecoEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the ring-chart library the cleaner dashboard uses (no registry serves it), with
 * only the members the code calls. Each series is an arc whose sweep is its value (0 to 100) of
 * the total angle. A series that starts hidden shows at its first event; a hidden series that no event targets
 * (the background ring) shows as soon as any other series does.
 */
public class DecoView extends View {
	private final List<SeriesItem> series = new ArrayList<SeriesItem>();
	private final List<Float> values = new ArrayList<Float>();
	private final List<Boolean> visible = new ArrayList<Boolean>();
	private final List<Boolean> targeted = new ArrayList<Boolean>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private int totalAngle = 360;
	private int rotateAngle = 0;

	public DecoView(Context context) {
		super(context);
		paint.setStyle(Paint.Style.STROKE);
	}

	public DecoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void configureAngles(int totalAngle, int rotateAngle) {
		this.totalAngle = totalAngle;
		this.rotateAngle = rotateAngle;
		invalidate();
	}

	/** Returns the index of the new series, in the order they were added. */
	public int addSeries(SeriesItem item) {
		series.add(item);
		values.add(item.initialValue);
		visible.add(item.initialVisibility);
		targeted.add(false);
		invalidate();
		return series.size() - 1;
	}

	public void addEvent(final DecoEvent event) {
		final int index = event.seriesIndex;
		if (index < 0 || index >= series.size())
			return;
		targeted.set(index, true);
		Runnable start = new Runnable() {
			@Override
			public void run() {
				visible.set(index, true);
				float from = values.get(index);
				if (event.duration <= 0) {
					setValue(index, event.endPosition);
					return;
				}
				ValueAnimator animator = ValueAnimator.ofFloat(from, event.endPosition);
				animator.setDuration(event.duration);
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						setValue(index, (Float) animation.getAnimatedValue());
					}
				});
				animator.start();
			}
		};
		if (event.delay > 0)
			postDelayed(start, event.delay);
		else
			start.run();
	}

	private void setValue(int index, float value) {
		values.set(index, Math.max(0f, Math.min(100f, value)));
		invalidate();
	}

	private boolean isSeriesVisible(int index) {
		if (visible.get(index))
			return true;
		if (targeted.get(index))
			return false;
		for (int i = 0; i < series.size(); i++)
			if (i != index && visible.get(i))
				return true;
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		for (int i = 0; i < series.size(); i++) {
			if (!isSeriesVisible(i))
				continue;
			SeriesItem item = series.get(i);
			float half = item.lineWidth / 2f;
			bounds.set(left + half + item.inset.x, top + half + item.inset.y,
					right - half - item.inset.x, bottom - half - item.inset.y);
			paint.setColor(item.color);
			paint.setStrokeWidth(item.lineWidth);
			paint.setStrokeCap(item.roundedEdges ? Paint.Cap.ROUND : Paint.Cap.BUTT);
			canvas.drawArc(bounds, -90f + rotateAngle, totalAngle * values.get(i) / 100f, false, paint);
		}
	}
}
