/*
 * A CurrencyView that inflates the quote-currency selector layout and adds nothing else.
 */
package com.melnotro.currency;

import android.content.Context;
import android.util.AttributeSet;

public class QuoteCurrencySelectorButton extends CurrencyView {

	public QuoteCurrencySelectorButton(Context context, AttributeSet attrs) {
		super(context, attrs, com.kaiboyule.c11120001.R.layout.currency_quote_selector);
	}

}
