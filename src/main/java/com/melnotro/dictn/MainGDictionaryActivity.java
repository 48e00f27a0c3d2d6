/*
 * Main dictionary screen: a ViewPager whose page set is rebuilt from sticky bus events, plus a
 * banner ad, menu actions and a soft-keyboard watcher. onCreate must call InfrastructureUtil.init
 * before anything reads preferences or screen size. Searches travel as GetTranslationsListEvent
 * and PhraseRequestEvent. Each handler first calls notifyDataSetChanged, which makes the adapter
 * recompute its pages from the latest sticky events, and then moves the pager. Dictionary changes
 * re-post the current searches so results refresh for the new pair, and text shared from other
 * apps becomes the same two sticky events on resume.
 */
package com.melnotro.dictn;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;
import com.melnotro.adcontroller.BannerAdController;
import com.kaiboyule.c11120001.R;
import com.selrotor.Drizzle;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Iterator;

public class MainGDictionaryActivity extends BaseEventBusAwareFragmentActivity {
	/**
	 * Pages are indexed from 0 with home first. On small screens page 1 is the translations list
	 * and page 2 the phrase details; on large screens page 1 is CloseItemFragment.
	 */
	private ViewPager mPager;
	private RelativeLayout mainActivityLayout;
	/**
	 * Created in onCreate, then paused, resumed and destroyed alongside the activity's own
	 * lifecycle callbacks.
	 */
	private BannerAdController bannerAdController;
	private ViewGroup container;
	private DictionaryPagerAdapter mPagerAdapter;
	private PagerTitleStrip pagerTitleStrip;
	
