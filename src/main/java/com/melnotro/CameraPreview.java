/*
 * Shows a front-camera preview on a SurfaceView held as this ViewGroup's only child, sizes that
 * child to fit the view, and can freeze one preview frame as the background of a supplied
 * LinearLayout. openCamera2 opens the camera and caches its supported preview sizes, then
 * requestLayout lets onMeasure pick the widest size and onLayout compute the child rectangle and
 * layoutPreviewSize. The surface callbacks attach the holder, set the preview size and start or
 * stop the preview, so openCamera2 has to run before surfaceCreated for the display to be
 * attached. setDisplayOrientation, called with an open camera, sets displayRotation, which
 * flipAndRotate applies to captured frames. captureOrStartPreview switches by frameCaptured
 * between decoding the next YUV frame into an ARGB bitmap and clearing it to resume the live
 * preview.
 */
package com.melnotro;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.io.IOException;
import java.util.List;
import java.util.TimerTask;

public final class CameraPreview extends ViewGroup implements Callback {
	private final String							logTag					= "Kafui|CameraPreview";
	/**
	 * Kept from the constructor; only its pixel width and height are read, copied into screenWidth
	 * and screenHeight.
	 */
	DisplayMetrics				metrics;

	/**
	 * Open camera, or null before openCamera2 and after releaseCamera; the surface callbacks,
	 * setFocus and setDisplayOrientation skip their camera work while it is null, but
	 * captureOrStartPreview dereferences it directly.
	 */
	protected Camera								camera;
	/**
	 * Index of the chosen camera, or -1 when openCamera2 found no front-facing one; passed to the
	 * API level 9+ orientation helper.
	 */
	protected int										cameraId;
	protected SurfaceView						surfaceView;
	protected SurfaceHolder					surfaceHolder;
	protected boolean								cameraReady							= false;
	/**
	 * True between surfaceCreated and surfaceDestroyed, whether or not a camera was attached.
	 */
	protected boolean								surfaceReady;
	protected boolean								macroMode								= false;
	/**
	 * Set true by every openCamera2 call; captureOrStartPreview passes it to flipAndRotate so the
	 * frozen frame is mirrored.
	 */
	protected boolean								flipHorizontal;

	protected double								aspectRatio							= -1;
	/**
	 * Retries left for the current autofocus; written by setFocus and counted down by its
	 * callback.
	 */
	protected int										autoFocusRetries;
	/**
	 * Set when startPreview is called from surfaceChanged or captureOrStartPreview, cleared in
	 * surfaceDestroyed.
	 */
	protected boolean								previewRunning					= false;
	/**
	 * True once the one-shot callback has stored a frame, which makes the next
	 * captureOrStartPreview restart the preview instead.
	 */
	protected boolean								frameCaptured						= false;

	/**
	 * Widest supported preview size, recomputed by onMeasure and surfaceChanged and used by
	 * onLayout.
	 */
	protected Size									optimalPreviewSize;
	/**
	 * Size of the child area that onLayout computes when it fits the preview to the view; the
	 * captured frame is scaled to it.
	 */
	protected Size									layoutPreviewSize;
	protected List<Size>						supportedSizes;
	/**
	 * Chooses the scale-to-fit branch of onLayout, which also needs an open camera.
	 */
	protected boolean								preferOptimalSize				= true;

	protected int										displayOrientation;
	/**
	 * Degrees returned by the orientation helpers and applied as rotation in flipAndRotate; stays
	 * 0 until setDisplayOrientation runs with an open camera.
	 */
	protected int										displayRotation;
	/**
	 * Read only when layoutPreviewSize is null, to decide whether the captured frame's target
	 * width and height are exchanged.
	 */
	protected boolean								portrait;
	/**
	 * Set by onLayout when view and preview differ in orientation; the captured frame is then
	 * scaled to layoutPreviewSize with width and height exchanged.
	 */
	protected boolean								swappedDimensions				= false;

	/**
	 * Screen size from the metrics; the frozen frame bitmap and the target layout are both made
	 * this size.
	 */
	protected int										screenWidth;
	protected int										screenHeight;

	protected Handler								handler;

