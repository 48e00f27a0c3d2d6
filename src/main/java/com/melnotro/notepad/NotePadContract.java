package com.melnotro.notepad;

import android.net.Uri;

/**
 * Names of the notes that NotePadProvider serves.
 */
public final class NotePadContract {

    public static final String AUTHORITY = "com.melnotro.notepad.provider.NotePad";

    public static final class Notes {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/notes");
    }
}
