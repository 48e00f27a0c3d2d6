/*
 * Runs an interval workout timer in the background while holding a partial wake lock and an
 * ongoing notification that opens Play. onCreate reads the durations saved under the cur* keys in
 * the "SaveSate" preferences. It then starts a TimerThread that polls about every 50 ms and moves
 * through prep, alternating work and rest per round, and cooldown. At each change it plays a sound
 * and posts messages to beepHandler for vibration and countdown beeps. setPaused freezes the loop
 * and shifts the phase clock by the paused time, and CallStateListener calls it when the phone
 * rings. In-process clients reach the instance through LocalBinder and read its package-visible
 * progress fields.
 */
package com.melnotro.timer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.melnotro.sound.VolumeController;
import com.kaiboyule.c11120001.R;

public class Background extends Service {

    private int pendingCount = 0;

    /**
     * Partial wake lock taken in onCreate and released in onDestroy, so the CPU keeps the timer
     * thread running while the screen is off.
     */
    private PowerManager.WakeLock wl = null;

    private final IBinder binder = new LocalBinder();

    Intent i;
    PendingIntent pendingIntent;
    Notification.Builder notificationBuilder;
    private NotificationManager notificationManager;
    private long totalTime, prepDuration, workDuration, restDuration;
    int totalRounds;
    private int currentRound;
    private long cooldownDuration;
    /**
     * Wall-clock start of the current phase; it is reset at each phase change, and all elapsed
     * values are measured from it.
     */
    private long phaseStartTime;
    /**
     * Milliseconds spent paused in the current phase. The timer thread adds them back to the
     * remaining times so a pause does not use up the phase, and clears them at every phase change.
     */
    private long totalPausedTime = 0L, pauseStartTime, pauseEndTime;
    private long phaseDuration, phaseElapsed;
    long phaseRemaining;
    /**
     * Sum of the durations of all finished phases; subtracting it and the current phase's elapsed
     * time from totalTime gives totalRemaining.
     */
    private long accumulatedPhaseTime;
    /**
     * Recomputed by the timer thread on each pass; once it is zero or below, the thread stops
     * advancing phases and takes the end branch.
     */
    long totalRemaining;
    boolean timerEnded = false;
    boolean paused;
    /**
     * Starts true and is cleared by beepHandler on first use, so only the first cooldown message
     * vibrates.
     */
    boolean cooldownStarting = true;

    private SoundPool soundPool;
    int leftSoundCount;
    /**
     * Countdown beeps still due in the current phase; the timer thread resets it to leftSoundCount
     * at every phase end, and beepHandler decrements it.
     */
    private int beepsLeft;
    boolean soundEnabled, vibrationEnabled;
    private int restSoundId;
    private int blowSoundId;
    private int workSoundId;
    private int coolSoundId;
    private int endWhistleSoundId;
    private int beepSoundId;
    int displayRound;
    String phaseLabel;
    TextToSpeech textToSpeech;
    private Vibrator vibrator;
    private boolean destroyed;
    private int sdkVersion;
    private VolumeController volumeController;
    private CallStateListener callStateListener;

    @Override
    public IBinder onBind(Intent arg0) {
        return binder;
    }

    /**
     * Expects calls to alternate true then false. Resuming adds the gap since the last pause start
     * to totalPausedTime, which the timer thread adds back once its loop wakes.
     */
    public final void setPaused(boolean paused) {
        if (paused)
            pauseStartTime = System.currentTimeMillis();
        else {
            pauseEndTime = System.currentTimeMillis();
            totalPausedTime += (pauseEndTime - pauseStartTime);
        }
        this.paused = paused;
    }