	/**
	 * Receives the frozen frame as its background and is forced to the screen size.
	 */
	protected LinearLayout					layout;

	/**
	 * Child rectangle from onLayout: left and top are the offsets also used to place the frozen
	 * frame, bottom holds the right x edge and right holds the bottom y edge, as passed to
	 * child.layout.
	 */
	int						top;
	int						left;
	int						bottom;
	int						right;

	/**
	 * Runs a single autofocus attempt with no retries; when run by a Timer it executes on the
	 * timer thread.
	 */
	protected TimerTask	focusTask								= new TimerTask() {
																									@Override
																									public void run() {
																										setFocus(0);
																									}
																								};

	/**
	 * Empty callbacks: whatever receives them gets no action on shutter or picture data.
	 */
	Camera.ShutterCallback	shutterCallback					= new Camera.ShutterCallback() {
																									@Override
																									public void onShutter() {
																									}
																								};

	Camera.PictureCallback	pictureCallback					= new Camera.PictureCallback() {
																									@Override
																									public void onPictureTaken(byte[] data, Camera camera) {
																									}
																								};

	/**
	 * Adds the SurfaceView as child 0, which onLayout later positions, and registers this view for
	 * surface events; portrait starts false and the public constructor sets it.
	 */
	private CameraPreview(Context context, LinearLayout layout, DisplayMetrics metrics) {
		super(context);

		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		this.metrics = metrics;

		surfaceReady = false;
		this.layout = layout;

		surfaceView = new SurfaceView(context);
		addView(surfaceView);

		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// Older platforms need push buffers for camera preview; newer ones ignore this call and
		// set the type themselves.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);// XXX obsolete?
		// Bound to the looper of the constructing thread, so construction has to happen on a
		// thread with a looper such as the UI thread.
		handler = new Handler();
		portrait = false;
	}


	public CameraPreview(Context context, LinearLayout layout, DisplayMetrics metrics, boolean portrait) {
		this(context, layout, metrics);
		this.portrait = portrait;
	}


	/**
	 * Returns the size with the largest width from the passed List of sizes.
	 * 
	 * @param supportedPreviewSizes
	 *          the sizes to choose from, may be null
	 * @return the widest size, or null if the list is null or empty
	 */
	private static final Size getLargestSize(List<Size> supportedPreviewSizes) {
		Size tmpSize = null;
		if (supportedPreviewSizes != null) {
			for (Size curSize : supportedPreviewSizes) {
				// Only a strictly wider size replaces the current pick, so ties keep the earlier
				// one: widths 640, 1280, 1280 give the first 1280.
				if (tmpSize == null || !(curSize.width <= tmpSize.width)) {
					tmpSize = curSize;
				}
			}
		}
		return tmpSize;
	}


