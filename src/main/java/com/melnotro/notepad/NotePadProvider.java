/*
 * Serves notes from a SQLite table through content URIs. A static UriMatcher maps the notes
 * directory to code 1, one note at notes/<number> to code 2 and the live-folder path to code 3.
 * Each operation switches on that code and throws IllegalArgumentException for any other URI.
 * delete, update and insert call notifyChange, and query registers its cursor on the queried URI,
 * so open cursors learn of changes. DatabaseHelper is created in onCreate and opens or creates
 * notepad.db on the first read or write.
 */
package com.melnotro.notepad;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;

/** Provides access to a database of notes. Each note has a title, the note itself, a creation date and a modified data. */
public class NotePadProvider extends ContentProvider
{

    private static final UriMatcher uriMatcher;
    /**
     * Live-folder queries expose only _id and the title, renamed to name.
     */
    private static HashMap<String, String> liveFolderProjectionMap;
    /**
     * Maps each column to itself. With a projection map set, the query builder rejects any
     * requested column that is not in the map.
     */
    private static HashMap<String, String> notesProjectionMap;
    private DatabaseHelper dbHelper;

    static
    {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.melnotro.notepad.provider.NotePad", "notes", 1);
        uriMatcher.addURI("com.melnotro.notepad.provider.NotePad", "notes/#", 2);
        uriMatcher.addURI("com.melnotro.notepad.provider.NotePad", "live_folders/notes", 3);
        notesProjectionMap = new HashMap<String, String>();
        notesProjectionMap.put("_id", "_id");
        notesProjectionMap.put("title", "title");
        notesProjectionMap.put("note", "note");
        notesProjectionMap.put("created", "created");
        notesProjectionMap.put("modified", "modified");
        notesProjectionMap.put("HeadingColor", "HeadingColor");
        notesProjectionMap.put("PageColor", "PageColor");
        notesProjectionMap.put("BaseColor", "BaseColor");
        liveFolderProjectionMap = new HashMap<String, String>();
        liveFolderProjectionMap.put("_id", "_id AS _id");
        liveFolderProjectionMap.put("name", "title AS name");
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        switch (uriMatcher.match(uri))
        {
        case 1:
            count = db.delete("notes", where, whereArgs);
            break;

        case 2:
            String noteId = (String) uri.getPathSegments().get(1);
            count = db.delete("notes", (new StringBuilder("_id=")).append(noteId).append(TextUtils.isEmpty(where) ? "" : (new StringBuilder(" AND (")).append(where).append(')').toString()).toString(), whereArgs);
            break;

        default:
            throw new IllegalArgumentException((new StringBuilder("Unknown URI ")).append(uri).toString());
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri)
    {
        switch (uriMatcher.match(uri))
        {
        case 1:
        case 3:
            return "vnd.android.cursor.dir/vnd.google.note";

        case 2:
            return "vnd.android.cursor.item/vnd.google.note";
        }
        throw new IllegalArgumentException((new StringBuilder("Unknown URI ")).append(uri).toString());
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues)
    {
        if (uriMatcher.match(uri) != 1)
            throw new IllegalArgumentException((new StringBuilder("Unknown URI ")).append(uri).toString());
        ContentValues values;
        SQLiteDatabase db;
        long rowId;
        if (initialValues != null)
            values = new ContentValues(initialValues);
        else
            values = new ContentValues();
        // Year first, so that sorting by created or modified sorts by time.
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new Date());
        if (!values.containsKey("created"))
            values.put("created", now);
        if (!values.containsKey("modified"))
            values.put("modified", now);
        if (!values.containsKey("title"))
        {
            Resources r = Resources.getSystem();
            values.put("title", r.getString(android.R.string.untitled));
        }
        if (!values.containsKey("note"))
            values.put("note", "");
        db = dbHelper.getWritableDatabase();
        rowId = db.insert("notes", "note", values);
        // SQLiteDatabase.insert returns -1 on failure, so only a positive row id counts as
        // success. The new note's URI is built from that id and its observers are notified.
        if (rowId > 0L)
        {
            Uri noteUri = ContentUris.withAppendedId(NotePadContract.Notes.CONTENT_URI, rowId);
            getContext().getContentResolver().notifyChange(noteUri, null);
            return noteUri;
        } else
        {
            throw new SQLException((new StringBuilder("Failed to insert row into ")).append(uri).toString());
        }
    }

    @Override
    public boolean onCreate()
    {
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("notes");
        switch (uriMatcher.match(uri))
        {
        case 1:
            qb.setProjectionMap(notesProjectionMap);
            break;

        case 2:
            qb.setProjectionMap(notesProjectionMap);
            qb.appendWhere((new StringBuilder("_id=")).append((String) uri.getPathSegments().get(1)).toString());
            break;

        case 3:
            qb.setProjectionMap(liveFolderProjectionMap);
            break;

        default:
            throw new IllegalArgumentException((new StringBuilder("Unknown URI ")).append(uri).toString());
        }
        String orderBy;
        if (TextUtils.isEmpty(sortOrder))
            orderBy = "TITLE DESC";
        else
            orderBy = sortOrder;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        switch (uriMatcher.match(uri))
        {
        case 1:
            count = db.update("notes", values, where, whereArgs);
            break;

        case 2:
            String noteId = (String) uri.getPathSegments().get(1);
            count = db.update("notes", values, (new StringBuilder("_id=")).append(noteId).append(TextUtils.isEmpty(where) ? "" : (new StringBuilder(" AND (")).append(where).append(')').toString()).toString(), whereArgs);
            break;

        default:
            throw new IllegalArgumentException((new StringBuilder("Unknown URI ")).append(uri).toString());
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Opens notepad.db at schema version 2. Every column except _id is TEXT, including the
     * timestamps and color strings.
     */
    static final class DatabaseHelper extends SQLiteOpenHelper
    {

        DatabaseHelper(Context context)
        {
            super(context, "notepad.db", null, 2);
        }

        @Override
        public final void onCreate(SQLiteDatabase db)
        {
            db.execSQL("CREATE TABLE notes (_id INTEGER PRIMARY KEY,title TEXT,note TEXT,created TEXT,modified TEXT,HeadingColor TEXT,PageColor TEXT,BaseColor TEXT);");
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            Log.w("NotePadProvider", (new StringBuilder("Upgrading database from version ")).append(oldVersion).append(" to ").append(newVersion).append(", which will destroy all old data").toString());
            db.execSQL("DROP TABLE IF EXISTS notes");
            onCreate(db);
        }
    }

}
