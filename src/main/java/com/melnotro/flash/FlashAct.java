/*
 * Turns the screen, and the camera torch where the device allows it, into a flashlight. The
 * lifecycle callbacks open the camera through CameraController only after the preview surface
 * exists: on the first onResume the activity registers as the surface callback, and surfaceChanged
 * calls onResume again to open the camera, check torch support and post an apply message.
 * applyFlashState maps the shared flags flashActive, flickerMode and flickerLit to a torch mode
 * and a FlashView brightness. A background FlickerThread posts to a main-thread handler every
 * flickerInterval ms to flip flickerLit, and touch gestures change colour, brightness and flicker
 * interval.
 */
package com.melnotro.flash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdSize;
import com.melnotro.adcontroller.BannerAdController;
import com.melnotro.camera.CameraController;
import com.melnotro.camera.CameraSession;
import com.melnotro.views.FlashView;
import com.kaiboyule.c11120001.R;
import com.selrotor.Drizzle;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

@SuppressWarnings("deprecation")
public class FlashAct extends Activity implements SurfaceHolder.Callback {
	private static final String logTag = FlashAct.class.getSimpleName();

	/**
	 * Latest move coordinates, compared against x and y, which anchor the current drag.
	 */
	private float touchX, touchY;
	/**
	 * Divisor that turns horizontal drag pixels into milliseconds of flicker interval; set to 15
	 * in onCreate.
	 */
	private int dragScale;
	/**
	 * Times of the last two ACTION_DOWN events, newest at index 0, used to detect a double tap.
	 */
	private long touchTimes[] = new long[2];
	/**
	 * Positions of the last two ACTION_DOWN events as {x, y}, newest in row 0.
	 */
	private float touchHistory[][] = new float[2][2];
	/**
	 * Drag anchor, reset on touch down and whenever a clamped value hits its limit, so that
	 * further dragging starts from the limit.
	 */
	private float x, y;
	/**
	 * Window brightness in the range 0.1 to 1.0; it also scales the FlashView brightness onto
	 * 0-255.
	 */
	private float brightness = 1.0f;
	/**
	 * Colour passed to FlashView.setColor; horizontal drags step it within 0 to 7.
	 */
	private int colorIndex = 0;

	/**
	 * Milliseconds between flicker toggles: loaded in onResume (default 300), kept within 100-1000
	 * while dragging, saved in onStop.
	 */
	private int flickerInterval;

	private boolean keepScreenOn = false;
	/**
	 * Keeps FlickerThread looping; onDestroy clears it, and the thread then exits after its
	 * current sleep.
	 */
	private boolean running = true;
	private boolean flickerMode = false;
	/**
	 * Current flicker phase; flickerHandler flips it and applyFlashState reads it.
	 */
	private boolean flickerLit = false;
	private boolean flashActive = false;
	/**
	 * Set once the preview surface is destroyed; a flicker tick then forces the lit phase instead
	 * of toggling.
	 */
	private boolean surfaceGone = false;
	/**
	 * Limits one horizontal drag to a single colour step; ACTION_UP clears it.
	 */
	private boolean dragLocked = false;

	/**
	 * One reused Toast, so a new message replaces the one on screen instead of queuing behind it.
	 */
	private Toast toast;

	/**
	 * Divisor for vertical drag: 4000 px of drag covers the whole 0-1 brightness range.
	 */
	private int brightnessScale;

	private BannerAdController adController;