	/**
	 * Convert a YUV420 semi-planar frame to ARGB pixels.
	 * 
	 * @param buf
	 *          the destination array
	 * @param fg
	 *          the source array
	 * @param width
	 *          width of the source image
	 * @param height
	 *          height of the source image
	 * @throws NullPointerException
	 * @throws IllegalArgumentException
	 */
	public static void decodeYuvToRgb(int[] buf, byte[] fg, int width, int height) throws NullPointerException, IllegalArgumentException {
		// Expects the first width*height bytes to be luma, followed by interleaved chroma rows at
		// half resolution, one pair per 2x2 pixel block; a null buf throws NullPointerException
		// from buf.length before fg is checked.
		final int size = width * height;
		if (buf.length < size) {
			throw new IllegalArgumentException("buffer out size " + buf.length + " < minimum " + size);
		}
		if (fg == null) {
			throw new NullPointerException("buffer 'fg' is null");
		}
		if (fg.length < size) {
			throw new IllegalArgumentException("buffer fg size " + fg.length + " < minimum " + size * 3 / 2);
		}
		int Y;
		int Cr = 0;
		int Cb = 0;
		int bufp = 0;
		for (int y = 0; y < height; y++) {
			// Each chroma row serves two luma rows, so rows 0 and 1 both read chroma row 0.
			int yCbCr = y / 2;
			for (int x = 0; x < width; x++) {
				Y = fg[bufp];
				if (Y < 0)
					Y += 255;
				// chroma values are shared by each pair of pixels
				if ((x & 1) != 1) {
					// Offset of the chroma pair for this pixel: for width 4, height 2, x = 2 and y
					// = 1, size is 8 and yp = 8 + 0*4 + 2 = 10.
					int yp = size + yCbCr * width + 2 * (x / 2);
					// The first byte of each pair is read as Cr and the second as Cb, the VU
					// interleave order of NV21.
					Cr = fg[yp++];
					if (Cr < 0)
						Cr += 127;
					else
						Cr -= 128;
					Cb = fg[yp];
					if (Cb < 0)
						Cb += 127;
					else
						Cb -= 128;
				}
				// Shift-and-add replaces multiplication: R = Y + Cr*(1 + 1/4 + 1/8 + 1/32), about
				// 1.406*Cr. The shifts round down for negative chroma.
				int R = Y + Cr + (Cr >> 2) + (Cr >> 3) + (Cr >> 5);
				if (R < 0)
					R = 0;
				else if (R > 255)
					R = 255;
				// G = Y - 0.15625*Cb - 0.28125*Cr, made from the same shift terms.
				int G = Y - (Cb >> 2) + (Cb >> 4) + (Cb >> 5) - (Cr >> 1) + (Cr >> 3) + (Cr >> 4) + (Cr >> 5);
				if (G < 0)
					G = 0;
				else if (G > 255)
					G = 255;
				// B = Y + Cb*(1 + 1/2 + 1/4 + 1/64), about 1.766*Cb.
				int B = Y + Cb + (Cb >> 1) + (Cb >> 2) + (Cb >> 6);
				if (B < 0)
					B = 0;
				else if (B > 255)
					B = 255;
				// Packs opaque ARGB; clamping each channel to 0..255 keeps the shifted fields from
				// overlapping, so R=255, G=0, B=0 gives 0xffff0000.
				buf[bufp++] = 0xff000000 + (R << 16) + (G << 8) + B;
			}
		}
	}


