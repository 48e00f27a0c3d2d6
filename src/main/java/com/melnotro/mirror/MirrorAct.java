/*
 * Magnifier-style camera screen: a live preview with an overlay, a zoom seek bar, a play/pause
 * button and a light button on top. onCreate builds the layout and listeners, onResume opens the
 * camera through CameraPreview and syncs the zoom bar, and onPause releases it, so camera is only
 * non-null between those two. The light button only acts while the preview plays. With the light
 * on, the overlay paints the screen white except for a clear rounded rectangle that the user can
 * drag with one finger or span with two. The playing and lightOn fields are shared by the
 * listeners and the overlay's onDraw.
 */
package com.melnotro.mirror;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.melnotro.CameraPreview;
import com.melnotro.MenuDialogActivity;
import com.melnotro.ScaledView;
import com.kaiboyule.c11120001.R;
import com.selrotor.Drizzle;

public class MirrorAct extends MenuDialogActivity {
	protected Camera camera;
	protected CameraPreview cameraPreview;
	protected ImageButton lightButton;
	protected MirrorOverlay overlay;
	protected LinearLayout overlayLayout;
	protected ImageButton playPauseButton;
	/**
	 * Starts true and is replaced by the result of captureOrStartPreview on each play/pause tap.
	 */
	protected boolean playing;
	
	protected SeekBar zoomBar;
	ActionBar actionBar;

	LinearLayout buttonsLayout;
	/**
	 * Filled from the camera's minimum exposure compensation in onResume.
	 */
	protected int minExposure;
	LinearLayout mainLayout; 
	@Override
	protected final String getScreenName() {
		return getString(R.string.appname_magglass);
	}

	protected boolean landscape;
	protected boolean lightOn;
	/**
	 * Cleared after a successful camera open in onResume.
	 */
	protected boolean restartNeeded;

	/**
	 * Initial state: the preview counts as playing and the light is off.
	 */
	public MirrorAct() {
		playing = true;
		lightOn = false;
	}

	@Override
	public final void exit() {
		super.exit();
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The options menu of MenuDialogActivity: settings and help.
		screenRotation = R.menu.mirror_menu;
		// Window features must be requested before setContentView, which comes later in this
		// method.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		// setStatusBarColor needs API 21, and it takes effect only with the system-bar background
		// flag set and translucent status cleared.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(ContextCompat.getColor(MirrorAct.this, R.color.mirror_col));
		}
		
		actionBar = getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#598f85")));

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Square or wider screens count as landscape; a 1080x1920 display gives false. The value
		// is passed to CameraPreview.
		landscape = metrics.widthPixels >= metrics.heightPixels;

		setContentView(R.layout.mirror_act);
		// Metrics are read again after setContentView and handed to both the overlay and the
		// preview.
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		overlay = new MirrorOverlay(this, metrics);
		((LinearLayout) (findViewById(R.id.mirror_whiteCarpetLayout))).addView(overlay);
		
		overlayLayout = (LinearLayout) findViewById(R.id.mirror_overlayLayout);

		RelativeLayout linearLayout = (RelativeLayout) findViewById(R.id.mirror_cameraLayout);
		buttonsLayout = (LinearLayout) findViewById(R.id.buttonsLayout);
		
		instantcoffee.a.a(this, "YOUR_INSTANTCOFFEE_APP_ID");
		
		Drizzle.start(getApplicationContext());
		
		mainLayout = (LinearLayout)findViewById(R.id.mirmain);
		cameraPreview = new CameraPreview(this, overlayLayout, metrics,
				landscape);
		// Index 0 puts the preview beneath the layout's other children; -1 for both sizes is
		// MATCH_PARENT.
		linearLayout.addView(cameraPreview, 0, (new LinearLayout.LayoutParams(
				-1, -1)));

