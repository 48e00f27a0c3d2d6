/*
 * Bound service that shows a notification for as long as it exists. onCreate builds a notification
 * whose tap opens MetronomeAct, using getNotification() below API 16 and build() from 16 on. Both
 * branches post under the metronome_started id, which onDestroy uses to cancel it. onBind returns
 * the same LocalBinder instance every time, and onStartCommand asks the system to recreate the
 * service if it is killed.
 */
package com.melnotro.metronome;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.kaiboyule.c11120001.R;

public class BackgroundService extends Service { 
	private NotificationManager notificationManager; 
	private String statusText; 

	private final IBinder binder = new LocalBinder(); 
	/**
	 * Has no members; it is only the token that onBind returns.
	 */
	public final class LocalBinder extends Binder {
	} 
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		statusText = "is running... ";
		Intent intent = new Intent(this, MetronomeAct.class);
		// Request code 1 and no flags; tapping the notification starts MetronomeAct.
		PendingIntent pI = PendingIntent.getActivity(this, 1, intent, 0);
		
		
		
		// Notification.Builder.build() exists only from API 16, so older versions fall back to
		// getNotification().
		if (Build.VERSION.SDK_INT < 16) 
		{ 
			Notification notification = new Notification.Builder(this)
			.setContentTitle("Metronome")
			.setContentText("Subject")
			.setSmallIcon(R.drawable.app_ic_metronome)
			.setContentIntent(pI)
			.setAutoCancel(true)
			.getNotification();
			
			NotificationManager notificationManager = 
					(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(R.string.metronome_started, notification); 
		} 
		else { 
			Notification notification = new Notification.Builder(this)
			.setContentTitle("Metronome")
			.setContentText("Subject")
			.setSmallIcon(R.drawable.app_ic_metronome)
			.setContentIntent(pI)
			.setAutoCancel(true).build(); 
			NotificationManager notificationManager = 
					(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(R.string.metronome_started, notification); 
		} 
		
		
		
	}
	
	@Override
	public void onDestroy() {
		// Uses the same id as notify in onCreate. Auto-cancel also removes the notification when
		// it is tapped.
		notificationManager.cancel(R.string.metronome_started);
		stopSelf(); 
		
	}
	
	@Override
	public int onStartCommand(Intent i, int flags, int startId) {
		return START_STICKY;
	}
}
