/*
 * A Robolectric test covers the barcode scanner screen, with camera permission granted and one
 * back-facing camera. It opens the preview by hand and feeds preview frames through the camera
 * callback. A blank frame must leave the prompt in place, while a frame holding a QR code must
 * show its text and format and stop the preview. frame builds these frames from a ZXing bit
 * matrix.
 */
package com.melnotro.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.kaiboyule.c11120001.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class BarcodeCaptureActTest {

    /** An NV21 frame of the given size: the luminance plane shows the matrix (black on white), then grey chroma. */
    private static byte[] frame(BitMatrix matrix, int width, int height) {
        // NV21 holds a full luminance plane of width × height bytes followed by interleaved chroma
        // at half size, 1.5 bytes per pixel; 128 is neutral chroma.
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        // Centres the matrix: a 200-square code in a 640 × 480 frame starts at column 220, row
        // 140.
        int left = (width - matrix.getWidth()) / 2;
        int top = (height - matrix.getHeight()) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int mx = x - left;
                int my = y - top;
                boolean black = mx >= 0 && my >= 0 && mx < matrix.getWidth() && my < matrix.getHeight() && matrix.get(mx, my);
                nv21[y * width + x] = (byte) (black ? 0 : 255);
            }
        }
        return nv21;
    }

    @Test
    public void decodesABarcodeFromThePreview() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Without a camera entry the screen would have no camera to open.
        ShadowCamera.addCameraInfo(0, info);

        BarcodeCaptureAct act = Robolectric.buildActivity(BarcodeCaptureAct.class).setup().get();
        SurfaceView preview = act.findViewById(R.id.barcode_preview);
        // surfaceCreated is called directly to open the camera and start the preview, which the
        // next assertion checks.
        act.surfaceCreated(preview.getHolder());
        Camera camera = act.camera;
        assertEquals(true, shadowOf(camera).isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();

        // a frame with nothing in it decodes to nothing; the scanner keeps looking
        byte[] blank = new byte[size.width * size.height * 3 / 2];
        // A uniform luminance of 200 has no pattern to decode, so the prompt text must stay.
        Arrays.fill(blank, (byte) 200);
        shadowOf(camera).invokePreviewCallback(blank);
        assertEquals("Point the camera at a barcode", ((TextView) act.findViewById(R.id.barcode_result)).getText().toString());

        BitMatrix qr = new QRCodeWriter().encode("https://example.org/melnotro", BarcodeFormat.QR_CODE, 200, 200);
        shadowOf(camera).invokePreviewCallback(frame(qr, size.width, size.height));
        assertEquals("https://example.org/melnotro", ((TextView) act.findViewById(R.id.barcode_result)).getText().toString());
        assertEquals("QR_CODE", ((TextView) act.findViewById(R.id.barcode_format)).getText().toString());
        assertFalse(shadowOf(camera).isPreviewing());
    }
}
