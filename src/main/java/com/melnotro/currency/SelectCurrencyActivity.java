/*
 * Presents currency lists as pages of a ViewPager paired with action bar tabs, one tab per entry
 * of a string array resource. Selecting a tab moves the pager to the same position. Swiping the
 * pager selects the matching tab through the listener set in onCreate, so the two stay in step. A
 * banner ad is attached in onCreate and is paused, resumed and destroyed with the activity.
 */
package com.melnotro.currency;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdSize;
import com.melnotro.adcontroller.BannerAdController;
import com.kaiboyule.c11120001.R;

/**
 * 
 * Displays action bar tabs and a ViewPager of currency lists
 * 
 */
public class SelectCurrencyActivity extends FragmentActivity implements
ActionBar.TabListener, ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	private CurrencyPagerAdapter pagerAdapter;
	private ActionBar actionBar;
	private BannerAdController adController;

	/**
	 * Opens a chooser for a plain-text ACTION_SEND carrying the subject, and the body with the
	 * package name resource appended.
	 */
	public void Share(View view) {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject));
		sharingIntent.putExtra(Intent.EXTRA_TEXT,
				getString(R.string.body) + getString(R.string.app_pkg_name));
		startActivity(Intent.createChooser(sharingIntent,
				getString(R.string.share_via)));
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		actionBar.setSelectedNavigationItem(position);
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Requested before setContentView, as window features must be.
		this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

		// setStatusBarColor only takes effect with bar backgrounds drawn and translucent status
		// cleared, hence the flag changes before it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.curr_dark));

		}

		actionBar = getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#374b5e")));
		actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.parseColor("#374b5e")));

		setContentView(R.layout.activity_tabs_pager);

		viewPager = (ViewPager) findViewById(R.id.vpager);
		
		actionBar = getActionBar();

		actionBar.setHomeButtonEnabled(false);
		// Tab navigation mode is what makes the tabs added below show in the action bar.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// Page selection is forwarded to the action bar so that a swipe highlights the matching
		// tab; the scroll callbacks do nothing.
		viewPager
		.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// This method will be invoked when a new page becomes selected.
			@Override
			public final void onPageSelected(int position) {
				actionBar.setSelectedNavigationItem(position);
			}

			// This method will be invoked when the current page is scrolled
			@Override
			public final void onPageScrolled(int position,
					float positionOffset, int positionOffsetPixels) {
			}

			// Called when the scroll state changes:
			// SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING,
			// SCROLL_STATE_SETTLING
			@Override
			public final void onPageScrollStateChanged(int state) {
			}
		});

		setTitle(R.string.app_name);
		String[] tabArr = getResources().getStringArray(
				R.array.currencies_tab_arr);

		// Tabs are added in array order and all use this activity as listener, so a tab's position
		// doubles as the page index used in onTabSelected.
		for (String tab_name : tabArr) {
			actionBar.addTab(actionBar.newTab().setText(tab_name)
					.setTabListener(this));
		}

		pagerAdapter = new CurrencyPagerAdapter(getSupportFragmentManager());

		viewPager.setAdapter(pagerAdapter);

		adController = new BannerAdController(this);
		adController.bannerAdInRelativeLayout(R.id.currencies_act_ll_ad, AdSize.BANNER);

	} // onCreate()

	@Override
	protected void onDestroy() {
		// The ad controller calls come before the superclass callbacks and rely on onCreate having
		// created the controller.
		adController.destroyAd();
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		adController.pauseAd();
		super.onPause();
	}

	@Override
	protected void onResume() {
		adController.resumeAd();
		super.onResume();
	}

	@Override
	public void onTabReselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Moves the pager to the tab's position; reselection and unselection need no action.
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
	}

}
