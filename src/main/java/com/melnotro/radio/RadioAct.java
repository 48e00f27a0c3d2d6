/*
 * Plays radio pages in a WebView and lets the user save the shown page as a named station.
 * onCreate loads either a default site or the link extra sent by StationsAdapter through
 * LoadPageTask. That task installs StationWebViewClient before loading, and the client records the
 * page URL in currentUrl on every resource load. The add button's dialog writes the typed name and
 * currentUrl to the stations table through StationDbHelper. A background thread fills a progress
 * bar over about ten seconds, and a banner ad follows the activity's pause, resume and destroy
 * calls.
 */
package com.melnotro.radio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;
import com.melnotro.adcontroller.BannerAdController;
import com.kaiboyule.c11120001.R;

import java.net.URLDecoder;

public class RadioAct
  extends Activity
  
{
  Button addButton;
  /**
   * Set by StationWebViewClient from the page URL; it stays null until the first resource loads,
   * and the save dialog checks for that.
   */
  String currentUrl;
  StationDbHelper stationDb;
  /**
   * A new task is created in each onCreate because an AsyncTask instance can be executed only
   * once.
   */
  LoadPageTask loadTask;
  WebView webView;
  /**
   * The handler is built with the activity on the main thread, so runnables posted to it update
   * the progress bar on the UI thread.
   */
  private Handler handler = new Handler();
  /**
   * Written by the background thread and read by the runnables that the thread posts.
   */
  private int progress = 0;
    private ProgressBar progressBar;

  private BannerAdController adController;

  public void addstation(View view){
    startActivity(new Intent(this, AddStationActivity.class));
  }
  
  @SuppressLint({"NewApi"})
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
     getActionBar().hide();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
    {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
    }
    setContentView(R.layout.activity_radio);
    this.addButton = ((Button)findViewById(R.id.btn_addstation));
    this.webView = ((WebView)findViewById(R.id.webview));
    this.loadTask = new LoadPageTask();
     progressBar = (ProgressBar) findViewById(R.id.progressBar1);

        // Reset progress
        progress = 00;

        // Start lengthy operation in a background thread
        new Thread(new Runnable() {
            public void run() {
                // The loop takes one step every 100 ms, so the bar reaches 100 after about ten
                // seconds. An interrupt only prints its trace, and the loop goes on.
                while (progress < 100) {
                    progress += 1;
                    // Sleep for 100 milliseconds.
                    // Just to display the progress slowly
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Update the progress bar
                    handler.post(new Runnable() {
                        public void run() {
                            progressBar.setProgress(progress);
                            // Each runnable reads progress when it runs, not when it was posted.
                            // The runnable posted after the last step sees 100 and hides the bar.
                            if (progress == 100){
                                progressBar.setVisibility(View.INVISIBLE);
                            }

                        }
                    });
                }
            }
        }).start();


      // The banner goes into the radioAd view, and onPause, onResume and onDestroy pause, resume
      // and destroy it.
      this.adController = new BannerAdController(this);
      this.adController.bannerAdInRelativeLayout(R.id.radioAd, AdSize.BANNER);
      // The link extra comes from a tapped saved station; without it the default site loads.
      if (getIntent().getStringExtra("link") == null) {
      this.loadTask.execute(new String[] { "http://radio.garden/" });
        } else {
          this.loadTask.execute(new String[] { getIntent().getStringExtra("link") });
          Toast.makeText(this, "Press Play to Start", Toast.LENGTH_SHORT).show();
      }
    this.addButton.setOnClickListener(new View.OnClickListener()
    {
      @SuppressLint({"ResourceType"})
	public void onClick(View view)
        {
          AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(RadioAct.this, android.R.style.Theme_DeviceDefault_Light_Dialog));
          builder.setTitle("Save This Station");
          builder.setMessage("Enter Station Name");
        final EditText editText = new EditText(new ContextThemeWrapper(RadioAct.this, android.R.style.Theme_DeviceDefault_Light_Dialog));
        editText.setFocusable(true);
        editText.setSingleLine(true);

        // The EditText sits inside a FrameLayout so that its left and right dialog_margin margins
        // take effect in the dialog.
        FrameLayout container = new FrameLayout(RadioAct.this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.WRAP_CONTENT);
          params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
          params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
        editText.setLayoutParams(params);
        container.addView(editText);
        
          builder.setView(container);
          // toggleSoftInput flips the keyboard on every focus change, whether focus is gained or
          // lost.
          editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
          @Override
          public void onFocusChange(View v, boolean hasFocus) {
              InputMethodManager imm = (InputMethodManager)v.getContext()
                      .getSystemService(Context.INPUT_METHOD_SERVICE);

              imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
          }
      });
          builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
          {
            public void onClick(DialogInterface dialog, int which)
            {
              // currentUrl is null until the WebView has loaded a resource. A null link is
              // reported before the insert. A duplicate name or link breaks the table's
              // constraints and ends in the "already exist" toast.
              String name = editText.getEditableText().toString();
              // A new helper is made on each OK press and is also kept in stationDb.
              stationDb = new StationDbHelper(RadioAct.this);
              StationDbHelper helper = stationDb;
              Station station = new Station(name, currentUrl);
              SQLiteDatabase db = helper.getWritableDatabase();
              ContentValues values = new ContentValues();
              values.put("name", station.name);
              values.put("link", station.link);
              // The name check comes first, so an empty name is reported even when no page has
              // loaded.
              if (station.name.equals("")) {
                  Toast.makeText(helper.context, "Name Cannot Empty", Toast.LENGTH_SHORT).show();
              } else if (station.link == null) {
                  Toast.makeText(helper.context, "Page Not Loaded Yet", Toast.LENGTH_SHORT).show();
              } else {
                  try {
                      // insertOrThrow throws on the UNIQUE or NOT NULL constraints instead of
                      // returning -1, and that sends a duplicate name or link to the first catch.
                      db.insertOrThrow("stations", null, values);
                  } catch (SQLiteConstraintException e) {
                      Toast.makeText(helper.context, "Station Already Exist", Toast.LENGTH_SHORT).show();
                  } catch (Exception e) {
                      Toast.makeText(helper.context, "Could Not Save Station", Toast.LENGTH_SHORT).show();
                  }
              }
              // The database is closed on every branch, including those that insert nothing.
              db.close();
              InputMethodManager imm =
              (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
              imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
          });
           builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener()
           {
               public void onClick(DialogInterface dialog, int which)
               {
                   InputMethodManager imm = (InputMethodManager)getSystemService("input_method");
                   imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        
                   dialog.cancel();
               }
           });
        
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            // With cancelable turned off, the back key and taps outside the dialog do nothing, so
            // only OK or CANCEL closes it.
            alertDialog.setCancelable(false);
        }});
  }
  
  /**
   * The ad is destroyed before super is called. clearCache(true) also removes cached disk files,
   * and the WebView must not be used after destroy.
   */
  protected void onDestroy()
  {
    this.adController.destroyAd();
    super.onDestroy();
    this.webView.clearCache(true);
    this.webView.destroy();
  }
  
  /**
   * Storing the new intent makes later getIntent calls return it, but this method does not reload
   * the page.
   */
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    setIntent(intent);
    Log.e("intent", "" + getIntent().getStringExtra("stop"));
  }
  
  /**
   * Only the ad is paused here and the WebView keeps running, while onResume resumes both its
   * timers and the view itself.
   */
  protected void onPause()
  {
    this.adController.pauseAd();
    super.onPause();
  }
  
  public void onResume()
  {
    this.adController.resumeAd();
    super.onResume();
    this.webView.resumeTimers();
    this.webView.onResume();
  }
  
  /**
   * Before any page loads, concatenating the null currentUrl makes the toast read "null".
   */
  public void onSetting(View view)
  {
    Toast.makeText(this, "" + this.currentUrl, Toast.LENGTH_SHORT).show();
  }
  
  protected void onStop()
  {
    super.onStop();
  }
  
  public void saveFavorites(View view)
  {
    Intent intent = new Intent(this, Favrioutes.class);
    // Together with overridePendingTransition(0, 0), no transition plays.
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    startActivityForResult(intent, 0);
    overridePendingTransition(0, 0);
  }
  
  public void saveStation(View view)
  {
      
  }
  
  /**
   * Shares the hello_world text followed by a store link through a chooser. Any exception raised
   * while doing so is caught, and nothing is shown.
   */
  public void shareApp(View view)
  {
    Resources resources = getResources();
    try
    {
      Intent intent = new Intent("android.intent.action.SEND");
      intent.setType("text/plain");
      intent.putExtra("android.intent.extra.SUBJECT", resources.getString(R.string.hello_world));
      intent.putExtra("android.intent.extra.TEXT", resources.getString(R.string.hello_world) + "https://play.google.com/store/apps/details?id=com.example.radio\n\n");
      startActivity(Intent.createChooser(intent, "choose one"));
      return;
    }
    catch (Exception e) {}
  }
  
  /**
   * doInBackground returns the URL unchanged. onPostExecute runs on the UI thread and posts a
   * LoadUrlRunnable to the WebView.
   */
  public final class LoadPageTask
    extends AsyncTask<String, Void, String>
  {
    public LoadPageTask() {}
    
    protected final String doInBackground(String... urls)
    {
      return urls[0];
    }
    
    protected final void onPostExecute(String url)
    {
      super.onPostExecute(url);
      RadioAct.this.webView.post(new LoadUrlRunnable(url));
    }
    
    final class LoadUrlRunnable
      implements Runnable
    {
      final String url;
      
      LoadUrlRunnable(String url)
      {
        this.url = url;
      }
      
      /**
       * JavaScript and StationWebViewClient are set before loadUrl, so resource loads of the first
       * page already update currentUrl.
       */
      public final void run()
      {
        RadioAct.this.webView.getSettings().setJavaScriptEnabled(true);
        RadioAct.this.webView.setWebViewClient(new RadioAct.StationWebViewClient());
        RadioAct.this.webView.loadUrl(this.url);
      }
    }
  }
  
  final class StationWebViewClient
    extends WebViewClient
  {
    StationWebViewClient() {}
    
    /**
     * currentUrl takes the page URL, not the url of the loaded resource, and it is set before the
     * toast so that a failure below still keeps it. When the URL has no session_key=, split yields
     * one element and index 1 throws. A null page URL throws on split as well, and both cases are
     * caught and printed. For a URL ending in session_key=a%20b the toast shows "a b".
     */
    public final void onLoadResource(WebView view, String url)
    {
      try
      {
        RadioAct.this.currentUrl = view.getUrl();
        Toast.makeText(RadioAct.this, "" + URLDecoder.decode(view.getUrl().split("session_key=")[1], "UTF-8"), Toast.LENGTH_SHORT).show();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      super.onLoadResource(view, url);
    }
    
    public final void onPageStarted(WebView view, String url, Bitmap favicon)
    {
      super.onPageStarted(view, url, favicon);
    }
  }
}
