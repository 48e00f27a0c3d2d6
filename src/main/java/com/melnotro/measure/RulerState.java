/*
 * Static flags shared across the ruler screens; while running equals 1, ScRuler's draw thread
 * keeps redrawing.
 */
package com.melnotro.measure;

final public class RulerState {
    public static boolean enabled = false;
    public static int  running = 0, defaultWidth = 480, defaultHeight = 480 ;
}
