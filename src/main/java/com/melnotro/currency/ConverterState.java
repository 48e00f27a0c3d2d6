package com.melnotro.currency;

import com.melnotro.currency.RateProvider.ConversionDirection;

/**
 * Implements a state bundle that can be used
 * for UI synchronization.
 */
public final class ConverterState
{
	/**
	 * Returned by reference from getState, so callers see and can change the live values. Amounts
	 * are formatted strings, not numbers.
	 */
	public long timestamp;
	public String baseAmount;
	public String quoteAmount;
	public String baseIso;
	public String quoteIso;
	public float spread;
	public ConversionDirection direction;
	public String baseName;
	public String quoteName;
	public boolean busy = false;
}
