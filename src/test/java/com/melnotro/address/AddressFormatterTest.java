/*
 * Checks AddressFormatter.formatAddress with fullFormat and shortFormat on Address values built by
 * address(), including a missing street and a repeated name.
 */
package com.melnotro.address;

import static org.junit.Assert.assertEquals;

import android.location.Address;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddressFormatterTest {
    /**
     * Builds a Locale.US Address holding only the five given parts; other fields stay unset.
     */
    private static Address address(String feature, String street, String locality, String admin, String country) {
        Address a = new Address(Locale.US);
        a.setFeatureName(feature);
        a.setThoroughfare(street);
        a.setLocality(locality);
        a.setAdminArea(admin);
        a.setCountryName(country);
        return a;
    }

    @Test public void fullFormatJoinsAllParts() {
        assertEquals("10 Main St Springfield IL USA", AddressFormatter.formatAddress(
                address("10", "Main St", "Springfield", "IL", "USA"), AddressFormatter.fullFormat));
        // The short format keeps only the locality and admin area of the same address.
        assertEquals("Springfield IL", AddressFormatter.formatAddress(
                address("10", "Main St", "Springfield", "IL", "USA"), AddressFormatter.shortFormat));
    }

    @Test public void missingPartsAndRepeatsLeaveOneSeparator() {
        // The null street and the admin area repeating the locality both drop out, leaving single
        // spaces between the remaining parts.
        assertEquals("5 Paris France", AddressFormatter.formatAddress(
                address("5", null, "Paris", "Paris", "France"), AddressFormatter.fullFormat));
    }
}
