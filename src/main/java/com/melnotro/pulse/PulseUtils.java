/*
 * Declares an empty final class with no fields or methods.
 */
package com.melnotro.pulse;

public final class PulseUtils
{
}
