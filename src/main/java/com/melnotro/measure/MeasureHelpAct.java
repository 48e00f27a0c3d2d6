/*
 * Shows a help screen with four collapsible sections (point, instruction, reference, version),
 * each made of a title TextView and a content view. onCreate fills the content views from HTML
 * string resources and then applies the four visibility flags, which all start false, so every
 * section opens collapsed with a "+ " before its title. Each title then gets its own listener. The
 * listener flips that section's flag and reapplies the title text and visibility. The flags are
 * therefore the only state shared between onCreate and the listeners. The instruction section
 * toggles a LinearLayout rather than a single text view.
 */
package com.melnotro.measure;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

public class MeasureHelpAct extends Activity {
	
	/**
	 * Each flag is true while its section is expanded; the listeners write them and setLabel and
	 * setVisible read them.
	 */
	private boolean pointVisible = false;
    private boolean instructionVisible = false;
    private boolean referenceVisible = false;
    private boolean verVisible = false;

    /**
     * Uses GONE rather than INVISIBLE, so a collapsed section takes no space in the layout.
     */
    public static void setVisible (boolean checkState, View item) {
        if (checkState) {
            item.setVisibility(View.VISIBLE);
        }
        else {
            item.setVisibility(View.GONE);
        }
    }
    /**
     * An expanded section shows the plain title string. A collapsed one gets a "+ " prefix, so a
     * title resource "Point" reads "+ Point" while closed.
     */
    public final void setLabel (boolean checkState, TextView item, int id) {
        if (checkState) {
            item.setText(this.getResources().getString(id));
        }
        else {
            item.setText("+ " + this.getResources().getString(id));
        }
    }
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.measure_help);
        // Hides the status bar for this screen.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Resources r = this.getResources();
        LinearLayout contInstruction =(LinearLayout) findViewById(R.id.measure_help_ll_cont_instruction);
        TextView titlePoint = (TextView) findViewById(R.id.measure_help_tv_title_point);
        TextView titleInstruction = (TextView) findViewById(R.id.measure_help_tv_title_instruction);
        TextView titleReference = (TextView) findViewById(R.id.measure_help_tv_title_reference);
        TextView titleVer = (TextView) findViewById(R.id.measure_help_tv_title_ver);
        TextView contPoint = (TextView) findViewById(R.id.measure_help_tv_cont_point);
        TextView contRuler = (TextView) findViewById(R.id.measure_help_tv_cont_ruler);
        TextView contMeasuringTape = (TextView) findViewById(R.id.measure_help_tv_cont_measuring_tape);
        TextView contLengthRate = (TextView) findViewById(R.id.measure_help_tv_cont_length_rate);
        TextView contSweep = (TextView) findViewById(R.id.measure_help_tv_cont_sweep);
        TextView contDistance = (TextView) findViewById(R.id.measure_help_tv_cont_distance);
        TextView contReference = (TextView) findViewById(R.id.measure_help_tv_cont_reference);
        TextView contVer = (TextView) findViewById(R.id.measure_help_tv_cont_ver);
        // Html.fromHtml lets markup inside the string resources render as styled text instead of
        // showing literal tags.
        contPoint.setText(Html.fromHtml(r.getString(R.string.measure_help_cont_point)));
        contRuler.setText(Html.fromHtml(r.getString(R.string.measure_help_cont_ruler)));
        contMeasuringTape.setText(Html.fromHtml(r.getString(R.string.measure_help_cont_measuring_tape)));
        contLengthRate.setText(Html.fromHtml(r.getString(R.string.measure_help_cont_length_rate)));
        contSweep.setText(Html.fromHtml(r.getString(R.string.measure_help_cont_sweep)));
        contDistance.setText(Html.fromHtml(r.getString(R.string.measure_help_cont_distance)));
        contReference.setText(Html.fromHtml(r.getString(R.string.measure_help_cont_reference)));
        contVer.setText(Html.fromHtml(r.getString(R.string.measure_help_cont_ver)));
        // Brings titles and content into line with the initial flags before any click can flip
        // them.
        this.setLabel(pointVisible, titlePoint, R.string.measure_help_title_point);
        this.setLabel(instructionVisible, titleInstruction, R.string.measure_help_title_instruction);
        this.setLabel(referenceVisible, titleReference, R.string.measure_help_title_reference);
        this.setLabel(verVisible, titleVer, R.string.measure_help_title_ver);
        MeasureHelpAct.setVisible(pointVisible, contPoint);
        MeasureHelpAct.setVisible(instructionVisible, contInstruction);
        MeasureHelpAct.setVisible(referenceVisible, contReference);
        MeasureHelpAct.setVisible(verVisible, contVer);
        // Each listener keeps its own title and content views, so a click only affects its own
        // section.
        titlePoint.setOnClickListener(new PointClickListener(titlePoint, contPoint));
        titleInstruction.setOnClickListener(new InstructionClickListener(titleInstruction, contInstruction));
        titleReference.setOnClickListener(new ReferenceClickListener(titleReference, contReference));
        titleVer.setOnClickListener(new VerClickListener(titleVer, contVer));
    }

    
    /** Member classes **/
    final class PointClickListener implements OnClickListener {
        private final TextView title;
        private final TextView content;

        /**
         * An inner, non-static class, so onClick can write the activity's pointVisible field.
         */
        PointClickListener(TextView title, TextView content) {
            this.title = title;
            this.content = content;
        }

        /**
         * The flag is flipped first because setLabel and setVisible both read the new value.
         */
        @Override
        public final void onClick (View v) {
            pointVisible = !pointVisible;
            setLabel(pointVisible, title, R.string.measure_help_title_point);
            setVisible(pointVisible, content);
        }
    }

    /**
     * Works the same way as PointClickListener but holds a LinearLayout, because the instruction
     * content is a group of views.
     */
    final class InstructionClickListener implements OnClickListener {
        private final TextView title;
        private final LinearLayout content;

        InstructionClickListener(TextView title, LinearLayout content) {
            this.title = title;
            this.content = content;
        }
        @Override
        public final void onClick (View v) {
            // Flip before refreshing, so the title prefix and the layout visibility follow the new
            // state.
            instructionVisible = !instructionVisible;
            setLabel(instructionVisible, title, R.string.measure_help_title_instruction);
            setVisible(instructionVisible, content);
        }
    }

    /**
     * Toggles the reference section through referenceVisible.
     */
    final class ReferenceClickListener implements OnClickListener {
        private final TextView title;
        private final TextView content;

        ReferenceClickListener(TextView title, TextView content) {
            this.title = title;
            this.content = content;
        }

        @Override
        public final void onClick (View v) {
            referenceVisible = !referenceVisible;
            setLabel(referenceVisible, title, R.string.measure_help_title_reference);
            setVisible(referenceVisible, content);
        }
    }

    /**
     * Toggles the version section through verVisible.
     */
    final class VerClickListener implements OnClickListener {
        private final TextView title;
        private final TextView content;

        VerClickListener(TextView title, TextView content) {
            this.title = title;
            this.content = content;
        }

        @Override
        public final void onClick (View v) {
            verVisible = !verVisible;
            setLabel(verVisible, title, R.string.measure_help_title_ver);
            setVisible(verVisible, content);
        }
    }
}
