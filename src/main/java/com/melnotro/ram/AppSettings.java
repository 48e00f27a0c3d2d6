/*
 * Settings screen built from a preference XML, plus a static helper that posts or cancels the
 * app's ongoing notification. Changing the notification checkbox calls that helper with the new
 * value, and the configure entry sets a static flag on RamMainActivity and then closes the screen.
 * A promotion entry is filled from two parallel arrays at a random index, or removed when the key
 * array is empty, which with the empty arrays declared here is always the case. setContentView is
 * overridden so every layout set on this activity is nested inside a wrapper layout.
 */
package com.melnotro.ram;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.kaiboyule.c11120001.R;

@SuppressLint({ "NewApi" })
public class AppSettings extends PreferenceActivity {

	// promoteKeys and promotePackages are parallel arrays: the same index picks a resource-name
	// key and the package opened for it.
	private String[] promoteKeys = {};
	private String[] promotePackages = {};
	// Chosen once in onCreate and read later by the click listener, so both arrays must have more
	// entries than this index.
	private int promoteIndex = 0;
	
	// Posts notification id 1 when visible is true and cancels id 1 otherwise; because the id is
	// fixed, repeated calls replace the same notification instead of stacking. Tapping it opens
	// RamMainActivity.
	public static void setNotificationVisible(boolean visible, Context context)
	{
		@SuppressWarnings("deprecation")
		NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		int color = context.getResources().getColor(R.color.colorMainDark);
		
		if (visible)
		{
			Intent notificationIntent = new Intent(context, RamMainActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 1, notificationIntent, 0);
			// Below API 16 the builder has no build(), so the older getNotification() is used;
			// both branches otherwise produce the same ongoing notification.
			if (android.os.Build.VERSION.SDK_INT < 16)
				mNotificationManager.notify(1,
						withColor(new Notification.Builder(context)
							.setContentTitle(context.getString(R.string.app_name))
							.setContentText(context.getString(R.string.remove_notf))
							.setSmallIcon(R.drawable.notification_icon)
							.setContentIntent(contentIntent)
							.setAutoCancel(true)
							.setWhen(System.currentTimeMillis()), color)
							.setOngoing(true)
							.getNotification());
			else
				mNotificationManager.notify(1,
						withColor(new Notification.Builder(context)
							.setContentTitle(context.getString(R.string.app_name))
							.setContentText(context.getString(R.string.remove_notf))
							.setSmallIcon(R.drawable.notification_icon)
							.setContentIntent(contentIntent)
							.setAutoCancel(true)
							.setWhen(System.currentTimeMillis()), color)
							.setOngoing(true)
							.build());
		}
		else
			mNotificationManager.cancel(1);
	}
	
	// setColor only exists from API 21.
	private static Notification.Builder withColor(Notification.Builder builder, int color)
	{
		if (android.os.Build.VERSION.SDK_INT >= 21)
			builder.setColor(color);
		// Returns the same builder so the caller's chain can continue with setOngoing.
		return builder;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Setup Status bar color in Lollipop and above
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.colorMain));
		}
		
		// The preferences must be inflated before the findPreference lookups below, which return
		// null for keys not on the screen.
		addPreferencesFromResource(R.xml.ram_settings);
		
		int sdkInt = android.os.Build.VERSION.SDK_INT;
		
		ClearAppsCache.cleaning = true;

		((CheckBoxPreference)findPreference("notificationIcon")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The checkbox's pending value arrives as a Boolean; returning true lets the
				// preference store that new value.
				boolean show = (Boolean)newValue;
				setNotificationVisible(show, AppSettings.this);
				return true;
			}
		});
		
		findPreference("configurePref").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				RamMainActivity.needsTitleUpdate = true;
				finish();
				return true;
			}
		});
		
		Preference minrBtn = findPreference("promoteApps");
		// No apps to promote are listed, so the entry is taken off the screen.
		if (promoteKeys.length == 0) {
			getPreferenceScreen().removePreference(minrBtn);
			// Returning here also skips the setup below, which would otherwise index into the
			// empty arrays.
			return;
		}
		// Math.random() lies in [0,1), so the cast truncates to 0..length-1; for example length 3
		// and 0.7 give 2.1, which becomes index 2.
		promoteIndex = (int)(Math.random() * promoteKeys.length);
		// Strings are looked up by name: key x maps to resources named try_x and try_x_info, and
		// getIdentifier returns 0 when no such string exists.
		int titleBtn = getResources().getIdentifier("try_" + promoteKeys[promoteIndex], "string", getPackageName());
		int summaryBtn = getResources().getIdentifier("try_" + promoteKeys[promoteIndex] + "_info", "string", getPackageName());
		minrBtn.setTitle(titleBtn);
		minrBtn.setSummary(summaryBtn);
		minrBtn.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Uses the same promoteIndex picked above, so the opened package matches the title
				// and summary shown.
				RamMainActivity.openMarketPage(AppSettings.this, promotePackages[promoteIndex]);
				return true;
			}
		});
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
			// The action bar's home/up item only closes this screen.
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	 
	@Override
	public void setContentView(int layoutResID) {
		// The wrapper is inflated against a throwaway LinearLayout with attach set to false, so
		// its layout params are resolved without adding it to any parent.
		ViewGroup contentView = (ViewGroup)LayoutInflater.from(this).inflate(
				R.layout.ram_settings_wrapper, new LinearLayout(this), false);
		
		// The requested layout is attached inside the wrapper's content_wrapper view, and the
		// wrapper then becomes the window content.
		LayoutInflater.from(this).inflate(layoutResID, (ViewGroup) contentView.findViewById(R.id.content_wrapper), true);
		
		getWindow().setContentView(contentView);
	}

}
