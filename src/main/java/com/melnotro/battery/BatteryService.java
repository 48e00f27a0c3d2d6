/*
 * A started service that watches ACTION_BATTERY_CHANGED through a receiver it registers itself, in
 * onCreate or, failing that, in onStart. Each broadcast rereads the shared preferences. When
 * "Start_App_on_Charging" is set, it runs a small state machine on the static connectingPlug and
 * chargeStartPending flags to spot the change from not charging to charging. On that change it may
 * play a sound and open BT_Charge. Every broadcast then posts or cancels one status notification
 * with the charge percent and power mode. onDestroy unregisters the receiver and removes the
 * notification, and onTaskRemoved schedules a restart one second later.
 */
package com.melnotro.battery;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.BatteryManager;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.kaiboyule.c11120001.R;

public class BatteryService extends Service 
{
    private NotificationManager notificationManager;
    /**
     * A fixed id, so each post replaces the one notification and cancel removes it.
     */
    private int notificationId = 10000;

    /**
     * Set true in onCreate and false in onDestroy; it is static, so it can be read without an
     * instance.
     */
    public static boolean notificationEnabled;
  
    /**
     * Static so the plug state survives between broadcasts and across service instances in the
     * same process; onTaskRemoved clears chargeStartPending.
     */
    public static boolean connectingPlug=false;
    public static boolean chargeStartPending=false;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private boolean soundEnabled;
    /**
     * Holds the latest sound player; a new sound replaces it, and the completion listener nulls it
     * only if it still refers to the finished player.
     */
    MediaPlayer mediaPlayer;
    private boolean startFlag;
    private boolean modeEnabled;
    private int mode;
    /**
     * Stays 0 until the first battery broadcast arrives.
     */
    private int batteryPercent = 0;
    private String modeState,modeLabel;
    /**
     * Keeps onStart from registering the receiver a second time after onCreate already has.
     */
    private boolean receiverRegistered;

