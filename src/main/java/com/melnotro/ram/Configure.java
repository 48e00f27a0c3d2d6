/*
 * Screen where the user picks which cleanup jobs to run, writing each checkbox straight to the
 * GeneralSettings preferences, with a confirm button that starts the enabled jobs. Every job
 * except the clipboard one runs as a ClearTask with a string key; the static pendingTasks counter
 * goes up once per job started and down in each task's onPostExecute, and the call that brings it
 * to zero or below dismisses the progress dialog, opens RamMainActivity with a result text and
 * shows a success toast. The clipboard job runs inline on the UI thread and does its own counter
 * bookkeeping. A banner ad follows onPause, onResume and onDestroy, and the activity finishes
 * itself whenever it is paused.
 */
package com.melnotro.ram;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.SearchRecentSuggestions;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;
import com.melnotro.adcontroller.BannerAdController;
import com.kaiboyule.c11120001.R;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

public class Configure extends Activity {

	/*
	 * Ads!!
	 */
	private BannerAdController adController;

	/**
	 * Runs one cleanup job in the background, chosen by the string passed to execute; it is a raw
	 * AsyncTask, so the parameters and the result are plain Objects.
	 */
	private final class ClearTask extends AsyncTask {

		String key = "";
		
		@Override
		protected void onPostExecute(Object unused) {
			// Runs on the UI thread once per task. decrementTaskCount returns the old value, which
			// is ignored; the field is read afresh below.
			decrementTaskCount();
			// With two tasks the first to finish sees 1 and does nothing, and the second sees 0
			// and runs the completion steps.
			if (Configure.pendingTasks <= 0)
			{
				// An exception from dismiss or from starting the activity is swallowed, so the
				// toast below still appears.
				try {
					progressDialog.dismiss();
					Intent mainIntent = new Intent(Configure.this, RamMainActivity.class);
					// RamMainActivity receives the result message under the extra key "text".
					mainIntent.putExtra("text", getString(R.string.one_touch_cleaned));
					startActivity(mainIntent);
				} catch (Exception e) {}
				Toast.makeText(Configure.this, Configure.this.getString(R.string.success), Toast.LENGTH_SHORT).show();
			}
		}

		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		protected Object doInBackground(Object... params) {
			// params[0] is the key passed to execute; a key that matches no branch falls through
			// and the task just returns 0.
			key = (String)params[0];
			if (key.equals("clear_apps_cache"))
			{
				// Before API 23 freeStorage, which is not in the public SDK, is looked up by
				// reflection; any failure, including a missing method, is swallowed and the
				// per-package clearing below still runs.
				if (!isMarshmallowOrLater)
				{
					try {
						PackageManager packageManager = getPackageManager();
						Method freeStorage = PackageManager.class.getMethod("freeStorage", long.class, IntentSender.class);
						// The requested size is block size times block count, with the size cast
						// to long before multiplying: 4096-byte blocks times 1,000,000 blocks
						// gives 4,096,000,000, which is past int's maximum.
						StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
	
						// ask for the whole data partition so the system trims all caches
						final long desiredFreeStorage = (long) stat.getBlockSize() * stat.getBlockCount();
						// A null IntentSender means no completion callback, and nothing here waits
						// for the result.
						freeStorage.invoke(packageManager, desiredFreeStorage, null);
	                } catch (Throwable e) {}
                }
				// Flags 0 requests no extra package details; only packages that have a launch
				// intent are passed to ClearAppsCache.clearPackageCache.
				List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
		        for(int i=0; i<packages.size(); i++) {
		            PackageInfo p = packages.get(i);
		            ApplicationInfo ainfo = p.applicationInfo;
		            Intent mainIntent = getPackageManager().getLaunchIntentForPackage(p.packageName);
		            if (mainIntent != null)  
		            	ClearAppsCache.clearPackageCache(p.packageName, Configure.this);
		        }
			} else if (key.equals("clean_ram"))
			{
				// RAMCleaner receives this activity as its context.
				RAMCleaner.killUnwhitelistedApps(Configure.this);
			} else if (key.equals("delete_obsolete_apks"))
			{
			} else if (key.equals("clear_browser_history"))
			{
			} else if (key.equals("clear_market_history"))
			{
				// marketLabel is read on the worker thread; it is set in onCreate, before the
				// confirm button can start any task.
				String label = marketLabel;
				if (label != null)
				{
					// Lowercasing with a fixed English locale keeps the substring checks
					// independent of the device locale, such as Turkish dotted and dotless i.
					label = label.toLowerCase(Locale.ENGLISH);
					// A label containing "play" is checked first, so a label containing both words
					// uses the first provider authority; otherwise "market" selects the second.
					if (label.contains("play"))
					{
						try {
							// Mode 1 is SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES;
							// exceptions, such as when the provider is absent, are ignored.
							SearchRecentSuggestions suggestions = new SearchRecentSuggestions(Configure.this,
					                "com.google.android.finsky.RecentSuggestionsProvider",
					                1);
							suggestions.clearHistory();
						} catch (Exception e) {}				
						try {
							SearchRecentSuggestions suggestions = new SearchRecentSuggestions(Configure.this,
					                "com.google.android.finsky.RecentSuggestionsProvider",
					                1);
							suggestions.clearHistory();
						} catch (Exception e) {}
					} 
					else if (label.contains("market"))
					{
						try {
							SearchRecentSuggestions suggestions = new SearchRecentSuggestions(Configure.this,
					                "com.android.vending.SuggestionsProvider",
					                1);
							suggestions.clearHistory();
						} catch (Exception e) {}
					}
				}
			}
			// onPostExecute ignores this result.
			return 0;
		}
	}
	
