/*
 * Robolectric tests cover the world clock screen with the JDK and Joda default zones set to Tokyo
 * and a faked last-known GPS location in Tokyo. They check the "here" row that first appears,
 * adding Kolkata from the add dialog, removing a checked row, and the list coming back after a
 * restart. They also check that the location's coordinates are stored in CityDatabase and that
 * CityClockAdapter clears weather fields when a view is bound again. setUp and tearDown save and
 * restore both default zones around each test.
 */
package com.melnotro.timezones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WorldClockActivityTest {

    private TimeZone savedZone;

    @Before
    public void setUp() {
        savedZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        // Joda-Time keeps its own default zone, so it is set separately, and both libraries agree
        // on Tokyo.
        DateTimeZone.setDefault(DateTimeZone.forID("Asia/Tokyo"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(savedZone);
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(savedZone));
    }

    private static View row(ListView list, int position) {
        // A fresh row is built through the adapter, so no layout pass of the ListView is needed.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsHereThenAddsAndRemovesCities() {
        Application app = RuntimeEnvironment.getApplication();
        // The location permissions are granted, so the activity is allowed to read the last known
        // location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.68);
        here.setLongitude(139.69);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        WorldClockActivity act = Robolectric.buildActivity(WorldClockActivity.class).setup().get();
        ListView list = act.findViewById(R.id.world_clock_list);
        // Only the "here" row exists at first, for the Tokyo location.
        assertEquals(1, list.getCount());
        View first = row(list, 0);
        assertEquals("Tokyo", text(first, R.id.city_text));
        assertEquals("Asia", text(first, R.id.area_text));
        // The device zone is Tokyo, so the difference shown for Tokyo is +0 h.
        assertTrue(text(first, R.id.time_diff_text).endsWith("|  +0 h"));

        shadowOf(act).clickMenuItem(R.id.world_clock_add);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's items are zone IDs, so the row to click is found by its ID.
        int kolkata = Arrays.asList(shadowOf(dialog).getItems()).indexOf("Asia/Kolkata");
        shadowOf(dialog).clickOnItem(kolkata);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, list.getCount());
        View added = row(list, 1);
        assertEquals("Kolkata", text(added, R.id.city_text));
        // Kolkata is at UTC+5:30 and Tokyo at UTC+9, which gives −3:30 h.
        assertTrue(text(added, R.id.time_diff_text).endsWith("|  -3:30 h"));
        DateFormat format = android.text.format.DateFormat.getTimeFormat(act);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        String before = format.format(new Date());
        String shown = text(added, R.id.time_clock);
        // The time is formatted before and after the row is read, so a minute that rolls over in
        // between still passes.
        assertTrue(shown, shown.equals(before) || shown.equals(format.format(new Date())));

        // check the first row, then remove the checked rows
        list.performItemClick(row(list, 0), 0, list.getAdapter().getItemId(0));
        // The remove item deletes the rows that are checked, here the Tokyo row.
        shadowOf(act).clickMenuItem(R.id.world_clock_remove);
        assertEquals(1, list.getCount());
        assertEquals("Kolkata", text(row(list, 0), R.id.city_text));

        // the list is stored: a new start shows it again, without re-adding "here"
        act.finish();
        WorldClockActivity again = Robolectric.buildActivity(WorldClockActivity.class).setup().get();
        ListView list2 = again.findViewById(R.id.world_clock_list);
        assertEquals(1, list2.getCount());
        assertEquals("Kolkata", text(row(list2, 0), R.id.city_text));
    }

    @Test
    public void herePlacedAtLastKnownLocation() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.68);
        here.setLongitude(139.69);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Robolectric.buildActivity(WorldClockActivity.class).setup();

        // The first stored row is the "here" city built from the faked location.
        Cursor c = new CityDatabase(app).queryCities();
        assertTrue(c.moveToFirst());
        assertEquals(35.68, c.getDouble(c.getColumnIndex("latitude")), 1e-9);
        assertEquals(139.69, c.getDouble(c.getColumnIndex("longitude")), 1e-9);
        c.close();
    }

    private static MatrixCursor cityRow(int conditionCode, Double humidity, Double windSpeed, String windDirection) {
        // The columns are the ones the adapter reads from a city row.
        MatrixCursor c = new MatrixCursor(new String[] {"_id", "city", "area", "timezone_id", "condition_code",
                "latitude", "longitude", "temperature", "humidity", "wind_speed", "wind_direction"});
        c.addRow(new Object[] {1, "Paris", "Europe", "Europe/Paris", conditionCode, 48.9, 2.35, 12.4, humidity, windSpeed, windDirection});
        c.moveToFirst();
        return c;
    }

    @Test
    public void recycledRowShowsOnlyItsOwnWeather() {
        WorldClockActivity act = Robolectric.buildActivity(WorldClockActivity.class).setup().get();
        CityClockAdapter adapter = new CityClockAdapter(act, act);
        // One view is built and then bound twice, the way a recycled list row is.
        View view = adapter.newView(act, cityRow(33, 64.6, 20.0, "NW"), new FrameLayout(act));

        adapter.bindView(view, act, cityRow(33, 64.6, 20.0, "NW"));
        assertEquals("Hail", text(view, R.id.condition_text));
        // A humidity of 64.6 is shown rounded, as 65%.
        assertEquals("Humidity: 65%", text(view, R.id.humidity_text));
        assertEquals("Wind: NW 20 km/h", text(view, R.id.wind_text));
        // The temperature of 12.4 is shown as 12°C.
        assertEquals("12°C", text(view, R.id.temp_text));

        // Code −1, a null humidity and a null wind direction must clear the earlier text, show the
        // wind without a direction and fall back to the weather_na icon.
        adapter.bindView(view, act, cityRow(-1, null, 15.0, null));
        assertEquals("", text(view, R.id.condition_text));
        assertEquals("", text(view, R.id.humidity_text));
        assertEquals("Wind: 15 km/h", text(view, R.id.wind_text));
        assertEquals(shadowOf(((ImageView) view.findViewById(R.id.condition_image)).getDrawable()).getCreatedFromResId(),
                R.drawable.weather_na);
    }
}
