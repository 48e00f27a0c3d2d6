/*
 * Lists launchable apps that are running, with their memory use, lets the user tick some, and
 * kills their background processes; static helpers keep two ignore lists in the default
 * SharedPreferences. Each onResume starts a ProcessScanner thread that builds appItems and
 * selectedMemory under scanLock, then posts message 1 to messageHandler. That handler runs on the
 * main thread, hands the rows to AppListAdapter and animates the freeable figure. Row clicks and
 * the select-all item adjust selectedMemory in place. CleanTask kills the ticked packages,
 * rescans, then opens RamMainActivity. loadWhiteLists fills the static whiteListApps and
 * systemAppWhiteList; onDestroy and killUnwhitelistedApps empty them again.
 */
package com.melnotro.ram;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdSize;
import com.melnotro.adcontroller.BannerAdController;
import com.kaiboyule.c11120001.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Memory figures in selectedMemory and AppItem.memoryUsed are kilobytes of total PSS; they are
 * turned into bytes by multiplying by 1024 only when they are shown.
 */
@SuppressLint("NewApi")
public class RAMCleaner extends Activity {

	/**************************************************************
	 * 
	 * Fields
	 * 
	 **************************************************************/

	public static ArrayList<String> whiteListApps = new ArrayList();
	/**
	 * Both lists are static, so the static kill and whitelist helpers share them with the
	 * activity. Map keys are lowercase package names. A true value keeps a system app off the
	 * list, and false lets it be listed.
	 */
	public static HashMap<String, Boolean> systemAppWhiteList = new HashMap();

	/**
	 * These are the rows on screen, and the list positions used by row clicks and context menus
	 * index into it. The scanner replaces the whole list instead of editing it.
	 */
	public ArrayList<AppItem> appItems = new ArrayList();
	/**
	 * Scratch lists used only inside a ProcessScanner run; they are reset at its start and its
	 * end.
	 */
	public ArrayList<AppItem> scannedAppItems = new ArrayList();
	/**
	 * Holds the old rows while the scanner copies checkbox states across; it is then emptied, as
	 * it is by select-all, so getView restores states only while it still has entries.
	 */
	public ArrayList<AppItem> previousAppItems = new ArrayList();
	public ArrayList<String> scannedPackages = new ArrayList();
	/**
	 * True from onCreate until the first scan result arrives; it picks between the full-screen
	 * loader and the title progress bar, and picks the status text.
	 */
	public boolean loading = false;
	public boolean refreshing = false;
	
	//apps ListView
	public ListView appListView;
	
	String[] menuItems = null;
	SharedPreferences preferences;
	
	//total RAM
	long totalMemory = 0;		
	/**
	 * Sum, in kilobytes, of memoryUsed over the ticked rows. The scanner, row clicks and
	 * select-all each adjust it.
	 */
	long selectedMemory = 0;	
	TextView ramInfoText, statusText;
	private LinearLayout loaderLayout;
	/**
	 * Starts false, so the first tap on the select-all item unticks every row.
	 */
	private boolean allSelected = false; 
	private long lastCheckTime = 0;
	private AppListAdapter adapter;
	/**
	 * Every scan holds this lock, so scans started by repeated onResume calls run one after
	 * another instead of interleaving writes to the shared lists.
	 */
	private final Object scanLock = new Object();
	
	//admob banner
	private BannerAdController bannerAdController;
	
	// Calculating available RAM at background
	private final class MemoryReadTask extends AsyncTask {

		/**
		 * Calling getAvailableMemory also fills totalMemory on its first successful call.
		 */
		protected final Object doInBackground(Object... arg0) {
			return Long.valueOf(getAvailableMemory());
		}

		protected final void onPostExecute(Object obj) {
		}

	}

	/**
	 * Kills every ticked package in the background, then refreshes the screen and moves on to
	 * RamMainActivity.
	 */
	private final class CleanTask extends AsyncTask {

		protected final Object doInBackground(Object[] args) {
			int c = 0;
			while(c < appItems.size())
			{
				try
				{
					// Only rows still ticked are killed; killApp swallows its own failures.
					if(appItems.get(c).selected)
						killApp(RAMCleaner.this, appItems.get(c).packageName);
					
					c++;
				}catch (Exception ex) {}
			}
			return null;
		}

		protected final void onPostExecute(Object obj) {
			try
			{
				// The 1.5 s delay lets the rescan started below run before the toast and the next
				// screen. Starting RamMainActivity pauses this activity, and onPause finishes it.
				new Handler().postDelayed(new Runnable() 
				{
					public final void run()
					{
						Toast.makeText(RAMCleaner.this, RAMCleaner.this.getString(R.string.ram_cleaned), Toast.LENGTH_SHORT).show();

						//calls next activity				
						Intent i = new Intent(RAMCleaner.this, RamMainActivity.class);
						startActivity(i);
						
					}
				
				}, 1500);
				
				setProgressBarVisibility(Boolean.valueOf(false));
				// Calling onResume directly shows the progress bar, because loading is false by
				// now, and starts a new scan that drops the killed processes.
				onResume();

			}
			catch (Exception ex) {}
		}

