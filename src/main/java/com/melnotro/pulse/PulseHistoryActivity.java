/*
 * Builds one text row for each stored heart-rate reading, in the order getHeartRates returns them,
 * and shows them in a plain list. The empty-state label appears only when there is no reading.
 */
package com.melnotro.pulse;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

import java.util.ArrayList;

/**
 * The stored heart-rate readings, newest first: rate, status and when it was measured.
 */
public class PulseHistoryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pulse_history_act);
        ArrayList<String> rows = new ArrayList<String>();
        for (HeartRateReading r : new HeartRateDbHelper(this).getHeartRates()) {
            // Rate, status and time are joined with middle dots, e.g. "72 BPM · Normal · "
            // followed by the stored time text.
            rows.add(r.bpm + " BPM \u00B7 " + r.status + " \u00B7 " + r.timeDate);
        }
        ListView list = (ListView) findViewById(R.id.pulse_history_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        ((TextView) findViewById(R.id.pulse_history_empty)).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
