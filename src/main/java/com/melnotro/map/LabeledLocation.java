/*
 * Holds a text label together with a map position; both public fields are set once in the
 * constructor.
 */
package com.melnotro.map;

import com.google.android.gms.maps.model.LatLng;

public final class LabeledLocation {
    public final String label;
    public final LatLng position;

    public LabeledLocation(String label, LatLng position) {
        this.label = label;
        this.position = position;
    }
}
