/*
 * Shows four collapsible help sections, each a title that shows or hides an HTML-formatted body.
 * Expanded state lives in four boolean fields that start false, so every section opens collapsed
 * when onCreate runs. Each title's listener flips its own field, then redraws the title through
 * setSectionTitle and the body through setVisible, so title and body always agree. A collapsed
 * title is prefixed with "+ ".
 */
package com.melnotro.magnifier;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

public class MagnifierHelpAct extends Activity {
	/**
	 * One flag per section; each is written only by its own toggle listener.
	 */
	private boolean pointExpanded = false;
	private boolean instructionExpanded = false;
	private boolean referenceExpanded = false;
	private boolean verExpanded = false;

	/**
	 * GONE, not INVISIBLE, so a collapsed body takes no space and the sections below move up.
	 */
	public static void setVisible(final boolean visible, final View view) {
		if (visible) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * The expanded title is the plain string; the collapsed title adds "+ " in front, e.g. "+ "
	 * followed by the section name.
	 */
	public final void setSectionTitle(final boolean expanded, final TextView view, final int resId) {
		if (expanded) {
			view.setText(getResources().getString(resId));
		} else {
			view.setText("+ " + getResources().getString(resId));
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.magnifier_help);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		final Resources res = this.getResources();
		TextView tv_point_title = (TextView) this.findViewById(R.id.magnifier_help_tv_title_point);
		TextView tv_instruction_title = (TextView) this
				.findViewById(R.id.magnifier_help_tv_title_instruction);
		TextView tv_reference_title = (TextView) this
				.findViewById(R.id.magnifier_help_tv_title_reference);
		TextView tv_ver_title = (TextView) this.findViewById(R.id.magnifier_help_tv_title_ver);

		final TextView tv_point = (TextView) this.findViewById(R.id.magnifier_help_tv_cont_point);
		final TextView tv_instruction = (TextView) this
				.findViewById(R.id.magnifier_help_tv_cont_instruction);
		final TextView tv_reference = (TextView) this
				.findViewById(R.id.magnifier_help_tv_cont_reference);
		final TextView tv_ver = (TextView) this.findViewById(R.id.magnifier_help_tv_cont_ver);

		// Html.fromHtml turns the markup in the string resources into styled text for the bodies.
		tv_point.setText(Html.fromHtml(res.getString(R.string.magnifier_help_cont_point)));
		tv_instruction
				.setText(Html.fromHtml(res.getString(R.string.magnifier_help_cont_instruction)));
		tv_reference
				.setText(Html.fromHtml(res.getString(R.string.magnifier_help_cont_reference)));
		tv_ver.setText(Html.fromHtml(res.getString(R.string.magnifier_help_cont_ver)));

		// Draws the starting collapsed state before any click, using the same helpers as the
		// listeners.
		this.setSectionTitle(pointExpanded, tv_point_title, R.string.magnifier_help_title_point);
		this.setSectionTitle(instructionExpanded, tv_instruction_title,
				R.string.magnifier_help_title_instruction);
		this.setSectionTitle(referenceExpanded, tv_reference_title,
				R.string.magnifier_help_title_reference);
		this.setSectionTitle(verExpanded, tv_ver_title, R.string.magnifier_help_title_ver);
		setVisible(pointExpanded, tv_point);
		setVisible(instructionExpanded, tv_instruction);
		setVisible(referenceExpanded, tv_reference);
		setVisible(verExpanded, tv_ver);

		// Each listener holds its own title and body views and flips a field of this activity,
		// which is why the listeners are inner classes.
		tv_point_title.setOnClickListener(new PointToggleListener(tv_point_title, tv_point));
		tv_instruction_title.setOnClickListener(new InstructionToggleListener(tv_instruction_title,
				tv_instruction));
		tv_reference_title.setOnClickListener(new ReferenceToggleListener(tv_reference_title,
				tv_reference));
		tv_ver_title.setOnClickListener(new VerToggleListener(tv_ver_title, tv_ver));
	}

	/**
	 * Flips instructionExpanded, then redraws the instruction title and body to match.
	 */
	final class InstructionToggleListener implements View.OnClickListener {
		private final TextView titleView;
		private final TextView contentView;

		InstructionToggleListener(final TextView titleView, final TextView contentView) {
			this.titleView = titleView;
			this.contentView = contentView;
		}

		@Override
		public final void onClick(final View v) {
			instructionExpanded = !instructionExpanded;
			setSectionTitle(instructionExpanded, titleView, R.string.magnifier_help_title_instruction);
			setVisible(instructionExpanded, contentView);
		}
	}

	/**
	 * Same toggle as InstructionToggleListener, for the point section and pointExpanded.
	 */
	final class PointToggleListener implements View.OnClickListener {
		private final TextView titleView;
		private final TextView contentView;

		PointToggleListener(final TextView titleView, final TextView contentView) {
			this.titleView = titleView;
			this.contentView = contentView;
		}

		@Override
		public final void onClick(final View v) {
			pointExpanded = !pointExpanded;
			setSectionTitle(pointExpanded, titleView, R.string.magnifier_help_title_point);
			setVisible(pointExpanded, contentView);
		}
	}

	/**
	 * Same toggle, for the reference section and referenceExpanded.
	 */
	final class ReferenceToggleListener implements View.OnClickListener {
		private final TextView titleView;
		private final TextView contentView;

		ReferenceToggleListener(final TextView titleView, final TextView contentView) {
			this.titleView = titleView;
			this.contentView = contentView;
		}

		@Override
		public final void onClick(final View v) {
			referenceExpanded = !referenceExpanded;
			setSectionTitle(referenceExpanded, titleView, R.string.magnifier_help_title_reference);
			setVisible(referenceExpanded, contentView);
		}
	}

	/**
	 * Same toggle, for the version section and verExpanded.
	 */
	final class VerToggleListener implements View.OnClickListener {
		private final TextView titleView;
		private final TextView contentView;

		VerToggleListener(final TextView titleView, final TextView contentView) {
			this.titleView = titleView;
			this.contentView = contentView;
		}

		@Override
		public final void onClick(final View v) {
			verExpanded = !verExpanded;
			setSectionTitle(verExpanded, titleView, R.string.magnifier_help_title_ver);
			setVisible(verExpanded, contentView);
		}
	}
}
