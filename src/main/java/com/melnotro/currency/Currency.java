/*
 * Holds an ISO currency code with a display name; codes are uppercased on entry and equality is
 * decided by the code alone.
 */
package com.melnotro.currency;

/**
 * Stores basic data for currencies.
 */

public class Currency {

    // =============================================================================
    // Private members
    // =============================================================================

    private final String isoCode;
    private final String name;

    // =============================================================================
    // Constructor
    // =============================================================================

    public Currency(String isoCode, String name) {
        // Because of the uppercasing, lookups that use equals, such as findCurrency, must pass
        // uppercase codes; a null code throws NullPointerException here.
        this.isoCode = isoCode.toUpperCase();
        this.name = name;
    }

    // =============================================================================
    // Equality overrides
    // =============================================================================

    @Override
    public boolean equals(Object o) {
        // Two currencies with the same code but different names are equal; for any non-Currency
        // argument, including null, the Object fallback returns false.
        if (o instanceof Currency) {
            return ((Currency)o).isoCode.equals(this.isoCode);
        } else {
            return super.equals(o);
        }
    }

    // =============================================================================
    // Public methods
    // =============================================================================

    public String getIsoCode() {
        return isoCode;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // For example, code usd with name US Dollar prints as "USD US Dollar".
        return isoCode + " " + name;
    }

}
