/*
 * Hosts a two-tab screen whose action-bar tabs and swipeable ViewPager pages are kept in step by
 * TabsAdapter, with the recorder fragment at position 0 and the recordings fragment at position 1.
 * onCreate styles the bars, builds the tabs, may jump to a tab named by the launching intent, and
 * starts the banner ad; the ad controller is then paused, resumed and destroyed along with the
 * activity. addRecord lets other code push a newly saved file into the recordings list by finding
 * the position-1 fragment in the fragment manager, so it does nothing until that page's fragment
 * exists.
 */
package com.melnotro.recorder;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdSize;
import com.melnotro.adcontroller.BannerAdController;
import com.kaiboyule.c11120001.R;
import com.selrotor.Drizzle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class AudioRecorderAct extends FragmentActivity{

	private BannerAdController adController;
	
	private TabsAdapter tabsAdapter;

	ViewPager pager;
	
	/**
	 * Sends a text/plain ACTION_SEND through a chooser; the body is the body string followed
	 * directly by the package-name string, with no separator added here.
	 */
	public void Share(View v) {
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(android.content.Intent.EXTRA_SUBJECT,
				getString(R.string.subject));
		share.putExtra(android.content.Intent.EXTRA_TEXT,
				getString(R.string.body) + getString(R.string.app_pkg_name));
		startActivity(Intent.createChooser(share,
				getString(R.string.share_via))
				);
	}


	/**
	 * Links action-bar tabs and the ViewPager: selecting a tab moves the pager, and swiping the
	 * pager selects the matching tab. Each tab's tag is its TabInfo, and that object's position in
	 * the list is the page index.
	 */
	public static final class TabsAdapter extends FragmentPagerAdapter implements
	ActionBar.TabListener, ViewPager.OnPageChangeListener {

		private final Context context;
		private final ActionBar actionBar;
		private final ViewPager pager;
		private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();

		/**
		 * Registers itself as the pager's adapter and page listener during construction, so the
		 * pager and the activity's action bar must already exist.
		 */
		public TabsAdapter(FragmentActivity activity, ViewPager pager) {
			super(activity.getSupportFragmentManager());
			context = activity;
			actionBar = activity.getActionBar();
			this.pager = pager;
			this.pager.setAdapter(this);
			this.pager.setOnPageChangeListener(this);
		}

		/**
		 * Replaces any tag already set on the tab with the new TabInfo, since onTabSelected finds
		 * the page by that object's identity. The order of addTab calls fixes the page order.
		 */
		public void addTab(ActionBar.Tab tab, Class<?> clss) {
			TabInfo info = new TabInfo(clss);
			tab.setTag(info);
			tab.setTabListener(this);
			tabs.add(info);
			actionBar.addTab(tab);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return tabs.size();
		}

		/**
		 * FragmentPagerAdapter calls this only when no fragment for the position is already in the
		 * manager; it creates a fresh instance of the tab's class with null arguments.
		 */
		@Override
		public Fragment getItem(int position) {
			TabInfo info = tabs.get(position);
			return Fragment.instantiate(context, info.fragmentClass.getName(), info.fragmentArgs);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		/**
		 * Swiping selects the tab, which runs onTabSelected and calls setCurrentItem on the page
		 * already shown.
		 */
		@Override
		public void onPageSelected(int position) {
			actionBar.setSelectedNavigationItem(position);
		}

		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			// Matches by identity against the stored TabInfo objects; a tab whose tag was not set
			// by addTab matches nothing, and the pager stays put.
			Object info = tab.getTag();
			for (int i = 0; i < tabs.size(); i++) {
				if (tabs.get(i) == info) {
					pager.setCurrentItem(i);
				}
			}
		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}

		static final class TabInfo {
			private final Class<?> fragmentClass;
			private final Bundle fragmentArgs;

			TabInfo(Class<?> _class) {
				fragmentClass = _class;
				fragmentArgs = null;
			}	
		}
	}

	/**
	 * Reads the new file's duration with a synchronous MediaPlayer prepare and inserts a
	 * RecordingInfo at index 0, so the newest recording is listed first. The tag is the one
	 * FragmentPagerAdapter gives the fragment at position 1, e.g. "android:switcher:" + id + ":1"
	 * for the recordings tab; if that fragment has not been created, or path is null or names no
	 * existing file, nothing happens.
	 */
	public final void addRecord(String path){
		Log.w("DoubleAdd", "update in Activity");
		String tag = "android:switcher:" + pager.getId() + ":" + 1;
		RecordingsFragment recs = (RecordingsFragment)
				getSupportFragmentManager().findFragmentByTag(tag);
			
		if((recs != null) && (path != null)){
			File f = new File(path);
			if(f.exists()){
				Log.w("logg", "ADD RECORD");
				MediaPlayer mp = new MediaPlayer();
				try {
					// Opens the file by its name inside AbstractRecorder.storageDir rather than by
					// path itself, so the duration comes from the file of that name in the storage
					// directory.
					FileInputStream fis = new FileInputStream(new File(AbstractRecorder.storageDir + f.getName()));
					try {
						mp.setDataSource(fis.getFD());
					} finally {
						fis.close();
					}
					mp.prepare();
					int duration = mp.getDuration();
					mp.release();

					// While the fragment's load task is still running, the record is added and a
					// toast is shown without notifying the adapter; otherwise the adapter, if
					// present, is told to redraw.
					if(recs.loadTask != null && recs.loadTask.loading){

						RecordingInfo recording = new RecordingInfo(f.getName(), duration, f.length(), f.lastModified());
						Log.w("FragmentPlayer", "Before add: " + SystemClock.uptimeMillis() + " Size " + recs.recordings.size());
						recs.recordings.add(0, recording);
						Log.w("FragmentPlayer", "After add: " + SystemClock.uptimeMillis() + " Size " + recs.recordings.size());
						Toast.makeText(recs.activity.getApplicationContext(), "Add " + f.getName(), Toast.LENGTH_SHORT).show();
						recs.updateEmptyView();

					}else{
						recs.recordings.add(0, new RecordingInfo(f.getName(), duration, f.length(), f.lastModified()));
						if(recs.adapter != null){
							recs.adapter.notifyDataSetChanged();
						}
						recs.updateEmptyView();
					}
				} catch (FileNotFoundException e) {
					mp.release();
					e.printStackTrace();
				} catch (IOException e) {
					mp.release();
					e.printStackTrace();
				}
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Status-bar colouring needs API 21; the translucent flag is cleared so the colour shows.
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.rec_col));

		}

		ActionBar bar = getActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#087962")));
		bar.setStackedBackgroundDrawable(new ColorDrawable(Color.parseColor("#087962")));
		setContentView(R.layout.activity_tabs_pager);


		pager = (ViewPager) findViewById(R.id.vpager);

		
		ActionBar bar1 = getActionBar();
		bar1.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// Tab order fixes pager positions: recorder is 0 and recordings is 1, which addRecord's
		// fragment tag and the intent "index" check both rely on.
		tabsAdapter = new TabsAdapter(this, pager);
		tabsAdapter.addTab(bar1.newTab().setText(R.string.tab_title_recorder).setTag("Recorder_fragment"),
				RecorderFragment.class);

		tabsAdapter.addTab(bar1.newTab().setText(R.string.tab_title_player).setTag("Player_fragment"),
				RecordingsFragment.class);


		Bundle extra = getIntent().getExtras();

		Typeface tf = Typeface.createFromAsset(getAssets(), "BlissfulThinking.otf");		
		Resources resources = getResources();
		// Styles the title through the platform's internal action_bar_title view id.
		try {
			int identifier = resources.getIdentifier("action_bar_title", "id", "android");
			TextView actionBarTitle = (TextView) findViewById(identifier);
			actionBarTitle.setTextColor(resources.getColor(R.color.texttitle));
			actionBarTitle.setTypeface(tf);
		}  catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}	

		// An "index" extra of 0 or 1 preselects a tab; for example, 1 opens the recordings tab,
		// because onPageSelected selects the navigation item and its listener moves the pager. A
		// missing or other value keeps the first tab.
		if (extra != null) {
			int index = extra.getInt("index", -1);
			if ((index == 0) || (index == 1))
				tabsAdapter.onPageSelected(index);
		}

		if (Build.VERSION.SDK_INT < 11) {
			getActionBar().setDisplayShowHomeEnabled(false);
			getActionBar().setDisplayShowTitleEnabled(false);
		}		
		// Puts the banner in the layout's ad container; the controller is later paused, resumed
		// and destroyed from the matching lifecycle methods.
		MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
		adController = new BannerAdController(this);
		adController.bannerAdInRelativeLayout(R.id.currencies_act_ll_ad, AdSize.BANNER);
		

		instantcoffee.a.a(this, "INSTANTCOFFEE_APP_ID");
		Drizzle.start(getApplicationContext());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.rec_menu_category, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		adController.destroyAd();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			super.onBackPressed();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.settings) {
			startActivity(new Intent(AudioRecorderAct.this, Preferences.class));
			return true;
		}else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		adController.pauseAd();
		super.onPause();
	}

	@Override
	public void onResume() {
		adController.resumeAd();
		super.onResume();

	}

}