    /**
     * Looks the drawable up by a name built from the percent, e.g. 57 gives
     * "battery_digit_blue_57"; the app icon is returned only if the lookup throws.
     */
    public static int getBatteryIcon(Context ctx, int percent) 
    {
        int icon = R.drawable.app_ic_battery;
        try {
                Resources resources = ctx.getResources();
                icon = resources.getIdentifier("battery_digit_blue_" + percent, "drawable", ctx.getPackageName());
        } catch (Exception e) {
        }
        return icon;
}

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        private boolean notificationFlag;
        private boolean start_App_on_Charging_flag;
        private boolean connecting_plug_flag;
        @Override
        public void onReceive(Context context, Intent intent) {
                // Missing extras fall back to level 0 and scale 100.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                int status;

                Log.d("BATTERY_STAT", intent.getClass().getName());
                status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                Log.e("status",String.valueOf(status));
                Log.e("plugged",""+intent.getIntExtra(BatteryManager.EXTRA_PLUGGED,0));
                // Preferences are reread on every broadcast, so changes take effect without
                // restarting the service.
                soundEnabled = prefs.getBoolean("sound", false);
                startFlag= prefs.getBoolean("startflag", false);
                start_App_on_Charging_flag = prefs.getBoolean("Start_App_on_Charging", false);
                connecting_plug_flag =prefs.getBoolean("connecting_plug", false);
                notificationFlag = prefs.getBoolean("Battery_Status_Notification" , true);
                
                Log.e("start_App_on_Chargingflag", ""+start_App_on_Charging_flag);
                Log.e("startbooleanflag", ""+startFlag);
                Log.e("connecting_plug",""+connecting_plug_flag);
                Log.e("flag_sound",""+soundEnabled);
                Log.e("battery_Status_Notificationflag",""+notificationFlag);
                
                if(start_App_on_Charging_flag)
                {
                	
                		
                	    // While "startflag" is unset, the broadcast only persists it as true and
                	    // takes no action; this method never clears it again.
                	    if(!startFlag)
                	    {
                	    	editor.putBoolean("startflag",true);
                        	editor.commit();
                	    }
                	    else 
                	    { 
                	     // connectingPlug true means an earlier broadcast saw no charging. Trace:
                	     // discharging sets both flags in the else branch below, then a CHARGING
                	     // broadcast lands here, clears both flags and launches.
                	     if(connectingPlug)
                	     {
                	    	 if (status == BatteryManager.BATTERY_STATUS_CHARGING
     	                       || status == BatteryManager.BATTERY_STATUS_FULL) 
                	    	   {
                	    		 Log.e("call if plug_flag",""+connectingPlug);
                	    		 connectingPlug=false;
                	    		 chargeStartPending=false;
                	    		 // With "connecting_plug" set, the sound and launch are skipped,
                	    		 // but both flags are still reset above.
                	    		 if(connecting_plug_flag)
                          	  {
                          		  
                          	  }
                	    		 else
                	    		 {
                  	    			 // Reread with a default of true, so a missing key plays the
                  	    			 // sound here even though the read at the top defaulted to
                  	    			 // false.
                  	    			 soundEnabled = prefs.getBoolean("sound", true);
                              	        if(soundEnabled)
                              	        {
                              	        	Log.e("sound","sound");
                              		         mediaPlayer=MediaPlayer.create(context, R.raw.sound);
                              		         mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                              	             mediaPlayer.start();
                              	             // Frees the player once the sound finishes and resets
                              	             // the field to null if it still refers to that player.
                              	             mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                              					@Override
                              					public void onCompletion(MediaPlayer mp) {
                              						
                              				        mp.release();  
                              						if(mediaPlayer == mp)
                              							mediaPlayer=null;
                           	
                              					}
                              	        	});
                              	        	
                              	        }
                              			// FLAG_ACTIVITY_NEW_TASK is required to start an activity
                              			// from a receiver's non-activity context.
                              			Intent startApp = new Intent(context, BT_Charge.class);
                    	          		startApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	            			context.startActivity(startApp);
                               	 
                    		      }
                	    		 
                	    	   }
                	    	 
                	    	 
                	    	 else
                	    	 {
                	    		 // Still not charging, so stay armed for the next charging
                	    		 // broadcast.
                	    		 Log.e("call else plug_flag",""+connectingPlug);
                	    		 connectingPlug =true;
                	    	 }
                	    	 
                	     }
                	     else
                	     {
                 	         // Reached when no plug-in is armed; it fires the sound and launch
                 	         // only if chargeStartPending was left set while connectingPlug was
                 	         // false.
                 	         if (status == BatteryManager.BATTERY_STATUS_CHARGING
             	                       || status == BatteryManager.BATTERY_STATUS_FULL) 
                 	          {
                 	    	    
                 	    	     Log.e("if plug_flag",""+connectingPlug);
                  	    	 if(chargeStartPending)
                  	    	 {
                    		   soundEnabled = prefs.getBoolean("sound", true);
                         	        if(soundEnabled)
                         	        {
                         	        	Log.e("sound","sound");
                         		         mediaPlayer=MediaPlayer.create(context, R.raw.sound);
                         		         mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                         	             mediaPlayer.start();
                         	             mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                 							@Override
                 							public void onCompletion(MediaPlayer mp) {
                 								
                 				                 	mp.release();  
                 				                 	if(mediaPlayer == mp)
                 				                 		mediaPlayer=null;
             	
                 							}
                         	        	});
                         	        	
                         	        }
                     			Intent startApp = new Intent(context, BT_Charge.class);
          	          			 startApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          	            		context.startActivity(startApp);
          	            		
                	    	chargeStartPending =false;
                  	    	 }
                	    	   // Cleared on every charging broadcast, so further charging updates
                	    	   // fall through here with no action.
                	    	   connectingPlug=false;
                             }
                	    	 
