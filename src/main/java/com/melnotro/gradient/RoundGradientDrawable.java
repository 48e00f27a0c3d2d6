/*
 * Paints an opaque white rounded rectangle over the drawable's full size, then a smaller rounded
 * rectangle inset by the corner radius and filled with a vertical gradient of the given colours.
 * The static three-colour palettes supply those colours. Each draw call builds its shader, paints
 * and bitmap from the current bounds.
 */
package com.melnotro.gradient;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class RoundGradientDrawable extends Drawable {

    private static String TAG = RoundGradientDrawable.class.getSimpleName();
    /**
     * The second and third entries of each palette match, so the gradient runs from the first
     * colour to the second over the top half and stays flat below.
     */
    public static int [] grayPalette = new int[]{0xffeeeeee, 0xffbbbbbb, 0xffbbbbbb};
    public static int [] lightBluePalette = new int[]{0xff00a0e9, 0xff0075a9, 0xff0075a9};
    public static int [] darkBluePalette = new int[]{0xff00469d, 0xff002e73, 0xff002e73};
    public static int [] greenPalette = new int[]{0xff009944, 0xff007130, 0xff007130};
    public static int [] orangePalette = new int[]{0xfff39700, 0xffac6a00, 0xffac6a00};
    public static int [] redPalette = new int[]{0xffe60011, 0xffa40000, 0xffa40000};
    public static int [] limePalette = new int[]{0xff8fc31f, 0xff638c0b, 0xff638c0b};

    private int[] colors;
    private int fillColor;
    private float cornerRadius;

    public RoundGradientDrawable(int[] colors, float radius) {
        this.colors = colors;
        // The outer frame colour is fixed to white here and nothing shown changes it.
        this.fillColor = 0xffffffff;
        this.cornerRadius = radius;
    }



    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void draw(Canvas canvas) {
        int height = this.getBounds().height();
        int width = this.getBounds().width();

        LinearGradient gradient;
        gradient = new LinearGradient(
                0, 0,
                0, height,
                colors,
                null, Shader.TileMode.MIRROR
        );

        Paint filterPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Bitmap.createBitmap throws when width or height is 0, so empty bounds draw nothing.
        if (width <= 0 || height <= 0) {
            return;
        }
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // Rectangles start at 0,0, not at the bounds' left and top.
        RectF rectF = new RectF(0, 0, width, height);
        // With width 100, height 40 and radius 4, the inset spans x 4 to 96 and y 4 to 36.
        RectF insetF = new RectF(cornerRadius, cornerRadius, width - cornerRadius, height - cornerRadius);

        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);

        paint.setShader(gradient);

        canvas.drawBitmap(bmp, null, rectF, filterPaint);
        // Outer corners use three times the radius, inner corners twice it.
        canvas.drawRoundRect(rectF, cornerRadius * 3, cornerRadius * 3, fillPaint);
        canvas.drawRoundRect(insetF, cornerRadius * 2, cornerRadius * 2, paint);

    }
}
