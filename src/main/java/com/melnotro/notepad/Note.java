package com.melnotro.notepad;

/**
 * One row of the notes table as the list shows it; the colours are "#rrggbb" strings.
 */
public class Note {
    public String id;
    public String title;
    public String note;
    public String modified;
    public String baseColor;
    public String pageColor;
    public String headingColor;
}