                	    	 else
                	    	 {
                	    		 // Not charging: arm both flags, so the next CHARGING or FULL
                	    		 // status counts as a plug-in.
                	    		 Log.e("else plug_flag",""+connectingPlug);
                	    		  connectingPlug =true;
                	    		  chargeStartPending =true;
                	    	 }
                	    	 
                	     }
                	    }
                }
                // Only modes 1 to 3 set a label; any other value leaves modeLabel as it was.
                mode = prefs.getInt("mode", 1);
                modeEnabled = prefs.getBoolean("modeflag", false);
                if(modeEnabled)
                	 modeState = "On";
                else
                	modeState = "Off";
                if (mode == 1)
         	   		modeLabel = context.getResources().getString(R.string.Super_Power_Saving_Mode);
                else if(mode == 2)
                	modeLabel =	context.getResources().getString(R.string.Sleep_Mode);
                else if(mode ==3 )
                	 modeLabel = context.getResources().getString(R.string.Advanced_Customized_Mode);
                	
                	
                // Integer percent, truncated, e.g. level 150 and scale 200 give 75, and 1 of 3
                // gives 33; a scale extra of 0 would throw ArithmeticException.
                batteryPercent = level * 100 / scale;
                // "Battery_Status_Notification" defaults to true, so the notification shows unless
                // the user turns it off.
                if (notificationFlag) {
                	Intent myIntent = new Intent(context, BattAct.class);
                	myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     
                    // status notification showing the charge level and the current mode
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(getBatteryIcon(context,batteryPercent));
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent on
                    // each post instead of creating new ones.
                    builder.setContentIntent(PendingIntent.getActivity(context, 0, myIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT));
                    // Title such as "<battery_status> 57%", with text such as " <mode label> On".
                    builder = builder.setContentTitle(context.getResources().getString(R.string.battery_status) + " " + String.valueOf(batteryPercent) + "%")
                            .setContentText(" "+ modeLabel+" "+modeState);
                    builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.battery_noti));
                    builder = builder.setNumber(32);
                    // 2 is Notification.DEFAULT_VIBRATE; setOnlyAlertOnce limits that alert to the
                    // first post while the notification stays shown.
                    builder.setDefaults(2);
                    builder.setOnlyAlertOnce(true);
                    notificationManager.notify(notificationId, builder.build());
                }
                else
                {
                	// With the preference off, any notification already posted is removed on the
                	// next broadcast.
                	notificationManager.cancel(notificationId);
                }
             }
    };

    /**
     * Used by onDestroy and by the binder's refreshBattery.
     */
    public void cancelNotification() {
        notificationManager.cancel(notificationId);
    }

    /**
     * getLevel returns the last computed percent (0 before any broadcast). refreshBattery only
     * removes the notification, which the next broadcast posts again if the preference is on.
     */
    private final IBattery.BatteryStub serviceBinder = new IBattery.BatteryStub() {
        @Override
        public int getLevel() {
            return batteryPercent;
        }
        
        @Override
        public void refreshBattery() {
            cancelNotification();
        }
        
    };
    @Override
    public IBinder onBind(Intent intent) {
        // Returns no binder, so bind requests receive nothing from this service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Preferences and editor are set before registering, because the receiver reads them on
        // its first delivery.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();
        mode = prefs.getInt("mode", 1);
        modeEnabled = prefs.getBoolean("modeflag", false);
        startFlag = prefs.getBoolean("startflag", false);

        Log.d("BATTERY_STAT", "battery service onCreate");
        notificationEnabled = true;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // ACTION_BATTERY_CHANGED is sticky and can only be received by a receiver registered in
        // code, so the current state arrives right after this call.
        registerReceiver(batteryReceiver, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));
        receiverRegistered = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is set at construction and never reassigned, so this check always passes and
        // the receiver is unregistered.
        if (batteryReceiver != null)
            unregisterReceiver(batteryReceiver);

        notificationEnabled = false;
        cancelNotification();
    }
    @Override 
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // Each start command reloads the preferences and mode, and registers the receiver only if
        // onCreate has not already done so.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();
        mode = prefs.getInt("mode", 1);
        modeEnabled = prefs.getBoolean("modeflag", false);

        Log.d("BATTERY_STAT", "battery service onCreate");
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (!receiverRegistered) {
            registerReceiver(batteryReceiver, new IntentFilter(
                    Intent.ACTION_BATTERY_CHANGED));
            receiverRegistered = true;
        }

    }
    
	/**
	 * Drops any armed charge launch. It then schedules a one-shot start of this service 1000 ms
	 * later on ELAPSED_REALTIME, which does not wake the device.
	 */
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		chargeStartPending=false;
	    Intent restartServiceIntent = new Intent(getApplicationContext(),this.getClass());
	    restartServiceIntent.setPackage(getPackageName());
	    AlarmManager alarmService =(AlarmManager)getApplicationContext().getSystemService(Context.ALARM_SERVICE);
	    alarmService.set(AlarmManager.ELAPSED_REALTIME,
	                                SystemClock.elapsedRealtime() + 1000,
	                                PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent,  PendingIntent.FLAG_ONE_SHOT));
	}

}
