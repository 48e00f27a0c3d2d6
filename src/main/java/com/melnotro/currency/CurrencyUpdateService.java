package com.melnotro.currency;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by CurrencyConverterWidgetProvider.onUpdate with the widget ids: fetches the rates on a
 * worker thread (RatesUpdater), which then redraws each widget.
 */
public class CurrencyUpdateService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int[] ids = intent == null ? null : intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
		new Thread(new RatesUpdater(this, ids)).start();
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
