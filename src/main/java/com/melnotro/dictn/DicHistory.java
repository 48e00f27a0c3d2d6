/*
 * Shows the saved lookup history as a list and sends a tapped entry's title to
 * MainGDictionaryActivity as the "foo" extra. The HistoryDatabase field is replaced with a fresh
 * instance on create, on resume and after clearing, and each time a new ResultsAdapter is built
 * from its getEntries. An options-menu item asks for confirmation, deletes every history row and
 * switches to the empty view. Back and item clicks both finish this activity and start the main
 * activity explicitly.
 */
package com.melnotro.dictn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

@SuppressWarnings("deprecation")
public class DicHistory extends Activity 
{
   
	ListView listView;
	TextView emptyView;
	ResultsAdapter historyAdapter;
	/**
	 * Replaced in onCreate and again on each resume and each clear.
	 */
	HistoryDatabase historyStore = new HistoryDatabase(this);	
	
        
     /**
      * finish comes before startActivity, so back always opens the main activity instead of
      * returning to whatever was below.
      */
     @Override
     public void onBackPressed() { 
    	 finish();
                Intent intent = new Intent(this, MainGDictionaryActivity.class); 
                startActivity(intent);          
     }
	
     @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(android.support.v4.content.ContextCompat.getColor(this, R.color.dic_col));
           
        }

	    getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#4b9ba7")));
	    setContentView(R.layout.dictionary_history);
	    
	    listView = (ListView) findViewById(R.id.listview1);
	    historyStore = new HistoryDatabase(this);
	    emptyView = (TextView)findViewById(R.id.nodata);
      
	    // With no entries the adapter is not attached and only the empty view is shown.
	    historyAdapter = new ResultsAdapter(this, historyStore.getEntries());
		if(historyStore.getEntries().size() > 0){
		emptyView.setVisibility(View.INVISIBLE);
	    listView.setAdapter(historyAdapter);}
		else{emptyView.setVisibility(TextView.VISIBLE);}
	    
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

				
			// Position indexes a fresh getEntries list, so it matches the adapter only while both
			// lists keep the same order.
			String foo = ((ResultRow) historyStore.getEntries().get(position)).title.toString();
			
			Intent myIntent = new Intent(getBaseContext(), MainGDictionaryActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("foo", foo);
			myIntent.putExtras(bundle);
			DicHistory.this.startActivity(myIntent);
			DicHistory.this.finish();
			
			}
			
		});
	    
	    
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.dic_history_clear, menu);

	    //Menu done..now, click listener for menu item 
	    MenuItem delItem = menu.findItem(R.id.del_his);
	    if (delItem != null) {
	    	delItem. setOnMenuItemClickListener(new MenuItem. OnMenuItemClickListener() {

	             @Override
	             public boolean onMenuItemClick(MenuItem arg0) {
	            	 
	            	 
	            	 AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(DicHistory.this, android.R.style.Theme_DeviceDefault_Light_Dialog));
	                    alertDialogBuilder.setMessage("Clear history data?").setCancelable( false ).setPositiveButton("Yes", 
	                            new DialogInterface. OnClickListener() {
	                               
	                                @Override
	                                public void onClick( DialogInterface dialog, int id ) {
	                                   dialog.dismiss();
	                                   // A null where clause deletes every row of the conCon
	                                   // table.
	                                   historyStore.getWritableDatabase().delete("conCon", null, null);

	                                	// The adapter is rebuilt from the now empty entries before
	                                	// the store is closed and reopened.
	                                	historyAdapter = new ResultsAdapter(DicHistory.this, historyStore.getEntries());
	             		           
	              		          historyStore.close();
	              		          historyStore = new HistoryDatabase(DicHistory.this);
	                                		// Normally false after the delete. The three calls
	                                		// after it run in any case, so the list ends up hidden
	                                		// and the empty view shown.
	                                		if(historyStore.getEntries().size() > 0){
		    	                                listView.setAdapter(historyAdapter);     }
	                                			historyAdapter.notifyDataSetChanged();
	                      		    		emptyView.setVisibility(View.VISIBLE);
	                      		    		listView.setVisibility(View.INVISIBLE);}
	 
	                            }) 
	                               .setNegativeButton("No", new DialogInterface.OnClickListener() {
	                                    @Override
	                                    public void onClick(DialogInterface dialog, int id) {

	                                        // if this button is clicked, just close the dialog box and do nothing

	                                        dialog.cancel();

	                                    }

	                                });

	                 AlertDialog alertDialog = alertDialogBuilder.create();

	 alertDialog.show();

	                              // True marks the click as handled.
	                              return true ;                            

	             }

	        });
	    }

	    return true;
	 }
	
	
	
	@Override
	public void onPause() {

		super.onPause();


		}
	
	@Override
	public void onResume() {

		super.onResume();
		// Everytime the user open the activity it will load if the history updated 
		historyAdapter = new ResultsAdapter(this, historyStore.getEntries());
		historyStore.close();
		historyStore = new HistoryDatabase(this);
		// With no entries the empty view is shown, but the list's old adapter and visibility are
		// left as they were.
		if(historyStore.getEntries().size() > 0){
		 emptyView.setVisibility(View.INVISIBLE);
	    listView.setAdapter(historyAdapter);    
	    listView.setVisibility(View.VISIBLE);
	    historyAdapter.notifyDataSetChanged();}
		else { emptyView.setVisibility(TextView.VISIBLE);}
	}
	
	
}
