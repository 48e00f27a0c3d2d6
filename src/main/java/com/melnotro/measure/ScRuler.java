/*
 * Draws the ruler on a SurfaceView. When the surface is created, it sets RulerState.running to 1,
 * initialises the paints, centres the red measuring line and starts a thread. That thread locks
 * the canvas, calls onDraw, sleeps 10 ms and posts the frame, repeating until running is no longer
 * 1. onDraw takes its geometry, scale and unit mode from RulerAct's static fields, so
 * RulerAct.onCreate must have computed them first. Touches move the static touchX only while
 * touchEnabled is true, and RulerAct clears that flag during calibration.
 */
package com.melnotro.measure;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class ScRuler extends SurfaceView implements SensorEventListener, SurfaceHolder.Callback, Runnable {

    Context context;
    private SurfaceHolder holder;
    private int tickCount, tickIndex, tickOffset;

    /**
     * Replaced by a new thread on every surfaceCreated.
     */
    public static Thread thread = null; // draw thread
    /**
     * touched turns on drawing of the red line; touchEnabled is switched by RulerAct around
     * calibration.
     */
    public static boolean touched = false, touchEnabled = true;
    /**
     * Horizontal position of the red line in pixels, whole numbers once a touch has set it.
     */
    public static double touchX = 0;
    /**
     * Used here only as a source of a Paint object.
     */
    public static ShapeDrawable drawable;
    static Resources resources;

    public ScRuler(Context context, AttributeSet attrs) {
        super(context,attrs);

        this.context = context;
        holder = getHolder();
        holder.addCallback(this);

        tickCount = 0;
        tickIndex = 0;
        tickOffset = 0;
        drawable = new ShapeDrawable();

    }

    /**********************
     ************ Override Functions.
     **********************/
    @Override
    protected void onDraw(Canvas canvas) {
        /* Local Variable */
        // Sizes
        int widthI = (int) RulerAct.widthPixels;
        int heightI = (int) RulerAct.heightPixels;

        // Colors
        Paint p = drawable.getPaint();


        /* Draw Background and Lines */
        MeasureRenderer.drawBackground(canvas, widthI, heightI);

        // Both values already include the calibration scale; the inch value is per tenth of an
        // inch.
        double widPixPerMm = RulerAct.pixelsPerMm;
        double widPixPerInch = RulerAct.pixelsPerInch;

        // draw Cn
        if(RulerAct.unitMode == 0){
            // One tick per millimetre, running to twice the screen width in mm, so the later ticks
            // fall off the canvas. At 65.3 mm this draws ticks 0 to 130.
            for(int i = 0, ci = 0 ; i <= RulerAct.widthMm*2 ; i++){

                // Every tenth tick is long (60) and carries the centimetre count ci, every fifth
                // is medium (40) and the others are short (20).
                if (i%10 == 0){
                    // Passing the same x twice gives a vertical tick; the label is right-aligned 2
                    // px left of it.
                    MeasureRenderer.drawGuideLine(canvas, (float) (i*widPixPerMm), (float) (i * widPixPerMm),60);
                    MeasureRenderer.drawLabel(canvas, (int)(i *widPixPerMm)-2, 60, ci + "", 26, Paint.Align.RIGHT);
                    ci++;
                } else if(i%5 == 0) {
                    MeasureRenderer.drawGuideLine(canvas, (float) (i*widPixPerMm), (float) (i * widPixPerMm), 40);
                }else{
                    MeasureRenderer.drawGuideLine(canvas, (float) (i*widPixPerMm), (float) (i * widPixPerMm), 20);
                }
            }
        }else{ //draw Inch
            // Iterates in tenths of an inch because pixelsPerInch is per tenth, so the labelled
            // ticks at every tenth step mark whole inches.
            for(int i = 0, ci = 0 ; i <= RulerAct.widthInches*10*2 ; i++){
                if (i%10 == 0){
                    MeasureRenderer.drawGuideLine(canvas, (float) (i*widPixPerInch), (float) (i * widPixPerInch),60);
                    MeasureRenderer.drawLabel(canvas, (int)(i *widPixPerInch)-2, 60, ci + "", 26, Paint.Align.RIGHT);
                    ci++;
                } else if(i%5 == 0) {
                    MeasureRenderer.drawGuideLine(canvas, (float) (i*widPixPerInch), (float) (i * widPixPerInch), 40);
                }else{
                    MeasureRenderer.drawGuideLine(canvas, (float) (i*widPixPerInch), (float) (i * widPixPerInch), 20);
                }
            }
        }

        // Despite the name, testMm holds centimetres: pixels divided by px per mm, then by 10. For
        // example, 540 px at 16.54 px/mm gives 32.65 mm, or 3.27 cm, and testIn = 3.27 / 2.54 =
        // 1.29 in.
        double testMm = (((touchX)/widPixPerMm)/10);
        double testIn = testMm/2.54;
        Log.d("ruler", "testmm " + testMm + " testin " + testIn +  " " + RulerAct.pixelsPerMm);
        // surfaceCreated sets touched, so the line shows even before the first touch.
        if(touched) {
            MeasureRenderer.drawRedLine(canvas, (float) (touchX), (float)(touchX), (float)RulerAct.heightPixels);
            if(RulerAct.unitMode == 0){
                // When the line is at or right of centre, the reading is drawn to its left. When
                // it is left of centre, the reading is shifted right (+185) so it stays on the
                // screen. The == and > branches draw the same thing.
                if ((int) touchX == (int) RulerAct.widthPixels / 2) {
                    MeasureRenderer.drawLabel(canvas, ((int) touchX) - 55, ((int) RulerAct.heightPixels/3), ""+String.format("%.2f", testMm), 90, Paint.Align.RIGHT);
                    MeasureRenderer.drawLabel(canvas, ((int) touchX) - 9, ((int) RulerAct.heightPixels/3), ""+String.format("cm"), 32, Paint.Align.RIGHT);
                }
                if ((int) touchX > (int) RulerAct.widthPixels / 2) {
                    MeasureRenderer.drawLabel(canvas, ((int) touchX) - 55, ((int) RulerAct.heightPixels/3), ""+String.format("%.2f", testMm), 90, Paint.Align.RIGHT);
                    MeasureRenderer.drawLabel(canvas, ((int) touchX) - 9, ((int) RulerAct.heightPixels/3), ""+String.format("cm"), 32, Paint.Align.RIGHT);
                }
                if ((int) touchX < (int) RulerAct.widthPixels / 2) {
                    MeasureRenderer.drawLabel(canvas, ((int) touchX) + 185, ((int) RulerAct.heightPixels/3), ""+String.format("%.2f", testMm), 90, Paint.Align.RIGHT);
                    MeasureRenderer.drawLabel(canvas, ((int) touchX) + 233, ((int) RulerAct.heightPixels/3), ""+String.format("cm"), 32, Paint.Align.RIGHT);
                }
            }else{
                // Same placement rule for the inch reading, with slightly different offsets for
                // the shorter "in" suffix.
                if ((int) touchX == (int) RulerAct.widthPixels / 2) {
                    MeasureRenderer.drawLabel(canvas, ((int) touchX) - 48, ((int) RulerAct.heightPixels/3), ""+String.format("%.2f", testIn), 90, Paint.Align.RIGHT);
                    MeasureRenderer.drawLabel(canvas, ((int) touchX) - 11, ((int) RulerAct.heightPixels/3), ""+String.format("in"), 32, Paint.Align.RIGHT);
                }
                if ((int) touchX > (int) RulerAct.widthPixels / 2) {
                    MeasureRenderer.drawLabel(canvas, ((int) touchX) - 48, ((int) RulerAct.heightPixels/3), ""+String.format("%.2f", testIn), 90, Paint.Align.RIGHT);
                    MeasureRenderer.drawLabel(canvas, ((int) touchX) - 11, ((int) RulerAct.heightPixels/3), ""+String.format("in"), 32, Paint.Align.RIGHT);
                }
                if ((int) touchX < (int) RulerAct.widthPixels / 2) {
                    MeasureRenderer.drawLabel(canvas, ((int) touchX) + 185, ((int) RulerAct.heightPixels/3), ""+String.format("%.2f", testIn), 90, Paint.Align.RIGHT);
                    MeasureRenderer.drawLabel(canvas, ((int) touchX) + 221, ((int) RulerAct.heightPixels/3), ""+String.format("in"), 32, Paint.Align.RIGHT);
                }
            }
        }


        // Always draws a small readout of both units halfway down the right edge, whether or not
        // the line is shown.
        MeasureRenderer.drawOutlinedLabel(canvas, ((int) RulerAct.widthPixels) - 50, ((int) (RulerAct.heightPixels -  RulerAct.heightPixels/2))-10, ""+String.format("%.2f", testMm), 24, Paint.Align.RIGHT);
        MeasureRenderer.drawOutlinedLabel(canvas, ((int) RulerAct.widthPixels) - 50, ((int) (RulerAct.heightPixels -  RulerAct.heightPixels/2))+20, ""+String.format("%.2f", testIn), 24, Paint.Align.RIGHT);
        MeasureRenderer.drawOutlinedLabel(canvas, ((int) RulerAct.widthPixels) - 10, ((int) (RulerAct.heightPixels -  RulerAct.heightPixels/2))-10, "cm", 22, Paint.Align.RIGHT);
        MeasureRenderer.drawOutlinedLabel(canvas, ((int) RulerAct.widthPixels) - 20, ((int) (RulerAct.heightPixels -  RulerAct.heightPixels/2))+20, "in", 22, Paint.Align.RIGHT);

        super.onDraw(canvas);
    }


    /**
     * Truncates x to a whole pixel and returns true so later move events keep arriving. While
     * touch is disabled it returns false and touchX stays put.
     */
    public boolean onTouchEvent(MotionEvent event) {

        Log.d("ruler", " " + event.getAction() + " " + event.getX());
        if(touchEnabled == true){
            touched = true;
            touchX = (int) event.getX();
            this.invalidate();
            return true;
        }
        return false;
    }

    /**
     * Suppresses the lint warning for calling onDraw directly, which this loop does on the canvas
     * it locks itself.
     */
    @SuppressLint("WrongCall")
    public void run() {

        // running is checked before each frame; RulerAct's onStop, onDestroy and back key set it
        // to 0 to end the loop.
        while(RulerState.running == 1) {
            Canvas c = null;
            try {
                c = holder.lockCanvas();
                this.onDraw(c);
                // The sleep caps the loop at about one frame per 10 ms.
                Thread.sleep(10);
            } catch(InterruptedException e) {
                e.printStackTrace();
            } finally {
                // Only a canvas that was actually locked is unlocked and posted, including when
                // the sleep is interrupted.
                if(c != null) {
                    holder.unlockCanvasAndPost(c);
                }
            }
        }
    }

    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("ruler", " surfaceCreated");

        // Must be set before the thread starts, or run would find running at 0 and exit at once.
        RulerState.running = 1;

        touched = true;
        touchEnabled = true;

        MeasureRenderer.initPaints();

        resources = getResources();
        // Starts the red line at the horizontal centre of the screen.
        touchX = RulerAct.widthPixels / 2f;

        thread = new Thread(this);
        thread.start();

    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * The view implements SensorEventListener, but both sensor callbacks are empty.
     */
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void onSensorChanged(SensorEvent event) {
    }
}