	/**
	 * Static, so every ClearTask and the click handler share it. It is reset to 0 on each confirm
	 * tap and touched only on the UI thread, in onClick and onPostExecute.
	 */
	static int pendingTasks = 0;
	/**
	 * Postfix decrement, so the value returned is the count before it was lowered.
	 */
	static int decrementTaskCount()
	{
		return pendingTasks--;
	}
	private String marketLabel;
	/**
	 * Set once in onCreate from SDK_INT >= 23 and read later by the worker threads.
	 */
	private boolean isMarshmallowOrLater;
	
	/**
	 * Public with a single View parameter, the signature a layout onClick attribute needs. Shares
	 * the body string followed by the package-name string as plain text through a chooser.
	 */
	public void Share(View v)
	{
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject));
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.body) + getString(R.string.app_pkg_name));
		startActivity(Intent.createChooser(intent, getString(R.string.share_via)));
	}
	
	Button confirmButton;
	private SharedPreferences prefs;
	ProgressDialog progressDialog;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or the window
		// throws; the overlay lets the content sit under the action bar made transparent below.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		
		// Setup Status bar color in Lollipop and above
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.ku_dark));
		}
        
		// Alpha 00 makes the overlaid action bar fully transparent.
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
		
		if (Build.VERSION.SDK_INT >= 23)
			isMarshmallowOrLater = true;
		else
			isMarshmallowOrLater = false;
		
		setContentView(R.layout.ram_configure);
		
		CheckBox clearAppsCache = (CheckBox)findViewById(R.id.clearAppsCache);
		CheckBox cleanRam = (CheckBox)findViewById(R.id.cleanRAM);
		CheckBox clearBrowserHistory = (CheckBox)findViewById(R.id.clearBrowserHistory);
		CheckBox clearClipboard = (CheckBox)findViewById(R.id.clearClipboard);
		CheckBox clearMarketHistory = (CheckBox)findViewById(R.id.clearMarketHistory);
		
		adController = new BannerAdController(this);
		adController.bannerAdInRelativeLayout(R.id.clean_layout, AdSize.BANNER);
		
		// GeneralSettings backs the checkboxes, the confirmation text and the click handler; unset
		// keys show cache and RAM as checked and the rest as unchecked.
		prefs = getSharedPreferences("GeneralSettings",Context.MODE_PRIVATE);
		clearAppsCache.setChecked(prefs.getBoolean("clear_apps_cache",true));
		cleanRam.setChecked(prefs.getBoolean("clean_ram",true));
		clearBrowserHistory.setChecked(prefs.getBoolean("clear_browser_history",false));
		clearClipboard.setChecked(prefs.getBoolean("clear_clipboard",false));
		// The market checkbox stores under market_history, while clear_market_history is only the
		// ClearTask job key.
		clearMarketHistory.setChecked(prefs.getBoolean("market_history",false));
		
		String appLabel = RamMainActivity.getMarketAppName(this);
		// When no market app name is found, the checkbox keeps the text from the layout.
		if (appLabel != null)
			clearMarketHistory.setText(String.format(getString(R.string.android_market_custom), appLabel));
		
		confirmButton = (Button)findViewById(R.id.yes);

		clearAppsCache.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// commit() writes synchronously; each of these listeners mirrors one checkbox into
				// one key that the click handler reads back.
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("clear_apps_cache", isChecked);
				editor.commit();
			}
		});
		
		cleanRam.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("clean_ram", isChecked);
				editor.commit();
			}
		});
		
		clearBrowserHistory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("clear_browser_history", isChecked);
				editor.commit();
			}
		});
		
		clearClipboard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("clear_clipboard", isChecked);
				editor.commit();
			}
		});
		
		clearMarketHistory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("market_history", isChecked);
				editor.commit();
			}
		});
		
		SharedPreferences sharedPrefs = getSharedPreferences("GeneralSettings",Context.MODE_PRIVATE);
		
		marketLabel = RamMainActivity.getMarketAppName(this);
		// Builds a list of the jobs enabled in preferences, each on its own line starting with "\n
		// - ".
		String confirmText = getString(R.string.clean_warning);

		if (sharedPrefs.getBoolean("clear_apps_cache",true))    
		    confirmText = confirmText + "\n - " + getString(R.string.all_apps_cache);
		
		if (sharedPrefs.getBoolean("clean_ram",true)) 
		    confirmText = confirmText + "\n - " + getString(R.string.clean_ram);
		
		if (sharedPrefs.getBoolean("delete_obsolete_apks",true)) 
		    confirmText = confirmText + "\n - " + getString(R.string.delete_obsolete_apks);
		
		if (sharedPrefs.getBoolean("clear_browser_history",true))    
		    confirmText = confirmText + "\n - " + getString(R.string.browser_history);
		
		if (sharedPrefs.getBoolean("clear_clipboard",true))
		    confirmText = confirmText + "\n - " + getString(R.string.clipboard);
		
		// The market line is added only when a market app name was also found.
		if (sharedPrefs.getBoolean("market_history",true)) 
		{
			if (marketLabel != null)
				confirmText += "\n - " + String.format(getString(R.string.android_market_custom), marketLabel);
		}
		
		confirmButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{   
				// Starting from 0 makes the counter equal to the number of jobs this tap has
				// started.
				Configure.this.pendingTasks = 0;
				
				SharedPreferences sharedPrefs = getSharedPreferences("GeneralSettings",Context.MODE_PRIVATE);
				
				if (sharedPrefs.getBoolean("clear_apps_cache",true))
				{
					// The count goes up before the task starts. On API 11 and later,
					// THREAD_POOL_EXECUTOR lets the jobs run at the same time instead of one after
					// another on the default serial executor.
					Configure.this.pendingTasks++;
					if (android.os.Build.VERSION.SDK_INT >= 11)
						new ClearTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "clear_apps_cache");
					else
						new ClearTask().execute("clear_apps_cache");				
	            }
				if (sharedPrefs.getBoolean("clean_ram",true))
				{
					Configure.this.pendingTasks++;
					if (android.os.Build.VERSION.SDK_INT >= 11)
						new ClearTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "clean_ram");
					else
						new ClearTask().execute("clean_ram");
	            }
				if (sharedPrefs.getBoolean("delete_obsolete_apks",true))
				{
					Configure.this.pendingTasks++;					
					if (android.os.Build.VERSION.SDK_INT >= 11)
						new ClearTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "delete_obsolete_apks");
					else
						new ClearTask().execute("delete_obsolete_apks");
	            }
				if (sharedPrefs.getBoolean("clear_browser_history",false))
				{
					Configure.this.pendingTasks++;
					if (android.os.Build.VERSION.SDK_INT >= 11)
						new ClearTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "clear_browser_history");
					else
						new ClearTask().execute("clear_browser_history");
	            }
				if (sharedPrefs.getBoolean("clear_clipboard",false))
				{
					// The clipboard job is counted and then uncounted inline, because it finishes
					// synchronously.
					Configure.this.pendingTasks++;
					try {
						int sdk = android.os.Build.VERSION.SDK_INT;
						// Before Honeycomb only the older text ClipboardManager exists; later
						// versions replace the primary clip with an empty plain-text clip.
						if(sdk < android.os.Build.VERSION_CODES.HONEYCOMB) {
						    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) 
						        getSystemService(Context.CLIPBOARD_SERVICE);
						    clipboard.setText("");
						} else {
						    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) 
						        getSystemService(Context.CLIPBOARD_SERVICE);
						    android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", "");
						    clipboard.setPrimaryClip(clip);
						}
					} catch (Exception e) {}
					// Pre-decrement: if no task was started before this job the counter returns to
					// 0 and the toast shows here. With cache clearing also on, the counter goes 1,
					// 2, 1, and that task's onPostExecute finishes the run.
					if (--Configure.this.pendingTasks <= 0)
					{
						// This can run before the dialog below is created, so any dismiss failure
						// is swallowed.
						try {progressDialog.dismiss();} catch (Exception e) {}
						Toast.makeText(Configure.this, Configure.this.getString(R.string.success), Toast.LENGTH_SHORT).show();
					}
	            }
				if (sharedPrefs.getBoolean("market_history",false))
				{ 
					Configure.this.pendingTasks++;
					if (android.os.Build.VERSION.SDK_INT >= 11)
						new ClearTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "clear_market_history");
					else
						new ClearTask().execute("clear_market_history");
	            }
				// onPostExecute runs on the UI thread and cannot run until this handler returns,
				// so the dialog created here already exists when any task completes.
				if (Configure.this.pendingTasks > 0)
					progressDialog = ProgressDialog.show(Configure.this, "", getString(R.string.processing));
	        }
		});
	}

	@Override
	protected void onDestroy() {
		adController.destroyAd();
		super.onDestroy();
	}



	@Override
	 public void onPause() {
		adController.pauseAd();
	  super.onPause();
	  // Finishing on every pause means leaving the screen, including when a task opens the main
	  // activity, destroys it, so it is rebuilt from scratch next time.
	  finish();
	 }

	 @Override
	 protected void onResume() {
		adController.resumeAd();
	  super.onResume();
	 }

}
