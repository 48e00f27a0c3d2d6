/*
 * Screen listing the apps kept out of RAM cleaning: the user whitelist from the default
 * preferences plus the system apps marked as ignored, each row with a button that removes the app
 * from both lists. onCreate parses the two preference strings into whitelistApps and
 * systemAppStates and attaches an adapter over an empty list. Each onResume starts a thread that
 * resolves labels and icons through PackageManager, builds a new list and posts message 1 to the
 * UI handler, which hands the list to the adapter. The static loading flag ties onCreate, onResume
 * and the handler together, so the loading dialog shows only until the first list arrives after
 * onCreate.
 */
package com.melnotro.ram;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;

public class RAMIgnoredApps  extends Activity {
	
	SharedPreferences prefs;
	/**
	 * Static so that RemoveClickListener can reach it as RAMIgnoredApps.listAdapter; onCreate
	 * replaces it each time.
	 */
	public static AppListAdapter listAdapter;
	
	public static boolean loading = false;
	ListView ignoreList;
	public ArrayList whitelistApps = new ArrayList();
	/**
	 * Maps a package name to a Boolean ignored state parsed from WHITE_LIST_SYSTEM_APPS.
	 */
	public HashMap systemAppStates = new HashMap();
	/**
	 * The loader thread replaces this reference rather than modifying the list, and the handler
	 * reads the new reference after message 1.
	 */
	ArrayList visibleApps = new ArrayList();
	public ProgressDialog progressDialog;
	/**
	 * Created on the main thread, so the no-argument Handler uses the main looper and
	 * handleMessage runs where updating the adapter is allowed.
	 */
	private Handler uiHandler = new Handler() { 
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				listAdapter.setItems(visibleApps);
				if (loading)
				{
					try {
						// Any exception from checking or dismissing the dialog is ignored, so
						// loading is still cleared.
						if (progressDialog.isShowing())
							progressDialog.dismiss();
					} catch (Exception e) {}
					loading = false;
				}
			}
		};
	}; 
	
	@Override
	public void onCreate(Bundle icicle) {
		// Window features have to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(icicle);
		setTitle(R.string.ignore_list);
		setContentView(R.layout.ram_ignored_apps);
		ignoreList = (ListView)findViewById(R.id.appList);
		ignoreList.setEmptyView(findViewById(R.id.no_apps));
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);	
	    systemAppStates = new HashMap();
		// Entries are separated by | and each entry is "package,flag"; for example "a.b,1|c.d,0"
		// maps a.b to true and c.d to false. An empty string leaves the map empty.
		String systemApps = prefs.getString("WHITE_LIST_SYSTEM_APPS", "");
		if (systemApps.compareTo("") != 0)
		{
			// split takes a regex, so the pipe is escaped; unescaped, it would split between every
			// character.
			String[] toks = systemApps.split("\\|");
			for(int i=0; i<toks.length; i++) {
				String[] toks2 = toks[i].split(",");
				systemAppStates.put(toks2[0], (toks2[1].compareTo("1") == 0));
			}
		}
		// A comma-separated package list, with a default list from resources when the key is
		// absent. Copying it into a new ArrayList makes it resizable, because Arrays.asList is
		// fixed-size.
		whitelistApps = new ArrayList(Arrays.asList(prefs.getString("WHITE_LIST_APPS", getString(R.string.whitelist_apps)).split(",")));
		listAdapter = new AppListAdapter(visibleApps);	
		ignoreList.setAdapter(listAdapter);
		// Set last so that the following onResume shows the loading dialog.
		loading = true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (loading && (progressDialog == null || !progressDialog.isShowing()))
		{
			progressDialog = new ProgressDialog(this);
			// set message of the dialog
			progressDialog.setMessage(getString(R.string.loading));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		// A new loader thread starts on every resume, so the list is rebuilt each time the screen
		// returns to the foreground.
		new Thread(new Runnable() {
			
			@SuppressWarnings({ "rawtypes", "unchecked" })
			@Override
			public void run() {
				ArrayList apps = new ArrayList();
				
				// Whitelisted apps come first with ignored set to false; system apps follow, only
				// those mapped to true, with ignored set to true.
				for(int i=0; i<whitelistApps.size(); i++) {
					AppEntry app = loadAppInfo((String) whitelistApps.get(i));
					if (app != null)
					{
						app.ignored = false;
						apps.add(app);
				    }
				}
				
				for (String packageName : (Set<String>) systemAppStates.keySet()) {
					if ((Boolean) systemAppStates.get(packageName)) {
						AppEntry app = loadAppInfo(packageName);
						if (app != null)
						{
							app.ignored = true;
							apps.add(app);
					    }
				    }
			    }
				visibleApps = apps;
				// Sorting happens on the worker thread before the handoff, so the UI only receives
				// the finished list.
				Collections.sort(visibleApps, new IgnoredAppComparator());
				uiHandler.sendEmptyMessage(1);
			}
		}).start();
	}
	
	/**
	 * Returns null for this app's own package and for an empty name, comparing without regard to
	 * case, so neither is listed. A failed lookup falls back to the package name as the label,
	 * with no icon.
	 */
	public final AppEntry loadAppInfo(String packageName) {
		AppEntry entry = new AppEntry();
		
		entry.packageName = packageName;
		if (entry.packageName.compareToIgnoreCase(getPackageName())==0)
			return null;
		if (entry.packageName.compareToIgnoreCase("")==0)
			return null;
		PackageManager pm = getPackageManager();
		
		try {
			ApplicationInfo info = pm.getApplicationInfo(entry.packageName, 0);
			PackageInfo packageInfo = pm.getPackageInfo(entry.packageName, 0);	
			
			if (info == null || packageInfo == null)
				entry.label = entry.packageName;
			else {
				// An icon is loaded only when a non-empty label exists; otherwise the row falls
				// back to the launcher icon in getView.
				String label = (String)pm.getApplicationLabel(info);
				
				if (label == null || label.compareTo("") == 0)
					entry.label = entry.packageName;
				else {
					entry.label = label;
					entry.icon = info.loadIcon(pm);
				}
			}
			
		} 
		catch (Exception e) { entry.label = entry.packageName; }
		
		return entry;
	}
	
	/**
	 * ignored is true for entries from the system map and false for whitelist entries.
	 */
	public final class AppEntry {
		public String label = "";
		public String packageName = "";
		public Drawable icon = null;
		public boolean ignored = false;
	}
    
    private final class IgnoredAppComparator implements Comparator {
		
		@Override
		public int compare(Object arg0, Object arg1) {
			// Treats all entries as equal, so the loaded order is kept
			return 0;
		}
	}
	
	public final class AppListAdapter extends BaseAdapter {
		
		ArrayList items;
		private LayoutInflater inflater;
		
		public AppListAdapter(ArrayList items) {
			this.items = items;
			inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		/**
		 * Swaps in the caller's list by reference and redraws; RemoveClickListener later changes
		 * that same list in place.
		 */
		public final void setItems(ArrayList objects) {
			this.items = objects;
			notifyDataSetChanged();
		}
		
		@Override
		public final int getCount() {
			return items.size();
		}
		
		@Override
		public final Object getItem(int position) {
			return (AppEntry) items.get(position);
		}
		
		@Override
		public final long getItemId(int position) {
			return position;
		}
		
	    /**
	     * Bound to a row position in getView; notifyDataSetChanged rebinds the rows, so the
	     * positions match again after a removal.
	     */
	    final class RemoveClickListener implements View.OnClickListener {
			
			final int position;
			
			RemoveClickListener(int p) {
				position = p;
			}
			
			@Override
			public final void onClick(View v) {
				// The package is removed from both stored lists before the entry leaves the
				// adapter, because position must still point at it while its package name is read.
				RAMCleaner.removeFromIgnoreList(RAMIgnoredApps.this, ((AppEntry)items.get(position)).packageName);
				RAMCleaner.removeFromSystemIgnoreList(RAMIgnoredApps.this, ((AppEntry)items.get(position)).packageName);
				items.remove(position);
				RAMIgnoredApps.listAdapter.setItems(items);
			}
		}
		
		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Recycled row views are reused, and inflating with a null parent leaves the row
			// without its parent's layout params.
			if (v == null)
				v = inflater.inflate(R.layout.ram_ignored_row, null);
		
			// A position outside the current list returns the view unchanged.
			if (position < items.size()) {
				
				AppEntry item = (AppEntry)items.get(position);
				ImageView icon = (ImageView)v.findViewById(R.id.icon);
	            if (item.icon != null)
	            	icon.setImageDrawable(item.icon);
	            else
	            	icon.setImageResource(R.drawable.ic_launcher);
	            	
				TextView appName = (TextView)v.findViewById(R.id.appName);
				appName.setText(item.label);				
				ImageButton configure = (ImageButton)v.findViewById(R.id.remove);
				// Each bind sets a new listener, because a recycled view's old listener holds its
				// previous position.
				configure.setOnClickListener(new RemoveClickListener(position));
			}
			return v;
		}
	}
}
