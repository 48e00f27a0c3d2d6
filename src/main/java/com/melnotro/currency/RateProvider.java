package com.melnotro.currency;

import java.util.Vector;

/**
 * An interface to the underlying rate provider subsystem.
 */
public interface RateProvider
{
	String getCurrencyName(String isoCode);
	/**
	 * Throws RatesException when no rate is available. The amount is in the source currency of the
	 * given direction.
	 */
	float convertAmount(String baseIso, String quoteIso, ConversionDirection direction, float amount, float spread) throws RatesException;
	long getTimestamp();
	float getBaseAmount();
	float getQuoteAmount();
	Currency getBaseCurrency();
	Currency getQuoteCurrency();
	RateValue getRate(String baseCurrencyIso, String quoteCurrencyIso, float spread, float baseAmount, float quoteAmount);
	Vector<Currency> getCurrencies();
	void load();
	void save();
	void cycleRateMode();

	/**
	 * Indicates the conversion direction.
	 */
	enum ConversionDirection
	{
		/**
		 * BASE_TO_QUOTE takes a base amount and yields a quote amount. QUOTE_TO_BASE is the
		 * reverse.
		 */
		BASE_TO_QUOTE,
		QUOTE_TO_BASE
	}
}
