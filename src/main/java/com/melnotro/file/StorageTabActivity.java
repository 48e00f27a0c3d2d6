/*
 * Hosts a two-tab screen: Storage runs StorList and Favorites runs Bookmarktab. Each tab has a
 * custom indicator whose divider view is shown only on the selected tab. Tab changes, left and
 * right swipes on the tab host, and onResume all follow the same order: hide every divider, pick
 * the child view for the chosen index, then show its divider. The tab host, the widget, the
 * selected view and the selected index are static. This lets other classes reach them, and the
 * last index survives into a new instance of the activity, where onResume restores it.
 */
package com.melnotro.file;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

import java.io.File;
import java.util.Vector;

public final class StorageTabActivity extends TabActivity
{

	private Intent		tabIntent;
	
	private TextView	tabLabel;

	private LayoutInflater	inflater;
	
	private TextView	dividerView;
	
	public static View			selectedTabView;
	
	/**
	 * A weight of 0.5 with MATCH_PARENT lets the two indicators split the widget width evenly.
	 */
	private static final LinearLayout.LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);

	public static boolean			expanded;

	public static TabHost			tabHost;

	public static TabWidget			tabWidget;

	public static int				selectedTabIndex		= 0;

	private TabHost.TabSpec			tabSpec;

	public static File				rootDirectory;

	public static boolean			isActive;

	public static File				currentDirectory;
	
	public static Vector<FileMain.FileEntry> fileItems = new Vector<FileMain.FileEntry>();

	/**
	 * This relies on onCreate having set tabWidget. It reuses selectedTabView as its loop
	 * variable, so callers must assign selectedTabView again afterwards, as each caller here does.
	 */
	public static void hideAllDividers()
	{
		for(int i = 0; i < tabWidget.getChildCount(); i++)
		{
			selectedTabView = tabWidget.getChildAt(i);
			selectedTabView.findViewById(R.id.tabSelectedDivider).setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.file_tab_host);

		getSharedPreferences("FESettings", Context.MODE_PRIVATE);

		isActive = false;

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		tabHost = getTabHost();

		tabWidget = getTabWidget();

		// The indicator is inflated against the widget so its layout params resolve there, but it
		// is not attached; addTab places it.
		selectedTabView = inflater.inflate(R.layout.file_tab_indicator, getTabWidget(), false);
		selectedTabView.setLayoutParams(tabLayoutParams);
		
		tabLabel = (TextView) selectedTabView.findViewById(R.id.tabLabel);
		tabLabel.setText("Storage");

		dividerView = (TextView) selectedTabView.findViewById(R.id.tabSelectedDivider);

		// Only the first indicator starts with its divider visible, because the first tab added is
		// the current one.
		dividerView.setVisibility(View.VISIBLE);

		tabIntent = new Intent(this, StorList.class);

		tabSpec = tabHost.newTabSpec("storage").setIndicator(selectedTabView).setContent(tabIntent);

		tabHost.addTab(tabSpec);

		selectedTabView = inflater.inflate(R.layout.file_tab_indicator, getTabWidget(), false);
		selectedTabView.setLayoutParams(tabLayoutParams);

		tabLabel = (TextView) selectedTabView.findViewById(R.id.tabLabel);
		tabLabel.setText("Favorites");

		tabIntent = new Intent(this, Bookmarktab.class);
		tabSpec = tabHost.newTabSpec("favorites").setIndicator(selectedTabView).setContent(tabIntent);
		tabHost.addTab(tabSpec);

		selectedTabView = inflater.inflate(R.layout.file_tab_indicator, getTabWidget(), false);
		selectedTabView.setLayoutParams(tabLayoutParams);

		tabLabel = (TextView) selectedTabView.findViewById(R.id.tabLabel);

		// After the indicators are built, selectedTabView is pointed back at the first tab's
		// indicator to match the initial tab.
		selectedTabView = getTabWidget().getChildAt(0);

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
		{
			@Override
			public void onTabChanged(String tabId)
			{
				hideAllDividers();

				// Tab tags map to fixed child positions, storage to 0 and favorites to 1, matching
				// the order the tabs were added.
				if(tabId.equals("storage"))
				{
					selectedTabView = getTabWidget().getChildAt(0);
					selectedTabIndex = 0;
				}
				else if(tabId.equals("favorites"))
				{
					selectedTabView = getTabWidget().getChildAt(1);
					selectedTabIndex = 1;
				}

				selectedTabView.findViewById(R.id.tabSelectedDivider).setVisibility(View.VISIBLE);
			}
		});

		// The swipe listener is attached to the whole tab host, so flings anywhere over it can
		// switch tabs.
		getTabHost().setOnTouchListener(new SwipeTouchListener()
		{
			@Override
			public void onSwipeLeft()
			{
				hideAllDividers();
				
				// Swiping left steps forward one index by current tag, wrapping from favorites back
				// to index 0.
				String tabId = getTabHost().getCurrentTabTag();
				
				// With only two tabs, a swipe from either tab lands on the other one, so storage
				// moves to 1 and favorites moves to 0.
				if(tabId.equals("storage"))
				{
					selectedTabView = getTabWidget().getChildAt(1);
					getTabHost().setCurrentTab(1);
					selectedTabIndex = 1;
				}
				else if(tabId.equals("favorites"))
				{
					selectedTabView = getTabWidget().getChildAt(0);
					getTabHost().setCurrentTab(0);
					selectedTabIndex = 0;
				}
				else if(tabId.equals("history"))
				{
					selectedTabView = getTabWidget().getChildAt(0);
					getTabHost().setCurrentTab(0);
					selectedTabIndex = 0;
				}
				else
				{
					selectedTabView = null;
				}
				
				selectedTabView.findViewById(R.id.tabSelectedDivider).setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onSwipeRight()
			{
				hideAllDividers();
				
				// Swiping right steps back one index, wrapping from storage to index 1.
				String tabId = getTabHost().getCurrentTabTag();
				
				// Right swipes use the same toggle as left swipes, so the direction makes no
				// difference between the two real tabs.
				if(tabId.equals("storage"))
				{
					selectedTabView = getTabWidget().getChildAt(1);
					getTabHost().setCurrentTab(1);
					selectedTabIndex = 1;
				}
				else if(tabId.equals("favorites"))
				{
					selectedTabView = getTabWidget().getChildAt(0);
					getTabHost().setCurrentTab(0);
					selectedTabIndex = 0;
				}
				else if(tabId.equals("history"))
				{
					// A history tag would move to index 1, the favorites tab.
					selectedTabView = getTabWidget().getChildAt(1);
					getTabHost().setCurrentTab(1);
					selectedTabIndex = 1;
				}
				
				selectedTabView.findViewById(R.id.tabSelectedDivider).setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.file_customtab_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{		
		switch(item.getItemId())
		{
			// Settings opens the Preferences screen. The menu event is still passed to the
			// superclass afterwards.
			case R.id.settings:
				Intent i = null;
				i = new Intent(getApplicationContext(), Preferences.class);
				startActivity(i);
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		hideAllDividers();
		
		// selectedTabIndex is static and set by tab changes and swipes, so returning to this
		// activity reselects the last tab and redraws its divider.
		getTabHost().setCurrentTab(selectedTabIndex);
		
		selectedTabView = tabWidget.getChildAt(selectedTabIndex);
		selectedTabView.findViewById(R.id.tabSelectedDivider).setVisibility(View.VISIBLE);
	}
}
