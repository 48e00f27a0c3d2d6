/*
 * A CurrencyView that inflates the base-currency selector layout and adds no behaviour of its own.
 */
package com.melnotro.currency;

import android.content.Context;
import android.util.AttributeSet;

public class BaseCurrencySelectorButton extends CurrencyView {

	public BaseCurrencySelectorButton(Context context, AttributeSet attrs) {
		super(context, attrs, com.kaiboyule.c11120001.R.layout.currency_base_selector);
	}

	
	
}
