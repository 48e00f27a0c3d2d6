/*
 * Builds the list each time the view is created. It queries the external media store for each
 * video's ID, path, name and duration, sorted by display name, turns each row into a VideoItem,
 * and shows them in a one-line text list. The adapter lives in a static field, so it is shared
 * beyond this fragment and replaced on every view creation. Tapping a row starts
 * ShareVideoActivity with that video's file path and a flag set to true.
 */
package video.cut.editor.view;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Video;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import com.gallery.video.model.VideoItem;
import com.kaiboyule.c11120001.R;
import java.util.ArrayList;
import video.cut.editor.util.CursorFormatter;

/**
 * The video cutter's first tab: every video of the media store by name, filtered by the action
 * bar's search box (through the static adapter). A tap opens the video in ShareVideoActivity.
 */
public class VideoClipListFragment extends Fragment {
    public static ArrayAdapter<VideoItem> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.vid_clip_list_fragment, container, false);
        ListView list = (ListView) v.findViewById(R.id.vid_clip_list);
        // The empty view shows when the query returns no rows or no cursor at all.
        list.setEmptyView(v.findViewById(R.id.empty));
        ArrayList<VideoItem> videos = new ArrayList<VideoItem>();
        // The query runs on the thread that creates the view.
        Cursor cursor = getActivity().getContentResolver().query(Video.Media.EXTERNAL_CONTENT_URI,
                new String[] { Video.Media._ID, Video.Media.DATA, Video.Media.DISPLAY_NAME, Video.Media.DURATION },
                null, null, Video.Media.DISPLAY_NAME);
        // query returns null when the provider cannot be reached; the list then stays empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                videos.add(new VideoItem(cursor.getString(cursor.getColumnIndexOrThrow(Video.Media.DISPLAY_NAME)),
                        Uri.withAppendedPath(Video.Media.EXTERNAL_CONTENT_URI, CursorFormatter.readId(cursor)),
                        cursor.getString(cursor.getColumnIndexOrThrow(Video.Media.DATA)),
                        CursorFormatter.readTimeText(cursor, Video.Media.DURATION)));
            }
            cursor.close();
        }
        // simple_list_item_1 shows the toString() text of each item.
        adapter = new ArrayAdapter<VideoItem>(getActivity(), android.R.layout.simple_list_item_1, videos);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem reads the adapter's current, possibly filtered, items, so the position
                // matches what the user sees.
                VideoItem item = adapter.getItem(position);
                Intent intent = new Intent(getActivity(), ShareVideoActivity.class);
                // The extra names are plain string literals, so any reader of this intent must use
                // exactly these names.
                intent.putExtra("videofilename", item.dataPath);
                intent.putExtra("isfrommain", true);
                startActivity(intent);
            }
        });
        return v;
    }
}
