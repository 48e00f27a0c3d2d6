/*
 * Lists the saved cities through a CityClockAdapter over CityDatabase.queryCities, with rows that
 * can be checked for removal. Each add or remove writes the database first and then calls reload,
 * which clears the checks and swaps in a fresh cursor. As a ClockPauseSource it calls onShow on
 * its listeners in onResume and onHide in onPause.
 */
package com.melnotro.timezones;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.kaiboyule.c11120001.R;
import com.melnotro.timezones.widget.ClockPauseSource;
import com.melnotro.timezones.widget.VisibilityListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/**
 * The world clock: one row per city with its local time. The first start lists the device's own
 * zone, placed at the last known location. Cities are added from the zone list and removed by
 * checking their rows.
 */
public class WorldClockActivity extends Activity implements ClockPauseSource {

  /**
   * A set, so a listener added twice is kept once; iteration follows the order of adding.
   */
  private final Set<VisibilityListener> listeners = new LinkedHashSet<VisibilityListener>();

  private CityDatabase db;

  private CityClockAdapter adapter;

  private ListView list;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_world_clock);

    db = new CityDatabase(this);
    adapter = new CityClockAdapter(this, this);
    list = (ListView)findViewById(R.id.world_clock_list);
    list.setEmptyView(findViewById(R.id.world_clock_empty));
    list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    list.setAdapter(adapter);

    if (getPreferences(MODE_PRIVATE).getBoolean("first_start", true)) {
      // The flag is set before the add and stored with commit, which writes synchronously, so a
      // later start skips this block.
      getPreferences(MODE_PRIVATE).edit().putBoolean("first_start", false).commit();
      final Location here = lastKnownLocation();
      db.addCity(TimeZone.getDefault().getID(), (here == null) ? 0 : here.getLatitude(),
        (here == null) ? 0 : here.getLongitude());
    }
    reload();
  }

  private Location lastKnownLocation() {
    // checkSelfPermission exists only from API 23, where coarse location must be granted at run
    // time; without it no fix is read.
    if (Build.VERSION.SDK_INT >= 23
      && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      return null;
    }
    final LocationManager manager = (LocationManager)getSystemService(LOCATION_SERVICE);
    // Takes the first provider, in getProviders order, that has a cached fix; null when none has
    // one.
    for (final String provider : manager.getProviders(true)) {
      final Location location = manager.getLastKnownLocation(provider);
      if (location != null) {
        return location;
      }
    }
    return null;
  }

  private void reload() {
    // Checked positions refer to the old rows, so they are cleared before the new cursor changes
    // what each position shows.
    list.clearChoices();
    adapter.changeCursor(db.queryCities());
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    getMenuInflater().inflate(R.menu.world_clock, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    if (item.getItemId() == R.id.world_clock_add) {
      showZonePicker();
      return true;
    } else if (item.getItemId() == R.id.world_clock_remove) {
      // The array may keep unchecked positions with value false, so only true entries count. Three
      // checked rows give three deletes, three widget broadcasts and one reload.
      final SparseBooleanArray checked = list.getCheckedItemPositions();
      final List<Long> ids = new ArrayList<Long>();
      for (int i = 0; i < checked.size(); i++) {
        if (checked.valueAt(i)) {
          ids.add(adapter.getItemId(checked.keyAt(i)));
        }
      }
      for (final long id : ids) {
        db.removeCity(id);
      }
      reload();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Offers the zones named after a place ("Europe/Paris"), not the fixed offsets ("GMT+1").
   */
  private void showZonePicker() {
    final List<String> zones = new ArrayList<String>();
    for (final String id : TimeZone.getAvailableIDs()) {
      // indexOf('/') > 0 drops ids with no slash, such as "UTC", and any that start with one; the
      // Etc/ and SystemV/ prefixes are dropped too.
      if (id.indexOf('/') > 0 && !id.startsWith("Etc/") && !id.startsWith("SystemV/")) {
        zones.add(id);
      }
    }
    final String[] items = zones.toArray(new String[0]);
    Arrays.sort(items);
    new AlertDialog.Builder(this)
      .setTitle(R.string.world_clock_add)
      .setItems(items, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
          // which indexes the same sorted array shown in the dialog; picked zones get the
          // coordinates 0, 0.
          db.addCity(items[which], 0, 0);
          reload();
        }
      })
      .show();
  }

  @Override
  public void addListener(final VisibilityListener listener) {
    listeners.add(listener);
  }

  @Override
  public void removeListener(final VisibilityListener listener) {
    listeners.remove(listener);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Loops over a copy, so a listener may add or remove listeners from inside onShow or onHide
    // without breaking the iteration.
    for (final VisibilityListener listener : new ArrayList<VisibilityListener>(listeners)) {
      listener.onShow();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    for (final VisibilityListener listener : new ArrayList<VisibilityListener>(listeners)) {
      listener.onHide();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Detaches the cursor from the adapter before the database is closed.
    adapter.changeCursor(null);
    db.close();
  }
}
