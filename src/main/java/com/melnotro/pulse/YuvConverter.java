/*
 * Converts NV21 frame bytes to RGB one pixel at a time and adds up only the red channel, returning
 * 0 for null data.
 */
package com.melnotro.pulse;

public abstract class YuvConverter {

	// Sums the red channel of an NV21 (YUV420SP) frame after converting each pixel to RGB.
	static int sumRed(byte[] data, int w, int h) {
		int sumRed = 0;

		if (data == null)
			return sumRed;

		int size = w * h;
		int yIdx = 0;

		for (int y = 0; y < h; y++) {
			// Each row of UV data serves two image rows, so for even w and h the data must hold at
			// least w*h*3/2 bytes.
			int uvIdx = size + w * (y >> 1);
			int u = 0;
			int v = 0;

			for (int x = 0; x < w; x++, yIdx++) {
				int y1192 = 1192 * (Math.max((data[yIdx] & 255) - 16, 0));
				if ((x & 1) == 0) {
					v = (data[uvIdx++] & 255) - 128;
					u = (data[uvIdx++] & 255) - 128;
				}

				int r = y1192 + 1634 * v;
				int g = y1192 - 833 * v - 400 * u;
				int b = y1192 + 2066 * u;

				// Clamping to 0..262143 keeps each channel within 18 bits. The packing and
				// unpacking below then yield r >> 10, so r = 262143 gives red 255.
				r = r < 0 ? 0 : (r > 262143 ? 262143 : r);
				g = g < 0 ? 0 : (g > 262143 ? 262143 : g);
				b = b < 0 ? 0 : (b > 262143 ? 262143 : b);

				int tempPixel = -16777216 | (r << 6 & 16711680 | g >> 2 & 65280 | b >> 10 & 255);
				int redPixel = tempPixel >> 16 & 255;
				sumRed += redPixel;
			}
		}
		return sumRed;
	}
}
