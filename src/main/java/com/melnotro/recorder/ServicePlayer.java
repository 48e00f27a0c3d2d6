package com.melnotro.recorder;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;

import com.kaiboyule.c11120001.R;

import java.io.IOException;

/**
 * Player service. Plays recordings from the storage directory and exposes
 * its state to bound clients.
 */

public class ServicePlayer extends Service implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    /**
     * State codes start at 1. The state field stays 0 until onStartCommand or play sets it.
     */
    public static final class PlayerState {
        public static final int IDLE = 1;
        public static final int STOPPED = 2;
        public static final int PLAYING = 3;
        public static final int PAUSED = 4;
        public static final int PREPARING = 5;
        
        private static final int[] ALL_STATES = {
        	IDLE, STOPPED, PLAYING, PAUSED, PREPARING
        };
        
        protected PlayerState() {}
    }

    /**
     * Binder to pass to clients
     */
    public final class LocalBinder extends Binder {
        final ServicePlayer service = ServicePlayer.this;
    } 

    /**
     * Duration of the current track, -1 while unknown
     */
    int duration = -1;
    int savedPosition = -1;
    /**
     * Represents that service should stop on completion or not
     */
    boolean stopWhenDone = false;
    /**
     * Default shared preferences
     */
    private SharedPreferences preferences;
    /**
     * Binder given to clients
     */
    private final IBinder binder = new LocalBinder();
    /**
     * Player status
     */
    int state;
    /**
     * Notification id used while playing
     */
    int startedTextRes = R.string.play_service_started;
    /**
     * Notification id used while paused
     */
    int pausedTextRes = R.string.play_service_paused;
    /**
     * Media player for audio playing
     */
    MediaPlayer player;
    NotificationManager notificationManager;

    /**
     * Messenger notified when playback is prepared or completed
     */
    private Messenger completionMessenger;

    /**
     * Sends a message carrying the value to the completion messenger
     * @param value
     */
    private void sendMessage(int value) {
        // arg1 is 2 when playback is prepared and 1 when it completes. The messenger is only set
        // by onStartCommand.
        Message message = Message.obtain();
        message.arg1 = value;
        try {
            completionMessenger.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    
    
    
    @SuppressLint("NewApi")
    private void showNotification() {    	 
        // The PendingIntent to launch our activity if the user selects this notification
       PendingIntent contentIntent = PendingIntent.getActivity(this, 1,
                new Intent(this, AudioRecorderAct.class), 0);
       // getNotification is used below Jelly Bean and build from then on. Both notifications are
       // the same, posted under the startedTextRes id.
       if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
	       Notification notification = new Notification.Builder(this)
	        .setContentTitle("Audio Recorder")
	        .setContentText(getText(R.string.play_service_started))
	        .setSmallIcon(R.drawable.player_two)
	        .setContentIntent(contentIntent)
	        .setAutoCancel(true)
	        .getNotification();

	    ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
        .notify(startedTextRes, notification);
       }else{
    	   Notification notification = new Notification.Builder(this)
		        .setContentTitle("Audio Recorder")
		        .setContentText(getText(R.string.play_service_started))
		        .setSmallIcon(R.drawable.player_two)
		        .setContentIntent(contentIntent)
		        .setAutoCancel(true)
		        .build();

		    ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
	        .notify(startedTextRes, notification);
       }

    }
    
  //Get position
    public final int getPosition(){
   	 // Reports 0 when there is no player or the position is not positive.
   	 return (player != null
	               && player.getCurrentPosition() > 0) ?
	               player.getCurrentPosition() : 0;
    }
    
    public void play(String file) {
        state = PlayerState.PREPARING;
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        // The wake mode comes from "list_wk_mode_player", defaulting to "1". A non-numeric value
        // throws.
        player.setWakeMode(getApplicationContext(), Integer.parseInt(preferences
				.getString("list_wk_mode_player", "1")));
        Log.w("logg", preferences
				.getString("list_wk_mode_player", ""));
        try {
            // A failed setDataSource releases the player and tells the client, as a completion
            // does, so its screen goes back to idle.
            player.setDataSource(AbstractRecorder.storageDir + file);
        } catch (IOException e) {
            e.printStackTrace();
            player.release();
            player = null;
            state = PlayerState.STOPPED;
            sendMessage(1);
            return;
        }
        player.prepareAsync();
        Log.w("logg", AbstractRecorder.storageDir + file);
        Log.w("logg", "Audio preparesync");
    }

    /**
     * keepStarted keeps the playing notification. The paused one is always cancelled, and duration
     * returns to -1.
     */
    public void stop(boolean keepStarted) {
        state = PlayerState.STOPPED;
        duration = -1;
        if (player != null) {
            player.stop();
            player.release();
        }
        player = null;
        if (!keepStarted)
            notificationManager.cancel(startedTextRes);
        notificationManager.cancel(pausedTextRes);
        Log.w("logg", "Audio stop");
    }

    public boolean isPaused() {
        // Paused comes from the tracked state, while playing is asked of the player itself.
        return player != null
               && state == PlayerState.PAUSED;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public boolean isStopped() {
        return state == PlayerState.STOPPED;
    }

    public boolean isBusy() {
        // A track that is still preparing counts as busy.
        return player != null
               && (state == PlayerState.PREPARING
                   || state == PlayerState.PAUSED
                   || state == PlayerState.PLAYING);
    }

    public void resume() {
        // Requires a player that was prepared and paused.
        player.start();
        state = PlayerState.PLAYING;
        notificationManager.cancel(pausedTextRes);
        showNotification();
    }
    
    /**
     * Return Binder to set the communication between service and the process from which it is bind
     * @see android.app.Service#onBind(android.content.Intent)
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
    
    /**
     * Stops playback; stops the service and sets its state to IDLE if stopWhenDone is true,
     * otherwise notifies the completion messenger
     * @see MediaPlayer.OnCompletionListener#onCompletion(android.media.MediaPlayer)
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // The player is released before deciding whether the whole service ends.
        stop(false);
        if (stopWhenDone) {
            state = PlayerState.IDLE;
            stopSelf();
        } else
            sendMessage(1);
        Log.w("logg", "Audio completion");
    }

    @Override
    public void onCreate() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        notificationManager = (NotificationManager)
                              getSystemService(NOTIFICATION_SERVICE);
    }
    
    @Override
    public void onDestroy() {
        state = PlayerState.STOPPED;
        duration = -1;
        if (player != null) {
            player.release();
            player = null;
        }
        notificationManager.cancel(startedTextRes);
        notificationManager.cancel(pausedTextRes);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        state = PlayerState.PLAYING;
        duration = mediaPlayer.getDuration();
        // Clients learn of the prepared track before playback starts.
        sendMessage(2);
        showNotification();
        mediaPlayer.start();
        Log.w("logg", "Audio start");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle bundle = intent.getExtras();
        // The state resets to IDLE only when no player exists, so an active track keeps its state.
        if (player == null)
            state = PlayerState.IDLE;
        if (bundle != null) {
            completionMessenger = (Messenger) bundle.get("Extra_Completion");
        }
        // A restarted service gets the last intent again, which restores the completion messenger.
        return START_REDELIVER_INTENT;
    }
}
