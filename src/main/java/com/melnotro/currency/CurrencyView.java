package com.melnotro.currency;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

/**
 * Represents a view displaying a currency
 */
public class CurrencyView extends LinearLayout {
	protected TextView isoTextView;
	protected TextView nameTextView;
	
	/**
	 * Constructs a new currency view
	 * @param context The context to use
	 * @param layoutResource The layout resource for the CurrencyView
	 */
	public CurrencyView(Context context, int layoutResource) {
		super(context);
		
		initViews(context, layoutResource);
	}
	

	/**
	 * Constructs a new currency view
	 * @param context The context to use
	 * @param attrs Attributes
	 * @param layoutResource The layout resource for the CurrencyView
	 */
	public CurrencyView(Context context, AttributeSet attrs, int layoutResource) {
		super(context, attrs);

		initViews(context, layoutResource);
	}

	private void initViews(Context context, int layoutResource)
	{
		inflate(context, layoutResource, this);
		
		nameTextView = (TextView)findViewById(R.id.currencyNameTextView);
		isoTextView = (TextView)findViewById(R.id.currencyIsoTextView);
	}

	/**
	 * Sets the ISO code displayed in this CurrencyView
	 * @param iso The currency ISO
	 */
	public void setIso(String iso) {
		isoTextView.setText(iso);
	}
	
	/**
	 * Sets the name displayed in this CurrencyView
	 * @param name The currency name
	 */
	public void setName(String name) {
		nameTextView.setText(name);
	}
	
	/**
	 * Sets the text color of both labels in this CurrencyView
	 * @param color The text color to set
	 */
	public void setTextColor(int color) {
		isoTextView.setTextColor(color);
		nameTextView.setTextColor(color);
	}
}
