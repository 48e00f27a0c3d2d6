package com.gallery.video.model;

import android.net.Uri;

/** One video of the media store: its name, content Uri, file path and duration text. */
public class VideoItem {
    public final String displayName;
    public final Uri contentUri;
    public final String dataPath;
    public final String durationText;

    public VideoItem(String displayName, Uri contentUri, String dataPath, String durationText) {
        this.displayName = displayName;
        this.contentUri = contentUri;
        this.dataPath = dataPath;
        this.durationText = durationText;
    }

    /** The name, which the list shows and filters on. */
    @Override
    public String toString() {
        return displayName;
    }
}