		zoomBar = ((SeekBar) findViewById(R.id.seekBarMirror));
		zoomBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public final void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Zoom is applied only while a camera is open and supports zoom; each change also
				// refreshes the bar's maximum from the camera.
				if (camera != null && camera.getParameters().isZoomSupported()) {
					Camera.Parameters params = camera.getParameters();
					params.setZoom(progress);
					zoomBar.setMax(params.getMaxZoom());
					camera.setParameters(params);
				}
			}

			@Override
			public final void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public final void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		playPauseButton = (ImageButton) findViewById(R.id.buttonPausePlay);
		playPauseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(View v) {
				// captureOrStartPreview returns the new playing state, and the rest of the UI
				// follows it.
				playing = cameraPreview.captureOrStartPreview();
				if (playing) {
					playPauseButton.setImageResource(R.drawable.pause_mir);
					((LinearLayout) (findViewById(R.id.mirror_whiteCarpetLayout))).setVisibility(View.VISIBLE);
					// Playing: the overlay is visible, the buttons get normal padding and the
					// window leaves fullscreen. Paused: the overlay is hidden, the bottom padding
					// grows to 17 and the window goes fullscreen.
					lightButton.setPadding(4, 3, 4, 5);
					playPauseButton.setPadding(4, 3, 4, 5);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				}
				else {
					playPauseButton.setImageResource(R.drawable.play_mir);
					((LinearLayout) (findViewById(R.id.mirror_whiteCarpetLayout))).setVisibility(View.INVISIBLE);
					mainLayout.setBackgroundColor(Color.parseColor("#598f85"));
					lightButton.setPadding(4, 4, 4, 17);
					playPauseButton.setPadding(4, 4, 4, 17);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
				
			}
		});
		lightButton = (ImageButton) findViewById(R.id.buttonLight);
		lightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(View v) {
				// Taps are ignored while the preview is paused.
				if (!playing) {
					return;
				} else {
					lightOn = !lightOn;
					// Turning the light on makes the bars and background transparent, shows a hint
					// toast and goes fullscreen. Turning it off restores the colours and leaves
					// fullscreen.
					if (lightOn) {
						lightButton.setImageResource(R.drawable.light_bulb_on);
						buttonsLayout.setBackgroundColor(Color.parseColor("#00000000"));
						actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
						mainLayout.setBackgroundColor(Color.parseColor("#00000000"));
						Toast.makeText(getBaseContext(), R.string.come_close, Toast.LENGTH_SHORT).show();
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
						getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
						lightButton.setPadding(4, 4, 4, 17);
						playPauseButton.setPadding(4, 4, 4, 17);
					} else {
						lightButton.setImageResource(R.drawable.light_bulb);
						buttonsLayout.setBackgroundColor(Color.parseColor("#598f85"));
						actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#10598f85")));
						mainLayout.setBackgroundColor(Color.parseColor("#598f85"));
						lightButton.setPadding(4, 3, 4, 5);
						playPauseButton.setPadding(4, 3, 4, 5);
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
						getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
					}
					// Redraws the overlay so onDraw picks up the new lightOn value.
					overlay.invalidate();
				}
			}
		});
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The setup and help items open their activities and consume the event; any other item
		// goes to the superclass.
		if (item.getItemId() == R.id.mirror_setup) {
			startActivity(new Intent(this, MirrorSetupAct.class));
			return true;
		}
		if (item.getItemId() == R.id.mirror_help) {
			startActivity(new Intent(this, MirrorHelpAct.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after the superclass and sets the bars and background to transparent.
		buttonsLayout.setBackgroundColor(Color.parseColor("#00000000"));
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
		mainLayout.setBackgroundColor(Color.parseColor("#00000000"));
	}

	@Override
	public boolean onKeyDown(int number, KeyEvent event) {
		return super.onKeyDown(number, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The camera is given back on every pause, and onResume reopens it.
		cameraPreview.releaseCamera();
		camera = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// A failed open is logged and shown as a toast. The outer catch shows the toast for later
		// failures, such as a rotation preference that is not an integer.
		try {
			try {
				camera = cameraPreview.openCamera2();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, R.string.fail_to_connect_to_camera,
						Toast.LENGTH_LONG).show();
			}
			if (camera != null) {
				// The rotation preference is stored as a string with default "0" and parsed before
				// it is passed on together with this activity.
				cameraPreview.setDisplayOrientation(Integer.parseInt(prefs
						.getString(
								getString(R.string.pref_mirror_rotation), "0")),
						this);
				restartNeeded = false;

				try {
					final Camera.Parameters prms = camera.getParameters();

					minExposure = prms.getMinExposureCompensation();
					int maxExposure = prms.getMaxExposureCompensation();

					// The zoom bar follows the camera's zoom range and current zoom; without zoom
					// support the bar is left alone.
					if (prms.isZoomSupported()) {
						zoomBar.setMax(prms.getMaxZoom());
						zoomBar.setProgress(prms.getZoom());
					}
				} catch (Exception e) {
					// Failures while reading the camera parameters are ignored
				}

			}

		} catch (Exception e) {
			e.printStackTrace();

			Toast.makeText(this, R.string.fail_to_connect_to_camera,
					Toast.LENGTH_LONG).show();
		}

		// Runs whether or not the camera opened. The bar colours are then set to their normal,
		// light-off values.
		afterResume();
		buttonsLayout.setBackgroundColor(Color.parseColor("#598f85"));
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#10598f85")));
		mainLayout.setBackgroundColor(Color.parseColor("#598f85"));
	}

	
	@Override
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {
		// Every preference change re-applies the orientation lock, whatever the key: landscape
		// when the mirror landscape preference is true, portrait otherwise.
		if (prefs.getBoolean(
				getString(R.string.pref_mirror_landscape_mode), false)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	protected void onStop() {
		// beforeStop runs before the superclass's onStop.
		beforeStop();
		super.onStop();
		
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Overlay that holds the clear window rectangle (left, top, right, bottom) in view pixels and
	 * lets touch move or resize it.
	 */
	public final class MirrorOverlay extends ScaledView {
		float left;
		float right;
		float top;
		float bottom;
		/**
		 * Pointer position at the previous event; used to work out drag deltas.
		 */
		private float lastX, lastY;

		// The ‘active pointer’ is the one currently moving our object.
		private int activePointerId = MotionEvent.INVALID_POINTER_ID;
		/**
		 * Id of a second finger. While it is set, the two fingers define opposite corners of the
		 * rectangle.
		 */
		private int pointerId2 = MotionEvent.INVALID_POINTER_ID;

		private Paint paint;

		public MirrorOverlay(Context context, DisplayMetrics dMetrics) {
			super(context, dMetrics);
			// A negative right marks the rectangle as not yet placed; onSizeChanged fills it in on
			// the first size.
			right = -1.0f;
			paint = new Paint();
			paint.reset();
			paint.setColor(Color.WHITE);
		}

		@Override
		protected final void onDraw(Canvas paramCanvas) {
			// With the light on, the canvas is filled white, and CLEAR mode punches a transparent
			// rounded rectangle (20-pixel corner radius) so the preview shows through. With the
			// light off, the canvas is drawn fully transparent.
			if (lightOn) {
				paramCanvas.drawColor(0xFFFFFFFF);
				paint.setARGB(0, 0, 0, 0);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
				paramCanvas.drawRoundRect(new RectF(this.left, this.top, this.right,
						this.bottom), 20.0f, 20.0f, paint);
			} else {
				paramCanvas.drawColor(Color.TRANSPARENT);
			}
		}

		@Override
		protected final void onSizeChanged(int paramInt1, int paramInt2,
				int paramInt3, int paramInt4) {
			super.onSizeChanged(paramInt1, paramInt2, paramInt3, paramInt4);
			// Sets the default rectangle only on the first layout. For a 700x1000 view it gives
			// left 100, right 600, top 100, bottom 750.
			if (right < 0.0f) {
				left = viewWidth / 7;
				right = viewWidth - left;
				top = viewHeight / 10;
				bottom = viewHeight - (viewHeight / 4);
			}
		}

		@Override
		public final boolean onTouchEvent(MotionEvent event) {
			final int action = event.getAction();
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				final float x = event.getX();
				final float y = event.getY();
				// Stores the starting point so the first move has a delta base.
				lastX = x;
				lastY = y;
				// Save the ID of this pointer
				activePointerId = event.getPointerId(0);
				break;
			}
			case MotionEvent.ACTION_POINTER_DOWN: {
				// Only a second finger is recorded; a third or later pointer is ignored, and the
				// first finger stays tracked.
				if (event.getPointerCount() > 2 || event.getPointerCount() == 1) {
					break;
				}
				if (pointerId2 == MotionEvent.INVALID_POINTER_ID) {
					pointerId2 = event.getPointerId(1);
				}
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				// Fetch the position of the active pointer
				if (activePointerId != MotionEvent.INVALID_POINTER_ID) {
					final int pointerIndex = activePointerId;
					final int pointerIndex2 = pointerId2;
					final float x = event.getX(pointerIndex);
					final float y = event.getY(pointerIndex);
					// One finger moves the whole rectangle by the drag delta: moving from
					// (100,100) to (130,90) shifts every edge 30 right and 10 up. Two fingers have
					// their coordinates sorted so that left <= right and top <= bottom.
					if (pointerId2 == MotionEvent.INVALID_POINTER_ID) {
						// Calculate the distance moved
						final float dx = x - lastX;
						final float dy = y - lastY;

						lastX = x;
						lastY = y;

						top += dy;
						bottom += dy;
						left += dx;
						right += dx;
					} else {
						final float x2 = event.getX(pointerIndex2);
						final float y2 = event.getY(pointerIndex2);

						if (x < x2) {
							left = x;
							right = x2;
						} else {
							left = x2;
							right = x;
						}

						if (y < y2) {
							top = y;
							bottom = y2;
						} else {
							top = y2;
							bottom = y;
						}
					}
					invalidate();
				}
				break;
			}
			case MotionEvent.ACTION_UP: {
				// Lifting the last finger ends both tracks.
				activePointerId = MotionEvent.INVALID_POINTER_ID;
				pointerId2 = MotionEvent.INVALID_POINTER_ID;
				break;
			}
			case MotionEvent.ACTION_POINTER_UP: {
				// The masked action bits give the index of the pointer that went up.
				final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

				final int pointerId = event.getPointerId(pointerIndex);
				// Lifting either tracked finger clears both ids, so moves do nothing until a fresh
				// ACTION_DOWN.
				if (pointerId == pointerId2) {
					activePointerId = MotionEvent.INVALID_POINTER_ID;
					pointerId2 = MotionEvent.INVALID_POINTER_ID;
				} else if (pointerId == activePointerId) {
					activePointerId = MotionEvent.INVALID_POINTER_ID;
					pointerId2 = MotionEvent.INVALID_POINTER_ID;
				}
				break;
			}
			}

			// Consumes every event so the rest of the gesture keeps coming to this view.
			return true;
		}
	}

}
