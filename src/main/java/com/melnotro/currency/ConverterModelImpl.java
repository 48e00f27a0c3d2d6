/*
 * Keeps a ConverterState in step with user edits and hands rates and conversion to a
 * CurrencyConverter built around this model. Setters update the state and then call recomputeQuote
 * or recomputeBase. These parse the master amount with groupingFormat, convert it through the
 * provider, write the formatted result into the other amount and notify the listener.
 * state.direction records which side was typed last, so spread changes and swaps recompute the
 * dependent side. restoreState seeds the state from the provider, and persistState hands saving
 * back to it.
 */
package com.melnotro.currency;

import android.util.Log;

import com.melnotro.currency.RateProvider.ConversionDirection;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Vector;

/**
 * The implementation of the view model, which mirrors the view state and provides direct access
 * to the underlying RateProvider object.
 */
public final class ConverterModelImpl implements ConverterModel
{
	private RateProvider my_money_rateProvider;
	private ModelListener listener;
	/**
	 * getState returns this same mutable instance, so callers see every later update without
	 * fetching it again.
	 */
	private ConverterState state = new ConverterState();
	/**
	 * Both formats keep exactly five fraction digits; groupingFormat parses every incoming amount
	 * and formats computed ones, while plainFormat is only used for formatting.
	 */
	private DecimalFormat groupingFormat = new DecimalFormat();
	private DecimalFormat plainFormat = new DecimalFormat();

	public ConverterModelImpl(CurrencyAct activity, ModelListener listener)
	{
		my_money_rateProvider = new CurrencyConverter(activity, this);

		// Set default significant digits formatting, load from memory,
		// and register for state updates

		groupingFormat.setMinimumFractionDigits(5);
		// Setting the minimum and the maximum to 5 fixes the width, so 1.5 formats as 1.50000 and
		// 1.234567 rounds to 1.23457.
		groupingFormat.setMaximumFractionDigits(5);
		groupingFormat.setGroupingUsed(true);

		plainFormat.setMinimumFractionDigits(5);
		plainFormat.setMaximumFractionDigits(5);
		plainFormat.setGroupingUsed(false);

		load();
		// The listener is assigned only after load, and the recompute and grouping methods call
		// it, so none of them may run before construction finishes.
		this.listener = listener;
	}

	/**
	 * Returns true if the numbers represented by a and b are equal, even if their
	 * decimal grouping symbols differ.
	 */
	private boolean equalsNumeric(String a, String b)
	{
		// Identical strings count as equal without parsing. Otherwise both are parsed and compared
		// as floats, so in a locale with comma grouping "1,000.5" equals "1000.5". If either side
		// fails to parse, the result is false.
		if (!a.equals(b))
		try
		{
			float a1 = groupingFormat.parse(a).floatValue();
			float b1 = groupingFormat.parse(b).floatValue();

			if (a1 != b1) return false;
		}
		catch (ParseException ex)
		{
			Log.e("ConverterModelImpl", ex.getMessage());
			return false;
		}

		return true;
	}

	/**
	 * Reparses the text and reformats it with grouping and five decimals, so 1234.5 becomes
	 * 1,234.50000 under comma grouping; on a parse failure the input comes back unchanged.
	 */
	private String normalizeGrouped(String s)
	{
		try
		{
			float a = groupingFormat.parse(s).floatValue();
			s = groupingFormat.format(a);
		}
		catch (ParseException ex)
		{
			Log.e("ConverterModelImpl", ex.getMessage());
		}

		return s;
	}

	/**
	 * DecimalFormat.parse reads a leading number and fails only when none is found, so an empty
	 * string is rejected while digits followed by other characters still pass.
	 */
	private boolean isNumeric(String s)
	{
		try
		{
			groupingFormat.parse(s);
			return true;
		}
		catch (Exception ex)
		{
			return false;
		}
	}

	/**
	 * q is stored as the quote amount before anything else, so the text is kept even when it is
	 * empty, unparsable or not convertible; only a successful conversion rewrites baseAmount and
	 * notifies the listener.
	 */
	private void recomputeBase(String q)
	{
		// The quote is the "master" in this case

		state.quoteAmount = q;

		try
		{
			if (state.quoteAmount.length() != 0)
			{
				float quote = groupingFormat.parse(state.quoteAmount).floatValue();

				// When the quote currency amount has changed, compute the corresponding base currency amount

				float conv = (float)my_money_rateProvider.convertAmount(
						state.baseIso, state.quoteIso,
						ConversionDirection.QUOTE_TO_BASE,
						quote,
						state.spread);

				state.baseAmount = groupingFormat.format(conv);
				listener.onChanged();
			}
		}
		catch (RatesException ex)
		{
		}
		catch (ParseException ex)
		{
			Log.e("ConverterModelImpl", ex.getMessage());
		}
	}
	
	

	private String getBaseName()
	{
		return my_money_rateProvider.getCurrencyName(state.baseIso);
	}

	private String normalizePlain(String s)
	{
		try
		{
			float a = groupingFormat.parse(s).floatValue();
			s = plainFormat.format(a);
		}
		catch (ParseException ex)
		{
			Log.e("ConverterModelImpl", ex.getMessage());
		}

		return s;
	}
	
	private String getQuoteName()
	{
		return my_money_rateProvider.getCurrencyName(state.quoteIso);
	}

