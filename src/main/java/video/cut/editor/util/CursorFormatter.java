/*
 * Static helpers that read a row's id as text and turn a millisecond column value into a clock
 * string.
 */
package video.cut.editor.util;

import android.database.Cursor;

public final class CursorFormatter {

    public static String readId(Cursor cursor) {
        return "" + cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
    }

    public static String readTimeText(Cursor cursor, String timeColumnName) {
        int timeS = cursor.getInt(cursor.getColumnIndexOrThrow(timeColumnName));
        int h = timeS / 3600000;
        timeS -= h * 3600000;
        int m = timeS / 60000;
        timeS -= m * 60000;
        int s = timeS / 1000;
        // Hours appear only when nonzero: 3725000 gives 01:02:05, while 65000 gives 01:05.
        String timeStr = h > 0 ? String.format(("%02d:%02d:%02d"), h, m, s) : String.format("%02d:%02d", m, s);
        return timeStr;
    }
}
