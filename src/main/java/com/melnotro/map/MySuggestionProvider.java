/*
 * Supplies search suggestions by geocoding the typed text. query passes the first selection
 * argument to searchLocations. That method asks the Geocoder for up to maxResults addresses and
 * writes one MatrixCursor row per address: its index as the id, its first two address lines, and
 * intent data built by MapsAct.addressToIntentData. query is overridden without calling the
 * superclass, so rows come from the geocoder and not from the recent-queries database set up in
 * the constructor.
 */
package com.melnotro.map;

import android.content.SearchRecentSuggestionsProvider;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.provider.BaseColumns;

import java.io.IOException;
import java.util.ArrayList;

public class MySuggestionProvider extends SearchRecentSuggestionsProvider {
    
    /**
     * Upper bound on the number of addresses requested from the Geocoder, and so on the number of
     * suggestion rows.
     */
    private static int maxResults = 10;

    public MySuggestionProvider() {
        setupSuggestions("com.melnotro.map.MySuggestionProvider", SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
    }
    
    /**
     * Column order must match the order of values in each row built in searchLocations.
     */
    private static final String[] columns = {
        BaseColumns._ID,
        android.app.SearchManager.SUGGEST_COLUMN_TEXT_1,
        android.app.SearchManager.SUGGEST_COLUMN_TEXT_2,
        android.app.SearchManager.SUGGEST_COLUMN_INTENT_DATA};
    
    /**
     * Null input is searched as an empty string. On IOException or no list the cursor comes back with no
     * rows, never null.
     */
    private Cursor searchLocations(String partialStr) {
        // Non-null text is lowercased before it is passed to the geocoder.
        partialStr = partialStr == null ? "" : partialStr.toLowerCase();

        Geocoder geocoder = new Geocoder(getContext());
        MatrixCursor cursor = new MatrixCursor(columns);
        ArrayList<Address> lstAddress;
        try {
            // Trying to get a list of possible addresses and iterate
            lstAddress = (ArrayList<Address>) geocoder.getFromLocationName(partialStr, maxResults);
            // The null check in the loop condition leaves the cursor empty when the geocoder
            // returns no list.
            for (int i = 0; lstAddress != null && i < lstAddress.size(); i++) {                        
                // Add a row with the info of this address
                Address addr = lstAddress.get(i);
                cursor.addRow(new String[] {
                        String.valueOf(i),
                        addr.getAddressLine(0),
                        addr.getAddressLine(1),
                        MapsAct.addressToIntentData(addr)});
            }                    
        } catch (IOException e) {
            e.printStackTrace();
        } 
        return cursor;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // Expects the query text in selectionArgs[0]; projection, selection and sortOrder are
        // ignored.
        return searchLocations(selectionArgs[0]);
    }
}
