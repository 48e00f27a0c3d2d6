/*
 * Shows two text entries, the device position and a searched place, each as a label with
 * coordinates to five decimals. Location providers feed locationListener between onResume and
 * onPause once a location permission is held. A place arrives either as an ACTION_SEARCH query,
 * geocoded to its first match, or as an ACTION_VIEW "geo:" URI built by addressToIntentData, which
 * is parsed without a lookup. onCreate and onNewIntent both pass their intent to handleIntent, so
 * intents sent to a running instance are shown too.
 */
package com.melnotro.map;

import android.Manifest;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.kaiboyule.c11120001.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Shows the device's current location and a place found by the search in the action bar (typed
 * text, or a suggestion of MySuggestionProvider). Google's map is not available here, so places
 * are shown as their label and coordinates.
 */
public class MapsAct extends Activity {

    /**
     * Both are asked for together; hasLocationPermission accepts either one.
     */
    private static final String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    Geocoder geocoder;
    private LocationManager locationManager;
    private TextView myLocationText;
    private TextView placeText;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            show(myLocationText, new LabeledLocation(getString(R.string.map_my_location),
                    new LatLng(location.getLatitude(), location.getLongitude())));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * A "geo:" URI holding the address's position and its first line as label; it is the data of
     * the intent a suggestion opens, read back by handleIntent.
     */
    public static String addressToIntentData(Address address) {
        // The first address line is preferred as label, then the feature name; a null label
        // becomes an empty q value.
        String label = address.getAddressLine(0) != null ? address.getAddressLine(0) : address.getFeatureName();
        // For latitude -33.8568, longitude 151.2153 and label "Opera House" this gives
        // "geo:-33.8568,151.2153?q=Opera%20House"; Uri.encode also escapes commas and question
        // marks in the label, so handleIntent can split at "?q=" and the comma.
        return "geo:" + address.getLatitude() + "," + address.getLongitude()
                + "?q=" + Uri.encode(label == null ? "" : label);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        myLocationText = (TextView) findViewById(R.id.map_my_location);
        placeText = (TextView) findViewById(R.id.map_place);
        geocoder = new Geocoder(this);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The intent is handled before the permission request, so a searched or chosen place shows
        // even if location is refused.
        handleIntent(getIntent());
        // The hub asks for the location permission before it opens this screen; a shortcut does not.
        if (!hasLocationPermission()) {
            requestPermissions(locationPermissions, 1);
        }
    }

    private boolean hasLocationPermission() {
        // Below API 23 permissions are granted at install; from 23 either fine or coarse access
        // counts.
        return Build.VERSION.SDK_INT < 23
                || checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent just handled.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            // For an opaque "geo:" URI the "?q=" part stays inside the scheme-specific part, still
            // percent-encoded.
            String data = intent.getData().getEncodedSchemeSpecificPart();
            int query = data.indexOf("?q=");
            String[] position = data.substring(0, query).split(",");
            // Adding 3 skips "?q="; the label is decoded back from its Uri.encode form.
            show(placeText, new LabeledLocation(Uri.decode(data.substring(query + 3)),
                    new LatLng(Double.parseDouble(position[0]), Double.parseDouble(position[1]))));
        } else if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            search(intent.getStringExtra(SearchManager.QUERY));
        }
    }

    /**
     * From API 33 the geocoder answers on another thread; before, the lookup blocks.
     */
    private void search(final String query) {
        if (Build.VERSION.SDK_INT >= 33) {
            // At most one match is asked for.
            geocoder.getFromLocationName(query, 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(final List<Address> found) {
                    // The answer may come on another thread, so the TextView is changed through
                    // runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showFound(query, found);
                        }
                    });
                }

                @Override
                public void onError(String errorMessage) {
                    // An error ends in the same not-found text as an empty result.
                    onGeocode(null);
                }
            });
        } else {
            try {
                // This call blocks the main thread; an IOException, such as from an unavailable
                // network, ends in the not-found text.
                showFound(query, geocoder.getFromLocationName(query, 1));
            } catch (IOException e) {
                showFound(query, null);
            }
        }
    }

    private void showFound(String query, List<Address> found) {
        if (found == null || found.isEmpty()) {
            // map_not_found is a format string that takes the query as its argument.
            placeText.setText(getString(R.string.map_not_found, query));
        } else {
            Address address = found.get(0);
            // Without an address line the typed query serves as label.
            show(placeText, new LabeledLocation(address.getAddressLine(0) != null ? address.getAddressLine(0) : query,
                    new LatLng(address.getLatitude(), address.getLongitude())));
        }
    }

    private void show(TextView view, LabeledLocation place) {
        // Locale.US keeps the decimal point a dot: label "Home" at 48.8584, 2.2945 shows "Home"
        // and then "48.85840, 2.29450".
        view.setText(String.format(Locale.US, "%s\n%.5f, %.5f", place.label,
                place.position.latitude, place.position.longitude));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.maps, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.map_search).getActionView();
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Ties the search view to this activity's searchable configuration, so submitted text
        // arrives as an ACTION_SEARCH intent for handleIntent.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        return true;
    }

    /**
     * Listens for the location, also when the screen comes back from granting the permission.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Without permission no updates are requested; once granted, the next resume starts them.
        if (!hasLocationPermission()) {
            return;
        }
        // Only enabled providers are used, and each one's last known fix is shown at once, so the
        // text is filled before the first update arrives.
        for (String provider : locationManager.getProviders(true)) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                locationListener.onLocationChanged(last);
            }
            // Updates come at most every 1000 ms and only after a move of at least 1 metre.
            locationManager.requestLocationUpdates(provider, 1000, 1, locationListener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // One call removes this listener from every provider it was registered with; onResume
        // registers it again.
        locationManager.removeUpdates(locationListener);
    }
}
