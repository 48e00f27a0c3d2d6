package com.melnotro.address;

import android.location.Address;

/**
 * Builds display strings from an Address by joining its parts in the order given by a format
 * array.
 */
public final class AddressFormatter {

    public static final AddressPart[] shortFormat =
            { AddressPart.LOCALITY,
                    AddressPart.SPACE_CHAR,
                    AddressPart.ADMIN_AREA};

    public static final AddressPart[] fullFormat =
            {AddressPart.FEATURE_NAME,
                    AddressPart.SPACE_CHAR,
                    AddressPart.THOROUGHFARE,
                    AddressPart.SPACE_CHAR,
                    AddressPart.LOCALITY,
                    AddressPart.SPACE_CHAR,
                    AddressPart.ADMIN_AREA,
                    AddressPart.SPACE_CHAR,
                    AddressPart.COUNTRY_NAME};

    public static final AddressPart[] localityParts =
            { AddressPart.LOCALITY };

    // Joins the non-null parts, skipping a value equal to the last added one and consecutive separators.
    public static String formatAddress(Address address, AddressPart[] addressFormat) {
        StringBuilder addressBuilder = new StringBuilder();
        String lastAddedPart = null;
        AddressPart lastAddedPartPosition = null;
        int separatorStart = 0;
        for (AddressPart addressPart : addressFormat) {
            String value = addressPart.extract(address);
            // Only real parts are stored in lastAddedPart, never separators. With shortFormat,
            // locality "A" and admin area "A" give "A ", so a trailing separator is removed below.
            if (value != null && !value.equals(lastAddedPart)) {
                // A null part between two separators leaves them adjacent. This check keeps only
                // the first of the pair. A leading separator is skipped, because no real part
                // has been added yet.
                if (!(AddressPart.isSeparator(addressPart) && (lastAddedPart == null || AddressPart.isSeparator(lastAddedPartPosition)))) {
                    if (AddressPart.isSeparator(addressPart)) {
                        separatorStart = addressBuilder.length();
                    }
                    addressBuilder.append(value);
                }
                if (!AddressPart.isSeparator(addressPart)){
                    lastAddedPart = value;
                }
                // The position updates even when a separator was not appended, so a run of
                // separators collapses to its first one.
                lastAddedPartPosition = addressPart;
            }
        }
        if (AddressPart.isSeparator(lastAddedPartPosition)) {
            addressBuilder.setLength(separatorStart);
        }
        return addressBuilder.toString();
    }

    /**
     * Each constant reads one Address getter, which may return null. The separators return fixed
     * strings and are never null.
     */
    public enum AddressPart {
        FEATURE_NAME {
            @Override
            public String extract(Address address) {
                return address.getFeatureName();
            }
        },
        THOROUGHFARE {
            @Override
            public String extract(Address address) {
                return address.getThoroughfare();
            }
        },
        POSTAL_CODE {
            @Override
            public String extract(Address address) {
                return address.getPostalCode();
            }
        },
        LOCALITY {
            @Override
            public String extract(Address address) {
                return address.getLocality();
            }
        },
        ADMIN_AREA {
            @Override
            public String extract(Address address) {
                return address.getAdminArea();
            }
        },
        COUNTRY_NAME {
            @Override
            public String extract(Address address) {
                return address.getCountryName();
            }
        },
        SPACE_CHAR {
            @Override
            public String extract(Address address) {
                return " ";
            }
        },
        COMMA_CHAR {
            @Override
            public String extract(Address address) {
                return ", ";
            }
        };

        public abstract String extract(Address address);

        /**
         * Returns false for null, which formatAddress depends on.
         */
        public static boolean isSeparator(AddressPart part){
            return (part == SPACE_CHAR || part == COMMA_CHAR);
        }
    }
}
