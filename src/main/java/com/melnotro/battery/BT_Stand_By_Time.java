/*
 * Lists PowerSaver.timeoutLabels and returns the tapped entry's position to the launching activity
 * as the flags of that activity's own intent, with RESULT_OK, then closes.
 */
package com.melnotro.battery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.kaiboyule.c11120001.R;

public class BT_Stand_By_Time extends Activity {

    /**
     * The launching intent, reused as the result so the caller gets its own intent back carrying
     * new flags.
     */
    Intent intent;
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overlay mode must be requested before setContentView, or requestFeature throws.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.ku_dark));
        }
        getActionBar() .setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));

        setContentView(R.layout.bt_stand_by_time);

        intent = getIntent();
        ListView standbyTimeList;

        standbyTimeList = (ListView) findViewById(R.id.lstdata);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, PowerSaver.timeoutLabels);

        standbyTimeList.setAdapter(adapter);
        standbyTimeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is the index into timeoutLabels, so tapping the third entry returns
                // flags 2. setFlags replaces any flags the intent already carried.
                intent.setFlags(position);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }
}
