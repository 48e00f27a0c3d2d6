/*
 * Hosts the video cutter screen: a tabbed action bar kept in step with a two-page ViewPager, a
 * banner ad whose lifecycle follows the activity's, a search box in the options menu that filters
 * the clip list as the user types, and a share action. Tab selection moves the pager and page
 * swipes select the matching tab, so each side drives the other. Back leaves this screen for the
 * audio cutter.
 */
package com.melnotro.videocutter;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.SearchView;

import com.google.android.gms.ads.AdSize;
import com.melnotro.adcontroller.BannerAdController;
import com.melnotro.audiocutter.AudioCutterAct;
import com.kaiboyule.c11120001.R;
import com.selrotor.Drizzle;

import video.cut.editor.view.VideoClipListFragment;

public class VidCutterAct extends FragmentActivity implements ActionBar.TabListener,
		ViewPager.OnPageChangeListener {
	
	private ViewPager viewPager;
	private ActionBar actionBar;
	private VidCutterPagerAdapter pagerAdapter;
	private BannerAdController adController;
	
	/**
	 * Set in onCreate once the layout is inflated; getInstance returns null until then, and
	 * nothing shown here clears it afterwards.
	 */
	public static VidCutterAct instance;
	public static VidCutterAct getInstance()
	{
		return instance;
	}

	/**
	 * Has the public void (View) signature an android:onClick handler needs; sends a plain-text
	 * ACTION_SEND through a chooser, with the body built by appending the package-name string to
	 * the body string.
	 */
	public void Share(View v) {

		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject));
	
		String sharebody=getString(R.string.body)
				+getString(R.string.app_pkg_name);

		emailIntent.putExtra(Intent.EXTRA_TEXT,sharebody);

		startActivity(Intent.createChooser(emailIntent,
				getString(R.string.share_via)));

	}
	@Override
	public final void onPageScrollStateChanged(int position) {

	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public final void onPageSelected(int position) {
		actionBar.setSelectedNavigationItem(position);
	}

	@Override
	public void onTabReselected(ActionBar.Tab arg0, FragmentTransaction arg1) {

	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		// Tab positions map one-to-one to pager pages, because tabs are added in string-array
		// order and the adapter numbers its pages from 0.
		viewPager.setCurrentItem(tab.getPosition());

	}

	@Override
	public void onTabUnselected(ActionBar.Tab arg0, FragmentTransaction arg1) {

	}

	@Override
	public void onBackPressed() {
		// Finishes before starting the audio cutter, so this activity is dropped from the back
		// stack and pressing back from the audio cutter does not return here.
		finish();
		Intent audCutIntent = new Intent(VidCutterAct.this,
				AudioCutterAct.class);
		startActivity(audCutIntent);

	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Status bar colouring needs API 21; on older devices the window flags and status bar
		// colour are left at their defaults.
		if (Build.VERSION.SDK_INT >= 21) {			
			getWindow().addFlags(0x80000000);
			getWindow().clearFlags(0x04000000);
			getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.cutter_col));
		}
		
		// The action bar is styled before setContentView; the same bar is fetched again below for
		// tab setup.
		actionBar = this.getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.parseColor("#d0702f")));
		actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.
				parseColor("#d0702f")));
		actionBar.setTitle(getString(R.string.vid_title));

			
		setContentView(R.layout.videocutter_activity);
		
		instance=this;
		
		viewPager = (ViewPager) findViewById(R.id.video_pager);
		actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Swiping between pages selects the matching tab; together with onTabSelected this keeps
		// tabs and pages in sync in both directions.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public final void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public final void onPageScrolled(int arg0, float arg1, int positionOffsetPixels) {

			}

			@Override
			public final void onPageSelected(int position) {
				actionBar.setSelectedNavigationItem(position);

			}
		});

		// One tab per entry in the string array, in array order; the array length has to match the
		// adapter's page count so every tab has a page to select.
		for (String strTxt : getResources().getStringArray(
				R.array.vid_cut_arr)) {
			ActionBar.Tab tab = actionBar.newTab().setText(strTxt).setTabListener(this);
			actionBar.addTab(tab);

		}

		pagerAdapter = new VidCutterPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);

		com.google.android.gms.ads.MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
		// The controller created here is used by onResume, onPause and onDestroy, so those calls
		// depend on onCreate having run first.
		adController= new BannerAdController(this);		
		adController.bannerAdInRelativeLayout(R.id.vid_ll_ad, AdSize.BANNER);
		
		instantcoffee.a.a(this, "YOUR_APP_KEY");
		Drizzle.start(getApplicationContext());
	}

	
	@Override
	protected void onResume() {
		adController.resumeAd();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		adController.pauseAd();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		adController.destroyAd();
		super.onDestroy();
	}
	// Menu

	private SearchView searchView; // Search

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.vid_search, menu);

		// Search
		MenuItem searchItem = menu.findItem(R.id.vid_search);
		SearchManager searchManager = (SearchManager) getSystemService(VidCutterAct.SEARCH_SERVICE);
		searchView = (SearchView) searchItem.getActionView();

		// The SearchView's inner search button and text field are looked up by resource name at
		// runtime so their icon, colours and size can be restyled.
		int id = getResources().getIdentifier("android:id/search_button", null,
				null);
		ImageView searchButton = (ImageView) searchView.findViewById(id);
		searchButton.setImageResource(R.drawable.thin_search);

		id = searchView.getContext().getResources()
				.getIdentifier("android:id/search_src_text", null, null);
		AutoCompleteTextView searchTextView = (AutoCompleteTextView) searchView
				.findViewById(id);
		searchTextView.setHintTextColor(getResources().getColor(
				R.color.app_grey));
		searchTextView.setTextColor(getResources().getColor(
				android.R.color.white));
		searchTextView.setTextSize(18);

		// The hint is three spaces with an ImageSpan over the middle one, so the search icon shows
		// as the hint with a space of padding on each side.
		SpannableStringBuilder ssb = new SpannableStringBuilder("   "); // for
																			// the
																			// icon
		Drawable searchIcon = getResources().getDrawable(
				R.drawable.ic_action_search);
		// The icon is 1.25 times the field's text size in pixels; for example, a text size of 48px
		// gives a 60 by 60 icon.
		int textSize = (int) (searchTextView.getTextSize() * 1.25);
		searchIcon.setBounds(0, 0, textSize, textSize);
		ssb.setSpan(new ImageSpan(searchIcon), 1, 2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		searchTextView.setHint(ssb);

		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getComponentName()));
		searchView.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		searchView
				.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
					@Override
					public final boolean onQueryTextChange(String searchText) {
						// this is your adapter that will be filtered
						if (VideoClipListFragment.adapter!=null){
							// Filters the clip list's shared static adapter on every keystroke;
							// the null check covers the time before that fragment has set it.
							// Returning true marks the change as handled.
							VideoClipListFragment.adapter.getFilter().filter(searchText.toString());
							
						}
						
						return true;
					}

					@Override
					public final boolean onQueryTextSubmit(String query) {

						// Submitting adds nothing because filtering already ran on each change;
						// returning true stops the SearchView's default submit handling.
						return true;
					}
				});

		searchView.setOnCloseListener(new SearchView.OnCloseListener() {

			@Override
			public final boolean onClose() {
				// Returning false lets the SearchView carry out its default close behaviour.
				return false;
			}
		});

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle presses on the action bar items
		switch (item.getItemId()) {

		default:
			break;
		}
		// No item is handled here, so every selection falls through to the superclass.
		return super.onOptionsItemSelected(item);
	}
}