	private SearchBoxFragment searchBoxFragment;
	
	
	
	
	@Override
	public void onBackPressed() {
		// Back steps one page left and leaves the activity only from the first page.
		if (mPager.getCurrentItem() == 0) {
			super.onBackPressed();
		} else {
			mPager.setCurrentItem(mPager.getCurrentItem() - 1);
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before anything below that reads preferences or screen size, including the
		// adapter, because InfrastructureUtil's helpers use the context stored here.
		InfrastructureUtil.init(this);
		if(Build.VERSION.SDK_INT >= 21){
            // From API 21, the system-bar flag has to be set and translucency cleared for
            // setStatusBarColor to take effect.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(android.support.v4.content.ContextCompat.getColor(this, R.color.dic_col));
		}
		
getActionBar().setBackgroundDrawable((new ColorDrawable(Color.parseColor("#4b9ba7"))));
		
		Typeface tf = Typeface.createFromAsset(getAssets(), "BlissfulThinking.otf");
		// The platform action bar title has no public R constant, so its view id is looked up by
		// name in the android package.
		int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
		TextView abTitle = (TextView) findViewById(titleId);
		
		
		int subId = getResources().getIdentifier("action_bar_subtitle","id", "android");
		findViewById(subId);
		
		abTitle.setTextColor(getResources().getColor(R.color.texttitle));
	
		setContentView(R.layout.dictionary_activity_main);
		mainActivityLayout = (RelativeLayout)findViewById(R.id.main_activity_layout);
		
		
		pagerTitleStrip = (PagerTitleStrip)findViewById(R.id.pager_title_strip);

		mPager = (ViewPager) findViewById(R.id.pager);
		// The adapter computes its first page set immediately from whatever sticky events already
		// exist, so a search still pending when the activity is created again gets its pages back.
		mPagerAdapter = new DictionaryPagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);
		container = (ViewGroup) findViewById(R.id.main_activity_layout);
		
		com.google.android.gms.ads.MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

		
    	bannerAdController = new BannerAdController(this);
		
		bannerAdController.bannerAdInRelativeLayout(R.id.dic_low_layout, AdSize.BANNER);
		instantcoffee.a.a(this, "0000000000000000000000");
		Drizzle.start(getApplicationContext()); 

		
		
		// The search box is declared in the layout, so it can be fetched only after
		// setContentView.
		searchBoxFragment =  (SearchBoxFragment) getSupportFragmentManager().findFragmentById(R.id.searchFragment);
		
		mainActivityLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
			    // The gap between the root view and the layout is taken as the soft keyboard,
			    // measured in raw pixels. For example, a 1920-pixel root over a 1100-pixel layout
			    // gives 820 and posts KeyboardShownEvent, while 150 pixels of system bars alone
			    // counts as hidden. The callback runs on every layout pass, so the same event can
			    // be posted repeatedly.
			    int heightDiff = container.getRootView().getHeight() - container.getHeight();
			    if (heightDiff > 200) { // if more than 200 pixels, its probably a keyboard...
			    	EventBusService.post(new KeyboardShownEvent());
			    } else {
		    		EventBusService.post(new KeyboardHiddenEvent());
			    }
			 }
		});
		
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
			
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				
			}
			
			@Override
			public void onPageSelected(int position) {
				// Passing null makes the strip update fall back to the latest sticky translation.
				updatePagerTitleStripVisibility(position, null);
			}
		});
		
		Bundle extras = getIntent().getExtras();
		// Any extras at all switch to page 2; ViewPager clamps the index, so with fewer pages it
		// settles on the last one.
		if(extras != null) {
			String value = extras.getString("foo");
			mPager.setCurrentItem(2);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.dictionary_main, menu);
		
		MenuItem settingsMenuItem = menu.findItem(R.id.action_settings);
		// Each listener is attached only if the inflated menu actually contains its item.
		if(settingsMenuItem != null) {
			settingsMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					Intent intent = new Intent(MainGDictionaryActivity.this, SettingsActivity.class);
					MainGDictionaryActivity.this.startActivity(intent);
					return true;
				}
			});
		}
		
		MenuItem dicHistoryMenuItem = menu.findItem(R.id.dic_history);
		if(dicHistoryMenuItem != null) {
			dicHistoryMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					Intent intent = new Intent(MainGDictionaryActivity.this, DicHistory.class);
					MainGDictionaryActivity.this.startActivity(intent);
					// Finishing here means leaving the history screen does not return to this
					// instance.
					MainGDictionaryActivity.this.finish();
					return true;
				}
			});
		}
		
		
		MenuItem flipLanguageMenuItem = menu.findItem(R.id.action_flip_languages);
		if(flipLanguageMenuItem != null) {
			flipLanguageMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					// flipLanguages swaps the stored pair and posts DictionaryUpdatedEvent, which
					// makes this screen re-run its searches.
					InfrastructureUtil.flipLanguages();
					System.gc();
					return true;
				}
			});
		}
		
		MenuItem changeKeyboardMenuItem = menu.findItem(R.id.action_change_keyboard);
		if(changeKeyboardMenuItem != null) {
			changeKeyboardMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					InputMethodManager imeManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
					// Opens the system picker so the user can switch input method without leaving
					// the screen.
					imeManager.showInputMethodPicker();
					return true;
				}
				
			});
		}
		return true;
	}
	
	@Override
	protected void onDestroy() {
		// The banner is released before the superclass destroy runs.
		bannerAdController.destroyAd();
	    super.onDestroy();
	    // drop queued notices that belong to this activity
	    Crouton.clearCroutonsForActivity(this);
	}
	
	public void onEvent(TimestampedText timestampedText) {
		// Typed text becomes a sticky list request, which the GetTranslationsListEvent handler
		// below acts on and initFragments later counts when building pages.
		EventBusService.postSticky(new GetTranslationsListEvent(timestampedText.text));
	}
	
	/**
	 * The adapter's notifyDataSetChanged() rebuilds the page set first, so the list and details pages exist before
	 * switching. Flagged events leave the pager where it is.
	 */
	public void onEventMainThread(GetTranslationsListEvent getTranslationsListEvent) {
		if(mPager != null) {
			mPager.getAdapter().notifyDataSetChanged();
		}
		// Only small screens move the pager, because the large-screen page set never has more than
		// two pages; page 2 is the details page there.
		if(!InfrastructureUtil.isScreenLarge() && !getTranslationsListEvent.flagged) {
			mPager.setCurrentItem(2);
		}
	}
	
	public void onEventMainThread(PhraseRequestEvent phraseRequestEvent) {
		// Unflagged phrase requests rebuild the pages and open page 1, which is the list on small
		// screens or CloseItemFragment on large ones. Flagged ones trigger neither the rebuild nor
		// the move.
		if(mPager != null && !phraseRequestEvent.flagged) {
			mPager.getAdapter().notifyDataSetChanged();
			mPager.setCurrentItem(1);
		}
	}
	
	public void onEventMainThread(ConnectionErrorEvent connectionError) {
		int duration = Toast.LENGTH_SHORT;
		Toast toast = Toast.makeText(this, R.string.Internet_connection_error, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	

	
	
	public void onEventMainThread(LanguagePair languagePair) {
		// Every LanguagePair posted on the bus shows the same notice, whatever pair it holds.
		Crouton.makeText(this, R.string.dictionary_open_error, Style.INFO).show();

	}
	public void onEventMainThread(NoticeEvent noticeEvent) {
		Crouton.makeText(this, R.string.dictionary_notice, Style.INFO).show();

	}
	public void onEventMainThread(KeyboardHiddenEvent keyboardHiddenEvent) {
	}
	public void onEventMainThread(KeyboardShownEvent keyboardShownEvent) {
	}
	public void onEventMainThread(NewDictionaryVersionEvent newDictionaryVersionEvent) {
		int duration = Toast.LENGTH_LONG;
		Toast toast = Toast.makeText(this, R.string.New_dictionary_version_available, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	public void onEventMainThread(TranslationResult translationResult) {
		if(mPager != null) {
			// The translation is passed straight to the strip update so it does not have to be
			// fetched back from the sticky events.
			mPager.getAdapter().notifyDataSetChanged();
			updatePagerTitleStripVisibility(2, translationResult.translation);
		}
	}
	
	/**
	 * Switches to page 4 only when the adapter's getCount() reports more than 3 pages.
	 */
	public void onEventMainThread(EntryWrapper entryWrapper) {
		if(!InfrastructureUtil.isScreenLarge() && mPager != null && mPager.getAdapter() != null
				&& mPager.getAdapter().getCount() > 3) {
			mPager.setCurrentItem(4);
		}
	}
	
	public void onEventMainThread(SuggestionResult suggestionResult) {
		// On large screens, the first entry of the suggestion's second neighbour list becomes a
		// sticky list request, as if the user had searched it; an empty list posts nothing.
		if(mPager != null && InfrastructureUtil.isScreenLarge()
				&& !suggestionResult.neighbours.second.isEmpty()) {
			EventBusService.postSticky(new GetTranslationsListEvent(suggestionResult.neighbours.second.get(0)));
		}
	}
	
	public void onEventMainThread(DictionaryReloadEvent dictionaryReloadEvent) {
		// Reload and update events share one path that re-runs the current searches for the new
		// dictionary.
		updateDisplayedDataForNewDictionary();
	}
	
	public void onEventMainThread(DictionaryChangedEvent dictionaryChangedEvent) {
	}
	
	public void onEventMainThread(DictionaryUpdatedEvent event) throws GlosbeException {
		updateDisplayedDataForNewDictionary();
	}
	
	
	@Override
	public void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		// Replacing the stored intent lets onResume, which reads getIntent, handle a share that
		// arrives while the activity already exists.
		setIntent(newIntent);
	}
	
	@Override
	protected void onPause() {
		bannerAdController.pauseAd();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		// The ad resumes before the superclass call, mirroring onPause, which pauses it before the
		// superclass.
		bannerAdController.resumeAd();
		super.onResume();
		
		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();
		
		// Text shared from other apps becomes both a phrase request and a list request. Both are
		// posted sticky, so the pager handlers run now and pages built later still see them; blank
		// text is ignored.
		if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action)) {
			if (type.startsWith("text")) {
				String text = getIntent().getStringExtra(Intent.EXTRA_TEXT);
				if(org.apache.commons.lang3.StringUtils.isNotBlank(text)) {
					EventBusService.postSticky(new PhraseRequestEvent(text));
					EventBusService.postSticky(new GetTranslationsListEvent(text));
				}
			}
			// The share is handled once; later resumes keep the newer search.
			intent.setAction(null);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	private void updateDisplayedDataForNewDictionary() {
		// Each sticky search found is re-posted as an ordinary event with the extra byte argument,
		// so its handlers run again for the new language pair. A search type that was never
		// requested posts nothing.
		GetTranslationsListEvent getTranslationsListEvent = (GetTranslationsListEvent)EventBusService.getEventSticky(GetTranslationsListEvent.class);
		PhraseRequestEvent phraseRequestEvent = (PhraseRequestEvent)EventBusService.getEventSticky(PhraseRequestEvent.class);
		if(getTranslationsListEvent != null) {
			EventBusService.post(new GetTranslationsListEvent(getTranslationsListEvent.phrase, (byte) 0));
		}
		if(phraseRequestEvent != null) {
			EventBusService.post(new PhraseRequestEvent(phraseRequestEvent.phrase, (byte) 0));
		}
	}
	
	private void updatePagerTitleStripVisibility(int arg, Translation translation) {
		// The strip is hidden whatever page is passed in.
		pagerTitleStrip.setVisibility(View.GONE);
		if(arg > 1) {
			if(translation == null) {
				Object stickyEvent = EventBusService.getLatestStickyEventForTypes(TranslationResult.class, GetTranslationsListEvent.class);
				if(stickyEvent != null && stickyEvent.getClass() == TranslationResult.class) {
					translation = ((TranslationResult)stickyEvent).translation;
				}
			}
			if(translation != null && translation.entryGroups != null && !translation.entryGroups.isEmpty()) {
				InfrastructureUtil.isScreenLarge();
			}
		}
	}


	/**
	 * Builds a plain-text share of the subject, then the body text followed by the package-name
	 * string, and always routes it through a chooser.
	 */
	public void Share(View v)  {
		  Intent i_share=new Intent(android.content.Intent.ACTION_SEND);
		  i_share.setType("text/plain");
		  i_share.putExtra(Intent.EXTRA_SUBJECT,
		  MainGDictionaryActivity.this.getString(R.string.subject));
		  i_share.putExtra(Intent.EXTRA_TEXT,MainGDictionaryActivity.this.getString(R.string.body)+ MainGDictionaryActivity.this.getString(R.string.app_pkg_name));

		  Intent i = Intent.createChooser(i_share,getString(R.string.share_via));
		  startActivity(i);
	}



	/**
	 * The page set is recomputed from sticky events each time notifyDataSetChanged runs, with
	 * fresh fragment instances every time.
	 */
	private final class DictionaryPagerAdapter extends FragmentStatePagerAdapter {
		private int pageCount;
		/**
		 * Keyed by page index and replaced as a whole by initFragments.
		 */
		private SparseArray<Fragment> fragments;
		
		public DictionaryPagerAdapter(FragmentManager fm) {
			super(fm);
			
			initFragments();
		}
		
		private void initFragments() {
			
			// A pending phrase request decides whether any page beyond home exists.
			boolean containsPhraseEvent = EventBusService.getEventSticky(PhraseRequestEvent.class) != null;
			
			
			// The lookup yields one of the two event types or null; only a TranslationResult
			// carries a translation.
			Object stickyEvent = EventBusService.getLatestStickyEventForTypes(TranslationResult.class, GetTranslationsListEvent.class);
			boolean containsTranslationsEvent;
			Translation translation = null;
			
			if(stickyEvent == null) {
				containsTranslationsEvent = false;
			}
			else {
				containsTranslationsEvent = true;
				
				if(stickyEvent.getClass() == TranslationResult.class) {
					translation = ((TranslationResult)stickyEvent).translation;
				}
			}
			
			
			fragments = new SparseArray<Fragment>();
			
			// Large screens get home, plus CloseItemFragment when a phrase is pending. Small
			// screens get home, then the list once a phrase is pending, then details once a list
			// request or result also exists, so pageCount ranges from 1 to 3.
			if(InfrastructureUtil.isScreenLarge()) {
				if(containsPhraseEvent) {
					pageCount = 2;
					fragments.put(0, new HomeScreenFragment());
					fragments.put(1, new CloseItemFragment());
				}
				else {
					pageCount = 1;
					fragments.put(0, new HomeScreenFragment());
				}
			}
			else {
				if(!containsPhraseEvent) {
					pageCount = 1;
					fragments.put(0, new HomeScreenFragment());
				}
				else {
					if(!containsTranslationsEvent) {
						pageCount = 2;
						fragments.put(0, new HomeScreenFragment());
						fragments.put(1, new TranslationsListFragment());
					}
					else {
						if(translation == null || translation.entryGroups.isEmpty()) {
							pageCount = 3;
							fragments.put(0, new HomeScreenFragment());
							fragments.put(1, new TranslationsListFragment());
							fragments.put(2, new PhraseDetailsFragment());
						}
						else {
							pageCount = 3;
							fragments.put(0, new HomeScreenFragment());
							fragments.put(1, new TranslationsListFragment());
							fragments.put(2, new PhraseDetailsFragment());
						}
					}
				}
			}
			
			
			
		}
		
		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
		
		@Override
		public int getCount() {
			return pageCount;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			if(position < 2) {
				return null;
			}
			else {
				Object stickyEvent = EventBusService.getLatestStickyEventForTypes(TranslationResult.class, GetTranslationsListEvent.class);
				Translation translation = null;
				if(stickyEvent != null && stickyEvent.getClass() == TranslationResult.class) {
					translation = ((TranslationResult)stickyEvent).translation;
					if(translation != null && translation.entryGroups != null
							&& !translation.entryGroups.isEmpty()) {
					}
				}
				return null;
			}
		}
		
		@Override
		public void notifyDataSetChanged() {
			// Pages are recomputed before the superclass notifies the pager, so getCount already
			// reports the new size when the pager queries it.
			initFragments();
			super.notifyDataSetChanged();
		}
	}
	
}
