/*
 * Shows a fixed grid of news sources and opens the tapped one, or a Google search for a typed
 * query, in the BrowserX screen. onCreate styles the action bar and status bar, fills newsSources,
 * wraps it in a GridAdapter that is also stored in the static newsAdapter, and attaches a click
 * handler that maps the tapped label to a site address. onCreateOptionsMenu builds the search
 * view: each keystroke filters newsAdapter, and a submitted query becomes a search address. Both
 * the tap path and the submit path first check for a connected network and show a toast instead
 * when there is none. onBackPressed, onResume and onDestroy keep the search view and the static
 * adapter in step with this screen's life cycle.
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
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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

public class NewsMainActivity extends FragmentActivity {

	/**
	 * Fetched again from getSystemService on every grid tap and every search submit, so it holds
	 * the manager from the latest of those events.
	 */
	ConnectivityManager connectivityManager;
	/**
	 * The active network as read at the last tap or submit; it is null when the device has no
	 * active network, so every reader tests for null before calling isConnected.
	 */
	NetworkInfo networkInfo;
	/**
	 * Assigned in onCreate once the layout is inflated; onResume and onDestroy read its adapter,
	 * and the activity life cycle runs onCreate before either of them.
	 */
	GridView gridView;
	/**
	 * The 36 grid entries, each a label and a drawable id, in display order. It is an instance
	 * field filled only in onCreate, so each new instance of this screen starts from an empty list
	 * and never gets duplicate entries.
	 */
	ArrayList<GridItem> newsSources = new ArrayList<GridItem>();
	/**
	 * Static, so it outlives any single instance of this screen. Each onCreate and onResume
	 * replaces it, and onDestroy clears and drops it when this screen owns it.
	 */
	public static GridAdapter newsAdapter;
	/**
	 * Null until onCreateOptionsMenu runs; onBackPressed uses it to collapse the search menu item
	 * and checks for null first.
	 */
	Menu menu;
	/**
	 * Assigned in onCreateOptionsMenu from the search item's action view; onBackPressed reads its
	 * iconified state to decide what back does.
	 */
	private SearchView searchView;

	/**
	 * Back first closes an open search field; only when the search view is already collapsed does
	 * the default back behaviour run and leave the screen.
	 */
	@Override
	public void onBackPressed() {
		// isIconified is false while the search field is expanded, so this branch handles back
		// presses made in the middle of a search.
		if (!searchView.isIconified()) {
			// Collapsing to the icon and then clearing focus hides the text field and releases the
			// keyboard focus it held.
			searchView.setIconified(true);
			searchView.clearFocus();
			
			// The menu item hosting the search view is collapsed as well, so the action bar
			// returns to its normal layout; the null test covers a back press that comes before
			// the options menu exists.
			if(menu!=null)
				menu.findItem(R.id.soc_search).collapseActionView();
		} else {
			// Reached only when the search view is collapsed; the default implementation finishes
			// the activity.
			super.onBackPressed();
		}
	}
	
	/**
	 * Suppresses API-level lint warnings for calls such as setStatusBarColor; the SDK_INT test
	 * below is what keeps those calls off older devices at run time.
	 */
	@SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //Set the action bar color
		ActionBar actionBar = getActionBar();
		// Hides the app icon at the start of the action bar so only the title shows there.
		actionBar.setDisplayShowHomeEnabled(false);
		// parseColor turns the hex string into an ARGB int, and a ColorDrawable of it replaces the
		// themed action bar background.
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#6486a1")));
		
		 //For API 21 and above(Lollipop)
        if (Build.VERSION.SDK_INT >= 21) {
        	// On API 21 and above the window must draw its own system bar backgrounds and must not
        	// have a translucent status bar, otherwise the setStatusBarColor call below has no
        	// visible effect.
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        	// ContextCompat.getColor resolves the soc_blu colour resource in the same way on every
        	// API level, so the status bar takes that colour.
        	getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.soc_blu));
        }
		
		//Set the font of the action bar title
		Typeface font = Typeface.createFromAsset(this.getAssets(), "Roboto-Thin.ttf");
		
		// The title TextView belongs to the platform's action bar layout rather than to this app's
		// layout, so its id is looked up by name in the android package instead of through R.
		try {
				int actionBarTitleId = getResources().getIdentifier("action_bar_title", "id", "android");
				TextView actionBarTitleTv = (TextView)findViewById(actionBarTitleId);
				actionBarTitleTv.setTextColor(Color.WHITE);
				actionBarTitleTv.setTextSize(15.0f);
				// The Roboto-Thin face loaded from assets is applied together with the BOLD style
				// flag, at 15sp in white.
				actionBarTitleTv.setTypeface(font, Typeface.BOLD);
				
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}

        // The grid layout must be inflated here, before findViewById(R.id.allGridView) further
        // down, or that lookup would find no view.
        setContentView(R.layout.activity_soc_grid);
        instantcoffee.a.a(this, "YOUR_APP_ID");
        // Started with the application context, which lives as long as the process rather than as
        // long as this activity.
        Drizzle.start(getApplicationContext());
        
      	//Populate the grid
      	newsSources.add(new GridItem("ABC News", R.drawable.abc_newz));
      	// Each label is also the key the click handler matches with contains, so renaming a label
      	// here means changing the matching branch below, or tapping that cell will do nothing.
      	newsSources.add(new GridItem("BBC News", R.drawable.bbc));
      	newsSources.add(new GridItem("CNN News", R.drawable.cnn));
      	newsSources.add(new GridItem("CBC News", R.drawable.cbc));
      	newsSources.add(new GridItem("Forbes", R.drawable.forbes));
      	newsSources.add(new GridItem("Google News", R.drawable.gnews));
      	newsSources.add(new GridItem("Yahoo News", R.drawable.yahoo_newz));
      	newsSources.add(new GridItem("NY Times", R.drawable.nytimes));
      	newsSources.add(new GridItem("Deutsche Welle", R.drawable.dw));
      	// Spelled exactly as the key in the click handler; changing the spelling on only one side
      	// breaks the match.
      	newsSources.add(new GridItem("Huffinton Post", R.drawable.huffington));
      	newsSources.add(new GridItem("The Independent", R.drawable.indepen));
      	newsSources.add(new GridItem("NBC News", R.drawable.nbs));
      	newsSources.add(new GridItem("Buzzfeed", R.drawable.buzzfeed));
      	newsSources.add(new GridItem("Engadget", R.drawable.engadget));
      	newsSources.add(new GridItem("AOL", R.drawable.aol));
      	newsSources.add(new GridItem("The Verge", R.drawable.theverge));
      	// The trailing space does not stop the click handler from matching, because
      	// contains("Washington Post") still finds the key inside this label.
      	newsSources.add(new GridItem("Washington Post ", R.drawable.washington));
      	newsSources.add(new GridItem("Live Score", R.drawable.livescore));
      	newsSources.add(new GridItem("Wall Street Journal", R.drawable.wsj));
      	newsSources.add(new GridItem("Fox News", R.drawable.foxnews));
      	newsSources.add(new GridItem("USA Today", R.drawable.usatoday));
      	newsSources.add(new GridItem("The Economist", R.drawable.economist));
      	newsSources.add(new GridItem("NPR News", R.drawable.nprnews));
      	newsSources.add(new GridItem("Al Jazeera", R.drawable.aljezeera));
      	newsSources.add(new GridItem("RT News", R.drawable.rtnewz));
      	newsSources.add(new GridItem("France 24", R.drawable.france24));
      	newsSources.add(new GridItem("The Atlantic", R.drawable.atlantic));
      	newsSources.add(new GridItem("News24", R.drawable.news24));
      	newsSources.add(new GridItem("Bloomberg", R.drawable.bloomberg));
      	newsSources.add(new GridItem("Business Insider", R.drawable.biz_insider));
      	newsSources.add(new GridItem("Reuters", R.drawable.reuters));
      	newsSources.add(new GridItem("NASA News", R.drawable.nasa));
    	newsSources.add(new GridItem("Mail Online", R.drawable.mailon));
    	newsSources.add(new GridItem("India Times", R.drawable.indiatimes));
      	newsSources.add(new GridItem("The Guardian", R.drawable.guardian));
      	newsSources.add(new GridItem("Fifa", R.drawable.fifa));
      	
      	// The adapter shows newsSources through this activity's context; storing it in the static
      	// field replaces any adapter an earlier instance left there, so the search filter acts on
      	// the newest grid.
      	newsAdapter = new GridAdapter(this, newsSources);
      	
      	gridView = (GridView)findViewById(R.id.allGridView);
      	// From here the grid draws one cell per adapter item; GridAdapter decides what each cell
      	// shows.
      	gridView.setAdapter(newsAdapter);
       
      	//Add an item click listener
      	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Picks the site from the tapped cell's label. Each branch reads the network state
			// and, if connected, starts BrowserX with a display name and an address; if not
			// connected it shows the net_required string as a short toast. A label that matches no
			// branch leaves the tap with no effect.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// The label is read from GridAdapter.items at the tapped position, not from
				// newsSources, so the choice follows that list's contents. Branches are tested
				// from top to bottom and the first contains match wins, so a label holding two
				// keys would take the earlier branch.
				if (GridAdapter.items.get(position).label.contains("ABC News")) {
					// Reading the manager and the active network again on each tap means a
					// connection lost since onCreate is noticed at tap time.
					connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		        	networkInfo = connectivityManager.getActiveNetworkInfo();
		    		// getActiveNetworkInfo returns null when there is no network, so the null test
		    		// has to come first; isConnected then turns away a network that exists but is
		    		// not yet connected.
		    		if (networkInfo != null && networkInfo.isConnected()){
		    			
		    			String postUrl = "www.abcnews.go.com";
						if(postUrl.equals("")){
					    	Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
					    }else{
							// The intent is built from the application context but started through
							// this activity's startActivity, so no new-task flag is needed.
							Intent browserIntent = new Intent(getApplicationContext(), BrowserX.class);
							// "webname" carries the display name and "postUrl" the full address;
							// BrowserX receives both as string extras under these keys.
							browserIntent.putExtra("webname", "ABC News");
							browserIntent.putExtra("postUrl", "http://"+postUrl);
							startActivity(browserIntent);
					    }
						
		 	       }else{
		               // Offline case: no screen is started and only the net_required text is
		               // shown.
		               Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
		            }    
				}else if (GridAdapter.items.get(position).label.contains("BBC News")) {
					connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		        	networkInfo = connectivityManager.getActiveNetworkInfo();
		    		if (networkInfo != null && networkInfo.isConnected()){
		    			
		    			String postUrl = "www.bbc.com";
						if(postUrl.equals("")){
					    	Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
					    }else{
					    	Intent browserIntent = new Intent(getApplicationContext(), BrowserX.class);
							browserIntent.putExtra("webname", "BBC News");
							browserIntent.putExtra("postUrl", "http://"+postUrl);
							startActivity(browserIntent);
					    }
						
		 	       }else{
		               Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
		            }    
				}else if (GridAdapter.items.get(position).label.contains("CBC News")) {
					connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		        	networkInfo = connectivityManager.getActiveNetworkInfo();
		    		if (networkInfo != null && networkInfo.isConnected()){
		    			
		    			String postUrl = "www.cbc.ca";
						if(postUrl.equals("")){
					    	Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
					    }else{
					    	Intent browserIntent = new Intent(getApplicationContext(), BrowserX.class);
							browserIntent.putExtra("webname", "CBC News");
							browserIntent.putExtra("postUrl", "http://"+postUrl);
							startActivity(browserIntent);
					    }
						
		 	       }else{
		               Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
		            }    
				}else if (GridAdapter.items.get(position).label.contains("CNN News")) {
					connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		        	networkInfo = connectivityManager.getActiveNetworkInfo();
		    		if (networkInfo != null && networkInfo.isConnected()){
		    			
		    			String postUrl = "www.cnn.com";
						if(postUrl.equals("")){
					    	Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
					    }else{
					    	Intent browserIntent = new Intent(getApplicationContext(), BrowserX.class);
							browserIntent.putExtra("webname", "CNN News");
							browserIntent.putExtra("postUrl", "http://"+postUrl);
							startActivity(browserIntent);
					    }
						
		 	       }else{
		               Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
		            }    
				}else if (GridAdapter.items.get(position).label.contains("Forbes")) {
					connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		        	networkInfo = connectivityManager.getActiveNetworkInfo();
		    		if (networkInfo != null && networkInfo.isConnected()){
		    			
		    			String postUrl = "www.forbes.com";
						if(postUrl.equals("")){
					    	Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
					    }else{
					    	Intent browserIntent = new Intent(getApplicationContext(), BrowserX.class);
							browserIntent.putExtra("webname", "Forbes");
							browserIntent.putExtra("postUrl", "http://"+postUrl);
							startActivity(browserIntent);
					    }
						
		 	       }else{
		               Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
		            }    
				}else if (GridAdapter.items.get(position).label.contains("Google News")) {
					connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		        	networkInfo = connectivityManager.getActiveNetworkInfo();
		    		if (networkInfo != null && networkInfo.isConnected()){
		    			
		    			String postUrl = "www.news.google.com";
						if(postUrl.equals("")){
					    	Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
					    }else{
					    	Intent browserIntent = new Intent(getApplicationContext(), BrowserX.class);
							browserIntent.putExtra("webname", "Google News");
							browserIntent.putExtra("postUrl", "http://"+postUrl);
							startActivity(browserIntent);
					    }
						
		 	       }else{
		               Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
		            }    
				}else if (GridAdapter.items.get(position).label.contains("Yahoo News")) {
					connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		        	networkInfo = connectivityManager.getActiveNetworkInfo();
		    		if (networkInfo != null && networkInfo.isConnected()){
		    			
		    			String postUrl = "www.yahoo.com/news/";
						if(postUrl.equals("")){
					    	Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
					    }else{
					    	Intent browserIntent = new Intent(getApplicationContext(), BrowserX.class);
							browserIntent.putExtra("webname", "Yahoo News");
							browserIntent.putExtra("postUrl", "http://"+postUrl);
							startActivity(browserIntent);
					    }
						
		 	       }else{
		               Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
		            }    
				}else if (GridAdapter.items.get(position).label.contains("NY Times")) {
					connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		        	networkInfo = connectivityManager.getActiveNetworkInfo();
		    		if (networkInfo != null && networkInfo.isConnected()){
		    			
		    			String postUrl = "www.nytimes.com";
						if(postUrl.equals("")){
					    	Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
					    }else{
					    	Intent browserIntent = new Intent(getApplicationContext(), BrowserX.class);
							// The display name sent to BrowserX is "The New York Times", longer
							// than the grid label "NY Times" that selects this branch.
							browserIntent.putExtra("webname", "The New York Times");
							browserIntent.putExtra("postUrl", "http://"+postUrl);
							startActivity(browserIntent);
					    }
						
		 	       }else{
		               Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
		            }   
				}else if (GridAdapter.items.get(position).label.contains("Deutsche Welle")) {
					connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		        	networkInfo = connectivityManager.getActiveNetworkInfo();
		    		if (networkInfo != null && networkInfo.isConnected()){
		    			
		    			String postUrl = "www.dw.com";
						if(postUrl.equals("")){
					    	Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
					    }else{
					    	Intent browserIntent = new Intent(getApplicationContext(), BrowserX.class);
							browserIntent.putExtra("webname", "Deutsche Welle");
							browserIntent.putExtra("postUrl", "http://"+postUrl);
							startActivity(browserIntent);
					    }
						
		 	       }else{
		               Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
		            } 
				}else if (GridAdapter.items.get(position).label.contains("Huffinton Post")) {
					connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		        	networkInfo = connectivityManager.getActiveNetworkInfo();
		    		if (networkInfo != null && networkInfo.isConnected()){
		    			
		    			String postUrl = "www.huffingtonpost.com";
						if(postUrl.equals("")){
					    	Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
					    }else{
					    	Intent browserIntent = new Intent(getApplicationContext(), BrowserX.class);
							browserIntent.putExtra("webname", "Huffinton Post");
							browserIntent.putExtra("postUrl", "http://"+postUrl);
							startActivity(browserIntent);
					    }
						
		 	       }else{
		               Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
		            }   
				}else if (GridAdapter.items.get(position).label.contains("The Independent")) {
					connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		        	networkInfo = connectivityManager.getActiveNetworkInfo();
		    		if (networkInfo != null && networkInfo.isConnected()){
		    			
		    			String postUrl = "www.independent.co.uk";
						if(postUrl.equals("")){
					    	Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
					    }else{
					    	Intent browserIntent = new Intent(getApplicationContext(), BrowserX.class);
							browserIntent.putExtra("webname", "The Independent");
							browserIntent.putExtra("postUrl", "http://"+postUrl);
							startActivity(browserIntent);
					    }
						
		 	       }else{
		               Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
		            }   
				}else if (GridAdapter.items.get(position).label.contains("The Economist")) {
					connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		        	networkInfo = connectivityManager.getActiveNetworkInfo();
		    		if (networkInfo != null && networkInfo.isConnected()){
		    			
		    			String postUrl = "www.economist.com";
						if(postUrl.equals("")){
					    	Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
					    }else{
					    	Intent browserIntent = new Intent(getApplicationContext(), BrowserX.class);
							browserIntent.putExtra("webname", "The Economist");
							browserIntent.putExtra("postUrl", "http://"+postUrl);
							startActivity(browserIntent);
					    }
						
		 	       }else{
		               Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
		            }  
				}else if (GridAdapter.items.get(position).label.contains("Washington Post")) {
					connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		        	networkInfo = connectivityManager.getActiveNetworkInfo();
		    		if (networkInfo != null && networkInfo.isConnected()){
		    			
		    			String postUrl = "www.washingtonpost.com";
						if(postUrl.equals("")){
					    	Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
					    }else{
					    	Intent browserIntent = new Intent(getApplicationContext(), BrowserX.class);
							// The display name "The Washington Post" differs from both the grid
							// label and the key.
							browserIntent.putExtra("webname", "The Washington Post");
							browserIntent.putExtra("postUrl", "http://"+postUrl);
							startActivity(browserIntent);
					    }
						
		 	       }else{
		               Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
		            }   
				}else if (GridAdapter.items.get(position).label.contains("The Guardian")) {
					connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		        	networkInfo = connectivityManager.getActiveNetworkInfo();
		    		if (networkInfo != null && networkInfo.isConnected()){
		    			
		    			String postUrl = "www.theguardian.com";
						if(postUrl.equals("")){
					    	Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
					    }else{
					    	Intent browserIntent = new Intent(getApplicationContext(), BrowserX.class);
							browserIntent.putExtra("webname", "The Guardian");
							browserIntent.putExtra("postUrl", "http://"+postUrl);
							startActivity(browserIntent);
					    }
						
		 	       }else{
		               Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
		            } 
				}else if (GridAdapter.items.get(position).label.contains("Fox News")) {
					connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		        	networkInfo = connectivityManager.getActiveNetworkInfo();
		    		if (networkInfo != null && networkInfo.isConnected()){
		    			
		    			String postUrl = "www.foxnews.com";
						if(postUrl.equals("")){
					    	Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
					    }else{
					    	Intent browserIntent = new Intent(getApplicationContext(), BrowserX.class);
							browserIntent.putExtra("webname", "Fox News");
							browserIntent.putExtra("postUrl", "http://"+postUrl);
							startActivity(browserIntent);
					    }
						
		 	       }else{
		               Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
		            }  
				}else if (GridAdapter.items.get(position).label.contains("USA Today")) {
					connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		        	networkInfo = connectivityManager.getActiveNetworkInfo();
		    		if (networkInfo != null && networkInfo.isConnected()){
		    			
		    			String postUrl = "www.usatoday.com";
						if(postUrl.equals("")){
					    	Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
					    }else{
					    	Intent browserIntent = new Intent(getApplicationContext(), BrowserX.class);
							browserIntent.putExtra("webname", "USA Today");
							browserIntent.putExtra("postUrl", "http://"+postUrl);
							startActivity(browserIntent);
					    }
						
		 	       }else{
		               Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
		            } 
				}else if (GridAdapter.items.get(position).label.contains("Buzzfeed")) {
					connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		        	networkInfo = connectivityManager.getActiveNetworkInfo();
		    		if (networkInfo != null && networkInfo.isConnected()){
		    			
		    			String postUrl = "www.buzzfeed.com";
						if(postUrl.equals("")){
					    	Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
					    }else{
					    	Intent browserIntent = new Intent(getApplicationContext(), BrowserX.class);
							browserIntent.putExtra("webname", "Buzzfeed");
							browserIntent.putExtra("postUrl", "http://"+postUrl);
							startActivity(browserIntent);
					    }
						
		 	       }else{
		               Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
		            } 
				}else if (GridAdapter.items.get(position).label.contains("AOL")) {
					connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		        	networkInfo = connectivityManager.getActiveNetworkInfo();
		    		if (networkInfo != null && networkInfo.isConnected()){
		    			
		    			String postUrl = "www.aol.com";
						if(postUrl.equals("")){
					    	Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
					    }else{
					    	Intent browserIntent = new Intent(getApplicationContext(), BrowserX.class);
							browserIntent.putExtra("webname", "AOL");
							browserIntent.putExtra("postUrl", "http://"+postUrl);
							startActivity(browserIntent);
					    }
						
		 	       }else{
		               Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
		            } 
				}
				else if (GridAdapter.items.get(position).label.contains("Wall Street Journal")) {
					connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		        	networkInfo = connectivityManager.getActiveNetworkInfo();
		    		if (networkInfo != null && networkInfo.isConnected()){
		    			
		    			String postUrl = "www.wsj.com";
						if(postUrl.equals("")){
					    	Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
					    }else{
					    	Intent browserIntent = new Intent(getApplicationContext(), BrowserX.class);
							browserIntent.putExtra("webname", "Wall Street Journal");
							browserIntent.putExtra("postUrl", "http://"+postUrl);
							startActivity(browserIntent);
					    }
						
		 	       }else{
		               Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
		            } 
				}else if (GridAdapter.items.get(position).label.contains("NBC News")) {
					connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		        	networkInfo = connectivityManager.getActiveNetworkInfo();
		    		if (networkInfo != null && networkInfo.isConnected()){
		    			
		    			String postUrl = "www.nbcnews.com";
						if(postUrl.equals("")){
					    	Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
					    }else{
					    	Intent browserIntent = new Intent(getApplicationContext(), BrowserX.class);
							browserIntent.putExtra("webname", "NBC News");
							browserIntent.putExtra("postUrl", "http://"+postUrl);
							startActivity(browserIntent);
					    }
						
		 	       }else{
		               Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
		            } 
				}else if (GridAdapter.items.get(position).label.contains("NPR News")) {
					connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		        	networkInfo = connectivityManager.getActiveNetworkInfo();
		    		if (networkInfo != null && networkInfo.isConnected()){
		    			
		    			String postUrl = "www.npr.org";
						if(postUrl.equals("")){
					    	Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
					    }else{
					    	Intent browserIntent = new Intent(getApplicationContext(), BrowserX.class);
							browserIntent.putExtra("webname", "NPR News");
							browserIntent.putExtra("postUrl", "http://"+postUrl);
							startActivity(browserIntent);
					    }
						
		 	       }else{
		               Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
		            }
				}else if (GridAdapter.items.get(position).label.contains("Al Jazeera")) {
					connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		        	networkInfo = connectivityManager.getActiveNetworkInfo();
		    		if (networkInfo != null && networkInfo.isConnected()){
		    			
		    			String postUrl = "www.aljazeera.com";
						if(postUrl.equals("")){
					    	Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
					    }else{
					    	Intent browserIntent = new Intent(getApplicationContext(), BrowserX.class);
							browserIntent.putExtra("webname", "Al Jazeera");
							browserIntent.putExtra("postUrl", "http://"+postUrl);
							startActivity(browserIntent);
					    }
						
		 	       }else{
		               Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
		            }
				}else if (GridAdapter.items.get(position).label.contains("RT News")) {
					connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		        	networkInfo = connectivityManager.getActiveNetworkInfo();
		    		if (networkInfo != null && networkInfo.isConnected()){
		    			
		    			String postUrl = "www.rt.com";
						if(postUrl.equals("")){
					    	Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
					    }else{
					    	Intent browserIntent = new Intent(getApplicationContext(), BrowserX.class);
							browserIntent.putExtra("webname", "RT News");
							browserIntent.putExtra("postUrl", "http://"+postUrl);
							startActivity(browserIntent);
					    }
						
		 	       }else{
		               Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
		            }
				}else if (GridAdapter.items.get(position).label.contains("France 24")) {
					connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		        	networkInfo = connectivityManager.getActiveNetworkInfo();
		    		if (networkInfo != null && networkInfo.isConnected()){
		    			
		    			String postUrl = "www.france24.com/en/";
						if(postUrl.equals("")){
					    	Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
					    }else{
					    	Intent browserIntent = new Intent(getApplicationContext(), BrowserX.class);
							browserIntent.putExtra("webname", "France 24");
							browserIntent.putExtra("postUrl", "http://"+postUrl);
							startActivity(browserIntent);
					    }
						
		 	       }else{
		               Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
		            }
				}else if (GridAdapter.items.get(position).label.contains("The Atlantic")) {
					connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		        	networkInfo = connectivityManager.getActiveNetworkInfo();
		    		if (networkInfo != null && networkInfo.isConnected()){
		    			
		    			String postUrl = "www.theatlantic.com";
						if(postUrl.equals("")){
					    	Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
					    }else{
					    	Intent browserIntent = new Intent(getApplicationContext(), BrowserX.class);
							browserIntent.putExtra("webname", "The Atlantic");
							browserIntent.putExtra("postUrl", "http://"+postUrl);
							startActivity(browserIntent);
					    }
						
		 	       }else{
		               Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
		            }
				}else if (GridAdapter.items.get(position).label.contains("News24")) {
					connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		        	networkInfo = connectivityManager.getActiveNetworkInfo();
		    		if (networkInfo != null && networkInfo.isConnected()){
		    			
		    			String postUrl = "www.news24.com";
						if(postUrl.equals("")){
					    	Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
					    }else{
					    	Intent browserIntent = new Intent(getApplicationContext(), BrowserX.class);
							browserIntent.putExtra("webname", "News24");
							browserIntent.putExtra("postUrl", "http://"+postUrl);
							startActivity(browserIntent);
					    }
						
		 	       }else{
		               Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
		            }
				}else if (GridAdapter.items.get(position).label.contains("The Verge")) {
					connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		        	networkInfo = connectivityManager.getActiveNetworkInfo();
		    		if (networkInfo != null && networkInfo.isConnected()){
		    			
		    			String postUrl = "www.theverge.com";
						if(postUrl.equals("")){
					    	Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
					    }else{
					    	Intent browserIntent = new Intent(getApplicationContext(), BrowserX.class);
							browserIntent.putExtra("webname", "The Verge");
							browserIntent.putExtra("postUrl", "http://"+postUrl);
							startActivity(browserIntent);
					    }
						
		 	       }else{
		               Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
		            } 
				}else if (GridAdapter.items.get(position).label.contains("Fifa")) {
					connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		        	networkInfo = connectivityManager.getActiveNetworkInfo();
		    		if (networkInfo != null && networkInfo.isConnected()){
		    			
		    			String postUrl = "www.fifa.com/news/index.html";
						if(postUrl.equals("")){
					    	Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
					    }else{
					    	Intent browserIntent = new Intent(getApplicationContext(), BrowserX.class);
							browserIntent.putExtra("webname", "Fifa");
							browserIntent.putExtra("postUrl", "http://"+postUrl);
							startActivity(browserIntent);
					    }
						
		 	       }else{
		               Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
		            }
				}else if (GridAdapter.items.get(position).label.contains("Engadget")) {
					connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		        	networkInfo = connectivityManager.getActiveNetworkInfo();
		    		if (networkInfo != null && networkInfo.isConnected()){
		    			
		    			String postUrl = "www.engadget.com";
						if(postUrl.equals("")){
					    	Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
					    }else{
					    	Intent browserIntent = new Intent(getApplicationContext(), BrowserX.class);
							browserIntent.putExtra("webname", "Engadget");
							browserIntent.putExtra("postUrl", "http://"+postUrl);
							startActivity(browserIntent);
					    }
						
		 	       }else{
		               Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
		            }
				}else if (GridAdapter.items.get(position).label.contains("Reuters")) {
					connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		        	networkInfo = connectivityManager.getActiveNetworkInfo();
		    		if (networkInfo != null && networkInfo.isConnected()){
		    			
		    			String postUrl = "www.reuters.com";
						if(postUrl.equals("")){
					    	Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
					    }else{
					    	Intent browserIntent = new Intent(getApplicationContext(), BrowserX.class);
							browserIntent.putExtra("webname", "Reuters");
							browserIntent.putExtra("postUrl", "http://"+postUrl);
							startActivity(browserIntent);
					    }
						
		 	       }else{
		               Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
		            }
				}else if (GridAdapter.items.get(position).label.contains("Mail Online")) {
					connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		        	networkInfo = connectivityManager.getActiveNetworkInfo();
		    		if (networkInfo != null && networkInfo.isConnected()){
		    			
		    			// The Mail Online cell opens the dailymail.co.uk host, so the label and
		    			// the host name differ.
		    			String postUrl = "www.dailymail.co.uk";
						if(postUrl.equals("")){
					    	Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
					    }else{
					    	Intent browserIntent = new Intent(getApplicationContext(), BrowserX.class);
							browserIntent.putExtra("webname", "Mail Online");
							browserIntent.putExtra("postUrl", "http://"+postUrl);
							startActivity(browserIntent);
					    }
						
		 	       }else{
		               Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
		            }
				}else if (GridAdapter.items.get(position).label.contains("India Times")) {
					connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		        	networkInfo = connectivityManager.getActiveNetworkInfo();
		    		if (networkInfo != null && networkInfo.isConnected()){
		    			
		    			String postUrl = "www.indiatimes.com";
						if(postUrl.equals("")){
					    	Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
					    }else{
					    	Intent browserIntent = new Intent(getApplicationContext(), BrowserX.class);
							browserIntent.putExtra("webname", "India Times");
							browserIntent.putExtra("postUrl", "http://"+postUrl);
							startActivity(browserIntent);
					    }
						
		 	       }else{
		               Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
		            }
				}else if (GridAdapter.items.get(position).label.contains("NASA News")) {
					connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		        	networkInfo = connectivityManager.getActiveNetworkInfo();
		    		if (networkInfo != null && networkInfo.isConnected()){
		    			
		    			String postUrl = "www.nasa.gov";
						if(postUrl.equals("")){
					    	Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
					    }else{
					    	Intent browserIntent = new Intent(getApplicationContext(), BrowserX.class);
							browserIntent.putExtra("webname", "NASA News");
							browserIntent.putExtra("postUrl", "http://"+postUrl);
							startActivity(browserIntent);
					    }
						
		 	       }else{
		               Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
		            }
				}
				else if (GridAdapter.items.get(position).label.contains("Live Score")) {
					connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		        	networkInfo = connectivityManager.getActiveNetworkInfo();
		    		if (networkInfo != null && networkInfo.isConnected()){
		    			
		    			String postUrl = "www.livescore.com";
						if(postUrl.equals("")){
					    	Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
					    }else{
					    	Intent browserIntent = new Intent(getApplicationContext(), BrowserX.class);
							// The display name "LiveScore " has no inner space but ends with one,
							// unlike the grid label "Live Score".
							browserIntent.putExtra("webname", "LiveScore ");
							browserIntent.putExtra("postUrl", "http://"+postUrl);
							startActivity(browserIntent);
					    }
						
		 	       }else{
		               Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
		            }
				}else if (GridAdapter.items.get(position).label.contains("Business Insider")) {
					connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		        	networkInfo = connectivityManager.getActiveNetworkInfo();
		    		if (networkInfo != null && networkInfo.isConnected()){
		    			
		    			String postUrl = "www.businessinsider.com";
						if(postUrl.equals("")){
					    	Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
					    }else{
					    	Intent browserIntent = new Intent(getApplicationContext(), BrowserX.class);
							browserIntent.putExtra("webname", "Business Insider");
							browserIntent.putExtra("postUrl", "http://"+postUrl);
							startActivity(browserIntent);
					    }
						
		 	       }else{
		               Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
		            }
				}else if (GridAdapter.items.get(position).label.contains("Bloomberg")) {
					connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		        	networkInfo = connectivityManager.getActiveNetworkInfo();
		    		if (networkInfo != null && networkInfo.isConnected()){
		    			
		    			String postUrl = "www.bloomberg.com";
						if(postUrl.equals("")){
					    	Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
					    }else{
					    	Intent browserIntent = new Intent(getApplicationContext(), BrowserX.class);
							browserIntent.putExtra("webname", "Bloomberg");
							browserIntent.putExtra("postUrl", "http://"+postUrl);
							startActivity(browserIntent);
					    }
						
		 	       }else{
		               Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
		            }
				}
			}		
		});
    }
	
	/**
	 * Builds the action bar menu and sets up the search view inside it; it runs after onCreate,
	 * and until it has run both searchView and menu stay null.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		  // Inflating first creates the soc_search item whose action view is the SearchView
		  // configured below.
		  getMenuInflater().inflate(R.menu.soc_search_main, menu);
		  
		  // Kept so onBackPressed can later collapse the search item.
		  this.menu = menu;
		  
		  MenuItem searchItem = menu.findItem(R.id.soc_search);
		  SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		  // The SearchView is the item's action view, created by the menu inflation above.
		  searchView = (SearchView) searchItem.getActionView();
		  // The search button is a platform view with no public R id, so its id is looked up at
		  // run time by its full resource name.
		  int searchButtonId = getResources().getIdentifier("android:id/search_button", null, null);
		  final ImageView searchImg = (ImageView) searchView.findViewById(searchButtonId);
		  // Replaces the default icon on the collapsed search button with the thin_search
		  // drawable.
		  searchImg.setImageResource(R.drawable.thin_search);
		  
		//Set the query text color,hint text color and the hint
		  int textViewId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
		  // The query field inside SearchView is found the same way, by the name of its platform
		  // id.
		  AutoCompleteTextView textView = (AutoCompleteTextView) searchView.findViewById(textViewId);
		  textView.setHintTextColor(getResources().getColor(R.color.app_grey));
		  textView.setTextColor(getResources().getColor(android.R.color.white));
		  textView.setTextSize(18);
		  // parseColor turns the hex string into a solid background colour for the query field.
		  textView.setBackgroundColor(Color.parseColor("#229bad"));
		  
		  //Set the hint search icon
		  SpannableStringBuilder ssBuilder = new SpannableStringBuilder("   ");
		  // This icon is drawn inside the hint text through an ImageSpan rather than as a separate
		  // view.
		  Drawable editTxtSearchIcon = getResources().getDrawable(R.drawable.ic_action_search);
		  // The icon is sized to one and a quarter times the field's text size in pixels, so a 40
		  // px text size gives a 50 px square icon.
		  int textSize = (int) (textView.getTextSize() * 1.25);
		  // Bounds must be set before the drawable goes into an ImageSpan, because the span draws
		  // it at its bounds and a newly loaded drawable has empty bounds.
		  editTxtSearchIcon.setBounds(0, 0, textSize, textSize);
		  ImageSpan imageSpan = new ImageSpan(editTxtSearchIcon);
		  // The span covers only the middle of the three spaces, index 1 up to 2, so the icon sits
		  // with one space on each side.
		  ssBuilder.setSpan(imageSpan, 1, 2, 33);
		  // The hint therefore shows only the icon, with no hint words.
		  textView.setHint(ssBuilder);
		  
		  
		  // Ties the search view to the searchable configuration registered for this activity's
		  // component.
		  searchView.setSearchableInfo(
		      searchManager.getSearchableInfo(getComponentName()));
		  // A text field that stops the keyboard offering word suggestions.
		  searchView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		  // An empty listener: expanding the search field triggers no extra work here.
		  searchView.setOnSearchClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		  
		  // Text changes filter the grid as the user types; a submitted query opens a web search
		  // instead.
		  searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			
				// Submitting checks the network exactly as a grid tap does, then hands the query
				// to post.
				@Override
				public boolean onQueryTextSubmit(String query) {
					
					connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		        	networkInfo = connectivityManager.getActiveNetworkInfo();
		    		if (networkInfo != null && networkInfo.isConnected()){
		    			
		    			post(query);
						
		 	       }else{
		               Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
		            }
					
					// Returning true tells SearchView the query was handled here, so it does not
					// run its default search action.
					return true;
				}
				
				// Turns the query into a Google search address and starts BrowserX with the
				// display name "Google Search".
				public void post(String query){
					String postUrl = "www.google.com/search?q=" + Uri.encode(query);
					if(postUrl.equals("")){
				    	Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
				    }else{
						Intent browserIntent = new Intent(getApplicationContext(), BrowserX.class);
						browserIntent.putExtra("webname", "Google Search");
						browserIntent.putExtra("postUrl", "http://"+postUrl);
						startActivity(browserIntent);
				    }
				}

				// Runs on every keystroke, including when the field is emptied.
				@Override
				public boolean onQueryTextChange(String newText) {
					// Filters the static newsAdapter, which onCreate and onResume point at this
					// grid's adapter, so the grid shrinks to the cells the filter keeps; the
					// matching rules live in GridAdapter.
					newsAdapter.getFilter().filter(newText.toString());
					// true marks the change as handled by this listener.
					return true;
				}
		  });  
		  
		  // Handles the close button inside the expanded search field.
		  searchView.setOnCloseListener(new SearchView.OnCloseListener() {

			@Override
			public boolean onClose() {
				
				// Returning true overrides SearchView's default close behaviour, so pressing close
				// neither clears the text nor collapses the field; onBackPressed is where the
				// collapsing happens.
				return true;
			} 
		  });
		// true makes the inflated menu visible.
		return true;
	}
	
	@Override
	public void onDestroy(){
    	super.onDestroy();
    	// newsAdapter is static and would otherwise keep this screen's items after it is gone. It
    	// is dropped only when this screen owns it; a new onCreate builds a fresh adapter anyway.
    	if (gridView != null && gridView.getAdapter() == newsAdapter) {
    		newsAdapter.clear();
    		newsAdapter = null;
    	}
    }

	/**
	 * Runs after onCreate and again whenever the user returns to this screen, for example from
	 * BrowserX.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Points the static field back at the adapter this grid shows, in case another instance of
		// this screen replaced it meanwhile; the search filter then acts on the grid the user
		// sees.
		newsAdapter = (GridAdapter) gridView.getAdapter();
	}
}
