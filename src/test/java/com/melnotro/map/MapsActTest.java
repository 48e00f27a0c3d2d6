/*
 * Checks that the map screen shows the device's location and the places it is given. shownAfterFix
 * grants permissions, enables one provider, builds the activity, pushes a single fix and returns
 * the "My location" line. The last test opens the screen with a VIEW intent built from an address,
 * then sends SEARCH intents whose results come from the shadowed geocoder, including a search that
 * finds nothing.
 */
package com.melnotro.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MapsActTest {

    private static Address address(String line, double latitude, double longitude) {
        // Each address has one line plus coordinates; Locale.US is only needed by the constructor.
        Address a = new Address(Locale.US);
        a.setAddressLine(0, line);
        a.setLatitude(latitude);
        a.setLongitude(longitude);
        return a;
    }

    private static String text(MapsAct act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /** Grants the permissions, enables the provider and returns the location line after a fix from it. */
    private static String shownAfterFix(String provider, double latitude, double longitude, String... permissions) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(permissions);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(provider, true);
        // The activity is built only after the permissions and the provider are in place, so it
        // can ask for updates as it starts.
        MapsAct act = Robolectric.buildActivity(MapsAct.class).setup().get();

        Location here = new Location(provider);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // The fix is handed to the listeners, and idling the looper runs any update posted to the
        // main thread.
        shadowOf(lm).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();
        return text(act, R.id.map_my_location);
    }

    @Test
    public void showsCurrentLocation() {
        // With fine permission on the GPS provider, coordinates are shown to five decimals,
        // keeping the minus sign.
        assertEquals("My location\n51.50735, -0.12776", shownAfterFix(LocationManager.GPS_PROVIDER, 51.50735, -0.12776,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION));
    }

    @Test
    public void showsApproximateLocationWhenOnlyThatIsGranted() {
        // With only coarse permission, the network provider is used; 51.5 is padded to "51.50000".
        assertEquals("My location\n51.50000, -0.12000", shownAfterFix(LocationManager.NETWORK_PROVIDER, 51.5, -0.12,
                Manifest.permission.ACCESS_COARSE_LOCATION));
    }

    @Test
    public void showsSuggestedAndTypedPlaces() throws Exception {
        Address paris = address("Paris, France", 48.8566, 2.3522);
        ActivityController<MapsAct> controller = Robolectric.buildActivity(MapsAct.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(MapsAct.addressToIntentData(paris)))).setup();
        MapsAct act = controller.get();
        assertEquals("Paris, France\n48.85660, 2.35220", text(act, R.id.map_place));

        // The shadowed geocoder returns Berlin for the next lookup, whatever the query text.
        shadowOf(act.geocoder).setFromLocation(Collections.singletonList(address("Berlin, Germany", 52.52, 13.405)));
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "berlin"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Berlin, Germany\n52.52000, 13.40500", text(act, R.id.map_place));

        // An empty result makes the screen quote the query back in curly quotes.
        shadowOf(act.geocoder).setFromLocation(Collections.<Address>emptyList());
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "nowhere"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No place found for “nowhere”", text(act, R.id.map_place));
    }
}
