/*
 * Shows a grid of 88 web services and opens the tapped one in one of the app's browser activities,
 * but only when a network connection is active. onCreate styles the action bar and status bar,
 * fills socialItems, hands it to GridAdapter, and installs a click listener. That listener walks
 * one long else-if chain, matching the tapped label by substring against fixed keys.
 * onCreateOptionsMenu builds a search action view: typing filters the grid through the adapter's
 * Filter, and submitting opens a web search in Browser. The connectivityManager and networkInfo
 * fields are shared by onCreate, the tile branches and the search submit, and most of these
 * re-read them just before checking. onBackPressed relies on the menu and searchView that
 * onCreateOptionsMenu stores, so it first collapses an open search field before doing normal back
 * handling.
 */
package com.melnotro.social;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.kaiboyule.c11120001.R;
import com.selrotor.Drizzle;

import java.util.ArrayList;

/*
    Grid of social and web services; each one opens in an in-app browser.
*/

@SuppressWarnings("deprecation")
public class SocMainActivity extends FragmentActivity {
	/**
	 * Back first closes an expanded search field: setIconified(true) shrinks it back to its icon,
	 * clearFocus takes focus off the text field, and the menu item's action view is collapsed. The
	 * press reaches the default back handling only when the search view is already iconified, so a
	 * single press never both closes the search and leaves the screen. searchView must already
	 * exist here; it is assigned in onCreateOptionsMenu.
	 */
	@Override
	public void onBackPressed() {
	    if (!searchView.isIconified()) {
	    	searchView.setIconified(true);
	    	searchView.clearFocus();
	    	// menu stays null until onCreateOptionsMenu has run, hence the guard. Collapsing the
	    	// item keeps the action bar's expanded state in step with the iconified view, so the
	    	// next tap on the search icon expands it again cleanly.
	    	if(menu!=null)(menu.findItem(R.id.soc_search)).collapseActionView();
	    } else {
			super.onBackPressed();
			}
	}
	