	/**
	 * Works like recomputeBase with the base amount as input, except that a RatesException still
	 * notifies the listener, so the view refreshes with the amounts left as they were.
	 */
	private void recomputeQuote()
	{
		// The base is the "master" in this case

		try
		{
			if (state.baseAmount.length() != 0)
			{
				float base = groupingFormat.parse(state.baseAmount).floatValue();

				// When the base currency amount has changed, compute the corresponding quote currency amount

				float conv = (float)my_money_rateProvider.convertAmount(
						state.baseIso, state.quoteIso,
						ConversionDirection.BASE_TO_QUOTE,
						base,
						state.spread);

				state.quoteAmount = groupingFormat.format(conv);
				listener.onChanged();
			}
		}
		catch (RatesException ex)
		{
			listener.onChanged();
		}
		catch (ParseException ex)
		{
			Log.e("ConverterModelImpl", ex.getMessage());
		}
	}

	@Override
	public RateValue getRate(String baseCurrencyIso, String quoteCurrencyIso, float spread, float baseAmount, float quoteAmount)
	{
		return my_money_rateProvider.getRate(baseCurrencyIso, quoteCurrencyIso, spread, baseAmount, quoteAmount);
	}

	@Override
	public Vector<Currency> getCurrencies()
	{
		return my_money_rateProvider.getCurrencies();
	}

	@Override
	public void setSpread(float spread)
	{
		state.spread = spread;

		// Only the dependent side is recomputed, so the amount the user typed last stays as
		// entered.
		if(state.direction == ConversionDirection.BASE_TO_QUOTE)
		{
			recomputeQuote();
		}
		else
		{
			recomputeBase(state.quoteAmount);
		}

	}

	@Override
	public void setBaseCurrency(String iso)
	{
		state.baseIso = iso;
		state.baseName = getBaseName();

		recomputeQuote();
	}

	@Override
	public void setBaseGrouping(boolean grouping)
	{
		// Reformat the base amount with or without grouping symbols

		if (state.baseAmount.contains("" + groupingFormat.getDecimalFormatSymbols().getDecimalSeparator()))
		{
			if (grouping)
			{
				state.baseAmount = normalizePlain(state.baseAmount);
			}
			else
			{
				state.baseAmount = normalizeGrouped(state.baseAmount);
			}
		}

		// The listener is notified whether or not the amount was reformatted, including when it
		// holds no decimal separator.
		listener.onChanged();
	}

	@Override
	public ConverterState getState()
	{
		return state;
	}

	@Override
	public void setBaseAmount(String amount)
	{
		if (isNumeric(amount))
		{
			// Text that is numerically equal to the current base amount changes neither the
			// direction nor any amount.
			if (!equalsNumeric(state.baseAmount, amount))
			{
				state.direction = ConversionDirection.BASE_TO_QUOTE;
				state.baseAmount = amount;

				recomputeQuote();
			}
		}
	}

	@Override
	public void setQuoteGrouping(boolean grouping)
	{
		// Reformat the quote amount with or without grouping symbols

		if (state.quoteAmount.contains("" + groupingFormat.getDecimalFormatSymbols().getDecimalSeparator()))
		{
			if (grouping)
			{
				state.quoteAmount = normalizePlain(state.quoteAmount);
			}
			else
			{
				state.quoteAmount = normalizeGrouped(state.quoteAmount);
			}
		}

		listener.onChanged();
	}

	@Override
	public void load()
	{
		my_money_rateProvider.load();
	}

	@Override
	public void setQuoteCurrency(String iso)
	{
		state.quoteIso = iso;
		state.quoteName = getQuoteName();

		// The base amount stays master here as well, so picking a new quote currency rewrites the
		// quote amount, not the base.
		recomputeQuote();
	}

	@Override
	public void restoreState()
	{
		// Initialize the state from the rate provider
		
		long ts = my_money_rateProvider.getTimestamp();
		state.timestamp = ts;
		state.baseAmount = groupingFormat.format(my_money_rateProvider.getBaseAmount());
		state.quoteAmount = groupingFormat.format(my_money_rateProvider.getQuoteAmount());
		state.baseIso = my_money_rateProvider.getBaseCurrency().getIsoCode();
		state.quoteIso = my_money_rateProvider.getQuoteCurrency().getIsoCode();
		state.spread = 0.0f;
		state.direction = ConversionDirection.BASE_TO_QUOTE;
		state.baseName = getBaseName();
		state.quoteName = getQuoteName();

		recomputeQuote();
	}

	@Override
	public void setQuoteAmount(String amount)
	{
		if (isNumeric(amount))
		{
			if (!equalsNumeric(state.quoteAmount, amount))
			{
				state.direction = ConversionDirection.QUOTE_TO_BASE;

				// recomputeBase stores the new amount itself, setting quoteAmount before it
				// converts.
				recomputeBase(amount);
			}
		}
	}

	@Override
	public void refreshRates()
	{
		// After the provider switches rate mode, the quote is recomputed from the base whatever
		// the stored direction is.
		my_money_rateProvider.cycleRateMode();
		recomputeQuote();
	}

	@Override
	public void swapCurrencies()
	{
		// Update currency display labels
		String name = state.baseName;
		state.baseName = state.quoteName;
		state.quoteName = name;

		// Update Iso codes
		String iso = state.baseIso;
		state.baseIso = state.quoteIso;
		state.quoteIso = iso;

		// The amounts stay in place while the currencies swap, so the master side keeps its number
		// and the other side is recomputed for the new pair.
		if (state.direction == ConversionDirection.BASE_TO_QUOTE)
		{
			recomputeQuote();
		}
		else
		{
			recomputeBase(state.quoteAmount);
		}
	}

	@Override
	public void persistState()
	{
		my_money_rateProvider.save();
	}
	} // ConverterModelImpl
