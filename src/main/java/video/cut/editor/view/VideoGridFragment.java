/*
 * Lists device videos whose file path contains the app's folder name and shows them in a grid.
 * Creating the view sets up an image loader with memory and disk caching. It then starts a
 * background task that queries the media store, fills the shared static list and, when done,
 * builds the grid adapter over that list. An OK result for request 99 removes the reported
 * position from the list and the adapter. A screen-dim wake lock is acquired on resume and
 * released on pause, and the image caches are cleared on destroy.
 */
package video.cut.editor.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.MediaStore.Video;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.gallery.video.adapter.VideoGridAdapter;
import com.gallery.video.model.VideoItem;
import com.melnotro.videocutter.VidCutterAct;
import com.kaiboyule.c11120001.R;

import java.util.ArrayList;

import video.cut.editor.util.CursorFormatter;

public final class VideoGridFragment extends Fragment {
    /**
     * Static and shared by every instance, but each construction replaces it with an empty list,
     * so the load task appends to a fresh list.
     */
    public static ArrayList<VideoItem> videos;

    GridView gridView;
    VideoGridAdapter adapter;
    ImageLoader imageLoader;

    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;

    public VideoGridFragment() {
        videos = new ArrayList<VideoItem>();
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 99:
                    // The started activity reports which item to drop from the grid
                    int position = data.getIntExtra("position", 0);
                    // Removing the same index from both lists keeps them aligned by grid position;
                    // for position 2, the third entry goes from each.
                    videos.remove(position);
                    adapter.items.remove(position);
                    adapter.notifyDataSetChanged();
                    break;
            }
        } else {
            // Any result other than OK only redraws the grid, with nothing removed.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.vid_grid_fragment, null);

        powerManager = (PowerManager) VidCutterAct.getInstance().getSystemService(Context.POWER_SERVICE);
        // Only created here; onResume acquires it and onPause releases it, and both run after
        // onCreateView.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");

        gridView = (GridView) v.findViewById(R.id.VideogridView);
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(VidCutterAct.getInstance())
                .memoryCache(new WeakMemoryCache());

        DisplayImageOptions.Builder imageOptions = new DisplayImageOptions.Builder();
        imageOptions.cacheInMemory(true);
        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving the memory each
        // decoded thumbnail takes.
        DisplayImageOptions.Builder options = imageOptions.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565);
        options.displayer(new SimpleBitmapDisplayer());
        builder.defaultDisplayImageOptions(options.build());
        ImageLoaderConfiguration config = builder.build();
        imageLoader = ImageLoader.getInstance();
        // Must run before the task starts, because onPostExecute hands this loader to the adapter.
        imageLoader.init(config);
        new LoadVideosTask().execute();

        TextView emptyView = (TextView) v.findViewById(R.id.empty);
        // With no matching videos no adapter is ever set, so this view stays visible.
        gridView.setEmptyView(emptyView);

        return v;
    }

    @Override
    public final void onDestroy() {
        // Clears the keep-screen-on window flag when the fragment is destroyed.
        VidCutterAct.getInstance().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
        if (imageLoader != null) {
            imageLoader.clearDiskCache();
            imageLoader.clearMemoryCache();
        }
    }

    @Override
    public final void onPause() {
        wakeLock.release();
        super.onPause();
    }

    @Override
    public final void onResume() {
        wakeLock.acquire();
        super.onResume();
    }

    @SuppressLint("NewApi")
    private final class LoadVideosTask extends AsyncTask {
        ProgressDialog progressDialog = null;

        @Override
        protected final Object doInBackground(final Object... params) {
            Uri contentUri = Video.Media.EXTERNAL_CONTENT_URI;
            String folderName = getResources().getString(R.string.folder_name);
            String query = "_data like ? ";
            // Wrapping the folder name in % wildcards matches it anywhere in the stored path;
            // binding it as an argument avoids quoting it inside the SQL.
            String queryArgs[] = new String[]{"%" + folderName + "%"};
            Cursor cursor = VidCutterAct.getInstance().getContentResolver().query(contentUri, new String[]{Video.Media._ID, Video.Media.DATA,
                    Video.Media.DISPLAY_NAME, Video.Media.DURATION, Video.Media.DATE_ADDED}, query, queryArgs, Video.Media.DATE_TAKEN + " DESC");
            int count = cursor.getCount();
            boolean value;

            // An empty result returns false, so onPostExecute builds no adapter.
            if (count <= 0) {
                value = false;
            } else {
                // The loop steps forward exactly count rows, so it never moves past the last row.
                cursor.moveToFirst();
                for (int i = 0; i < count; i++) {
                    // Each item takes the display name, a content URI formed by appending the row
                    // id, the file path and a formatted duration.
                    VideoItem item = new VideoItem(cursor.getString(cursor.getColumnIndexOrThrow(Video.Media.DISPLAY_NAME)),
                            Uri.withAppendedPath(Video.Media.EXTERNAL_CONTENT_URI, CursorFormatter.readId(cursor)),
                            cursor.getString(cursor.getColumnIndex(Video.Media.DATA)),
                            CursorFormatter.readTimeText(cursor, Video.Media.DURATION));

                    videos.add(item);
                    cursor.moveToNext();
                }
                value = true;
            }

            cursor.close();
            return value;
        }

        @Override
        protected final void onPostExecute(final Object result) {
            // Dismissed before the result check, so the dialog closes whether or not anything was
            // found.
            progressDialog.dismiss();

            if ((Boolean) result) {
                adapter = new VideoGridAdapter(VidCutterAct.getInstance(), videos, imageLoader);
                gridView.setAdapter(adapter);
            }
        }

        @Override
        protected final void onPreExecute() {
            // Runs on the UI thread before doInBackground; it cannot be cancelled, so the user
            // waits until loading finishes.
            progressDialog = new ProgressDialog(VidCutterAct.getInstance());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
