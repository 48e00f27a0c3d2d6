/*
 * Binds each VideoItem of a list to a grid cell that shows its name, its duration text and a
 * thumbnail loaded by Universal Image Loader from the file path. A tap starts ShareVideoActivity
 * with the video's path and the cell's position. The activity is launched through the host
 * activity's VideoGridFragment, so that fragment, not the activity, receives the result.
 */
package com.gallery.video.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import com.gallery.video.model.VideoItem;
import com.kaiboyule.c11120001.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;
import java.util.List;
import video.cut.editor.view.ShareVideoActivity;
import video.cut.editor.view.VideoGridFragment;

/**
 * Cells of the cut-videos grid: thumbnail, name and duration. A tap opens the video in
 * ShareVideoActivity for the grid fragment (request 99), which drops the cell when the video is
 * deleted there.
 */
public class VideoGridAdapter extends BaseAdapter {
    private final Context context;
    private final ImageLoader imageLoader;
    /** A copy of the grid's list: the fragment removes the same index from both. */
    public final List<VideoItem> items;

    public VideoGridAdapter(Context context, ArrayList<VideoItem> videos, ImageLoader imageLoader) {
        this.context = context;
        this.items = new ArrayList<VideoItem>(videos);
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so the ids of later cells shift when an earlier item is
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new cell is inflated only when there is no recycled one. A recycled cell is rebound in
        // full below, click listener included, so it never keeps an older item's data.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.vid_grid_item, parent, false);
        }
        final VideoItem item = items.get(position);
        ImageView thumb = (ImageView) convertView.findViewById(R.id.vid_grid_thumb);
        ((TextView) convertView.findViewById(R.id.vid_grid_name)).setText(item.displayName);
        ((TextView) convertView.findViewById(R.id.vid_grid_duration)).setText(item.durationText);
        imageLoader.displayImage("file://" + item.dataPath, thumb);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShareVideoActivity.class);
                intent.putExtra("videofilename", item.dataPath);
                // The position goes along in the intent. It is the index into items at the time of
                // the tap.
                intent.putExtra("position", position);
                intent.putExtra("isfrommain", false);
                // The context has to be a FragmentActivity. The loop takes the first
                // VideoGridFragment it finds; when there is none, the tap does nothing.
                for (Fragment fragment : ((FragmentActivity) context).getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof VideoGridFragment) {
                        // Starting the activity from the fragment sends the result to that
                        // fragment's onActivityResult with request code 99.
                        fragment.startActivityForResult(intent, 99);
                        return;
                    }
                }
            }
        });
        return convertView;
    }
}
