/*
 * On any broadcast it ignores the intent's contents and asks PowerSaver to update the notification
 * service.
 */
package com.melnotro.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BatteryReceiver extends BroadcastReceiver 
{
	@Override
    public void onReceive(Context context, Intent intent) 
	{
    	PowerSaver.updateNotificationService(context);
    	
    }
	

}
