/*
 * Lists the timers saved in the "SaveSate" preferences and lets the user load or delete one.
 * JSONTOTAL holds JSON objects joined by commas without brackets. Each object has a title and a
 * json string whose first array element carries pr, wo, re, ro and co as number strings. A tap
 * copies those into the cur* keys that Background reads when created and closes the screen. A long
 * press asks for confirmation, then rewrites JSONTOTAL without that entry and lowers
 * currentDBCount. The banner ad controller follows the activity's pause, resume and destroy.
 */
package com.melnotro.timer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.melnotro.adcontroller.BannerAdController;
import com.kaiboyule.c11120001.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class Load extends Activity {

    TextView titleView;
    int timerCount;
    ArrayList<String> timerTitles;
    ArrayAdapter<String> adapter;
    String savedJson;
    private BannerAdController adController;

    /**
     * Fills timerTitles in stored order, so list positions match JSON array indexes. An empty
     * string leaves the list empty; malformed JSON prints the trace and keeps any titles added
     * before the error.
     */
    private void loadTimerList() {
        SharedPreferences timerprefs = getSharedPreferences("SaveSate", Context.MODE_PRIVATE);
        timerCount = timerprefs.getInt("currentDBCount", 0);
        JSONArray jArray;
        savedJson = timerprefs.getString("JSONTOTAL", "");
        if (!savedJson.isEmpty()) {
            try {
                // Wrapping in brackets turns the stored text into an array, so two comma-joined
                // objects become a two-element array.
                jArray = new JSONArray("[" + savedJson + "]");
                for (int j = 0; j < jArray.length(); j++) {
                    timerTitles.add(jArray.getJSONObject(j).getString("title"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens a chooser to send a plain-text message made of the body string followed by the
     * package-name string.
     */
    public void Share(View view) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.body) + getString(R.string.app_pkg_name));
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_via)));
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar colour calls exist only from API 21, hence the check and the NewApi
        // suppression.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.ku_dark));
        }
        setContentView(R.layout.activity_timer_load);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        timerTitles = new ArrayList<String>();
        loadTimerList();
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, timerTitles);
        Typeface roboTypeface = Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf");
        titleView = (TextView) findViewById(R.id.tvloadtimerlist);
        titleView.setTypeface(roboTypeface, Typeface.BOLD);

        adController = new BannerAdController(this);
        adController.bannerAdInRelativeLayout(R.id.ad_timer_load, AdSize.BANNER);

        ListView listView = (ListView) findViewById(R.id.list_load_timer);

        // With no saved timers the adapter is never attached and the empty-state text shows
        // instead; the click listeners are still set.
        if (timerTitles.size() > 0) {
            listView.setAdapter(adapter);
        } else {
            findViewById(R.id.noTimeTv).setVisibility(View.VISIBLE);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                try {
                    // Parses savedJson again on each tap, so it reflects deletions made on this
                    // screen. position matches the array index because each deletion removes the
                    // same index from both lists.
                    final JSONArray jArray = new JSONArray(new JSONArray("[" + savedJson + "]").getJSONObject(position).getString("json"));
                    SharedPreferences.Editor e = getSharedPreferences("SaveSate", Context.MODE_PRIVATE).edit();
                    // Only the first object of the inner array is read; its string values are
                    // parsed into the long and int types the service reads.
                    e.putLong("curprep", Long.parseLong(jArray.getJSONObject(0).getString("pr")));
                    e.putLong("curwork", Long.parseLong(jArray.getJSONObject(0).getString("wo")));
                    e.putLong("currest", Long.parseLong(jArray.getJSONObject(0).getString("re")));
                    e.putInt("curround", Integer.parseInt(jArray.getJSONObject(0).getString("ro")));
                    e.putLong("curcooldown", Long.parseLong(jArray.getJSONObject(0).getString("co")));
                    // commit writes synchronously, so the new values are saved before this
                    // activity finishes.
                    e.commit();
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public final boolean onItemLongClick(final AdapterView<?> arg0, final View arg1, final int position, final long arg3) {
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(Load.this, android.R.style.Theme_DeviceDefault_Light_Dialog));
                builder.setMessage(getString(R.string.deleteit)).setPositiveButton(getString(R.string.yes), new DeleteClickListener(position)).setNegativeButton(getString(R.string.no), null).show();
                // Consumed, so the release does not also load the timer and close the screen.
                return true;
            }

            // Keeps the position captured at the long press, since the dialog answer arrives
            // later.
            final class DeleteClickListener implements DialogInterface.OnClickListener {

                private final int position;

                DeleteClickListener(int p) {
                    position = p;
                }

                @Override
                public final void onClick(final DialogInterface dialog, final int which) {
                    try {
                        final JSONArray jArray = new JSONArray("[" + savedJson + "]");
                        // Rebuilds the comma-joined form without brackets, skipping the chosen
                        // index: deleting index 1 of three entries leaves entries 0 and 2.
                        // Deleting the only entry leaves an empty string, which loadTimerList
                        // treats as no timers.
                        String newjson = "";
                        for (int i = 0; i < jArray.length(); i++) {
                            if (position != i) {
                                if (newjson.isEmpty()) {
                                    newjson = jArray.getJSONObject(i).toString();
                                } else {
                                    newjson += "," + jArray.getJSONObject(i).toString();
                                }
                            }
                        }

                        savedJson = newjson;
                        // Lowered by one to match the single removed entry.
                        timerCount--;

                        SharedPreferences.Editor e = getSharedPreferences("SaveSate", Context.MODE_PRIVATE).edit();
                        e.putInt("currentDBCount", timerCount);
                        e.putString("JSONTOTAL", savedJson);
                        e.commit();

                        // Removing the same index keeps the titles aligned with the rewritten JSON
                        // for later taps.
                        timerTitles.remove(position);
                        adapter.notifyDataSetInvalidated();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Back finishes the activity before the default key handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            finish();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        adController.destroyAd();
        super.onDestroy();
    }

    /**
     * Pauses the banner ad along with the activity; onResume and onDestroy forward to the
     * controller the same way.
     */
    @Override
    public void onPause() {
        adController.pauseAd();
        super.onPause();
    }

    @Override
    public void onResume() {
        adController.resumeAd();
        super.onResume();
    }
}
