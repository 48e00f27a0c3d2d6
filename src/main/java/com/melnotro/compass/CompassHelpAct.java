/*
 * Shows the compass help screen with the action bar hidden, filling four text views from string
 * resources that are parsed as HTML so their markup appears as styled text.
 */
package com.melnotro.compass;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

public class CompassHelpAct extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // getActionBar() returns null when the activity's theme provides no action bar, and this
        // call would then throw before any content is set.
        getActionBar().hide();
        setContentView(com.kaiboyule.c11120001.R.layout.compass_help);

        Resources res = getResources();

        View pointTitle = findViewById(com.kaiboyule.c11120001.R.id.compass_help_tv_title_point);
        View instructionTitle = findViewById(com.kaiboyule.c11120001.R.id.compass_help_tv_title_instruction);
        View verTitle = findViewById(com.kaiboyule.c11120001.R.id.compass_help_tv_title_ver);

        TextView pointCont = (TextView) findViewById(com.kaiboyule.c11120001.R.id.compass_help_tv_cont_point);
        TextView instructionCont = (TextView) findViewById(com.kaiboyule.c11120001.R.id.compass_help_tv_cont_instruction);
        TextView refCont = (TextView) findViewById(com.kaiboyule.c11120001.R.id.compass_help_tv_cont_reference);
        TextView verCont = (TextView) findViewById(com.kaiboyule.c11120001.R.id.compass_help_tv_cont_ver);

        // Html.fromHtml turns tags in each string, such as bold or line breaks, into styled spans,
        // so the formatting lives in the resource text itself.
        pointCont.setText(Html.fromHtml(res.getString(com.kaiboyule.c11120001.R.string.compass_help_cont_point)));
        instructionCont.setText(Html.fromHtml(res.getString(com.kaiboyule.c11120001.R.string.compass_help_cont_instruction)));
        refCont.setText(Html.fromHtml(res.getString(com.kaiboyule.c11120001.R.string.compass_help_cont_reference)));
        verCont.setText(Html.fromHtml(res.getString(com.kaiboyule.c11120001.R.string.compass_help_cont_ver)));
    }


}
