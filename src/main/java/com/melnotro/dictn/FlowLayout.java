/*
 * Places children one after another along a main axis, horizontal or vertical by the orientation
 * attribute. A new line starts when a child would pass the available size or asks for a break.
 * onMeasure measures each child and stores its position in its FlowLayoutParams, and onLayout only
 * applies those positions, so it relies on a preceding measure pass. Spacing set on a child
 * overrides the container's spacing, and a debug mode draws spacing and line-break markers over
 * the children.
 */
package com.melnotro.dictn;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.melnotro.R;

public class FlowLayout extends ViewGroup {

	/**
	 * Per-child settings read from layout attributes, plus the x and y that onMeasure computes
	 * with padding included.
	 */
	public static final class FlowLayoutParams extends ViewGroup.LayoutParams {
		/**
		 * Means the child sets no spacing of its own, so the container's spacing is used.
		 */
		static int NO_SPACING = -1;

		int horizontalSpacing = NO_SPACING;

		int verticalSpacing = NO_SPACING;

		/**
		 * Forces this child to begin a new line even when it would fit.
		 */
		private boolean breakLine = false;

		int x;

		int y;

		public FlowLayoutParams() {
			super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		public FlowLayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout_LayoutParams);
			horizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_LayoutParams_layout_horizontalSpacing, NO_SPACING);
			verticalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_LayoutParams_layout_verticalSpacing, NO_SPACING);
			breakLine = a.getBoolean(R.styleable.FlowLayout_LayoutParams_layout_newLine, false);
			a.recycle();
		}

		/**
		 * Copies only width and height; spacing stays NO_SPACING and breakLine false.
		 */
		public FlowLayoutParams(ViewGroup.LayoutParams params) {
			super(params);
		}
	}

	/**
	 * Any other orientation value is handled as vertical, since the code only tests for equality
	 * with this one.
	 */
	private static final int HORIZONTAL = 0;

	private int horizontalSpacing = 0;

	private int verticalSpacing = 0;

	private int orientation = HORIZONTAL;

	private boolean debugDraw = false;

	public FlowLayout(Context context) {
		super(context);
		this.readStyleParameters(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.readStyleParameters(context, attrs);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.readStyleParameters(context, attrs);
	}

	private static Paint createPaint(int color) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(color);
		p.setStrokeWidth(2.0f);
		return p;
	}

	/**
	 * Absent attributes fall back to 0 spacing, horizontal orientation and no debug drawing; the
	 * TypedArray is recycled once read.
	 */
	private void readStyleParameters(Context context, AttributeSet attributeSet) {
		TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.FlowLayout);
		horizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_horizontalSpacing, 0);
		verticalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_verticalSpacing, 0);
		orientation = a.getInteger(R.styleable.FlowLayout_orientation, HORIZONTAL);
		debugDraw = a.getBoolean(R.styleable.FlowLayout_debugDraw, false);
		a.recycle();
	}

	/**
	 * Rejecting other types makes ViewGroup convert them through generateLayoutParams when a child
	 * is added. This keeps the FlowLayoutParams casts in drawChild, onLayout and onMeasure valid.
	 */
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof FlowLayoutParams;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean result = super.drawChild(canvas, child, drawingTime);
		if (this.debugDraw) {
			Paint verticalPaint = createPaint(0xFFFFFF00);
			Paint horizontalPaint = createPaint(0xFF00FF00);
			Paint hBreakPaint = createPaint(0xFFFF0000);
			FlowLayoutParams lp = (FlowLayoutParams)(child.getLayoutParams());
			// Draw horizontal markers.
			int len = 4;
			if (lp.horizontalSpacing > 0) {
				float x1 = child.getRight();
				float y1 = child.getTop() + child.getHeight() / 2.0f;
				canvas.drawLine(x1, y1, x1 + lp.horizontalSpacing, y1, verticalPaint);
				canvas.drawLine(x1 + lp.horizontalSpacing - len, y1 - len, x1 + lp.horizontalSpacing, y1, verticalPaint);
				canvas.drawLine(x1 + lp.horizontalSpacing - len, y1 + len, x1 + lp.horizontalSpacing, y1, verticalPaint);
			} else if (this.horizontalSpacing > 0) {
				float x1 = child.getRight();
				float y1 = child.getTop() + child.getHeight() / 2.0f;
				canvas.drawLine(x1, y1, x1 + this.horizontalSpacing, y1, horizontalPaint);
				canvas.drawLine(x1 + this.horizontalSpacing - len, y1 - len, x1 + this.horizontalSpacing, y1, horizontalPaint);
				canvas.drawLine(x1 + this.horizontalSpacing - len, y1 + len, x1 + this.horizontalSpacing, y1, horizontalPaint);
			}
			// Draw vertical markers.
			if (lp.verticalSpacing > 0) {
				float x1 = child.getLeft() + child.getWidth() / 2.0f;
				float y1 = child.getBottom();
				canvas.drawLine(x1, y1, x1, y1 + lp.verticalSpacing, verticalPaint);
				canvas.drawLine(x1 - len, y1 + lp.verticalSpacing - len, x1, y1 + lp.verticalSpacing, verticalPaint);
				canvas.drawLine(x1 + len, y1 + lp.verticalSpacing - len, x1, y1 + lp.verticalSpacing, verticalPaint);
			} else if (this.verticalSpacing > 0) {
				float x1 = child.getLeft() + child.getWidth() / 2.0f;
				float y1 = child.getBottom();
				canvas.drawLine(x1, y1, x1, y1 + this.verticalSpacing, horizontalPaint);
				canvas.drawLine(x1 - len, y1 + this.verticalSpacing - len, x1, y1 + this.verticalSpacing, horizontalPaint);
				canvas.drawLine(x1 + len, y1 + this.verticalSpacing - len, x1, y1 + this.verticalSpacing, horizontalPaint);
			}
			if (lp.breakLine) {
				if (this.orientation == HORIZONTAL) {
					float x1 = child.getLeft();
					float y1 = child.getTop() + child.getHeight() / 2.0f;
					int hBreakMarkerLen = 6;
					canvas.drawLine(x1, y1 - hBreakMarkerLen, x1, y1 + hBreakMarkerLen, hBreakPaint);
				} else {
					float x1 = child.getLeft() + child.getWidth() / 2.0f;
					float y1 = child.getTop();
					int hBreakMarkerLen = 6;
					canvas.drawLine(x1 - hBreakMarkerLen, y1, x1 + hBreakMarkerLen, y1, hBreakPaint);
				}
			}
		}
		return result;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new FlowLayoutParams();
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new FlowLayoutParams(this.getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new FlowLayoutParams(p);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Uses the x and y from the last onMeasure and the measured size, ignoring the l, t, r and
		// b bounds.
		int numberOfChildren = this.getChildCount();
		for (int i = 0; i < numberOfChildren; i++) {
			View child = this.getChildAt(i);
			FlowLayoutParams lp = ((FlowLayoutParams)(child.getLayoutParams()));
			child.layout(
				lp.x,
				lp.y,
				lp.x + child.getMeasuredWidth(),
				lp.y + child.getMeasuredHeight()
			);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Space available inside the padding.
		int widthSize = MeasureSpec.getSize(widthMeasureSpec) - this.getPaddingRight() - this.getPaddingLeft();
		int heightSize = MeasureSpec.getSize(heightMeasureSpec) - this.getPaddingTop() - this.getPaddingBottom();
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		// Size and mode along the direction in which children flow.
		int mainDimensionLimit;
		int mainDimensionMode;
		if (this.orientation == HORIZONTAL) {
			mainDimensionLimit = widthSize;
			mainDimensionMode = widthMode;
		} else {
			mainDimensionLimit = heightSize;
			mainDimensionMode = heightMode;
		}

		int lineThicknessWithSpacing = 0;
		int lineThickness = 0;
		int mainDimensionEdge = 0;
		int secondaryDimensionEdge = 0;
		int mainDimensionMax = 0;

		int numChildren = this.getChildCount();
		int secondaryDimensionTotal = 0;

		// Example, horizontal with 100 px available, horizontal spacing 10, vertical spacing 5 and
		// children 40, 40 and 30 wide and 20 tall. The first two end at 40 and 90. The third would
		// end at 130, which exceeds 100, so it wraps to x 0, y 25. The result is 90 by 45 before
		// padding.
		for (int i = 0; i < numChildren; i++) {
			View child = this.getChildAt(i);
			if (child.getVisibility() != GONE) {
				FlowLayoutParams lp = (FlowLayoutParams)(child.getLayoutParams());

				// Children are measured against the parent's specs minus padding, so MATCH_PARENT
				// fills the inner area.
				int childWidthSpec = getChildMeasureSpec(
					widthMeasureSpec,
					this.getPaddingLeft() + this.getPaddingRight(),
					lp.width
				);
				int childHeightSpec = getChildMeasureSpec(
					heightMeasureSpec,
					this.getPaddingTop() + this.getPaddingBottom(),
					lp.height
				);
				child.measure(childWidthSpec, childHeightSpec);

				int childHorizontalSpacing;
				if (lp.horizontalSpacing != FlowLayoutParams.NO_SPACING) {
					childHorizontalSpacing = lp.horizontalSpacing;
				} else {
					childHorizontalSpacing = this.horizontalSpacing;
				}
				int childVerticalSpacing;
				if (lp.verticalSpacing != FlowLayoutParams.NO_SPACING) {
					childVerticalSpacing = lp.verticalSpacing;
				} else {
					childVerticalSpacing = this.verticalSpacing;
				}

				int childWidth = child.getMeasuredWidth();
				int childHeight = child.getMeasuredHeight();

				// Main (flow) and secondary (line) extents of the child.
				int childHorizontalDimension;
				int childVerticalDimension;

				if (this.orientation == HORIZONTAL) {
					childHorizontalDimension = childWidth;
					childVerticalDimension = childHeight;
				} else {
					// In vertical mode height is the main extent and the two spacings swap, so the
					// code below reasons only in main and secondary terms.
					childHorizontalDimension = childHeight;
					childVerticalDimension = childWidth;
					int temp = childVerticalSpacing;
					childVerticalSpacing = childHorizontalSpacing;
					childHorizontalSpacing = temp;
				}

				// End of this child on the current line; the overflow test uses it, so trailing
				// spacing never causes a wrap.
				int childMainDimensionEdge = mainDimensionEdge + childHorizontalDimension;

				mainDimensionEdge = childMainDimensionEdge + childHorizontalSpacing;
				// Under an UNSPECIFIED main spec nothing wraps except at breakLine; a child larger
				// than the limit starts its own line and overflows it.
				if (
					lp.breakLine
					||
					(
						mainDimensionMode != MeasureSpec.UNSPECIFIED
						&&
						childMainDimensionEdge > mainDimensionLimit
					)
				) {
					// Start a new line.
					secondaryDimensionEdge += lineThicknessWithSpacing;
					// The edge moved down by the previous line's thickness plus spacing; for the
					// first child that is still 0, so a forced break there adds no gap.
					lineThickness = childVerticalDimension;
					lineThicknessWithSpacing = childVerticalDimension + childVerticalSpacing;
					mainDimensionEdge = childHorizontalSpacing + childHorizontalDimension;
					childMainDimensionEdge = childHorizontalDimension;
				}
				// Line thickness is set by the tallest child; the value with spacing sets where
				// the next line starts.
				lineThicknessWithSpacing = Math.max(lineThicknessWithSpacing, childVerticalSpacing + childVerticalDimension);
				lineThickness = Math.max(lineThickness, childVerticalDimension);

				if (this.orientation == HORIZONTAL) {
					lp.x = this.getPaddingLeft() + childMainDimensionEdge - childHorizontalDimension;
					lp.y = this.getPaddingTop() + secondaryDimensionEdge;
				} else {
					lp.x = this.getPaddingLeft() + secondaryDimensionEdge;
					// childMainDimensionEdge minus childHeight is the child's start along the
					// vertical axis.
					lp.y = this.getPaddingTop() + childMainDimensionEdge - childHeight;
				}

				// Totals leave out trailing spacing: the furthest line end and the far edge of the
				// last line.
				mainDimensionMax = Math.max(mainDimensionMax, childMainDimensionEdge);
				secondaryDimensionTotal = secondaryDimensionEdge + lineThickness;
			}
		}

		int mainTotalSize;
		int secondaryTotalSize;
		if (this.orientation == HORIZONTAL) {
			mainTotalSize = this.getPaddingLeft() + this.getPaddingRight() + mainDimensionMax;
			secondaryTotalSize = secondaryDimensionTotal + (this.getPaddingBottom() + this.getPaddingTop());
		} else {
			mainTotalSize = this.getPaddingBottom() + this.getPaddingTop() + mainDimensionMax;
			secondaryTotalSize = secondaryDimensionTotal + (this.getPaddingLeft() + this.getPaddingRight());
		}

		// resolveSize keeps the wanted size under UNSPECIFIED, caps it under AT_MOST and takes the
		// spec size under EXACTLY; main and secondary map back to width and height by orientation.
		if (this.orientation == HORIZONTAL) {
			this.setMeasuredDimension(
				resolveSize(mainTotalSize, widthMeasureSpec),
				resolveSize(secondaryTotalSize, heightMeasureSpec)
			);
		} else {
			this.setMeasuredDimension(
				resolveSize(secondaryTotalSize, widthMeasureSpec),
				resolveSize(mainTotalSize, heightMeasureSpec)
			);
		}
	}

}
