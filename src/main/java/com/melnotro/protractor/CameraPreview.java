/*
 * Opens the device camera when this view's surface is created, picks a preview size that suits the
 * screen, and shows the live preview on the surface. The first time through, it reads the camera's
 * supported sizes into the hosting ProtractorAct, chooses one with getBestPreviewSize, and saves
 * the width and height to that activity's preferences so later surfaces reuse them. The context
 * must be a ProtractorAct, because every method casts to it. surfaceDestroyed stops and releases
 * the camera that surfaceCreated opened.
 */
package com.melnotro.protractor;

import android.content.Context;
import android.hardware.Camera;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.kaiboyule.c11120001.R;

import java.util.ArrayList;
import java.util.List;

public final class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

  /**
   * Set once in the constructor from the default display; nothing updates them afterwards.
   */
  private int screenWidth = 0;
  private int screenHeight = 0;

  Context context;
  Camera camera;
  private SurfaceHolder holder;

  public CameraPreview(Context context1) {
    super(context1);
    context = context1;
    Display display = ((ProtractorAct) context).getWindowManager()
        .getDefaultDisplay();
    screenWidth = display.getWidth();
    screenHeight = display.getHeight();
    holder = getHolder();
    holder.addCallback(this);
    holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
  }

  /**
   * Reads ProtractorAct.previewSizes, so that list must be filled first; surfaceCreated does this
   * just before calling here.
   */
  public final Camera.Size getBestPreviewSize() {
    int maxIntersectionIndex;
    List<Camera.Size> previewSizes = ((ProtractorAct) context).previewSizes;
    // Screen height over width is compared with preview width over height. A portrait 480x800
    // screen therefore matches an 800x480 preview, with a difference of 0.
    final float aspectRatio = (screenHeight / (float) screenWidth);
    final float screenAreaf = screenHeight * screenWidth;
    List<Float> previewDiffFromScreenRatios = new ArrayList<Float>(5);
    List<Float> previewAreas = new ArrayList<Float>(5);
    List<Integer> sameRatioAndBiggerAreaPreviewIndexes = new ArrayList<Integer>(5); // hold the indexes in the unsorted previewSizes List
    for (int i = 0; i < previewSizes.size(); i++) {
      final int previewWidth = previewSizes.get(i).width;
      final int previewHeight = previewSizes.get(i).height;
      previewDiffFromScreenRatios.add(Math.abs((previewWidth / (float) previewHeight) - aspectRatio));
      final float previewArea = previewWidth * previewHeight;
      previewAreas.add(previewArea);
      // Remember previews that match the screen's proportions and cover at
      // least the screen's area.
      if ((previewWidth * screenWidth == previewHeight * screenHeight)
          && previewArea >= screenAreaf) {
        sameRatioAndBiggerAreaPreviewIndexes.add(i);
      }

    }
    // Among exact-ratio candidates, the smallest area wins. For a 480x800 screen with candidates
    // 800x480 (area 384000) and 1280x768 (area 983040), 800x480 is returned.
    if (sameRatioAndBiggerAreaPreviewIndexes.size() > 0) {
      maxIntersectionIndex = sameRatioAndBiggerAreaPreviewIndexes.get(0);
      for (int i = 1; i < sameRatioAndBiggerAreaPreviewIndexes.size(); i++) {
        int currIndex = sameRatioAndBiggerAreaPreviewIndexes.get(i);
        if (previewAreas.get(currIndex) < previewAreas.get(maxIntersectionIndex)) {
          maxIntersectionIndex = currIndex;
        }
      }
      return previewSizes.get(maxIntersectionIndex);
    } else {

      // among previews larger than 80% of the screen area, pick the one whose
      // aspect ratio is closest to the screen ratio (falls back to the first preview)
      maxIntersectionIndex = 0;
      // Index 0 is the default even if it fails the area test. A later size replaces it only if
      // its area is strictly above 80% of the screen and its ratio difference is strictly smaller.
      // For a 480x800 screen the cut-off is 307200, so 640x480 (exactly 307200) is skipped.
      for (int i = 1; i < previewSizes.size(); i++) {
        if (previewAreas.get(i) > screenAreaf * 0.8f) {
          if ((previewDiffFromScreenRatios.get(i) < previewDiffFromScreenRatios
              .get(maxIntersectionIndex))) {
            maxIntersectionIndex = i;

          }
        }
      }

      return previewSizes.get(maxIntersectionIndex);

    }
  }

  @Override
  public final void surfaceCreated(SurfaceHolder holder1) {
    try {
      camera = Camera.open();
      camera.setPreviewDisplay(holder1);

      Camera.Parameters parameters = camera.getParameters();

      // A zero width or height means no size has been chosen yet; otherwise the stored size is
      // reused without querying the camera.
      if (((ProtractorAct) context).previewWidth == 0
          || ((ProtractorAct) context).previewHeight == 0) {
        ((ProtractorAct) context).previewSizes = parameters.getSupportedPreviewSizes();
        Camera.Size chosenPreview = getBestPreviewSize();
        ((ProtractorAct) context).previewWidth = chosenPreview.width;
        ((ProtractorAct) context).previewHeight = chosenPreview.height;
        ((ProtractorAct) context).prefsEditor.putInt(
            ProtractorAct.previewWidthPrefKey, ((ProtractorAct) context).previewWidth);
        ((ProtractorAct) context).prefsEditor.putInt(
            ProtractorAct.previewHeightPrefKey, ((ProtractorAct) context).previewHeight);
        ((ProtractorAct) context).prefsEditor.commit();
      }

      parameters.setPreviewSize(
          ((ProtractorAct) context).previewWidth, ((ProtractorAct) context).previewHeight);
      camera.setParameters(parameters);
      camera.startPreview();
    } catch (Exception e) {
      // The camera is non-null here only if open succeeded and a later step threw, so the device
      // is released before the user is told.
      if (camera != null) {
        camera.release();
        camera = null;
        e.printStackTrace();
      }
      Toast.makeText(context, context.getString(R.string.fail_to_connect_to_camera),
          Toast.LENGTH_LONG).show();
      Toast.makeText(context, context.getString(R.string.fail_to_connect_to_camera),
          Toast.LENGTH_LONG).show();
      ((ProtractorAct) context).markNeverRate();
    }
  }

  @Override
  public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
  }

  @Override
  public final void surfaceDestroyed(SurfaceHolder holder) {
    // The camera is null if surfaceCreated failed, in which case there is nothing to stop or
    // release, and the flag is left unchanged.
    if (camera != null) {
      camera.stopPreview();
      camera.release();
      camera = null;
      ((ProtractorAct) context).unusedFlag3 =
          false;
    }
  }
}