	/**
	 * Runs applyFlashState on the main thread; onResume posts here 10 ms after opening the camera,
	 * and any exception is only printed.
	 */
	private Handler applyHandler = new Handler() {
		public final void handleMessage(Message msg) {
			try {
				applyFlashState();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Receives FlickerThread ticks on the main thread, so the flag changes and view updates happen
	 * on the UI thread.
	 */
	private Handler flickerHandler = new Handler() {
		public final void handleMessage(Message msg) {
			if (surfaceGone) {
				if (flickerMode) {
					flickerLit = true;
					applyFlashState();
				}
			} else {
				if (flickerMode) {
					flickerLit = flickerLit ? false : true;
					applyFlashState();
				}
			}
		}
	};

	/**
	 * Sleeps flickerInterval ms per loop and reads the value again each time, so a dragged
	 * interval takes effect after the current sleep. It posts a tick only while flickerMode is on.
	 */
	final class FlickerThread extends Thread {
		public final void run() {

			Log.i(logTag, "FlickerThread is run()");

			while (running) {
				try {
					sleep(flickerInterval);
				} catch (InterruptedException e) {
				}

				if (flickerMode) {
					flickerHandler
							.sendMessage(flickerHandler.obtainMessage());
				}
			}
		}
	}

	SurfaceHolder surfaceHolder;
	private FlashView flashView;
	private Camera camera;
	private Camera.Parameters cameraParams;
	private ImageButton flashButton;
	private CameraSession cameraSession;
	/**
	 * surfaceReady, set by surfaceCreated, decides whether onResume opens the camera;
	 * torchSupported comes from the camera's flash modes; torchAllowed is cleared for the listed
	 * models.
	 */
	private boolean surfaceReady, torchSupported = false, torchAllowed = true;

	/**
	 * Sets the window's screenBrightness, which applies while this window is shown.
	 */
	private void setWindowBrightness(float brightness) {
		Window window = getWindow();
		WindowManager.LayoutParams layout = getWindow().getAttributes();
		layout.screenBrightness = brightness;
		window.setAttributes(layout);
	}

	private void showToast(String msg) {
		if (toast != null) {
			toast.setText(msg);
			toast.show();
		} else {
			toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	/**
	 * Quits the camera session before closing the shared camera; each step is skipped when its
	 * object is already gone.
	 */
	private void releaseCamera() {
		if (cameraSession != null) {
			cameraSession.quit();
			cameraSession = null;
		}
		if (CameraController.get().camera != null) {
			CameraController.get().close();
		}
	}

	/**
	 * Torch on and screen at 255 when flash is active and either steady or in the lit flicker
	 * phase; torch off and screen at 10 in the unlit phase. With flash inactive the torch is
	 * turned off, and the screen stays at 255 or flickers between 10 and 255. Torch modes are
	 * written only when torchSupported and torchAllowed are both true.
	 */
	private void applyFlashState() {
		if (flashActive) {
			if (!flickerMode) {
				if ((torchSupported) && (torchAllowed)) {
					cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				}
				flashView.setBrightness(Math.round(255));
			} else {
				if (flickerLit) {
					if ((torchSupported) && (torchAllowed)) {
						cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					}
					flashView.setBrightness(Math.round(255));
				} else {
					if ((torchSupported) && (torchAllowed)) {
						cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					}
					flashView.setBrightness(Math.round(10));
				}
			}
		} else {
			if (flickerMode) {

				if ((torchSupported) && (torchAllowed)) {
					cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				}
				if (!flickerLit) {
					flashView.setBrightness(Math.round(10));
				} else {
					flashView.setBrightness(Math.round(255));
				}
			} else {
				if ((torchSupported) && (torchAllowed)) {
					cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				}
				flashView.setBrightness(Math.round(255));
			}
		}
		// Parameters reach the hardware only here; with no open camera, as before the surface is
		// ready or after onPause, only the screen changes.
		if (camera != null) {
			camera.setParameters(cameraParams);
			CameraController.get().camera = camera;
		}
	}

	/**
	 * Target of a layout click; shares plain text with a subject and body from resources, the body
	 * followed by the package-name string.
	 */
	public void Share(View v) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject));
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.body)
				+ getString(R.string.app_pkg_name));
		FlashAct.this.startActivity(Intent.createChooser(intent,
				getString(R.string.share_via)));
	}

