package com.melnotro.dictn;

/**
 * This class contains the data to be represented in a row.
 */
public final class ResultRow {
	/** The title text*/
	String title = "con";
	/** The secondary text*/
	String detail = "dateNtime";
}