	/**
	 * The steps run in a fixed order: style the action bar and window, inflate the layout, fill
	 * socialItems, then build the adapter from that list and attach it to the grid. This order
	 * means the adapter starts out holding all 88 items. NewApi is suppressed because
	 * setStatusBarColor is reached only behind the API 21 check below.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The superclass must initialise the activity before any window, action bar or view calls
		// that follow.
		super.onCreate(savedInstanceState);

		// getActionBar is called before setContentView, and the dereference on the next line
		// requires a theme that provides an action bar. The home icon is hidden, and the bar gets
		// a flat colour parsed from a hex string at run time.
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#6486a1"))); 
		
		// setStatusBarColor exists only from API 21. For the colour to take effect, the window
		// must draw the system bar backgrounds itself (FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) and must
		// not have FLAG_TRANSLUCENT_STATUS set. That is why one flag is added and the other
		// cleared before the colour, soc_blu, is applied.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { 
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_blu));}
		
		// The typeface is read from the named file in the app's assets. It is created before the
		// try block, so only the title lookup and styling below sit inside it.
		Typeface font = Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf");
		try { 
			// The platform's own action bar title TextView is found by resource name in the
			// "android" package, because the app has no id of its own for it. setTextSize(15) is
			// in sp, and the style argument 1 is Typeface.BOLD. The catch covers only
			// Resources.NotFoundException.
			TextView title = (TextView) findViewById(getResources().getIdentifier("action_bar_title", "id", "android"));
			title.setTextColor(Color.WHITE);
			title.setTextSize(15);
			title.setTypeface(font, 1);
		} catch (Resources.NotFoundException e) { e.printStackTrace();}	
		
		// The grid layout is inflated here, after the action bar tweaks. The GridView looked up by
		// R.id.allGridView further down lives in this layout, so that lookup must come after this
		// call.
		setContentView(R.layout.activity_soc_grid);
		instantcoffee.a.a(this, "YOUR_APP_ID");
		Drizzle.start(getApplicationContext());
		
		// First connectivity snapshot, stored in the shared fields. getActiveNetworkInfo returns
		// null when no network is active, so every later check tests for null before isConnected.
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		networkInfo = connectivityManager.getActiveNetworkInfo();
		
		// Grid contents, in display order. Each GridItem pairs the label shown on the tile with
		// its icon drawable. The label text is also the key that the click listener matches with
		// contains(), so renaming a label here means changing its test below as well; a label that
		// matches no test makes its tile do nothing when tapped.
		socialItems.add(new GridItem("Facebook", R.drawable.fb));
		socialItems.add(new GridItem("Twitter", R.drawable.twitter));
		socialItems.add(new GridItem("Google+", R.drawable.gplus));
		socialItems.add(new GridItem("Linkedin", R.drawable.linkedin));
		socialItems.add(new GridItem("Instagram", R.drawable.instagram));
		socialItems.add(new GridItem("Tumblr", R.drawable.tumblr));
		socialItems.add(new GridItem("Telegram", R.drawable.telegram));
		socialItems.add(new GridItem("Quora", R.drawable.quora));
		
		// Each add appends one tile, so the position of a tile in the grid follows the order of
		// these calls.
		socialItems.add(new GridItem("Digg", R.drawable.digg));
		socialItems.add(new GridItem("Messenger", R.drawable.messenger));
		socialItems.add(new GridItem("Path", R.drawable.path));
		socialItems.add(new GridItem("Snapchat", R.drawable.snapchat));
		socialItems.add(new GridItem("SoundCloud", R.drawable.sound_cloud));
		socialItems.add(new GridItem("YouTube", R.drawable.youtube));
		socialItems.add(new GridItem("Vimeo", R.drawable.vimeo));
		socialItems.add(new GridItem("Vine", R.drawable.vine));
		
		socialItems.add(new GridItem("Dailymotion", R.drawable.dailymotion));
		socialItems.add(new GridItem("Reddit", R.drawable.reddit));
		socialItems.add(new GridItem("Pinterest", R.drawable.pinterest));
		socialItems.add(new GridItem("Skype", R.drawable.skype));
		socialItems.add(new GridItem("WhatsApp", R.drawable.whatsap));
		socialItems.add(new GridItem("Couchsurfing", R.drawable.crouch_surf));
		socialItems.add(new GridItem("XING", R.drawable.xing));
		socialItems.add(new GridItem("Blogger", R.drawable.blogger));
		
		socialItems.add(new GridItem("Top Buzz", R.drawable.topbuzz));
		socialItems.add(new GridItem("Weebly", R.drawable.weebly));
		socialItems.add(new GridItem("Nextdoor", R.drawable.nextdoor));
		socialItems.add(new GridItem("Flickr", R.drawable.flickr));
		socialItems.add(new GridItem("Medium", R.drawable.medium));
		socialItems.add(new GridItem("Wattpad", R.drawable.wattpad));
		socialItems.add(new GridItem("Classmates", R.drawable.classmates));
		socialItems.add(new GridItem("9gag", R.drawable.nine_gag));
		
		socialItems.add(new GridItem("StumbleUpon", R.drawable.stumbleupon));
		socialItems.add(new GridItem("Bandcamp", R.drawable.bandcamp));
		socialItems.add(new GridItem("Netflix", R.drawable.netflix));
		socialItems.add(new GridItem("Photobucket", R.drawable.photobucket));
		socialItems.add(new GridItem("Badoo", R.drawable.badoo));
		socialItems.add(new GridItem("Tagged", R.drawable.tagged));
		socialItems.add(new GridItem("Slack", R.drawable.slack));
		socialItems.add(new GridItem("Last.fm", R.drawable.lastfm));
		
		socialItems.add(new GridItem("Meetup", R.drawable.meet_up));
		socialItems.add(new GridItem("MeetMe", R.drawable.meet_me));
		// The "Kiwi Box" label contains "Box", which is also the full label of another tile added
		// further down. The click listener tests "Kiwi Box" before "Box", so this tile still
		// reaches its own branch.
		socialItems.add(new GridItem("Kiwi Box", R.drawable.kiwibox));
		socialItems.add(new GridItem("Mixcloud", R.drawable.mixcloud));
		// The label "OK.RU" is matched exactly by the listener's "OK.RU" key, case included, since
		// contains() is case-sensitive.
		socialItems.add(new GridItem("OK.RU", R.drawable.odnoklassniki));
		socialItems.add(new GridItem("Skyrock", R.drawable.skyrock));
		socialItems.add(new GridItem("OkCupid", R.drawable.okcupid));
		socialItems.add(new GridItem("VK", R.drawable.vkontakte));
		
		socialItems.add(new GridItem("WordPress", R.drawable.word_press));
        socialItems.add(new GridItem("Funny or Die", R.drawable.funnyordie));
        socialItems.add(new GridItem("DeviantArt", R.drawable.deviantart));
        socialItems.add(new GridItem("Fotolog", R.drawable.fotolog));
        socialItems.add(new GridItem("SVBTLE", R.drawable.svbtle));
        socialItems.add(new GridItem("Penzu", R.drawable.penzu));
        socialItems.add(new GridItem("Habbo", R.drawable.habbo));
        socialItems.add(new GridItem("Yelp", R.drawable.yelp));
        
        socialItems.add(new GridItem("Foursquare", R.drawable.foursquare));
        socialItems.add(new GridItem("WAYN", R.drawable.wayn));
        socialItems.add(new GridItem("Twoo", R.drawable.twoo));
        socialItems.add(new GridItem("We Heart it", R.drawable.wehearit));
        socialItems.add(new GridItem("Weibo", R.drawable.weibo));
        // This tile's label "Box" is a substring of "Kiwi Box", and only the listener's test order
        // keeps the two apart.
        socialItems.add(new GridItem("Box", R.drawable.box));
        socialItems.add(new GridItem("LiveJournal", R.drawable.livejournal));
        socialItems.add(new GridItem("Wix", R.drawable.wix));
       
        socialItems.add(new GridItem("Myspace", R.drawable.my_space));
        socialItems.add(new GridItem("Zoho", R.drawable.zoho));
        socialItems.add(new GridItem("Gaia", R.drawable.gaia));
        socialItems.add(new GridItem("Ghost", R.drawable.ghost));
        // "Yahoo Mail", "GMX Mail", "Mail.Ru" and "Mail.com" all share the word Mail. Each
        // listener key is the full label, though, so none of these tiles is caught by another
        // tile's test.
        socialItems.add(new GridItem("Yahoo Mail", R.drawable.yahoo));
        // "Gmail" cannot collide with "GMX Mail": contains() is case-sensitive, and "GMX Mail"
        // does not hold the letters G, m, a, i, l in a row.
        socialItems.add(new GridItem("Gmail", R.drawable.gmail));
        socialItems.add(new GridItem("Outlook", R.drawable.outlook));
        socialItems.add(new GridItem("Yandex", R.drawable.yandexx));
        
        // FastMail, Hushmail, GMX Mail, Mail.Ru and Mail.com each have their own key in the
        // listener, matched in the chain's order, not the order used here.
        socialItems.add(new GridItem("FastMail", R.drawable.fastmail));
        socialItems.add(new GridItem("Hushmail", R.drawable.hushmail));
        socialItems.add(new GridItem("GMX Mail", R.drawable.gmxmail));
        socialItems.add(new GridItem("Mail.Ru", R.drawable.mailru));
        socialItems.add(new GridItem("Mail.com", R.drawable.mailcom));
           
        // Add order and the listener's test order are independent. The grid shows tiles in the
        // order added, while a tap is resolved by the first contains() test that succeeds.
        socialItems.add(new GridItem("Wikipedia", R.drawable.wikip));
        socialItems.add(new GridItem("Whisper", R.drawable.whisper));
        socialItems.add(new GridItem("Hi5", R.drawable.hi_five));
        socialItems.add(new GridItem("Imgur", R.drawable.imgur));
        socialItems.add(new GridItem("ASKfm", R.drawable.askfm));
        socialItems.add(new GridItem("Flixster", R.drawable.flixster));
        socialItems.add(new GridItem("MyMFB", R.drawable.mymfb));
        socialItems.add(new GridItem("Noysi", R.drawable.noysi));
        
        socialItems.add(new GridItem("Travian", R.drawable.travian));
        socialItems.add(new GridItem("Radio Garden", R.drawable.radio_garden));
        // Cyworld is the last item added and also the last test in the listener. In all, 88 labels
        // are added, and each has exactly one branch whose key it contains first.
        socialItems.add(new GridItem("Cyworld", R.drawable.cyworld));
        		
		// GridAdapter is built from socialItems after every item has been added. The click
		// listener later reads labels through the static GridAdapter.items rather than
		// socialItems, so a tap is resolved from whatever that list holds at the tapped position.
		adapter = new GridAdapter(this, socialItems);
		// The grid view comes from the layout inflated above. Setting the adapter is what makes
		// the tiles appear.
		gridView = (GridView) findViewById(R.id.allGridView);
		gridView.setAdapter(adapter);
		
		// Each tap walks a single else-if chain of 88 tests. Each test checks whether the tapped
		// label contains a fixed key, with case-sensitive String.contains, in the order written,
		// and the first success wins. Every failed test re-reads GridAdapter.items.get(position)
		// for the next one. A label that matches no key falls past the last test, which has no
		// else branch, so nothing happens and no message is shown.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
     		
		    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
     
		    	if (GridAdapter.items.get(position).label.contains("Facebook")) { 
		    	// Connectivity is re-read on every tap, so a network lost or gained since onCreate
		    	// is seen before deciding whether to open the page.
		    	connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				networkInfo = connectivityManager.getActiveNetworkInfo();

				// getActiveNetworkInfo returns null when no network is active, so the null test
				// must come before isConnected to avoid dereferencing null.
				if (networkInfo != null && networkInfo.isConnected()) { 
					String webAddress = "www.facebook.com";
		            
					if (webAddress.equals(""))
						{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
					else {
						// The application context only names the package for this explicit
						// component. The start itself goes through this activity's startActivity.
						Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
						myWeb.putExtra("webname","Facebook");
						myWeb.putExtra("postUrl", "https://" + webAddress);
						startActivity(myWeb);}
					} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
		    	
		    	if (GridAdapter.items.get(position).label.contains("Twitter")) { 
				    connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				    networkInfo = connectivityManager.getActiveNetworkInfo();

				if (networkInfo != null && networkInfo.isConnected()) { 
				String webAddress = "www.twitter.com";
			            
				if (webAddress.equals(""))
						{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
				else {
				Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
				myWeb.putExtra("webname","Twitter");
				myWeb.putExtra("postUrl", "https://" + webAddress);
				startActivity(myWeb);}
				} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("Google+")) { 
				    connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				    networkInfo = connectivityManager.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.isConnected()) { 
				String webAddress = "www.plus.google.com";
				if (webAddress.equals(""))
						{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
				else {
				Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
				myWeb.putExtra("webname","Google+");
				myWeb.putExtra("postUrl", "https://" + webAddress);
				startActivity(myWeb);}
				} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("WhatsApp")) { 
				connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				networkInfo = connectivityManager.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.isConnected()) { 
				String webAddress = "web.whatsapp.com";
				if (webAddress.equals(""))
						{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
				else {
				Intent myWeb = new Intent(getApplicationContext(), SocialBrowserGecko.class);
				// The title passed along is "WhatsApp " followed by the whats_scan_chat string
				// resource, so the browser title carries that extra localisable text after the
				// service name.
				myWeb.putExtra("webname", "WhatsApp " + getResources().getString(R.string.whats_scan_chat));
				myWeb.putExtra("postUrl", "https://" + webAddress);
				startActivity(myWeb);}
				} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				// Messenger, Telegram and Skype each start their own dedicated browser activity
				// and put no extras in the intent, so webname and postUrl are not sent. They check
				// the networkInfo field as currently stored, and their offline toast uses the
				// literal text "Internet is required" rather than the net_required resource.
				if (GridAdapter.items.get(position).label.contains("Messenger")) { 
					if (networkInfo != null && networkInfo.isConnected()) {
				// Nothing in this intent tells FbMessengerBrowser what to load; it receives only
				// the component name.
				Intent myWeb = new Intent(getApplicationContext(), FbMessengerBrowser.class);
				startActivity(myWeb);
				
				} else { Toast.makeText(getApplicationContext(), "Internet is required",Toast.LENGTH_SHORT).show();}
				} else {
				
				// Telegram uses the same pattern as Messenger: a connection check on the stored
				// field, then TelegramBrowser with no extras.
				if (GridAdapter.items.get(position).label.contains("Telegram")) { 
					if (networkInfo != null && networkInfo.isConnected()) {
				Intent myWeb = new Intent(getApplicationContext(), TelegramBrowser.class);
				startActivity(myWeb);
					
					} else { Toast.makeText(getApplicationContext(), "Internet is required",Toast.LENGTH_SHORT).show();}
				} else {
				
				// Skype uses the same pattern, starting SkypeBrowser with an empty intent apart
				// from its component.
				if (GridAdapter.items.get(position).label.contains("Skype")) { 
					if (networkInfo != null && networkInfo.isConnected()) {
				Intent myWeb = new Intent(getApplicationContext(), SkypeBrowser.class);
				startActivity(myWeb);
					
					} else { Toast.makeText(getApplicationContext(), "Internet is required",Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("VK")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.vk.com";
			            
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","VK");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("Linkedin")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.linkedin.com/uas/login";
						
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Linkedin");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("Pinterest")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.pinterest.com/login/";
						
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Pinterest");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {

				if (GridAdapter.items.get(position).label.contains("Tumblr")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.tumblr.com";
			            
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Tumblr");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("Instagram")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.instagram.com";
			            
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Instagram");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("Snapchat")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "accounts.snapchat.com/";
			            
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Snapchat");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {

				if (GridAdapter.items.get(position).label.contains("YouTube")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.youtube.com";
			            
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","YouTube");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("Vine")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.vine.co";
						
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Vine");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("Gmail")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.google.com/gmail/";
			            
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Gmail");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("WordPress")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();
					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.wordpress.com";
						
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","WordPress");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("Blogger")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();
					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.blogger.com";
						
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Blogger");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("Ghost")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();
					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.ghost.org";
						
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Ghost");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("Reddit")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.reddit.com";
						
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Reddit");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("9gag")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();
					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.9gag.com";
						
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","9gag");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("Flickr")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();
					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.flickr.com";
						
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Flickr");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("Dailymotion")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();
					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.dailymotion.com";
						
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Dailymotion");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("SoundCloud")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();
					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.soundcloud.com/signin";
			            
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","SoundCloud");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("Hi5")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();
					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.m.hi5.com/login/sign-in";
			            
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Hi5");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("Classmates")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();
					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.classmates.com";
			            
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Classmates");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("Slack")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.slack.com";
			            
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Slack");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("Badoo")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();
					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.badoo.com/signin";
			            
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Badoo");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("Couchsurfing")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();
					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.couchsurfing.com";
			            
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Couchsurfing");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("Medium")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();
					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.medium.com";
						
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Medium");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("Weebly")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.weebly.com/login";
						
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Weebly");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("FastMail")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.fastmail.com";
			            
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","FastMail");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {

				if (GridAdapter.items.get(position).label.contains("Outlook")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.outlook.com";
						
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Outlook");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("Netflix")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.netflix.com";
			            
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Netflix");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("StumbleUpon")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.stumbleupon.com/pd/auth";
			            
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","StumbleUpon");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("Bandcamp")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.bandcamp.com";
			            
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Bandcamp");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
					
				if (GridAdapter.items.get(position).label.contains("Wix")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.wix.com";
						
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Wix");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
			
				if (GridAdapter.items.get(position).label.contains("Vimeo")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.vimeo.com";
						
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Vimeo");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
					
				if (GridAdapter.items.get(position).label.contains("Photobucket")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.photobucket.com";
			            
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Photobucket");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("Foursquare")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.foursquare.com/signup/";
						
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Foursquare");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
															
				if (GridAdapter.items.get(position).label.contains("Yahoo Mail")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.mail.yahoo.com";
			            
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Yahoo Mail");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("GMX Mail")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.gmx.com";
						
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","GMX Mail");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("Hushmail")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.hushmail.com/authentication/";
			            
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Hushmail");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("Yandex")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.yandex.com";
			            
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Yandex");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("Kiwi Box")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.kiwibox.com";
						
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Kiwi Box");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
					
				if (GridAdapter.items.get(position).label.contains("Mixcloud")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.mixcloud.com";
						
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Mixcloud");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("OkCupid")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.okcupid.com";
			            
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","OkCupid");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("Tagged")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.tagged.com/login?continue=1";
			            
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Tagged");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
			
				if (GridAdapter.items.get(position).label.contains("Twoo")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.twoo.com";
						
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Twoo");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
					
				if (GridAdapter.items.get(position).label.contains("ASKfm")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.ask.fm";
						
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","ASKfm");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("MeetMe")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.meetme.com";
						
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","MeetMe");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("Meetup")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.meetup.com";
			            
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Meetup");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("Mail.Ru")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.mail.ru";
			            
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Mail.Ru");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("Mail.com")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.mail.com";
						
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Mail.com");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("Nextdoor")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.nextdoor.com";
			            
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Nextdoor");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("OK.RU")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.ok.ru";
						
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","OK.RU");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("Skyrock")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.skyrock.com";
			            
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Skyrock");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("Funny or Die")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.funnyordie.com";
						
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Funny or Die");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
					
				if (GridAdapter.items.get(position).label.contains("DeviantArt")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.deviantart.com";
						
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","DeviantArt");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
					
				if (GridAdapter.items.get(position).label.contains("Fotolog")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.fotolog.com";
						
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Fotolog");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("SVBTLE")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.svbtle.com";
			            
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","SVBTLE");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("Penzu")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.penzu.com/app/login";
						
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Penzu");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
					
				if (GridAdapter.items.get(position).label.contains("Habbo")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.habbo.com";
						
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Habbo");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
					
				if (GridAdapter.items.get(position).label.contains("Yelp")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.yelp.com";
			            
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Yelp");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("WAYN")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www2.wayn.com/login";
						
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","WAYN");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("XING")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.xing.com";
			            
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","XING");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("We Heart it")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.weheartit.com/login";
						
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","We Heart it");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("Weibo")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.weibo.com/login.php";
						
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Weibo");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("Box")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.box.com/home";
						
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Box");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("LiveJournal")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.livejournal.com";
			            
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","LiveJournal");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("Last.fm")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.last.fm";
			            
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Last.fm");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("Myspace")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.myspace.com";
			            
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Myspace");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("Zoho")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.zoho.com/login.html";
			            
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Zoho");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("Gaia")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.gaia.com";
			            
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Gaia");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("Quora")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.quora.com";
						
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Quora");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("Wikipedia")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.wikipedia.org";
						
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Wikipedia");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("Path")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();
					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.path.com";
			            
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Path");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("Whisper")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();
					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.whisper.sh";
			            
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Whisper");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("Wattpad")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.wattpad.com";
						
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Wattpad");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
					
				if (GridAdapter.items.get(position).label.contains("Imgur")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.imgur.com/signin";
						
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Imgur");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("Top Buzz")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.topbuzz.com";
			            
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Top Buzz");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
					
				if (GridAdapter.items.get(position).label.contains("Radio Garden")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.radio.garden/";
						
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), BrowserRadio.class);
							myWeb.putExtra("webname","Radio Garden");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
					
				if (GridAdapter.items.get(position).label.contains("Flixster")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.flixster.com";
						
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Flixster");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
					
				if (GridAdapter.items.get(position).label.contains("MyMFB")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.mymfb.com";
						
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","MyMFB");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
					
				if (GridAdapter.items.get(position).label.contains("Noysi")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.noysi.com";
			            
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Noysi");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("Travian")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.travian.com/internationa";
						
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Travian");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				if (GridAdapter.items.get(position).label.contains("Digg")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.digg.com";
						
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Digg");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				} else {
				
				// This is the last test in the chain. Its if has no else, so a label that reaches
				// this point without matching ends the tap with no activity started and no toast
				// shown.
				if (GridAdapter.items.get(position).label.contains("Cyworld")) { 
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();

					if (networkInfo != null && networkInfo.isConnected()) { 
						String webAddress = "www.cyworld.com";
			            
						if (webAddress.equals(""))
							{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
						else {
							Intent myWeb = new Intent(getApplicationContext(), SocialBrowser.class);
							myWeb.putExtra("webname","Cyworld");
							myWeb.putExtra("postUrl", "https://" + webAddress);
							startActivity(myWeb);}
						} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
				}}}}}}}}}}
				}}}}}}}}}}
				}}}}}}}}}}
				}}}}}}}}}}
				}}}}}}}}}}
				}}}}}}}}}}
				}}}}}}}}}}
				}}}}}}}}}}
				}}}}}}}}}
		});
		}

	/**
	 * Builds the search action view once the options menu exists. It keeps menu and searchView in
	 * fields for onBackPressed, restyles the platform SearchView's icon and text field, which it
	 * finds by framework id, and wires the query listener. The lookups assume the platform
	 * SearchView still carries the search_button and search_src_text ids. The icon swap and the
	 * casts depend on those views being found.
	 */
	@Override 
    public boolean onCreateOptionsMenu(final Menu menu1)
    {    
		// Saved so onBackPressed can collapse the search item. Before this method runs, the field
		// is null, which is why onBackPressed guards it.
		menu = menu1;
		// The menu resource must declare the soc_search item with a SearchView action view, or the
		// cast a few steps below fails.
		getMenuInflater().inflate(R.menu.soc_search_main, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.soc_search);
    	
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        
        searchView = (SearchView) searchMenuItem.getActionView();
        // getIdentifier is given a full "android:id/..." name with null type and package, so it
        // resolves the framework's own id. The default magnifier image is then replaced with
        // thin_search.
        int searchButtonId = getResources().getIdentifier("android:id/search_button", null, null);
        ImageView icon = (ImageView)searchView.findViewById(searchButtonId);
        icon.setImageResource(R.drawable.thin_search);
        
        // search_src_text is the editable field inside the platform SearchView, and its class
        // extends AutoCompleteTextView, which is why the cast works. Its hint colour, text colour,
        // size and background are all set here.
        int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        AutoCompleteTextView searchPlate = (AutoCompleteTextView) searchView.findViewById(searchPlateId);
        searchPlate.setHintTextColor(getResources().getColor(R.color.app_grey));
        searchPlate.setTextColor(getResources().getColor(android.R.color.white));
        // setTextSize(18) is in sp, so getTextSize further down returns the scaled pixel size, not
        // 18.
        searchPlate.setTextSize(18);
        searchPlate.setBackgroundColor(Color.parseColor("#229bad"));
        
        // Three spaces give the hint its layout: the icon span covers only the middle character,
        // from index 1 up to 2, leaving one space on each side of the image.
        SpannableStringBuilder ssb = new SpannableStringBuilder("   "); 
        Drawable searchIcon = getResources().getDrawable(R.drawable.ic_action_search);
        
        // The icon is sized to 1.25 times the field's pixel text size, truncated to int. For
        // example, 18sp on a density-2 screen at default font scale is 36 px, and 36 × 1.25 = 45,
        // so the icon bounds are 45 by 45 px.
        int textSize = (int) (searchPlate.getTextSize() * 1.25);
        searchIcon.setBounds(0, 0, textSize, textSize);
        // SPAN_EXCLUSIVE_EXCLUSIVE stops the image span from widening when text is inserted at
        // either edge of the covered character.
        ssb.setSpan(new ImageSpan(searchIcon), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The hint is the spannable itself, so the empty field shows the padded icon instead of
        // hint words.
        searchPlate.setHint(ssb);
       
        // Links the view to the searchable configuration declared for this activity's component.
        // getSearchableInfo returns null when the manifest declares none for it.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Plain text with suggestions turned off, so the keyboard does not offer correction words
        // while every keystroke is filtering the grid.
        searchView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
     
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            } 
        });
        
        // Submitting opens a Google search for the query, while each keystroke filters the grid.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {  
            @Override
            public boolean onQueryTextSubmit(String query) { 
            	
            	// Connectivity is re-read on submit, as in the tile branches, so a query is sent
            	// only when a network is active and connected.
            	connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				networkInfo = connectivityManager.getActiveNetworkInfo();

				if (networkInfo != null && networkInfo.isConnected()) { 
					String webAddress = "www.google.com/search?q=" + Uri.encode(query);
		            
					if (webAddress.equals(""))
						{ Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();}
					else {
						// Search results open in Browser, not SocialBrowser, with "Google Search"
						// as the title extra.
						Intent myWeb = new Intent(getApplicationContext(), Browser.class);
						myWeb.putExtra("webname","Google Search");
						myWeb.putExtra("postUrl", "https://" + webAddress);
						startActivity(myWeb);}
					} else { Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required),Toast.LENGTH_SHORT).show();}
            	
                // Returning true tells SearchView the submit has been handled here, so it does not
                // also fire its own search action for the searchable configuration.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every change, including deleting back to an empty string, is passed to the
                // adapter's Filter. Filter.filter runs the filtering on a worker thread and
                // publishes the result later on the main thread, so the grid updates shortly after
                // the keystroke rather than during it.
                adapter.getFilter().filter(newText.toString());
                // true marks the text change as handled by this listener.
                return true;
            }
        });
 
        // Returning true from onClose consumes the close, so SearchView does not clear its text or
        // iconify itself. onBackPressed performs that collapse explicitly instead.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() { 
			@Override
			public boolean onClose() {
				return true;
			} 
        });
        // Returning true lets the inflated menu be shown.
        return true;
    }
    
    /**
     * Shared connectivity snapshot. It is set in onCreate and overwritten just before most tile
     * branches and the search submit check it.
     */
    ConnectivityManager connectivityManager;
    /**
     * Null whenever no network is active, so every check on it tests for null before calling
     * isConnected.
     */
    NetworkInfo networkInfo;
    /**
     * Assigned once in onCreate from R.id.allGridView, after the layout is inflated.
     */
    GridView gridView;
    /**
     * Created with the options menu, so null until onCreateOptionsMenu runs; onBackPressed reads
     * it.
     */
    private SearchView searchView;
    /**
     * Backs the grid and provides the Filter that typing in the search field drives.
     */
    GridAdapter adapter;
    /**
     * Filled once in onCreate, one GridItem per tile, before the adapter is built from it.
     */
    ArrayList<GridItem> socialItems = new ArrayList<GridItem>();
    /**
     * The inflated options menu, kept so the search item can be collapsed from onBackPressed.
     */
    Menu menu;

    /**
     * The adapter's contents are cleared after the superclass teardown. adapter was assigned in
     * onCreate, before the grid listener was installed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.clear();
    }
    
	//override options menu
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // The home/up id closes this screen with finish(). Any other item id goes to the
	    // superclass, whose result is returned unchanged, so unhandled items keep their default
	    // behaviour.
	    boolean handled;
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				handled = true;
				break;

			default:
				handled = super.onOptionsItemSelected(item);
			}
		return handled;
	}
}