	public final void showToastFromRes(int resId) {
		showToast(getResources().getString(resId));
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Sets up the action bar overlay, status bar, fonts, ads and views, then starts this
	 * instance's FlickerThread; camera work waits for onResume.
	 */
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		this.requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#00000000")));

		// setStatusBarColor and the system-bar flags exist only from API 21.
		if (Build.VERSION.SDK_INT >= 21) {
			this.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			this.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			this.getWindow().setStatusBarColor(
					android.support.v4.content.ContextCompat.getColor(this, R.color.ku_dark));
		}

		Log.i(logTag, "onCreat()");

		setWindowBrightness(brightness);
		
		setContentView(R.layout.flash_act);

		Typeface typeface = Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf");

		TextView tvFlash_h = (TextView) findViewById(R.id.tv_flash_h);
		TextView tvFlash_g = (TextView) findViewById(R.id.tv_flash_g);
		TextView tvFlash_i = (TextView) findViewById(R.id.tv_flash_i);

		tvFlash_h.setTypeface(typeface, Typeface.BOLD);
		tvFlash_g.setTypeface(typeface, Typeface.BOLD);
		tvFlash_i.setTypeface(typeface, Typeface.BOLD);

		surfaceHolder = ((SurfaceView) findViewById(R.id.flash_act_preview_view))
				.getHolder();

		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
		adController = new BannerAdController(this);
		adController.bannerAdInRelativeLayout(R.id.flash_ads,
				AdSize.BANNER);

		instantcoffee.a.a(this, "YOUR_INSTANTCOFFEE_APP_ID");
		Drizzle.start(getApplicationContext());

		String model = Build.MODEL;
		String device = Build.DEVICE;

		Log.i(logTag, "model = " + model);
		Log.i(logTag, "device = " + device);

		// Torch mode is not used on these models
		torchAllowed = ((!model.contains("SHW-M180")) && (!model
				.contains("IM-A690")));
		cameraSession = null;
		surfaceReady = false;

		flashButton = (ImageButton) findViewById(R.id.flash_act_btn_flash);

		flashView = (FlashView) findViewById(R.id.flashview);
		flashView.setColor(colorIndex);
		flashView.setBrightness(Math.round(255.0F * brightness));

		// Example: 400 px of vertical drag changes brightness by 0.1, and 15 px of horizontal drag
		// changes the interval by 1 ms.
		brightnessScale = 4000;
		dragScale = 15;

		new FlickerThread().start();

		flashButton.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View v) {
				// Each press flips flashActive, reapplies the state, then updates the icon and
				// shows a toast.
				if (flashActive) {
					flashActive = flashActive ? false : true;
					applyFlashState();
					flashButton.setImageResource(R.drawable.flash_main_off);
					showToastFromRes(R.string.flash_toast_off);
				} else {
					flashActive = flashActive ? false : true;
					applyFlashState();
					flashButton.setImageResource(R.drawable.app_ic_flash);
					showToastFromRes(R.string.flash_toast_on);
				}
			}
		});

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.flash_menu, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.flash_setup) {
			startActivity(new Intent(this, FlashSetupAct.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Clearing flickerMode and running stops ticks and lets FlickerThread end, then the camera is
	 * freed.
	 */
	protected void onDestroy() {
		adController.destroyAd();
		super.onDestroy();

		flickerMode = false;
		running = false;
		releaseCamera();
		Log.i(logTag, "onDestroy()");
	}

	/**
	 * Frees the camera and clears torchSupported, so applyFlashState writes no torch mode until
	 * onResume finds support again.
	 */
	protected void onPause() {
		adController.pauseAd();
		super.onPause();
		releaseCamera();
		camera = null;
		torchSupported = false;
		Log.i(logTag, "onPause()");
	}

	public void onRestart() {
		super.onRestart();
		Log.i(logTag, "onRestart");
	}

	/**
	 * Reloads preferences each time, including the interval saved by onStop or changed in
	 * FlashSetupAct. Before the surface is ready it only registers callbacks; surfaceChanged
	 * re-enters this method to open the camera.
	 */
	protected void onResume() {
		adController.resumeAd();
		super.onResume();

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		flickerInterval = prefs.getInt("pref_flash_flicker_interval", 300);
		// flashActive is reset from the preference on every resume, so a button toggle does not
		// outlast a pause.
		flashActive = prefs.getBoolean("pref_flash_use_exflash", true);
		keepScreenOn = prefs.getBoolean("pref_flash_keep_screen_on", false);
		if (keepScreenOn)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else {
			getWindow()
					.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		surfaceGone = false;
		CameraController.init(getApplication());
		// Releases any camera still open so that open() starts fresh, since surfaceChanged can
		// re-enter this method.
		releaseCamera();
		if (!surfaceReady) {
			surfaceHolder.addCallback(this);
			// PUSH_BUFFERS is the surface type older Android versions require for camera preview.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		} else {
			if (surfaceReady) {
				SurfaceHolder holder = surfaceHolder;
				try {
					CameraController.get().open(holder);
					if (cameraSession == null)
						cameraSession = new CameraSession();
				} catch (IOException e) {
					Log.w(logTag, e);
					camera = null;
					torchSupported = false;
					return;
				}
				this.camera = CameraController.get().camera;
				this.cameraParams = this.camera.getParameters();
				// Torch needs FLASH_MODE_TORCH among the supported modes; a null list leaves
				// torchSupported false.
				List flashModes = this.cameraParams.getSupportedFlashModes();
				this.torchSupported = false;
				if (flashModes != null) {
					for (int i = 0;; i++) {
						if (i >= flashModes.size())
							break;
						Log.i(logTag, "flashMode[" + i + "] = "
								+ (String) flashModes.get(i));
						if (((String) flashModes.get(i))
								.equals(Camera.Parameters.FLASH_MODE_TORCH)) {
							this.torchSupported = true;
							Log.i(logTag,
									"There is Parameters.FLASH_MODE_TORCH!!!");
						}
					}
				}
				if ((!this.torchSupported) || (!this.torchAllowed))
					showToastFromRes(R.string.flash_toast_no_exflash);
				// Applies the state from the message queue 10 ms later rather than inline.
				this.applyHandler.sendMessageDelayed(
						this.applyHandler.obtainMessage(), 10L);

			}
		}
		Log.i(logTag, "onResume()");
	}

	public void onStart() {
		super.onStart();
		Log.i(logTag, "onStart");
	}

	/**
	 * Only flickerInterval is saved here, because drags change it in this activity; commit writes
	 * synchronously.
	 */
	protected void onStop() {
		super.onStop();
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(this).edit();
		editor.putInt("pref_flash_flicker_interval", this.flickerInterval);
		editor.commit();

		Log.i(logTag, "onStop()");
	}

	/**
	 * DOWN records position and time for double-tap detection and sets the drag anchor; MOVE turns
	 * the offset from the anchor into flicker, colour or brightness changes; UP unlocks colour
	 * stepping.
	 */
	public boolean onTouchEvent(MotionEvent event) {

		float x = event.getX();
		float y = event.getY();
		float dx, dy;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.x = x;
			this.y = y;

			long time = Calendar.getInstance().getTimeInMillis();

			touchHistory[1][0] = touchHistory[0][0];
			touchHistory[1][1] = touchHistory[0][1];

			touchHistory[0][0] = x;
			touchHistory[0][1] = y;

			touchTimes[1] = touchTimes[0];
			touchTimes[0] = time;

			// Two taps close in place and time toggle flicker mode
			boolean doubleTab = Math.abs(touchHistory[0][0]
					- touchHistory[1][0]) < 50
					&& Math.abs(touchHistory[0][1] - touchHistory[1][1]) < 50
					&& (touchTimes[0] - touchTimes[1]) < 300;

			// Example: taps at (100,200) and then (120,230) 250 ms apart differ by 20 px, 30 px
			// and 250 ms, so flicker mode toggles.
			if (doubleTab) {
				if (flickerMode) {
					flickerMode = false;
					applyFlashState();
					showToastFromRes(R.string.flash_toast_off_flicker_mode);
				} else {
					flickerMode = true;
					applyFlashState();
					showToastFromRes(R.string.flash_toast_on_flicker_mode);
				}
			}
			break;

		case MotionEvent.ACTION_MOVE:

			this.touchX = x;
			this.touchY = y;

			// dx is positive when the finger is left of the anchor, and dy is positive when it is
			// above.
			dx = this.x - this.touchX;
			dy = this.y - this.touchY;

			if (flickerMode) {
				if ((Math.abs(dx) >= 30)) {
					// The anchor stays put, so every move event adds again. Example: anchor at x
					// 300 and finger at 240 give dx = 60, so each event takes 60/15 = 4 ms off
					// until the 100 ms floor.
					flickerInterval += (int) (-dx / dragScale);
					if (flickerInterval < 100) {
						flickerInterval = 100;
						this.x = x;
						this.y = y;
					}
					if (flickerInterval > 1000) {
						flickerInterval = 1000;
						this.x = x;
						this.y = y;
					}
					// Shown in seconds with two decimals: 347 ms gives round(34.7) = 35, shown as
					// 0.35 sec.
					showToast("" + Math.round(flickerInterval / 10.0f) / 100.0f
							+ " sec.");

				}
			} else {

				// A 50 px drag left steps the colour up, with 7 passing through 8 to 0; a drag
				// right steps it down, with 0 passing through -1 to 7.
				if (!dragLocked) {
					if (dx > 0) {
						if (dx >= 50 && colorIndex < 8) {
							colorIndex++;
							dragLocked = true;
						}
						if (dx >= 50 && colorIndex == 8) {
							colorIndex = 0;
							dragLocked = true;
						}
					}

					if (dx < 0) {
						if (dx <= -50 && colorIndex < 8) {
							colorIndex--;
							dragLocked = true;
						}
						if (dx <= -50 && colorIndex == -1) {
							colorIndex = 7;
							dragLocked = true;
						}
					}
					flashView.setColor(colorIndex);
				}
			}

			if ((Math.abs(dy) >= 30)) {
				// Upward drag brightens. Example: dy = 40 adds 0.01 per move event; at 0.1 or 1.0
				// the value is clamped and the anchor moves to the finger.
				brightness += dy / brightnessScale;
				if (brightness >= 0.1 && brightness <= 1.0f)
					setWindowBrightness(brightness);
				if (brightness < 0.1) {
					brightness = 0.1f;
					this.x = x;
					this.y = y;
				}
				if (brightness > 1.0f) {
					brightness = 1.0f;
					this.x = x;
					this.y = y;
				}
				flashView.setBrightness(Math.round(255.0F * brightness));
				showToast(getString(R.string.flash_toast_bri) + " "
						+ Math.round(100 * brightness) + "%");
			}

			break;
		case MotionEvent.ACTION_UP:
			dragLocked = false;
		}
		return true;
	}

	/**
	 * Re-enters onResume once the surface has a size; surfaceCreated has already set surfaceReady
	 * by then.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.i(logTag, "surfaceChanged()");
		onResume();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		if (!surfaceReady) {
			surfaceReady = true;
			Log.i(logTag, "surfaceCreated(surfaceHolder)");
		}
	}

	/**
	 * Clearing surfaceReady keeps onResume from opening the camera until the surface returns;
	 * during flicker a tick is sent at once, which forces the lit phase.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceGone = true;
		surfaceReady = false;
		if (flickerMode) {
			flickerHandler.sendMessage(flickerHandler.obtainMessage());
		}
		Log.i(logTag, "surfaceDestroyed()");
	}

}
