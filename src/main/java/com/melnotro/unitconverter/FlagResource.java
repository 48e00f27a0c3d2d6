package com.melnotro.unitconverter;

/**
 * A flag drawable of the currency category: its resource id and entry name ("flag_eur").
 */
public class FlagResource {
	public int resourceId;
	public String entryName;
}
