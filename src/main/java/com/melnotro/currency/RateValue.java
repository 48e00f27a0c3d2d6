package com.melnotro.currency;

import java.text.DecimalFormat;

public final class RateValue {
	CurrencyPosition rateTable;

	float amount;
	float convertedAmount;
	float rate;

	public RateValue(CurrencyPosition rateTable, float amount, float convertedAmount, float rate) {
		this.rateTable = rateTable;
		this.amount = amount;
		this.convertedAmount = convertedAmount;
		this.rate = rate;
	}

	/**
	 * Formats the supplied amount for display
	 * @param amount The amount to format
	 * @param fractionDigits The format digits
	 * @return The formatted amount for display
	 */
	static String formatAmount(double amount, int fractionDigits) {
		DecimalFormat format = new DecimalFormat();
		format.setMinimumFractionDigits(fractionDigits);
		format.setMaximumFractionDigits(fractionDigits);
		format.setGroupingUsed(true);
		return format.format(amount);
	}

};
