/*
 * Declares the converter view model: load rate data, edit a shared ConverterState of amounts,
 * currencies, spread and grouping, recompute or swap the pair, and restore or persist state.
 */
package com.melnotro.currency;

import java.util.Vector;

public interface ConverterModel
{
	void load();

	Vector<Currency> getCurrencies();

	RateValue getRate(String baseCurrency, String quoteCurrency, float bid, float ask, float mid);

	ConverterState getState();

	void setSpread(float spread);

	void setBaseCurrency(String iso);

	void setBaseGrouping(boolean enable);

	void setBaseAmount(String amount);

	void setQuoteGrouping(boolean enable);

	void setQuoteAmount(String amount);

	void setQuoteCurrency(String iso);

	void refreshRates();

	void swapCurrencies();

	void restoreState();

	void persistState();
}