	/**
	 * Optionally mirrors the bitmap horizontally, then rotates it by the display rotation.
	 */
	public final Bitmap flipAndRotate(Bitmap bitmap, boolean flipHorizontally) {
		// Mirrors first and rotates second, so the flip happens in the bitmap's own axes;
		// createBitmap shifts the transformed result back to the origin, and a 90 degree rotation
		// turns a 640x480 bitmap into 480x640 with bilinear filtering.
		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();
		Matrix matrix = new Matrix();
		if (flipHorizontally) {
			Matrix flip = new Matrix();
			// Scales x by -1 and leaves y unchanged.
			flip.setValues(new float[] {
				-1, 0, 0, 0, 1, 0, 0, 0, 1
			});
			matrix.postConcat(flip);
		}
		matrix.postRotate(displayRotation);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bw, bh, matrix, true);
		return bitmap;
	}


	/**
	 * Opens the first front-facing camera, unless a camera is already open.
	 * 
	 * @return the {@link:Camera} instance or null if no camera is reachable
	 */
	public final Camera openCamera2() {
		// Set before any check, so it becomes true even when no front camera exists or one is
		// already open.
		flipHorizontal = true;

		Camera result = null;
		if (camera == null) {
			CameraInfo cameraInfo = new CameraInfo();
			int cameraCount = Camera.getNumberOfCameras();
			// 1 is the value of CameraInfo.CAMERA_FACING_FRONT; the loop keeps the first camera
			// with that facing.
			int facing = 1;
			// Reset so that a device without a front camera leaves cameraId at -1 and returns
			// null.
			cameraId = -1;
			for (int i = 0; i < cameraCount; i++) {

				Camera.getCameraInfo(i, cameraInfo);
				if (cameraInfo.facing == facing) {
					cameraId = i;
					break;
				}
			}
			if (cameraId < 0) {
				return null;
			}
			// Camera.open throws a RuntimeException when the camera is unavailable, and this
			// method does not catch it.
			result = Camera.open(cameraId);
			camera = result;

			if (result == null) {
				return null;
			}

			Parameters params = result.getParameters();
			// Cached for onMeasure; requestLayout then triggers measure and layout so the widest
			// size and child rectangle get computed.
			supportedSizes = params.getSupportedPreviewSizes();

			requestLayout();
		} else {
			// An already open camera is returned unchanged, without requerying its sizes.
			KafuiLog.logError(logTag, "openCamera(): skip because mCamera != null");
		}
		return camera;
	}


	/**
	 * Stores the display orientation and applies it to the open camera, keeping the resulting rotation.
	 * 
	 * @param degrees
	 *          the display orientation
	 * @param parent
	 *          the calling activity
	 */
	public final void setDisplayOrientation(int degrees, Activity parent) {
		// The degrees are stored even without a camera, but displayRotation changes only when one
		// is open; the helper is picked by API level, with cameraId passed only from level 9,
		// where per-camera info exists.
		displayOrientation = degrees;
		if (camera != null) {
			if (Build.VERSION.SDK_INT >= 9) {
				displayRotation = CameraDisplayKt.applyDisplayOrientation(parent, cameraId, camera, displayOrientation);
			} else if (Build.VERSION.SDK_INT == 8) {
				displayRotation = CameraDisplayLegacyKt.applyDisplayOrientationLegacy(parent, camera, displayOrientation);
			} else {
				displayRotation = CameraParamsKt.applyCameraRotation(camera, displayOrientation);
			}
		}
	}


	/**
	 * Releases the camera
	 */
	public final void releaseCamera() {
		if (camera != null) {
			camera.release();
		}
		// Cleared even when nothing was open, so openCamera2 can open a camera again.
		camera = null;
	}


	/**
	 * If no frame is captured yet, registers a callback that captures the next preview frame and displays it as the
	 * layout background. Otherwise clears the background and starts the preview again.
	 * 
	 * @return whether a frame was captured before the call
	 */
	public final boolean captureOrStartPreview() {
		// Needs an open camera. The returned old value tells the caller which branch ran: false
		// means a frame was requested, true means the live preview was restarted.
		boolean frameCapturedOld = frameCaptured;
		if (!frameCaptured) {// capture a still frame and display it as the view background
			// The callback fires for the next preview frame only, and frameCaptured is set when it
			// arrives, so calls made before then register the callback again instead of restarting
			// the preview.
			camera.setOneShotPreviewCallback(new PreviewCallback() {
				@Override
				public void onPreviewFrame(final byte[] data, Camera camera) {
					frameCaptured = true;
					// The frame bytes are interpreted with the current preview size from the
					// camera parameters.
					Size previewSize = CameraPreview.this.camera.getParameters().getPreviewSize();
					if (previewSize != null) {
						// At least width*height ints, as decodeYuvToRgb requires.
						int[] img = new int[previewSize.width * previewSize.height + 10];

						decodeYuvToRgb(img, data, previewSize.width, previewSize.height);
						Bitmap image = Bitmap.createBitmap(img, previewSize.width, previewSize.height, Config.ARGB_8888);
						int imgW = 0;
						int imgH = 0;

						// With a layout size, the bitmap is scaled to it, width and height
						// exchanged when swappedDimensions is set, while imgW and imgH take
						// layoutPreviewSize's width and height in both cases.
						if (layoutPreviewSize != null) {
							previewSize = layoutPreviewSize;
							if (swappedDimensions) {// swap width/height
								image = Bitmap.createScaledBitmap(image, previewSize.height, previewSize.width, true);
								imgW = previewSize.width;
								imgH = previewSize.height;
							} else {
								image = Bitmap.createScaledBitmap(image, previewSize.width, previewSize.height, true);
								imgW = previewSize.width;
								imgH = previewSize.height;
							}
						} else if (!portrait) {// landscape: swap width and height
							imgW = previewSize.height;
							imgH = previewSize.width;
						} else {// portrait
							imgW = previewSize.width;
							imgH = previewSize.height;
						}

						BitmapDrawable resizedImage = null;
						// A frame that already matches the screen is used directly; otherwise its
						// top-left imgW by imgH area is drawn onto a screen-sized bitmap shifted
						// by left and top from onLayout, so with imgW 1080 and left 60 it covers x
						// 60 to 1140.
						if (imgW == screenWidth && imgH == screenHeight) {
							Bitmap output = flipAndRotate(image, flipHorizontal);
							resizedImage = new BitmapDrawable(output);
						} else {
							Bitmap output = Bitmap.createBitmap(screenWidth, screenHeight, Config.ARGB_8888);
							Canvas canvas = new Canvas(output);
							Rect _d = new Rect(0, 0, imgW, imgH);
							Rect _s = new Rect(_d);
							_s.offset(left, top);
							Bitmap out = flipAndRotate(image, flipHorizontal);
							canvas.drawBitmap(out, _d, _s, null);
							resizedImage = new BitmapDrawable(output);
						}

						LayoutParams layoutParams = getLayoutParams();
						// The layout gets screenWidth by screenHeight, the same size as the canvas
						// bitmap built above.
						layout.setMinimumWidth(screenWidth);
						layout.setMinimumHeight(screenHeight);
						layoutParams = layout.getLayoutParams();
						layoutParams.height = screenHeight;
						layoutParams.width = screenWidth;
						layout.setLayoutParams(layoutParams);
						layout.setBackgroundDrawable(resizedImage);
					}
				}
			});
		} else {// display the camera's video preview frames again (camera preview shows live pictures)
			// Clearing the background uncovers the live surface; frameCaptured is reset so the
			// following call captures again.
			layout.setBackgroundColor(Color.TRANSPARENT);
			camera.startPreview();
			previewRunning = true;
			frameCaptured = false;
		}
		return frameCapturedOld;
	}


	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {
		// Works only when the bounds change; child 0 is the SurfaceView, and without an optimal
		// size the preview is assumed to be the view's own size.
		if (changed && getChildCount() > 0) {
			final View child = getChildAt(0);
			final int width = r - l;
			final int height = b - t;

			int previewWidth = width;
			int previewHeight = height;
			if (optimalPreviewSize != null) {
				previewWidth = optimalPreviewSize.width;
				previewHeight = optimalPreviewSize.height;
			}

			// Mark the dimensions as swapped if view and preview differ in orientation, else swap the preview's width and height
			if (width > height && previewWidth < previewHeight || width < height && previewWidth > previewHeight) {
				swappedDimensions = true;
			} else {
				swappedDimensions = false;
				int tmp = previewHeight;
				previewHeight = previewWidth;
				previewWidth = tmp;
			}

			// Center the child surface within the parent
			top = 0;
			left = 0;
			bottom = previewHeight;
			right = previewWidth;
			// Scales the preview to fill the view along one axis and centers the other. Example:
			// view 1200x1920 with preview 1920x1080 gives 1200*1920 > 1920*1080, so
			// scaledChildWidth = 1080*1920/1920 = 1080, left = 60, and the child spans x 60 to
			// 1140, y 0 to 1920.
			if (preferOptimalSize && camera != null) {

				if (width * previewWidth > height * previewHeight) {
					final int scaledChildWidth = previewHeight * height / previewWidth;
					left = (width - scaledChildWidth) / 2;
					top = 0;
					bottom = (width + scaledChildWidth) / 2;
					right = height;
					layoutPreviewSize = camera.new Size(scaledChildWidth, height);

				} else {
					// With view 1080x1920 and preview 1920x1080 the products are equal, so
					// scaledChildHeight = 1920*1080/1080 = 1920, top = 0 and the child fills the
					// view.
					final int scaledChildHeight = previewWidth * width / previewHeight;
					left = 0;
					top = (height - scaledChildHeight) / 2;
					bottom = width;
					right = (height + scaledChildHeight) / 2;
					layoutPreviewSize = camera.new Size(width, scaledChildHeight);
				}
			}

			else if (bottom > width && right <= height) {
				final int scaledChildHeight = height - right;
				top = scaledChildHeight / 2;
				right = height - scaledChildHeight / 2;
			} else if (bottom <= width && right > height) {
				final int scaledChildWidth = width - bottom;
				left = scaledChildWidth / 2;
				bottom = width - scaledChildWidth / 2;
			}

			// bottom is passed as the child's right edge and right as its bottom edge.
			child.layout(left, top, bottom, right);

		}
	}


	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize returns the spec size for an exact spec, the smaller of the suggested
		// minimum and the spec for an at-most spec, and the suggested minimum for an unspecified
		// one.
		final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		StringBuilder sb = new StringBuilder();
		sb.append("onMeasure: ").append(widthMeasureSpec).append("x").append(heightMeasureSpec).append(" ").append(width)
		    .append("x").append(height);
		setMeasuredDimension(width, height);

		// Recomputed on every measure from the sizes cached by openCamera2 or surfaceChanged.
		if (supportedSizes != null) {
			optimalPreviewSize = getLargestSize(supportedSizes);
			StringBuilder sb1 = new StringBuilder();
			sb1.append("getOptimalPreviewSize: ").append(optimalPreviewSize.width).append("x").append(optimalPreviewSize.height);
		}
	}


	/**
	 * Starts autofocus in auto or macro focus mode, retrying up to the given number of times on failure.
	 */
	public final void setFocus(int retries) {
		// Only the auto and macro focus modes, including the literal "FOCUS_MODE_MACRO", trigger
		// autoFocus; other modes return without focusing. Exceptions inside the try, such as a
		// null focus mode, are dropped.
		if (camera != null) {
			Parameters cameraParameters = camera.getParameters();
			StringBuilder sb = new StringBuilder();
			sb.append(">>> mCameraParameters.getFocusMode(): ").append(cameraParameters.getFocusMode());
			autoFocusRetries = retries;

			try {
				String focusMode = cameraParameters.getFocusMode();
				if (focusMode.equals(Parameters.FOCUS_MODE_AUTO) || focusMode.equals(Parameters.FOCUS_MODE_MACRO)
				    || focusMode.equals("FOCUS_MODE_MACRO")) {
					camera.autoFocus(new Camera.AutoFocusCallback() {
						@Override
						public void onAutoFocus(boolean success, Camera camera) {
							StringBuilder sb = new StringBuilder();
							sb.append("Focus success: ").append(success).append(" mNumAutofocusRetries: ").append(autoFocusRetries);
							if (success) {
								autoFocusRetries = 0;
							} else if (autoFocusRetries-- > 0) {
								setFocus(autoFocusRetries);
							}
						}
					});
				}
			} catch (Exception e) {
			}
		}
	}


	public final void setMacroMode(boolean macroMode) {
		this.macroMode = macroMode;
	}


	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// Applies the widest supported size before starting the preview and requests a layout so
		// onLayout recalculates with it; any failure is logged and leaves previewRunning
		// unchanged.
		if (camera != null) {
			Parameters parameters = null;
			try {
				parameters = camera.getParameters();
				supportedSizes = camera.getParameters().getSupportedPreviewSizes();
				optimalPreviewSize = getLargestSize(supportedSizes);
				StringBuilder sb = new StringBuilder();
				sb.append("surfaceChanged w: ").append(w).append(" h: ").append(h);
				sb.append(" mPreviewSize.width: ").append(optimalPreviewSize.width);
				sb.append(" mPreviewSize.height: ").append(optimalPreviewSize.height);
				parameters.setPreviewSize(optimalPreviewSize.width, optimalPreviewSize.height);
				requestLayout();
				camera.setParameters(parameters);
				camera.startPreview();

				previewRunning = true;
			} catch (Exception e) {
				KafuiLog.logError(logTag, "surfaceChanged: ", e);
			}
		}
	}


	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		if (camera != null) {
			try {
				// The holder is attached only if the camera is already open; a camera opened later
				// is not attached by this method.
				camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				KafuiLog.logError(logTag, "IOException caused by setPreviewDisplay()", e);
			}

		} else {
			KafuiLog.logError(logTag, ">>>>>>>>> NO CAMERA");
		}
		// Set even when no camera was attached.
		surfaceReady = true;
	}


	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		// Surface will be destroyed when we return, so stop the preview.
		if (camera != null) {
			camera.stopPreview();
			// The camera stays open; releasing it is left to releaseCamera.
			previewRunning = false;
		}
		surfaceReady = false;
	}
}
