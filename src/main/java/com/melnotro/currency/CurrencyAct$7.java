package com.melnotro.currency;

/**
 * When run, asks the activity's converter to refresh its rates.
 */
final class CurrencyAct$7 implements Runnable {

		final CurrencyAct activity;
        CurrencyAct$7(CurrencyAct activity)
        {
        	this.activity = activity;
        }

        public final void run()
        {
            activity.converter.refreshRates();
        }
    }