		protected final void onPreExecute() 
		{
			super.onPreExecute();
			// The progress bar stays visible while packages are being killed.
			setProgressBarVisibility(Boolean.valueOf(true));
		}

	}

	/**
	 * Treats every pair as equal. Collections.sort is stable, so appItems keep scan order:
	 * ascending pid, one row per package at its first pid.
	 */
	static final class NoOpComparator implements Comparator
	{

		public final int compare(Object a, Object b) 
		{
			return 0;
		}

	}

	/**
	 * Scans the running processes on a worker thread and rebuilds appItems and selectedMemory. Its
	 * results reach the UI only through messageHandler.
	 */
	final class ProcessScanner implements Runnable
	{
		final Context context;

		ProcessScanner(Context context1) 
		{
			context = context1;
		}

		public final void run()
		{
			try
			{
				synchronized (scanLock)
				{
				scannedAppItems = new ArrayList();
				selectedMemory = 0;
				scannedPackages = new ArrayList();
				ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
				Map processNames = new TreeMap();
				Map processImportance = new TreeMap();

			    // Below API 21 it reads the running app processes with their real importance. From
			    // API 21 on it reads running services, and their importance is fixed at 400.
			    if (Build.VERSION.SDK_INT < 21)
			    {
			    	List lrp = activityManager.getRunningAppProcesses();
					Iterator iterator = lrp.iterator();
					for (; iterator.hasNext();)
					{
						ActivityManager.RunningAppProcessInfo runningAppProcessInfo = (ActivityManager.RunningAppProcessInfo)iterator.next();
						// Only processes whose package, with any ":suffix" removed, has a launch
						// intent are kept. Processes without a launcher entry are skipped.
						if(getPackageManager().getLaunchIntentForPackage(stripProcessSuffix(runningAppProcessInfo.processName)) != null)
						{
							processNames.put(Integer.valueOf(runningAppProcessInfo.pid), runningAppProcessInfo.processName);
							processImportance.put(Integer.valueOf(runningAppProcessInfo.pid), Integer.valueOf(runningAppProcessInfo.importance));
						}
					}
			    }
			    else
			    {
			    	List runningServices = activityManager.getRunningServices(Integer.MAX_VALUE);
			    	Iterator iterator = runningServices.iterator();
			    	for (; iterator.hasNext();)
			    	{
			    		ActivityManager.RunningServiceInfo runningServiceInfo = (ActivityManager.RunningServiceInfo)iterator.next();
			    		if(getPackageManager().getLaunchIntentForPackage(stripProcessSuffix(runningServiceInfo.service.getPackageName())) != null)
			    		{
			    			processNames.put(Integer.valueOf(runningServiceInfo.pid), runningServiceInfo.service.getPackageName());
			    			processImportance.put(Integer.valueOf(runningServiceInfo.pid), Integer.valueOf(400));
			    		}
			    	}
			    }
	
				// TreeMap keys come out in ascending pid order, which sets the row order.
				for(Iterator ps = processNames.keySet().iterator();ps.hasNext();)
				{
		
					// Each call asks about a single pid, so every returned MemoryInfo belongs to
					// pids[0].
					int pids[] = new int[1];
					pids[0] = ((Integer)ps.next()).intValue();						
			
					Debug.MemoryInfo mi[] = activityManager.getProcessMemoryInfo(pids);
					for(int x=0;x<mi.length;x++)
					{
						String packageName = stripProcessSuffix((String)processNames.get(Integer.valueOf(pids[0])));
			
						//check if we have a app that matches this package
						PackageManager pm = context.getPackageManager();
						ApplicationInfo info;
						PackageInfo packageInfo;
						try
						{
						    // If a lookup throws, empty ApplicationInfo and PackageInfo objects
						    // are used instead.
						    info = pm.getApplicationInfo(packageName, 0);
						    packageInfo =  pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
						} catch (Exception ex)
						{
						    info = new ApplicationInfo();
						    packageInfo =  new PackageInfo();
						}
						
						//if not an app then dont add to list
						if(info == null || packageInfo == null)
							continue;
						
						//if system app must match here
						boolean isSystemApp = isSystemApp(RAMCleaner.this, packageInfo);
						
						//check the whitelists
						boolean whiteListed = isWhiteListed(packageName);
						boolean systemAppEnabled = false;
						
						if(isSystemApp)
							systemAppEnabled = isSystemAppEnabled(packageName);
						
						// A row is added only when the package is not in whiteListApps and, for a
						// system app, its stored flag is false. A system app with no stored flag
						// counts as enabled; it is skipped here and recorded as true by
						// allowSystemApp.
						if(!whiteListed && !systemAppEnabled)
						{						
							//get the application name
							String applicationName = pm.getApplicationLabel(info) != null ? pm.getApplicationLabel(info).toString() : null;
							
							if(applicationName != null)
							{
								AppItem item = new AppItem();
								item.packageName = packageName;
								item.label = applicationName;
								item.pid = pids[0];
								item.icon = info.loadIcon(pm);
								item.importance = ((Integer)processImportance.get(Integer.valueOf(pids[0]))).intValue();
								// getTotalPss reports kilobytes, the unit every later sum keeps.
								item.memoryUsed = mi[x].getTotalPss();
								item.isSystemApp = isSystemApp;
															
								//if we have any memory to save
								if(item.memoryUsed != 0)
								{
									//see if we have already added to our list
									if(scannedPackages.contains(packageName))
									{
										for(int i=0;i<scannedAppItems.size();i++)
										{
											if(scannedAppItems.get(i).packageName.compareTo(packageName) == 0)
											{
												scannedAppItems.get(i).memoryUsed += item.memoryUsed;
												selectedMemory += item.memoryUsed;
												break;
											}
										}
									}
									else
									{
										scannedAppItems.add(item);
										scannedPackages.add(packageName);
										selectedMemory += item.memoryUsed;
									}
								}
							}
						}
						else
						{
							if(isSystemApp)
								allowSystemApp(packageName);
						}
					}
				}
				
				// previousAppItems keeps the old rows so each package's checkbox state is carried
				// over to the new scan once, here.
				previousAppItems = new ArrayList(appItems);
				appItems = new ArrayList(scannedAppItems);
				Collections.sort(appItems, new NoOpComparator());
				for (int i = 0; i < appItems.size(); i++)
				{
					for (int j = 0; j < previousAppItems.size(); j++)
					{
						if (previousAppItems.get(j).packageName.compareToIgnoreCase(appItems.get(i).packageName) == 0)
						{
							appItems.get(i).selected = previousAppItems.get(j).selected;
							if (!appItems.get(i).selected)
								selectedMemory -= appItems.get(i).memoryUsed;
							break;
						}
					}
				}
				previousAppItems = new ArrayList();
				scannedAppItems = new ArrayList();
				scannedPackages = new ArrayList();

				//post results.
				messageHandler.sendEmptyMessage(1);
				}
			}
			catch (Exception ex) 
			{
			}
		}
	
	}

