package com.melnotro.speed;

/**
 * Declares no fields or methods.
 */
public final class AddressLookup {
}
