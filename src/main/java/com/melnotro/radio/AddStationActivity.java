/*
 * Shows a web form page in a full-screen WebView, after tinting the status bar on Android 5.0 and
 * later.
 */
package com.melnotro.radio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.kaiboyule.c11120001.R;

public class AddStationActivity extends Activity {
  private WebView webView;

  @SuppressLint({"NewApi"})
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // setStatusBarColor exists only from Lollipop on, which is why this version check guards it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
    {
      Window localWindow = getWindow();
      // Draw system bar backgrounds must be set and translucent status cleared for the status
      // bar colour to show.
      localWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      localWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      localWindow.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
    }
    setContentView(R.layout.activity_add_station);
    
    this.webView = ((WebView)findViewById(R.id.stationWebView));
    // The WebView found in the layout is replaced by a new one, and setContentView with the new
    // view then replaces the whole inflated layout.
    this.webView = new WebView(this);
    this.webView.loadUrl("https://docs.google.com/forms/d/e/YOUR_FORM_ID/viewform");
    setContentView(this.webView);
  }
}
