/*
 * Hosts the dictionary screen and switches the dictionaryMainView container between a translations
 * list fragment and a phrase details fragment, while the title shows the current dictionary.
 * Events from EventBusService arrive in the onEvent methods, which only store data or send an
 * empty message to a matching Handler. The Handlers run on the main thread and check isDestroyed
 * before doing fragment transactions or showing a toast. A PhraseRequestEvent brings back the
 * list, a GetTranslationsListEvent brings up the details, and dictionary events refresh the title.
 * The activity registers with the bus in onCreate and unregisters in onDestroy, and its gesture
 * callbacks only log.
 */
package com.melnotro.dictn;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.Toast;

import com.kaiboyule.c11120001.R;

public class GIActivity extends android.support.v4.app.FragmentActivity implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
	private static final String DEBUG_TAG = "Gestures";	

	private android.support.v4.view.GestureDetectorCompat mDetector;
	/**
	 * These two instances are kept for the activity's lifetime, so each replace puts the same
	 * fragment object back into the container rather than a fresh one.
	 */
	private PhraseDetailsFragment phraseDetailsFragment;
	private TranslationsListFragment translationsListFragment;
	/**
	 * Holds the most recent Translation posted on the bus; onEvent(Translation) sets it and the
	 * details handler reads it.
	 */
	private Translation lastPhraseDetails;
	/**
	 * These tags are used both when adding fragments in the handlers and when looking them up
	 * again in onCreate after the activity is recreated.
	 */
	private String TRANSLATIONS_LIST_FRAGMENT = "translationsListFragment";
	private String PHRASE_DETAILS_FRAGMENT = "phraseDetailsFragment";
	/**
	 * Set true in onDestroy so that messages still queued on the Handlers after destruction skip
	 * fragment transactions and toasts.
	 */
	private boolean isDestroyed = false;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isDestroyed = false;
		
		// Events received from here on only queue messages, and those messages run after onCreate
		// returns, by which time both fragment fields are assigned.
		EventBusService.register(this);		
		// Runs before updateLanguagesInTitle, which reads the current dictionary from
		// InfrastructureUtil.
		InfrastructureUtil.init(this);

		setContentView(R.layout.dictionary_gi_activity);

		// A layout may declare the fragments statically under these ids; if either one is found,
		// the tag lookup and the initial list display below are skipped.
		phraseDetailsFragment = (PhraseDetailsFragment)getSupportFragmentManager().findFragmentById(R.id.phraseDetailsFragment);
		translationsListFragment = (TranslationsListFragment)getSupportFragmentManager().findFragmentById(R.id.translationsListFragment);
		
		// With neither fragment in the layout, the fragment manager's tagged instances are reused
		// if it kept them across recreation, and new ones are created otherwise.
		if (phraseDetailsFragment == null && translationsListFragment == null) {
			phraseDetailsFragment = (PhraseDetailsFragment)getSupportFragmentManager().findFragmentByTag(PHRASE_DETAILS_FRAGMENT);
			translationsListFragment = (TranslationsListFragment)getSupportFragmentManager().findFragmentByTag(TRANSLATIONS_LIST_FRAGMENT);
			
			if (phraseDetailsFragment == null) phraseDetailsFragment = new PhraseDetailsFragment();
			if (translationsListFragment == null) translationsListFragment = new TranslationsListFragment();
			
			// Queues the list display instead of running it now, so the transaction happens once
			// onCreate has finished.
			translationsListEventHandler.sendEmptyMessage(0);
		}
		
		updateLanguagesInTitle();

        // Both branches build the same detector, which reports ordinary and double-tap gestures to
        // this activity.
        if (lastPhraseDetails != null) {
        	mDetector = new android.support.v4.view.GestureDetectorCompat(this, this); 
        	mDetector.setOnDoubleTapListener(this); 
        } else {
        	mDetector = new android.support.v4.view.GestureDetectorCompat(this, this);
        	mDetector.setOnDoubleTapListener(this);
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


	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBusService.unregister(this);
		// Unregistering stops new events, but messages already queued still run, so this flag is
		// what makes them do nothing.
		isDestroyed = true;
	}

	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.dictionary_main, menu);

		MenuItem menu_settings = menu.findItem(R.id.action_settings);
		if (menu_settings != null)
			menu_settings.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {				
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					startActivity(new Intent(GIActivity.this, SettingsActivity.class));
					return true;
				}
			});

		MenuItem menu_flip = menu.findItem(R.id.action_flip_languages);
		if (menu_flip != null)
			menu_flip.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {				
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					// Swaps the source and destination languages; the title is refreshed only if a
					// dictionary event follows.
					InfrastructureUtil.flipLanguages();
					System.gc();
					return true;
				}
			});
		return true;
	}

	//--------------------------------------------------- EventBus Event Handlers
	

	public void onEvent(DictionaryChangedEvent event) {
		// Bus events may be posted from a background thread, for example by GlService's selection,
		// so the title update is handed to a main-thread Handler.
		handleDictionaryChanged.sendEmptyMessage(0);
	}

	public void onEvent(DictionaryUpdatedEvent event) throws GlosbeException {
		handleDictionaryChanged.sendEmptyMessage(0);
	}
	
	public void onEvent(Translation event) {
		lastPhraseDetails = event;
	}
	
	public void onEvent(PhraseRequestEvent event) {
		translationsListEventHandler.sendEmptyMessage(0);
	}


	/**
	 * A GetTranslationsListEvent shows the details fragment, while GlService handles the same
	 * event by fetching the translation.
	 */
	public void onEvent(GetTranslationsListEvent event) {
		phraseDetailsEventHandler.sendEmptyMessage(0);
	}

	public void onEvent(InternetConnectionErrorEvent event) {
		showInternetErrorToast.sendEmptyMessage(0);
	}


	//---------------------------------------------------------------- Handlers
	
	private final Handler handleDictionaryChanged = new Handler() {
		public void dispatchMessage(Message msg) {
			updateLanguagesInTitle();
		};
	};
	
	private final Handler phraseDetailsEventHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			if (!isDestroyed) {
				//show details page
				android.support.v4.app.Fragment newMainFragment = getSupportFragmentManager().findFragmentById(R.id.phraseDetailsFragment);
				
				if (newMainFragment == null) 
					newMainFragment = getSupportFragmentManager().findFragmentByTag(PHRASE_DETAILS_FRAGMENT);
					
				if (newMainFragment == null || !newMainFragment.isAdded()) {
					android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					// Replace removes whatever occupies dictionaryMainView, such as the list
					// fragment, and adds the details fragment under its tag.
					ft.replace(R.id.dictionaryMainView, phraseDetailsFragment, PHRASE_DETAILS_FRAGMENT);
					// A queued message can run after onSaveInstanceState, where commit() would
					// throw IllegalStateException, so the transaction is allowed to be lost on
					// restore instead.
					ft.commitAllowingStateLoss();
				}
				
				Translation lastPhraseDetailsLocal  = lastPhraseDetails;
			}
		};
	};
	
	private final Handler translationsListEventHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			if (!isDestroyed) {
			
				android.support.v4.app.Fragment newMainFragment = getSupportFragmentManager().findFragmentById(R.id.translationsListFragment);
				
				if (newMainFragment == null) 
					newMainFragment = getSupportFragmentManager().findFragmentByTag(TRANSLATIONS_LIST_FRAGMENT);
					
				if (newMainFragment == null || !newMainFragment.isAdded()) {
					android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					
					// Mirrors the details handler: the list fragment replaces the container
					// content only when it isn't already attached.
					ft.replace(R.id.dictionaryMainView, translationsListFragment, TRANSLATIONS_LIST_FRAGMENT);
					
					ft.commitAllowingStateLoss();
				}			
			}
		};
	};
	
	private final Handler showInternetErrorToast = new Handler() {
		public void dispatchMessage(Message msg) {
			if (!isDestroyed) {
				Toast toast = Toast.makeText(GIActivity.this, R.string.Internet_connection_error, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		};
	};

	//-------------------------------------------------------------------------------------- Gestures
	
	public boolean onTouchEvent(MotionEvent event){ 
        // The detector sees every touch, but the superclass result is returned, so the gesture
        // callbacks' return values don't affect event handling.
        this.mDetector.onTouchEvent(event); 
        return super.onTouchEvent(event);
	}


	@Override
	public boolean onDown(MotionEvent event) { 
	    Log.d(DEBUG_TAG,"onDown: " + event.toString()); 
	    return true;
	}


	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
	    Log.d(DEBUG_TAG, "onFling: " + event1.toString()+event2.toString());
	    
	    return true;
	}
	

	@Override
	public void onLongPress(MotionEvent e) {
	    Log.d(DEBUG_TAG, "onLongPress: " + e.toString()); 
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
	    Log.d(DEBUG_TAG, "onScroll: " + e1.toString()+e2.toString());
	    return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	    Log.d(DEBUG_TAG, "onShowPress: " + e.toString());
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
	    Log.d(DEBUG_TAG, "onSingleTapUp: " + e.toString());
	    return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
	    Log.d(DEBUG_TAG, "onDoubleTap: " + e.toString());
	    return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
	    Log.d(DEBUG_TAG, "onDoubleTapEvent: " + e.toString());
	    return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
	    Log.d(DEBUG_TAG, "onSingleTapConfirmed: " + e.toString());
	    
	    return true;
	}
	
	/**
	 * Called from onCreate and from handleDictionaryChanged; setTitle has to run on the main
	 * thread.
	 */
	public void updateLanguagesInTitle() {
		setTitle(InfrastructureUtil.getCurrentDictionaryNameAndLocation());
	}
}