    /**
     * Preferences are read only here, with defaults for missing keys, so values saved later take
     * effect only when the service is created again.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        PowerManager mgr = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        wl = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Lock");
        wl.acquire();

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        SharedPreferences savedTregs = getSharedPreferences("SaveSate", Context.MODE_PRIVATE);

        prepDuration = savedTregs.getLong("curprep", 10000);
        restDuration = savedTregs.getLong("currest", 10000);
        workDuration = savedTregs.getLong("curwork", 30000);
        totalRounds = savedTregs.getInt("curround", 2);
        currentRound = 1;
        cooldownDuration = savedTregs.getLong("curcooldown", 0);
        // Whole-session length. With the defaults: 10000 + (30000 + 10000) × 2 + 0 = 90000 ms.
        totalTime = prepDuration + ((workDuration + restDuration) * totalRounds)
                + cooldownDuration;
        totalRemaining = totalTime;
        leftSoundCount = savedTregs.getInt("leftSound", 3);
        soundEnabled = savedTregs.getBoolean("isSound", true);
        vibrationEnabled = savedTregs.getBoolean("isVibration", true);
        beepsLeft = leftSoundCount;

        vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);

        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        volumeController = new VolumeController(this);
        // Passes the maximum music-stream volume to VolumeController; the SoundPool plays on that
        // same stream.
        volumeController.setVolume(volumeController.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

        restSoundId = soundPool.load(this, R.raw.rest, 1);
        blowSoundId = soundPool.load(this, R.raw.blow, 1);
        workSoundId = soundPool.load(this, R.raw.work, 3);
        endWhistleSoundId = soundPool.load(this, R.raw.endwhistle, 1);
        beepSoundId = soundPool.load(this, R.raw.beep, 1);
        coolSoundId = soundPool.load(this, R.raw.cool, 1);

        sdkVersion = Build.VERSION.SDK_INT;

        i = new Intent(this, Play.class);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        pendingIntent = PendingIntent.getActivity(this, 0, i, 0);
        notificationBuilder = new Notification.Builder(this);
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setContentTitle(getString(R.string.notificationtitle));
        notificationBuilder.setContentText(getString(R.string.subnotificationtitle));
        notificationBuilder.setSmallIcon(R.drawable.type_work);
        notificationBuilder.setAutoCancel(false);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.getNotification();
        // Ongoing notification that is not auto-cancelled; id 666 is the one onDestroy cancels.
        notificationManager.notify(666, notificationBuilder.getNotification());

        destroyed = false;

        // The thread's constructor stamps the prep phase start here, on the creating thread, after
        // all settings and sound ids are set.
        new TimerThread().start();

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        callStateListener = new CallStateListener();
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onDestroy() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onDestroy();
        // Setting this ends the timer thread's loop at its next check, within about one 50 ms
        // sleep.
        destroyed = true;
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callStateListener,
                PhoneStateListener.LISTEN_NONE);
        soundPool.release();
        wl.release();
        notificationManager.cancel(666);
    }

    /**
     * START_STICKY lets the system recreate the service after killing it; onCreate then rereads
     * the preferences and the timer starts over at prep.
     */
    @Override
    public int onStartCommand(Intent i, int flags, int startId) {
        super.onStartCommand(i, flags, startId);
        return START_STICKY;
    }

