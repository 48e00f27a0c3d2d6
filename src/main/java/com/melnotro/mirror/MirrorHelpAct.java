/*
 * Help screen with four collapsible sections, each made of a title TextView and an HTML-formatted
 * content TextView. All sections start collapsed: the title gets a "+ " prefix and the content is
 * GONE. Each title has its own toggle listener. The listener flips that section's flag in the
 * activity, then re-applies the title text and visibility through the two shared helpers, so the
 * flag and the views stay in step.
 */
package com.melnotro.mirror;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

public class MirrorHelpAct extends Activity {
	// Expanded state of each help section
	private boolean pointExpanded = false;
	private boolean instructionExpanded = false;
	private boolean referenceExpanded = false;
	private boolean verExpanded = false;

	/**
	 * Uses GONE rather than INVISIBLE, so a collapsed section takes no layout space.
	 */
	public static void setViewVisible(boolean visible, View v) {
		if(visible) v.setVisibility(View.VISIBLE);
		else v.setVisibility(View.GONE);
	}

	
	/**
	 * Expanded titles show the plain string, and collapsed ones get "+ " in front of it; a title
	 * "Usage" becomes "+ Usage".
	 */
	public final void setTitleText(boolean expanded, TextView tv, int titleTextResId) {
		if (expanded) {
			tv.setText(getResources().getString(titleTextResId));
		}
		else {
			tv.setText("+ " + getResources().getString(titleTextResId));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mirror_help);
		// The fullscreen flag hides the status bar on this screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		
		
		final Resources res = getResources();
		
		
		TextView pointTitle = (TextView)(findViewById(R.id.mirror_help_tv_title_point));
		TextView instructionTitle = (TextView)(findViewById(R.id.mirror_help_tv_title_instruction));
		TextView referenceTitle = (TextView)(findViewById(R.id.mirror_help_tv_title_reference));
		TextView verTitle = (TextView)(findViewById(R.id.mirror_help_tv_title_ver));
		
		TextView pointContent = ((TextView)(findViewById(R.id.mirror_help_tv_cont_point)));
		TextView instructionContent = (TextView)(findViewById(R.id.mirror_help_tv_cont_instruction));
		TextView referenceContent = (TextView)(findViewById(R.id.mirror_help_tv_cont_reference));
		TextView verContent = (TextView)(findViewById(R.id.mirror_help_tv_cont_ver));
		

		// Html.fromHtml turns the markup in the string resources into styled text.
		pointContent.setText(Html.fromHtml(res.getString(R.string.mirror_help_cont_point)));;
		instructionContent.setText(Html.fromHtml(res.getString(R.string.mirror_help_cont_instruction)));;
		referenceContent.setText(Html.fromHtml(res.getString(R.string.mirror_help_cont_reference)));
		verContent.setText(Html.fromHtml(res.getString(R.string.mirror_help_cont_ver)));
		
		// Initial text and visibility follow the flags, which are all false at this point.
		setTitleText(pointExpanded, pointTitle, R.string.mirror_help_title_point);
		setTitleText(instructionExpanded, instructionTitle, R.string.mirror_help_title_instruction);
		setTitleText(referenceExpanded, referenceTitle, R.string.mirror_help_title_reference);
		setTitleText(verExpanded, verTitle, R.string.mirror_help_title_ver);
		
		
		setViewVisible(pointExpanded, pointContent);
		setViewVisible(instructionExpanded, instructionContent);
		setViewVisible(referenceExpanded, referenceContent);
		setViewVisible(verExpanded, verContent);

		pointTitle.setOnClickListener(new PointToggle(pointTitle, pointContent));
		instructionTitle.setOnClickListener(new InstructionToggle(instructionTitle, instructionContent));
		referenceTitle.setOnClickListener(new ReferenceToggle(referenceTitle, referenceContent));
		verTitle.setOnClickListener(new VerToggle(verTitle, verContent));
	}
	
	/**
	 * Holds one section's title and content views. Each click flips pointExpanded in the outer
	 * activity, then updates both views; the other three toggle classes do the same with their own
	 * flag and title resource.
	 */
	final class PointToggle implements View.OnClickListener {
		private final TextView ttv;
		private final TextView descTv;
		PointToggle(TextView ttv, TextView td) {
			this.ttv = ttv;
			this.descTv = td;
		}
		@Override
		public final void onClick(View arg0) {
			pointExpanded = !pointExpanded;
			setTitleText(pointExpanded, ttv, R.string.mirror_help_title_point);
			setViewVisible(pointExpanded, descTv);
		}
	}

	final class InstructionToggle implements View.OnClickListener {
		private final TextView ttv;
		private final TextView descTv;
		InstructionToggle(TextView ttv, TextView td) {
			this.ttv = ttv;
			this.descTv = td;
		}
		@Override
		public final void onClick(View arg0) {
			instructionExpanded = !instructionExpanded; 
			setTitleText(instructionExpanded, ttv, R.string.mirror_help_title_instruction);
			setViewVisible(instructionExpanded, descTv);
		}
	}

	final class ReferenceToggle implements View.OnClickListener {
		private final TextView ttv;
		private final TextView descTv;
		ReferenceToggle(TextView ttv, TextView td) {
			this.ttv = ttv;
			this.descTv = td;
		}
		@Override
		public final void onClick(View arg0) {
			referenceExpanded = !referenceExpanded; 
			setTitleText(referenceExpanded, ttv, R.string.mirror_help_title_reference);
			setViewVisible(referenceExpanded, descTv);
		}
	}
	
	final class VerToggle implements View.OnClickListener {
		private final TextView ttv;
		private final TextView descTv;
		VerToggle(TextView ttv, TextView td) {
			this.ttv = ttv;
			this.descTv = td;
		}
		@Override
		public final void onClick(View arg0) {
			verExpanded = !verExpanded; 
			setTitleText(verExpanded, ttv, R.string.mirror_help_title_ver);
			setViewVisible(verExpanded, descTv);
		}
	}
}
