package com.melnotro.unitconverter;

/**
 * A unit of the currency category: display name, symbol (ISO code) and rate (units per US dollar).
 */
public class UnitEntry {
	public final String name;
	public final String symbol;
	public final double rate;

	public UnitEntry(String name, String symbol, double rate) {
		this.name = name;
		this.symbol = symbol;
		this.rate = rate;
	}
}