    // 1: phase change, 2: cooldown reached, 3: countdown tick before a phase ends
    Handler beepHandler = new Handler() {
        // Runs on the looper of the thread that built the service, not on the timer thread. It
        // reads phaseRemaining when the message is handled, not when it was sent.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (vibrationEnabled) {
                    vibrator.vibrate(500);
                }
            } else if (msg.what == 2) {
                if (cooldownStarting) {
                    cooldownStarting = false;
                    if (vibrationEnabled) {
                        vibrator.vibrate(500);
                    }
                }
            } else if (msg.what == 3) {
                if (phaseRemaining > 0) {
                    // Beeps once per remaining second. With leftSoundCount 3, it beeps under 4000
                    // ms left (3 → 2), under 3000 (2 → 1) and under 2000 (1 → 0). Under 1000 the
                    // count is 0, so nothing plays but it drops to -1, and no later tick passes
                    // the test while phaseRemaining is positive.
                    if ((beepsLeft + 1) * 1000 > phaseRemaining) {
                        if (beepsLeft != 0) {
                            if (vibrationEnabled) {
                                vibrator.vibrate(500);
                            }
                            if (soundEnabled) {
                                soundPool.play(beepSoundId, 1f, 1f, 0, 0, 1f);
                            }
                        }
                        beepsLeft--;
                    }
                }
            }
        }
    };

    /**
     * Polling loop that owns phase progression and writes the outer service's fields, which
     * beepHandler and clients read.
     */
    final class TimerThread extends Thread {

        /**
         * 1 for prep or rest, 2 for work, 3 for cooldown; the next phase is chosen from it when
         * the current one runs out.
         */
        private int phaseState = 1;

        TimerThread() {
            phaseStartTime = System.currentTimeMillis();
            phaseDuration = prepDuration;
            phaseLabel = getString(R.string.preptime);
            displayRound = currentRound;
        }

        @Override
        public final void run() {
            while (!destroyed) {
                if (totalRemaining > 0) {
                    phaseElapsed = System.currentTimeMillis() - phaseStartTime;
                    // Paused time is added back: a 30000 ms work phase with 12000 ms elapsed and
                    // 2000 ms paused has 20000 ms left.
                    phaseRemaining = phaseDuration - phaseElapsed + totalPausedTime;
                    // Example with defaults in the first work phase: accumulated is 10000 (prep),
                    // so after 5000 ms, 90000 - 5000 - 10000 = 75000 ms remain.
                    totalRemaining = totalTime - phaseElapsed + totalPausedTime - accumulatedPhaseTime;
                    // Sent every pass; the handler decides whether a countdown beep is due.
                    beepHandler.sendEmptyMessage(3);
                    if (phaseRemaining <= 0) {
                        beepsLeft = leftSoundCount;
                        // currentRound rises only as a rest starts, so with 2 rounds the order is
                        // prep, work 1, rest 1, work 2, rest 2; currentRound is then 3 and
                        // cooldown follows.
                        if (currentRound <= totalRounds) {
                            beepHandler.sendEmptyMessage(1);
                            if (phaseState == 1) {
                                phaseState = 2;
                                accumulatedPhaseTime += phaseDuration;
                                phaseDuration = workDuration;
                                phaseLabel = getString(R.string.work);
                                if (soundEnabled) {
                                    soundPool.play(blowSoundId, 1f, 1f, 0, 0, 1f);
                                    soundPool.play(workSoundId, 1f, 1f, 0, 0, 1f);
                                }
                                // Updated only when work starts, so during the following rest it
                                // still shows the round just worked, while currentRound already
                                // names the next one.
                                displayRound = currentRound;
                            } else {
                                phaseState = 1;
                                currentRound++;
                                accumulatedPhaseTime += phaseDuration;
                                phaseDuration = restDuration;
                                phaseLabel = getString(R.string.rest);
                                if (soundEnabled) {
                                    soundPool.play(restSoundId, 1f, 1f, 0, 0, 1f);
                                }
                            }
                        } else if (phaseState != 3) {
                            // Entered once. When the cooldown runs out, totalRemaining from that
                            // same pass equals phaseRemaining and is at or below zero, so the next
                            // pass takes the end branch. With cooldownDuration 0, this already
                            // happens as the last rest ends.
                            phaseState = 3;
                            beepHandler.sendEmptyMessage(2);
                            accumulatedPhaseTime += phaseDuration;
                            phaseDuration = cooldownDuration;
                            phaseLabel = getString(R.string.cooldown);
                            if (soundEnabled) {
                                soundPool.play(coolSoundId, 1f, 1f, 0, 0, 1f);
                            }
                        }
                        // Each new phase is timed from now, with no paused time carried over.
                        phaseStartTime = System.currentTimeMillis();
                        totalPausedTime = 0;
                    }
                } else {
                    // Set on every pass after the end, while the loop keeps polling until
                    // destroyed.
                    phaseLabel = getString(R.string.timerend);
                    // The whistle sounds once, when the timer reaches its end.
                    if (!timerEnded && soundEnabled)
                        soundPool.play(endWhistleSoundId, 1f, 1f, 0, 0, 1f);
                    timerEnded = true;
                }
                // While paused nothing is recomputed, so the remaining times freeze; checking
                // destroyed lets onDestroy still end the thread.
                while (paused) {
                    try {
                        sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (destroyed)
                        break;
                }
                try {
                    sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only a ringing call pauses. Idle and off-hook states leave the pause in place, so the timer
     * stays paused after the call until setPaused(false) is called.
     */
    final class CallStateListener extends PhoneStateListener {

        @Override
        public final void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {

                case TelephonyManager.CALL_STATE_IDLE:
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:
                    break;

                case TelephonyManager.CALL_STATE_RINGING:
                    // The check keeps a second ringing event from moving pauseStartTime and losing
                    // paused time.
                    if (!paused)
                        setPaused(true);
                    break;

                default:
                    break;
            }
        }

    }

    public final class LocalBinder extends Binder {
        /**
         * Gives clients bound through onBind the running instance, so they can read its fields and
         * call setPaused.
         */
        Background getService() {
            return Background.this;
        }
    }
}