	/**
	 * Applies a finished scan on the main thread. Message 1 is the only code it acts on.
	 */
	private Handler messageHandler = new Handler() {

		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			case 1:
				try
				{
					adapter.setItems(appItems);
					updateFreeableDisplay();
					
					// The first result hides the loader and shows one status text. Later refreshes
					// hide the progress bar and show the other status text.
					if (loading)
					{
						try{ loaderLayout.setVisibility(View.GONE); } catch (Exception ex) {}
						loading = false;
						statusText.setText(getResources().getString(R.string.criticalP));
					}
					else
					{
						refreshing = false;
						setProgressBarVisibility(Boolean.valueOf(false));
						statusText.setText(getResources().getString(R.string.optimalpoint));
					}
				} catch(Exception ex)
				{
					
				}
				break;
			}

		}

	};

	/**
	 * Writes each animated integer value into the TextView as plain digits.
	 */
	final class TextUpdateListener implements
			ValueAnimator.AnimatorUpdateListener {
		final TextView textView;

		TextUpdateListener(TextView textview) {
			textView = textview;
		}

		public final void onAnimationUpdate(ValueAnimator valueanimator) {
			textView.setText((new StringBuilder()).append(
					((Integer) valueanimator.getAnimatedValue()).intValue())
					.toString());
		}

	}

	/**************************************************************
	 * 
	 * Class Accessors System Utils
	 * 
	 **************************************************************/
	public static long readTotalMemory() {
		// Reads the first line of /proc/meminfo, such as "MemTotal: 2048000 kB", and takes its
		// second whitespace token as kilobytes. Multiplying by 1024 gives bytes: 2048000 becomes
		// 2097152000. An IOException returns -1.
		try {
			BufferedReader bufferedreader = new BufferedReader(
					new FileReader("/proc/meminfo"), 8192);
			long totalMemory = 1024L
					* (long) Integer
							.valueOf(bufferedreader.readLine().split("\\s+")[1])
							.intValue();
			bufferedreader.close();
			return totalMemory;
		} catch (IOException ioexception) {
			return -1L;
		}
	}

	/**
	 * The input is kilobytes and is turned into bytes first. 500 KB gives 512000 bytes, which is
	 * shown as "500 KB"; 2048 KB gives 2097152 bytes, which is 2097152 ≥ 1048576, so "2 MB". Input
	 * 0 gives "0 B".
	 */
	public static String formatSize(long sizeInKb) {
		long size = sizeInKb * 1024;
		DecimalFormat decimalformat = new DecimalFormat("#.#");
		return size >= 1024L ? size < 1048576L ? (new StringBuilder())
				.append(decimalformat.format((double) size / 1024D))
				.append(" KB").toString() : (new StringBuilder()).append(
				decimalformat.format((double) size / 1048576D)).append(" MB")
				.toString() : (new StringBuilder()).append(size).append(" B")
				.toString();
	}

	/**
	 * Static version of the scan used without this screen. It loads the lists itself and kills
	 * each package that the scanner would list, once per package, with the same launch-intent and
	 * whitelist filters.
	 */
	public static void killUnwhitelistedApps(Context context) {
		loadWhiteLists(context);

		try {
			List alreadyKilled = new ArrayList();
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService("activity");
			Map processNames = new TreeMap();
			Map processImportance = new TreeMap();

			if (Build.VERSION.SDK_INT < 21) {
				List runningAppProcesses = activityManager
						.getRunningAppProcesses();
				Iterator iterator = runningAppProcesses.iterator();
				while (iterator.hasNext()) {
					android.app.ActivityManager.RunningAppProcessInfo runningAppProcessInfo = (android.app.ActivityManager.RunningAppProcessInfo) iterator
							.next();
					if (context.getPackageManager()
							.getLaunchIntentForPackage(
									stripProcessSuffix(runningAppProcessInfo.processName)) != null) {
						processNames.put(
								Integer.valueOf(runningAppProcessInfo.pid),
								runningAppProcessInfo.processName);
						processImportance.put(
								Integer.valueOf(runningAppProcessInfo.pid),
								Integer.valueOf(runningAppProcessInfo.importance));
					}
				}
			} else {
				List runningServices = activityManager
						.getRunningServices(Integer.MAX_VALUE);
				Iterator iterator = runningServices.iterator();
				while (iterator.hasNext()) {
					android.app.ActivityManager.RunningServiceInfo runningServiceInfo = (android.app.ActivityManager.RunningServiceInfo) iterator
							.next();
					if (context.getPackageManager()
							.getLaunchIntentForPackage(
									stripProcessSuffix(runningServiceInfo.service
											.getPackageName())) != null) {
						processNames.put(
								Integer.valueOf(runningServiceInfo.pid),
								runningServiceInfo.service.getPackageName());
						processImportance.put(
								Integer.valueOf(runningServiceInfo.pid),
								Integer.valueOf(400));
					}
				}
			}

			int pids[];
			Iterator iterator1 = processNames.keySet().iterator();
			while (iterator1.hasNext()) {
				pids = (new int[] {
					((Integer) iterator1.next()).intValue()
				});
				android.os.Debug.MemoryInfo memoryInfo[] = activityManager
						.getProcessMemoryInfo(pids);
				int i;
				for (i = 0; i < memoryInfo.length; i++) {
					String packageName = stripProcessSuffix((String) processNames
							.get(Integer.valueOf(pids[0])));
					// check if we have a app that matches this package
					PackageManager packageManager = context.getPackageManager();
					ApplicationInfo info;
					PackageInfo packageInfo;
					try {
						info = packageManager.getApplicationInfo(packageName, 0);
						packageInfo = packageManager.getPackageInfo(packageName,
								PackageManager.GET_SIGNATURES);
					} catch (Exception e1) {
						info = new ApplicationInfo();
						packageInfo = new PackageInfo();
					}
					if (info == null || packageInfo == null)
						continue;

					// if system app must match here
					boolean isSystemApp = isSystemApp(context, packageInfo);
					// check the whitelists
					boolean whiteListed = isWhiteListed(packageName);
					boolean systemAppEnabled = false;
					if (isSystemApp)
						systemAppEnabled = isSystemAppEnabled(packageName);
					if (whiteListed || systemAppEnabled)
						continue;
					CharSequence s = packageManager.getApplicationLabel(info);
					// Packages without a label, with zero PSS, or already killed through an
					// earlier pid are passed over.
					if (s == null || memoryInfo[i].getTotalPss() == 0
							|| alreadyKilled.contains(packageName))
						continue;
					alreadyKilled.add(packageName);
					killApp(context, packageName);
				}
			}
		} catch (Exception ex) {

		}
		// The static lists are emptied afterwards, so isWhiteListed matches nothing until
		// loadWhiteLists runs again.
		whiteListApps = new ArrayList();
		systemAppWhiteList = new HashMap();
	}

	public static void killApp(Context context, String pkg) {
		try {
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService("activity");
			// killBackgroundProcesses acts only on the package's background processes; any
			// exception is swallowed.
			activityManager.killBackgroundProcesses(pkg);
		} catch (Exception ex) {

		}
	}

	public static boolean isWhiteListed(String pkg) {
		// Only the argument is lowercased; stored entries are compared exactly as they were saved.
		return whiteListApps.contains(pkg.toLowerCase(Locale.getDefault()));
	}

	/**
	 * Rebuilds both static lists from preferences. The system list is stored as "pkg,1|pkg,0"
	 * pairs; the plain list is a comma-separated string.
	 */
	private static void loadWhiteLists(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		systemAppWhiteList = new HashMap();
		String prefsSystemAppWhiteList = sharedPreferences.getString("WHITE_LIST_SYSTEM_APPS", "");
		
		String apps[];
		if (prefsSystemAppWhiteList.compareTo("") != 0) 
		{
			// For example, "a.b,1|c.d,0" gives a.b → true and c.d → false. Only a second token of
			// exactly "1" gives true.
			apps = prefsSystemAppWhiteList.split("\\|");
			for (int i = 0; i < apps.length; i++) 
			{
				String tokens[] = apps[i].split(",");
				systemAppWhiteList.put(tokens[0], Boolean.valueOf(tokens[1].compareTo("1") == 0));
			}
		}
		
		whiteListApps = new ArrayList();
		// When no value is stored, the default comes from the whitelist_apps string resource. This
		// app's own package is appended, so the scans and the kill loop skip it.
		String appString = sharedPreferences.getString("WHITE_LIST_APPS", context.getString(R.string.whitelist_apps));
		String apps1[] = appString.split(",");
		whiteListApps = new ArrayList(Arrays.asList(apps1));
		whiteListApps.add(context.getPackageName());
	}

	public static void removeFromWhiteList(Context context, String pkg) 
	{
		// Lowercases the package and, if it is listed, rewrites the whole comma-separated
		// preference from the entries left. That includes this app's own package, which
		// loadWhiteLists appended.
		String lowerCasePkg = pkg.toLowerCase(Locale.getDefault());
		if (isWhiteListed(lowerCasePkg)) 
		{
			whiteListApps.remove(lowerCasePkg);
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			StringBuilder sb = new StringBuilder();
			
			Iterator iterator = whiteListApps.iterator();
			for (; iterator.hasNext(); ) 
			{
				String s = (String) iterator.next();
				if (sb.length() > 0)
					sb.append(",");
				sb.append(s);
			}
			
			editor.putString("WHITE_LIST_APPS", sb.toString());
			editor.commit();
		}
	}

	/**
	 * Removes the package from the stored ignore list, loading the lists first because they are
	 * empty while no cleaner screen is open.
	 */
	public static void removeFromIgnoreList(Context context, String pkg) {
		loadWhiteLists(context);
		removeFromWhiteList(context, pkg);
	}

	/**
	 * Stops ignoring a system app: its stored flag becomes false, so the cleaner lists it again.
	 */
	public static void removeFromSystemIgnoreList(Context context, String pkg) {
		loadWhiteLists(context);
		blockSystemApp(context, pkg);
	}

	/**
	 * A package that answers a MAIN/HOME intent counts as system. Otherwise it is system only if
	 * its first signature equals the first signature of the "android" package. A
	 * NameNotFoundException gives false.
	 */
	private static boolean isSystemApp(Context context, PackageInfo packageInfo) {
		boolean isSystemApp;
		try
		{
			isSystemApp = true;
			PackageManager pm = context.getPackageManager();
				
			//first, intersect manually using queryIntentActivities
			Intent intentToResolve = new Intent(Intent.ACTION_MAIN);
			intentToResolve.addCategory(Intent.CATEGORY_HOME);
			intentToResolve.setPackage(packageInfo.packageName);
			
			//if present, it is most likely an app
			//otherwise, consider intersection of signatures
		    List<ResolveInfo> ris = pm.queryIntentActivities(intentToResolve, 0);
		    if (ris == null || ris.size() <= 0) 
		    {
		        PackageInfo sys = pm.getPackageInfo("android", PackageManager.GET_SIGNATURES);
		        isSystemApp = (packageInfo != null && packageInfo.signatures != null &&
		               sys.signatures[0].equals(packageInfo.signatures[0]));
		    }
		}
		catch (PackageManager.NameNotFoundException e) 
		{
			isSystemApp = false;
		}
		return isSystemApp;
	}

	/**
	 * Returns the stored flag for the lowercase package, and true when the package has no entry.
	 */
	public static boolean isSystemAppEnabled(String pkg) {
		String lowerCasePkg = pkg.toLowerCase(Locale.getDefault());
		if (systemAppWhiteList.containsKey(lowerCasePkg))
			return ((Boolean) systemAppWhiteList.get(lowerCasePkg)).booleanValue();
		else
			return true;
	}

	/**************************************************************
	 * 
	 * RAM REsults Display
	 * 
	 **************************************************************/
	// Method to animate the TextView
	public final void updateFreeableDisplay()
	{
		// Reads kilobytes from selectedMemory, turns them into bytes with ×1024, converts to MB
		// text through RamMainActivity.convertBytes and parses the result as an int.
		TextView textView = (TextView) findViewById(R.id.ramFreeableValue);	
		int newValue = Integer.parseInt(RamMainActivity.convertBytes((selectedMemory * 1024), "MB"));
		
		if (Build.VERSION.SDK_INT >= 11) 
		{
			// The "-" placeholder counts as 0, so the first animation counts up from zero over one
			// second.
			int oldValue = (textView.getText().toString().equalsIgnoreCase("-") ? 0
					: Integer.parseInt(textView.getText().toString()));
			ValueAnimator animator = new ValueAnimator();
			animator.setObjectValues(Integer.valueOf(oldValue), Integer.valueOf(newValue));
			animator.setDuration(1000L);
			animator.addUpdateListener(new TextUpdateListener(textView));
			animator.start();
		} 
		else 
		{
			textView.setText(String.valueOf(newValue));
		}
	}

	/**
	 * Records the package as true, which keeps it off the list on later scans, and saves the whole
	 * map. An emptied map is reloaded first, and a stored entry for the package is then kept.
	 */
	public final void allowSystemApp(String pkg) {
		String lowerPkg = pkg.toLowerCase(Locale.getDefault());
		if (systemAppWhiteList.isEmpty()) {
			loadWhiteLists(this);
			if (systemAppWhiteList.containsKey(lowerPkg))
				return;
		}
		if (systemAppWhiteList.containsKey(lowerPkg)) {
			systemAppWhiteList.remove(lowerPkg);
			systemAppWhiteList.put(lowerPkg, Boolean.valueOf(true));
			saveSystemAppList(this);
		} else {
			systemAppWhiteList.put(lowerPkg, Boolean.valueOf(true));
			saveSystemAppList(this);
		}
	}

	 /**
	  * The slide-out animation applies to every finish, including the one started from onPause.
	  */
	 @Override 
     public void finish() 
	 { 
		super.finish(); 
	    overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
	}
	
	/*OTHER UTILITY METHODS*/	
	public static String stripProcessSuffix(String processName) {
		// Cuts from the last colon: "com.example.app:remote" becomes "com.example.app". Names
		// without a colon are returned as they are.
		int index = processName.lastIndexOf(":");
		if (index != -1)
			processName = processName.substring(0, index);
		return processName;
	}

	/**
	 * One list row. selected starts true, so rows appear ticked unless an earlier scan says
	 * otherwise.
	 */
	public final class AppItem {
		public String label;
		public Drawable icon;
		public String packageName;
		public boolean selected;
		public long memoryUsed;
		public int importance;
		public int pid;
		public boolean isSystemApp;

		AppItem() {
			label = "";
			packageName = "";
			selected = true;
			memoryUsed = 0;
			importance = 0;
			pid = -1;
			isSystemApp = false;
		}
	}

	/**
	 * Backs appListView. setItems swaps in the list the scanner built and asks the view to redraw.
	 */
	public final class AppListAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		ArrayList items;

		public AppListAdapter(ArrayList items)
		{
			this.items = items;
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setItems(ArrayList items) 
		{
			this.items = items;
			notifyDataSetChanged();
		}

		public int getCount() 
		{
			return items.size();
		}

		public Object getItem(int position) 
		{
			return items.get(position);
		}

		public long getItemId(int position) 
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v = convertView;
			if (v == null)
				v = inflater.inflate(R.layout.ram_cleaner_row, null);
			if (position < items.size()) 
			{
				//set padding if at 0 index
				if(position == 0)
				{
					// The top row gets a 2 dp top padding, rounded to pixels: at density 3 that is
					// 6.5, cast down to 6 px.
					int padding = (int) (getResources().getDisplayMetrics().density * 2.0F + 0.5F);
					v.setPadding(0, padding, 0, 0);
				}
				else
					v.setPadding(0, 0, 0, 0);
					
				
				AppItem appItem = (AppItem) items.get(position);

				ImageView icon = (ImageView) v.findViewById(R.id.icon);
				icon.setImageDrawable(appItem.icon);

				TextView label = (TextView) v.findViewById(R.id.appName);
				label.setText(appItem.label);
				
				TextView memoryUsage = (TextView) v.findViewById(R.id.ram);
				memoryUsage.setText(formatSize(appItem.memoryUsed));

				// If previousAppItems still holds rows, the old tick for the same package,
				// ignoring case, overrides the row's value before the checkbox is drawn.
				if (previousAppItems != null && previousAppItems.size() > 0) 
				{
					for (int i = 0; i < previousAppItems.size(); i++) 
					{
						if (((AppItem) previousAppItems.get(i)).packageName
								.compareToIgnoreCase(appItem.packageName) == 0) 
						{
							appItem.selected = ((AppItem) previousAppItems.get(i)).selected;
							break;
						}
					}
				}

				final CheckBox checkBox = (CheckBox) v.findViewById(R.id.multipleOption);
				if (checkBox != null) 
				{
					checkBox.setVisibility(View.VISIBLE);
					checkBox.setChecked(appItem.selected);
					// Ticked rows use the normal name and size colours, and unticked rows use the
					// disabled colour for both.
					if (appItem.selected)
					{
						label.setTextColor(getResources().getColor(R.color.ram_appName));
						memoryUsage.setTextColor(getResources().getColor(R.color.ram_size));
					}
					else 
					{
						label.setTextColor(getResources().getColor(R.color.ram_disabled));
						memoryUsage.setTextColor(getResources().getColor(R.color.ram_disabled));
					}
				}
			}
			return v;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
	    
        //changing status bar color
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	        getWindow().setStatusBarColor(ContextCompat.getColor(RAMCleaner.this, R.color.ram_col));
	    }
	        
	    getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#408aa6")));
	    
		setContentView(R.layout.ram_cleaner_layout);
		
		menuItems = getResources().getStringArray(R.array.ram_context_menu_items);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		appListView = (ListView) findViewById(R.id.appList);
		ramInfoText = (TextView) findViewById(R.id.ramInfo);
		statusText = (TextView) findViewById(R.id.ramMInfo);
		
		//set used and total memory info
		long used = RamMainActivity.totalRam - RamMainActivity.availableRam;
		// Used RAM is RamMainActivity.totalRam minus availableRam, shown beside the total in the
		// same unit.
		ramInfoText.setText(RamMainActivity.convertBytes(used, RamMainActivity.ramUnit) +
				          "/" +
				          RamMainActivity.totalRamText + " " + RamMainActivity.ramUnit);
		
		//set listener on row click
		appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			// Toggles one row and moves its memory in or out of selectedMemory, then animates the
			// new total.
			public void onItemClick(AdapterView parent, View view, int position, long id) 
			{
				CheckBox cbo = (CheckBox) view.findViewById(R.id.multipleOption);
				TextView txtAppName = (TextView) view.findViewById(R.id.appName);
				TextView txtAppKBs = (TextView) view.findViewById(R.id.ram);
				
				//set the Apps selected
				appItems.get(position).selected = !cbo.isChecked();
				cbo.setChecked(!cbo.isChecked());
				if (appItems.get(position).selected)
				{
					txtAppName.setTextColor(getResources().getColor(R.color.ram_appName));
					txtAppKBs.setTextColor(getResources().getColor(R.color.ram_size));
					
					selectedMemory += appItems.get(position).memoryUsed;
				}
				else
				{
					txtAppName.setTextColor(getResources().getColor(R.color.ram_disabled));
					txtAppKBs.setTextColor(getResources().getColor(R.color.ram_disabled));
					
					selectedMemory -= appItems.get(position).memoryUsed;
				}
				
				updateFreeableDisplay();
				
			}
		});
		
		/*ADMOB SHOWING AD*/
		MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
		bannerAdController = new BannerAdController(RAMCleaner.this);
		bannerAdController.bannerAdInRelativeLayout(R.id.act_upper_layout, AdSize.BANNER);
		
		// The adapter starts empty; the first scan result fills it.
		appItems = new ArrayList();
		adapter = new AppListAdapter(appItems);
		appListView.setAdapter(adapter);

		// The lists must be loaded before onResume starts the first scan, because the scanner
		// reads them.
		loadWhiteLists(this);
		loaderLayout = (LinearLayout) findViewById(R.id.customLoader);
		
		//clean the RAM
		((Button) findViewById(R.id.cleanRAM)).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if (Build.VERSION.SDK_INT >= 11)
				{
					// From API 11 on the task runs on the thread pool so it does not wait behind
					// other AsyncTasks.
					new CleanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "" });
				} else {
					new CleanTask().execute(new String[] { "" });
				}

			}
		});
	
		loading = true;
		registerForContextMenu(appListView);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	    if (v.getId() == R.id.appList) {
	        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
	        AppItem appItem = appItems.get(info.position);
	        menu.setHeaderTitle(new SpannableString(appItem.label));
	        menu.setHeaderIcon(appItem.icon);
	        for (int i = 0; i < menuItems.length; i++) {
	        	menu.add(Menu.NONE, i, i, menuItems[i]);
	        }    
	    }
	  }
	
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		// Ids 0–4 are: kill and rescan, clear cache, open app details, uninstall, and add to
		// whitelist.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		AppItem appItem = appItems.get(info.position);
		switch(item.getItemId()) 
	    {
			case 0:
				killApp(getApplicationContext(), appItem.packageName);
				onResume();
				break;
			case 1:
				ClearAppsCache.clearPackageCache(appItem.packageName, this);
				break;
			case 2:
				ClearAppsCache.openAppDetails(this, appItem.packageName);
				break;
			case 3:
			{
				//uninstall the app
				String packageName = appItem.packageName;
				Intent intent = new Intent(Intent.ACTION_DELETE);
				// ACTION_DELETE with a "package:" URI asks the system to uninstall that package,
				// with the system's own confirmation.
				intent.setData(Uri.parse("package:" + packageName));
				startActivity(intent);
				break;
			}
			case 4:
				ClearAppsCache.addToWhiteList(this, appItem.packageName);
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.ram_cleaner, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		bannerAdController.destroyAd();
     	super.onDestroy();
		setProgressBarVisibility(Boolean.valueOf(false));
		whiteListApps = new ArrayList();
		systemAppWhiteList = new HashMap();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	    // Back opens RamMainActivity with the cleaned message, then lets the default handling
	    // close this screen.
	    if (keyCode == KeyEvent.KEYCODE_BACK) 
	    {
	        Intent intent = new Intent(this, RamMainActivity.class);
			intent.putExtra("text", getString(R.string.ram_cleaned));
			startActivity(intent);    
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) { 
		switch (item.getItemId()) 
		{
			case R.id.action_select_all_none:
		   
		   // allSelected true means the last tap unticked everything. So this branch ticks every
		   // row and rebuilds selectedMemory from scratch; the other branch unticks every row and
		   // sets it to 0.
		   if(allSelected)
		   {
			   selectedMemory = 0;
			   
			   //mark all as selected.
			   for(int i = 0;i < appItems.size();i++)
			   {
				   appItems.get(i).selected=true;
				   selectedMemory += appItems.get(i).memoryUsed;
			   }
			   
			   // Emptying previousAppItems stops getView from restoring old ticks over the new
			   // ones.
			   previousAppItems = new ArrayList();
			   adapter.setItems(appItems);
			   allSelected = false;
		   } 
		   else
		   {
			   //mark all as unselected.
			   for(int i = 0;i < appItems.size();i++)
			   {
				   appItems.get(i).selected=false;
			   }
			   
			   previousAppItems = new ArrayList();
			   adapter.setItems(appItems);
			   allSelected = true;
			   selectedMemory = 0;
		   }
		   
		   //update the freeable memory display
		   updateFreeableDisplay();
		
		 break;
	 }
	    return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		bannerAdController.pauseAd();
		super.onPause();
		finish();
	}

	@Override
	public void onResume() {
		bannerAdController.resumeAd();
		super.onResume();
		
		// The loader covers the first scan, and the title progress bar covers later refreshes;
		// messageHandler hides whichever one is showing.
		if(loading) 
		{			
			loaderLayout.setVisibility(View.VISIBLE);    
		} 
		else
		{
			setProgressBarVisibility(Boolean.valueOf(true));
		}
		
		if(this == null || isFinishing()) 
			return;
	
		if(Build.VERSION.SDK_INT >= 11) 
		{
			// Reads available memory, which also caches totalMemory. A new ProcessScanner thread
			// is then started on each resume.
			new MemoryReadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "" });
		} 
		else 
		{
			new MemoryReadTask().execute(new String[] { "" });
		}
	
		(new Thread(new ProcessScanner(this))).start();
	}

	/**
	 * Returns available RAM in bytes, or 0 if the call throws. On its first success it also caches
	 * total RAM: totalMem from API 16 on, /proc/meminfo below that.
	 */
	private long getAvailableMemory() {
		long availMem;
		try {
		 ActivityManager activityManager = (ActivityManager) getSystemService("activity");
		 android.app.ActivityManager.MemoryInfo memoryInfo = new android.app.ActivityManager.MemoryInfo();
		 activityManager.getMemoryInfo(memoryInfo);
		 availMem = memoryInfo.availMem;
		 
		 if(totalMemory == 0) 
		 {
			 if(Build.VERSION.SDK_INT >= 16)   
				 totalMemory = memoryInfo.totalMem;
			 else
				 totalMemory = readTotalMemory();
		 }
		} catch (Exception ex) {
		 availMem = 0L;
		}
		return availMem;
	}

	/**
	 * Writes the whole system map back as "pkg,1|pkg,0", the format loadWhiteLists parses. For
	 * example, {a.b: true} is stored as "a.b,1".
	 */
	private static void saveSystemAppList(Context context) {
		SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context)
				.edit();
		StringBuilder sizeIniqueIds = new StringBuilder();

		// add all apps
		for (String id : systemAppWhiteList.keySet()) {
			if (sizeIniqueIds.length() > 0)
				sizeIniqueIds.append("|");
			sizeIniqueIds.append(id
					+ ","
					+ (((Boolean) systemAppWhiteList.get(id))
							.booleanValue() ? "1" : "0"));
		}

		ed.putString("WHITE_LIST_SYSTEM_APPS", sizeIniqueIds.toString());
		ed.commit();
	}

	/**
	 * Changes only packages already in the map, setting them to false so the scanner lists them
	 * again. Unknown packages are left alone and nothing is saved.
	 */
	public static void blockSystemApp(Context context, String pkg) {
		String lowerPkg = pkg.toLowerCase(Locale.getDefault());
		if (systemAppWhiteList.containsKey(lowerPkg)) {
			systemAppWhiteList.remove(lowerPkg);
			systemAppWhiteList.put(lowerPkg, Boolean.valueOf(false));
			saveSystemAppList(context);
		}
	}
	
	/**
	 * Social sharing.
	 * 
	 * @param v
	 *            mainUI View.
	 */
	public void Share(View v) 
	{
		// Opens a chooser to share plain text made of the body string followed by the app package
		// string.
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject));
		sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.body)
				+ getString(R.string.app_pkg_name));
		startActivity(Intent
				.createChooser(sendIntent, getString(R.string.share_via)));
	}

}
