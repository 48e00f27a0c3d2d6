/*
 * Shows a live camera preview as a magnifier: the user zooms with a seek bar or a two-finger
 * pinch, starts autofocus with a button or by lifting a finger, toggles a torch, and freezes the
 * view on one frame. The Camera is held by the CameraController singleton; this activity reads it,
 * edits a cached Camera.Parameters, writes the parameters back and stores the camera into the
 * singleton again. The preview starts from the SurfaceHolder callbacks, or from onResume when the
 * surface still exists, and setupCamera must follow initControl because it reads the controller's
 * camera. Freezing installs a preview callback that turns a frame into a Bitmap and sends message
 * 1 to messageHandler, which clears the callback and shows the image. The zoom level is saved in
 * onStop, read back in onResume, and reapplied when message 0 arrives.
 */
package com.melnotro.magnifier;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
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
import android.widget.ImageView;
import android.widget.SeekBar;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdSize;
import com.melnotro.adcontroller.BannerAdController;
import com.melnotro.camera.CameraController;
import com.melnotro.camera.CameraSession;
import com.melnotro.helper.Static;
import com.kaiboyule.c11120001.R;
import com.selrotor.Drizzle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class MagnifierAct extends Activity implements SurfaceHolder.Callback {

	private static final String TAG = MagnifierAct.class.getSimpleName();

	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private ImageView captureView;
	private ImageButton autoFocusButton;
	private ImageButton flashButton;
	private ImageButton pauseButton;
	private SeekBar zoomSeekBar;
	private Camera camera;
	private Bitmap captureBitmap;
	private Camera.Parameters cameraParams;
	private CameraSession autoFocusHelper;
	/**
	 * surfaceReady is set in surfaceCreated and cleared in surfaceDestroyed; callbackPending is
	 * true from onCreate until the first onResume registers this activity as the holder's
	 * callback.
	 */
	private boolean surfaceReady = false, callbackPending = false;
	/**
	 * flashOn mirrors the torch state and is reset in onPause together with the button icon;
	 * previewPaused is true while a frozen frame is shown; flashAllowed is set per device model in
	 * onCreate.
	 */
	private boolean flashOn = false, previewPaused = false, flashAllowed = true;
	/**
	 * pinchBaseDistance is the finger spacing the current pinch is measured from, with 0 meaning
	 * no anchor yet; zoomStep is the pixels of spacing per zoom step.
	 */
	private int pinchBaseDistance, zoomStep, maxZoom, screenHeight;
	/**
	 * Read from the default shared preferences in onResume, each defaulting to true.
	 */
	private boolean multitouchZoomEnabled, touchAutoFocus, useExFlash, keepScreenOn;
	/**
	 * Zoom index, kept within 0..maxZoom by the pinch check and the seek bar maximum.
	 */
	private int zoomLevel;

	private BannerAdController adController;

	/**
	 * Message 1 shows a frozen frame; any other code, sent as 0 by SeekbarStartThread and
	 * surfaceChanged, pushes zoomLevel to the camera and the seek bar and clears the controller's
	 * focusing flag.
	 */
	final private Handler messageHandler = new Handler() {
		@Override
		public final void handleMessage(final Message msg) {
			switch (msg.what) {
			case 1: // captured preview frame is ready
				// Removing the callback here ends frame capture once a frame is on screen, so
				// later frames do not keep replacing captureBitmap.
				camera.setPreviewCallback(null);
				captureView.setImageBitmap(captureBitmap);
				captureView.setVisibility(View.VISIBLE);
				break;
			default:
				// Runs before the camera may be set up, for example when the 10 ms thread fires
				// ahead of surfaceChanged; any exception is only printed.
				try {
					applyZoom(zoomLevel);
					zoomSeekBar.setProgress(zoomLevel);
					CameraController.getInstance().focusing = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	final private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public final void onPreviewFrame(final byte[] data, final Camera camera) {
			Log.d(MagnifierAct.TAG, "onPreviewFrame()");
			// Size and format are read from the camera on each frame, so the YuvImage always
			// matches the layout of the data buffer.
			Camera.Parameters parameters = camera.getParameters();
			int width = parameters.getPreviewSize().width;
			int height = parameters.getPreviewSize().height;
			int format = parameters.getPreviewFormat();

			Log.d(MagnifierAct.TAG, "width = " + width + "  height = " + height);

			// Null strides let YuvImage compute the default row strides for the format.
			YuvImage image = new YuvImage(data, format, width, height, null);

			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			Rect rect = new Rect(0, 0, width, height);

			// Compressing the whole frame to JPEG at quality 100 and decoding it again is how the
			// raw preview bytes become a Bitmap.
			image.compressToJpeg(rect, 100, outputStream);
			captureBitmap = BitmapFactory.decodeByteArray(outputStream.toByteArray(), 0,
					outputStream.size());
			// The decoded frame is passed to Static.rotate with 90 before display.
			captureBitmap = Static.rotate(captureBitmap, 90);

			// The Bitmap reaches the view through messageHandler, which does the view update.
			Message msg = messageHandler.obtainMessage();
			msg.what = 1;
			messageHandler.sendMessage(msg);
		}
	};

	/**
	 * Needs camera and cameraParams from setupCamera; the whole cached parameter set is written,
	 * so any flash mode already set in it is sent again with the new zoom.
	 */
	private void applyZoom(final int zoom) {
		cameraParams.setZoom(zoom);
		camera.setParameters(cameraParams);
		CameraController.getInstance().camera = camera;
	}

	/**
	 * On IOException only a warning is logged and autoFocusHelper stays as it was, which is null
	 * after onPause.
	 */
	private void initControl(final SurfaceHolder surfaceHolder) {
		try {
			CameraController.getInstance().startPreview(surfaceHolder);
			if (autoFocusHelper == null) {
				autoFocusHelper = new CameraSession();
			}
		} catch (IOException exception) {
			Log.w(MagnifierAct.TAG, exception);
		}
	}

	/**
	 * autoFocusHelper is null from onPause until initControl succeeds again; in that window this
	 * does nothing.
	 */
	private void autoFocus() {
		if (autoFocusHelper == null) {
			return;
		}
		Message msg = new Message();
		msg.what = 10;
		autoFocusHelper.sendMessage(msg);
		Log.i(MagnifierAct.TAG, "AutoFocusing");
	}

	/**
	 * Must run after the controller has a camera. Example: screenHeight 1920 and maxZoom 30 give
	 * zoomStep = (int) 76.8 = 76; maxZoom 0 makes the float division infinite, the cast yields
	 * Integer.MAX_VALUE, and a pinch never crosses a step.
	 */
	private void setupCamera() {
		camera = CameraController.getInstance().camera;
		cameraParams = camera.getParameters();

		boolean flashModeEnabled = false;

		maxZoom = cameraParams.getMaxZoom();
		// Pinch distance in pixels that corresponds to one zoom step
		zoomStep = (int) (1.2F * (float) screenHeight / (float) maxZoom);
		// getSupportedFlashModes returns null when flash is not supported, so the loop is skipped
		// and the flash button stays hidden.
		List<String> flashModes = cameraParams.getSupportedFlashModes();
		if (flashModes != null) {
			for (int i = 0; i < flashModes.size(); i++) {
				Log.i(MagnifierAct.TAG, "flashMode[" + i + "] = " + flashModes.get(i));
				if (flashModes.get(i).equals(Camera.Parameters.FLASH_MODE_TORCH)) {
					flashModeEnabled = true;
					Log.i(MagnifierAct.TAG, "There is Parameters.FLASH_MODE_TORCH!!!");
				}
			}
		}

		if (cameraParams.isZoomSupported()) {
			zoomSeekBar.setMax(maxZoom);
		} else {
			zoomSeekBar.setVisibility(View.GONE);
		}

		// The flash button appears only when torch mode is listed, the user preference allows it
		// and the device model is not excluded.
		if (flashModeEnabled && useExFlash && flashAllowed) {
			flashButton.setVisibility(View.VISIBLE);
		} else {
			flashButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Public and taking a View, so it can be bound as a click handler from the layout; sends plain
	 * text through a chooser, with the body followed by the package-name string.
	 */
	public void Share(View v) {
		Intent iten = new Intent(Intent.ACTION_SEND);
		iten.setType("text/plain");
		iten.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.subject));
		iten.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.body) + getString(R.string.app_pkg_name));
		startActivity(Intent.createChooser(iten, getString(R.string.share_via)));
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "onActivityResult()");
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(MagnifierAct.TAG, "onCreat()");

		// Window features must be requested before setContentView, or the call throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.magnifier_act);

		final String model = Build.MODEL;
		final String device = Build.DEVICE;
		Log.v(TAG, "model = " + model);
		Log.v(TAG, "device = " + device);

		// The flash button is not offered on these models
		if (model.contains("SHW-M180")
				|| model.contains("IM-A690")) {
			flashAllowed = false;
		} else {
			flashAllowed = true;
		}

		final WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		// Display height in pixels, used by setupCamera to size zoomStep.
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		Log.d(MagnifierAct.TAG, "mScreenHeight = " + screenHeight);

		// Load ads.
		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
		adController = new BannerAdController(this);
		adController.bannerAdInRelativeLayout(R.id.magnifier_act_ll_ad, AdSize.SMART_BANNER);

		instantcoffee.a.a(this, "YOUR_INSTANTCOFFEE_APP_KEY");
		Drizzle.start(getApplicationContext());

		captureView = (ImageView) findViewById(R.id.magnifier_act_iv_capture);
		autoFocusButton = (ImageButton) findViewById(R.id.magnifier_act_btn_auto_focus);
		flashButton = (ImageButton) findViewById(R.id.magnifier_act_btn_flash);
		pauseButton = (ImageButton) findViewById(R.id.magnifier_act_btn_pause);
		zoomSeekBar = (SeekBar) findViewById(R.id.magnifier_act_sbar_zoom_control);

		// Camera work waits for onResume and the surface callbacks; these values make the first
		// onResume register the holder callback.
		autoFocusHelper = null;
		surfaceReady = false;
		callbackPending = true;

		zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public final void onProgressChanged(final SeekBar seekBar, final int progress,
					final boolean fromUser) {
				// setProgress calls from messageHandler and the pinch code arrive with fromUser
				// false, so they do not apply the zoom twice or start autofocus.
				if (fromUser) {
					zoomLevel = progress;
					applyZoom(zoomLevel);
					autoFocus();
				}
			}

			@Override
			public final void onStartTrackingTouch(final SeekBar seekBar) {
			}

			@Override
			public final void onStopTrackingTouch(final SeekBar seekBar) {
			}
		});

		autoFocusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(final View view) {
				autoFocus();
			}
		});

		flashButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(final View view) {
				// The old state is kept so the icon below follows the same branch as the flash
				// mode.
				boolean flashIsLightedBeforeIsClicked = flashOn;
				if (flashIsLightedBeforeIsClicked) {
					cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					flashOn = false;
				} else {
					cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					flashOn = true;
				}
				camera.setParameters(cameraParams);
				CameraController.getInstance().camera = camera;
				if (flashIsLightedBeforeIsClicked) {
					flashButton.setImageResource(R.drawable.light_bulb);
				} else {
					flashButton.setImageResource(R.drawable.light_bulb_on);
				}
			}
		});

		// Pausing only installs previewCallback, and the frame appears when message 1 arrives;
		// resuming hides captureView to show the live preview beneath it again.
		pauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(final View v) {
				if (previewPaused) {
					pauseButton.setImageResource(R.drawable.pause_mir);
					captureView.setVisibility(View.GONE);
					previewPaused = false;
				} else {
					pauseButton.setImageResource(R.drawable.play_mir);
					camera.setPreviewCallback(previewCallback);
					previewPaused = true;
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		boolean isSupport = super.onCreateOptionsMenu(menu);
		// Item ids 0 and 5 are the cases handled in onOptionsItemSelected.
		menu.add(0, 0, 0, R.string.menu_setup).setIcon(
				R.drawable.ic_action_settings);
		menu.add(0, 5, 1, R.string.menu_help).setIcon(R.drawable.help_ic_white);
		String thisMode = Static.getVersionName(this);
		if (thisMode.contains("T")) {
		}
		return isSupport;
	}

	@Override
	protected void onDestroy() {
		adController.destroyAd();
		super.onDestroy();
		Log.i(MagnifierAct.TAG, "onDestroy()");
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
		case 0:
			intent = new Intent(this, MagnifierSetupAct.class);
			// Results for these request codes reach onActivityResult, which only logs them.
			this.startActivityForResult(intent, 1000);
			break;
		case 5:
			intent = new Intent(this, MagnifierHelpAct.class);
			this.startActivityForResult(intent, 3000);
			break;
		case 4:
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example Publisher"));
			this.startActivityForResult(intent, 2000);
			break;
		}
		return false;
	}

	@Override
	protected void onPause() {
		adController.pauseAd();
		super.onPause();
		// The autofocus helper is released before the controller releases the camera, and null
		// makes autoFocus a no-op until initControl runs again.
		if (autoFocusHelper != null) {
			autoFocusHelper.release();
			autoFocusHelper = null;
		}
		CameraController.getInstance().release();
		flashOn = false;
		flashButton.setImageResource(R.drawable.light_bulb);
		Log.i(MagnifierAct.TAG, "onPause()");
	}

	@Override
	protected void onResume() {
		adController.resumeAd();
		super.onResume();

		this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Added here on every resume, then kept or cleared below by the preference, so the end
		// state follows keepScreenOn.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this);

		keepScreenOn = preference.getBoolean("pref_magnifier_keep_screen_on", true);
		multitouchZoomEnabled = preference.getBoolean("pref_magnifier_multitouch_zoom", true);
		touchAutoFocus = preference.getBoolean("pref_magnifier_touch_auto_focus", true);
		useExFlash = preference.getBoolean("pref_magnifier_use_exflash", true);
		// Only stored here; the camera gets it when message 0 is handled.
		zoomLevel = preference.getInt("pref_magnifier_last_zoom_level", 0);
		Log.d(TAG, "resetPreference() mZoomLevel = " + zoomLevel);

		if (keepScreenOn) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		CameraController.init(this.getApplication());
		surfaceView = (SurfaceView) findViewById(R.id.magnifier_act_preview_view);
		surfaceHolder = surfaceView.getHolder();
		// First resume after onCreate: register the callback and wait for the surface. Surface
		// still alive: start the preview and read the camera at once. Otherwise the surface was
		// destroyed, so register again and wait.
		if (callbackPending && !surfaceReady) {
			callbackPending = false;
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		} else if (surfaceReady) {
			this.initControl(surfaceHolder);
			this.setupCamera();
			Log.d(MagnifierAct.TAG, "onResume() if inintControl()");
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		// Posts message 0 after a 10 ms sleep so the restored zoomLevel reaches the seek bar and
		// the camera.
		SeekbarStartThread seekbarStartThread = new SeekbarStartThread();
		seekbarStartThread.start();

		Log.i(MagnifierAct.TAG, "onResume()");
	}

	@Override
	protected void onStop() {
		super.onStop();

		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit = preference.edit();
		edit.putInt("pref_magnifier_last_zoom_level", zoomLevel);
		// commit writes synchronously, so the level is stored before the activity can be killed.
		edit.commit();
		Log.d(TAG, "savePreference() mZoomLevel = " + zoomLevel);

		Log.i(MagnifierAct.TAG, "onStop()");
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Returns true for every event, so the activity consumes all touches that reach it.
		int pointCount = event.getPointerCount();
		Log.d(TAG, "count point = " + pointCount);
		float[] Xs = new float[pointCount];
		float[] Ys = new float[pointCount];
		for (int i = 0; i < pointCount; i++) {
			Xs[i] = event.getX(i);
			Ys[i] = event.getY(i);
			Log.d(TAG, "point [" + i + "] : x = " + Xs[i] + "    y = " + Ys[i]);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			if (touchAutoFocus) {
				autoFocus();
			}
			// Clearing the anchor makes the next pinch measure from its own first move.
			pinchBaseDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:

			if (multitouchZoomEnabled && cameraParams.isZoomSupported()) {
				// Only exactly two pointers zoom; one or three fingers leave zoom and anchor
				// unchanged.
				if (pointCount == 2) {
					int zoom = cameraParams.getZoom();

					// Example with zoomStep 76: base 200 and distance 360 give gap 160, shift 160
					// / 76 = 2, so zoom rises by 2 and the base becomes 360; gap -100 gives shift
					// -1, as integer division truncates toward zero.
					int distance = (int) Math.sqrt(Math.pow(Xs[0] - Xs[1], 2)
							+ Math.pow(Ys[0] - Ys[1], 2));
					if (pinchBaseDistance == 0) {
						pinchBaseDistance = distance;
					}
					int gap = distance - pinchBaseDistance;
					Log.d(TAG, "gap = " + gap);

					if (Math.abs(gap) > zoomStep) {
						int zoomShift = gap / zoomStep;
						int newZoom = zoom + zoomShift;

						Log.d(TAG, "zoomShift = " + zoomShift);

						// An out-of-range result changes nothing and keeps the base. Pinch zoom
						// updates zoomLevel, so the level saved in onStop is the last applied
						// value.
						if (newZoom <= maxZoom && newZoom >= 0) {
							zoomLevel = newZoom;
							zoomSeekBar.setProgress(newZoom);
							applyZoom(newZoom);
							pinchBaseDistance = distance;
						}
					}
					Log.d(TAG, "distance = " + distance);
				}
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void surfaceChanged(final SurfaceHolder holder, final int format, final int width,
			final int height) {
		Log.d(MagnifierAct.TAG, "surfaceChanged()");
		// With surfaceReady now true, this calls initControl and setupCamera and reapplies the
		// current zoom level.
		this.initControl(holder);
		this.setupCamera();
		// Message 0 reapplies zoomLevel to the freshly set up camera and seek bar.
		messageHandler.sendEmptyMessage(0);
	}

	@Override
	public void surfaceCreated(final SurfaceHolder surfaceHolder) {
		// Starts the preview only on the first creation while the flag is clear; setupCamera waits
		// for surfaceChanged, which follows surface creation.
		if (!surfaceReady) {
			surfaceReady = true;
			Log.i(MagnifierAct.TAG, "surfaceCreated(surfaceHolder)");
			this.surfaceHolder = surfaceHolder;
			this.initControl(surfaceHolder);
		}
	}

	@Override
	public void surfaceDestroyed(final SurfaceHolder holder) {
		// Only the flag changes here; the camera is released in onPause.
		surfaceReady = false;
		Log.d(MagnifierAct.TAG, "surfaceDestroyed()");
	}

	final class SeekbarStartThread extends Thread {
		@Override
		public final void run() {
			Log.i(MagnifierAct.TAG, "SeekbarStartThread is run()");
			try {
				sleep(10);
				Message msg = messageHandler.obtainMessage();
				msg.what = 0;
				messageHandler.sendMessage(msg);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
