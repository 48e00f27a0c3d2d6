/*
 * Shows the camera preview on a SurfaceView and feeds each preview frame to a ZXing
 * MultiFormatReader. The camera is opened in onResume and released in onPause, while the surface
 * arrives through the holder callbacks. The preview starts once both are ready, whichever comes
 * last. The first decoded frame stops the callbacks and the preview; scanning again needs a new
 * onResume.
 */
package com.melnotro.barcode;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.kaiboyule.c11120001.R;

import java.io.IOException;

/**
 * Barcode scanner: decodes the back camera's (else the first camera's) preview frames with ZXing until one holds a barcode,
 * then stops the preview and shows the barcode's text and format.
 */
@SuppressWarnings("deprecation")
public class BarcodeCaptureAct extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private final MultiFormatReader reader = new MultiFormatReader();
    Camera camera;
    private SurfaceHolder holder;
    private TextView resultText;
    private TextView formatText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_capture);
        resultText = (TextView) findViewById(R.id.barcode_result);
        formatText = (TextView) findViewById(R.id.barcode_format);
        ((SurfaceView) findViewById(R.id.barcode_preview)).getHolder().addCallback(this);
        // The hub asks for the camera before it opens this screen; a shortcut does not.
        if (!hasCameraPermission()) {
            // Uses request code 2. The answer is not handled separately, because onResume checks
            // the permission again.
            requestPermissions(new String[] {Manifest.permission.CAMERA}, 2);
        }
    }

    private boolean hasCameraPermission() {
        // Below API 23 the permission is granted at install, so only newer versions check at run
        // time.
        return Build.VERSION.SDK_INT < 23
                || checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens the camera, also when the screen comes back from granting the permission.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!hasCameraPermission()) {
            return;
        }
        if (Camera.getNumberOfCameras() == 0) {
            Toast.makeText(this, R.string.barcode_no_camera, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Camera.open() returns the first back-facing camera, or null when there is none; camera 0
        // is then taken.
        camera = Camera.open();
        if (camera == null) {
            camera = Camera.open(0);
        }
        camera.setPreviewCallback(this);
        // When the surface does not exist yet, surfaceCreated starts the preview later.
        if (holder != null) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is cleared before release so no frame reaches a released camera, and
            // the camera is freed while the screen is paused.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Dropping the holder makes onResume wait for a new surface before starting the preview.
        this.holder = null;
    }

    /**
     * The frames are NV21: their first width x height bytes are the luminance that ZXing reads.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The frame size comes from the camera's current preview size. The crop covers the whole
        // frame and is not mirrored.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            // This frame holds no barcode, so the scanner waits for the next one.
            return;
        } finally {
            // The reader keeps state between decodeWithState calls, so it is reset after every
            // frame, whether or not a barcode was found.
            reader.reset();
        }
        // Clearing the callback and stopping the preview keeps the result on screen from being
        // replaced.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        resultText.setText(result.getText());
        formatText.setText(result.getBarcodeFormat().toString());
    }
}
