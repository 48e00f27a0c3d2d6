/*
 * Checked exception type with no fields or messages of its own.
 */
package com.melnotro.currency;

public final class RatesException extends Exception
{
}
