/*
 * Cancels every notification the app has shown as soon as it is created, and sets no layout.
 */
package com.melnotro.radio;

import android.app.Activity;
import android.app.NotificationManager;
import android.os.Bundle;

public class NotificationActivity extends Activity
{
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    ((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).cancelAll();
  }
  
  protected void onDestroy()
  {
    super.onDestroy();
  }
}
