package com.melnotro.reminder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.melnotro.adcontroller.BannerAdController;
import com.kaiboyule.c11120001.R;
import com.selrotor.Drizzle;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements LoaderCallbacks as a raw type, so onLoadFinished receives an Object that is cast to
 * Cursor; loader id 1 is the only one used.
 */
public class ToDoMainAct extends Activity implements LoaderManager.LoaderCallbacks, ToDoListAdapter.OnDataChangedListener {

    ImageView addReminderButton;
    private CursorAdapter listAdapter;
    /**
     * Builds plain text from every item of list id, one line per item prefixed with three dashes,
     * and sends it with ACTION_SEND; items Milk and Eggs give ---Milk, newline, ---Eggs, newline.
     * The query sets no order, so lines come in whatever order SQLite returns.
     */
    private void shareList(long id,String name) {
        DatabaseHelper dbHelper = new DatabaseHelper(ToDoMainAct.this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = db.query("item",
                new String[] { "_id", "name"},
                "list_id = ?",
                new String[]{Long.toString(id)},
                null,
                null,
                null);

        String itemList = "";

        // moveToFirst returns false for a list with no items, so the loop is skipped and the
        // shared text is empty.
        if(cursor.moveToFirst()) {
            do {
                String itemName = cursor.getString(cursor.getColumnIndex("name"));
                itemList += "---"+itemName+"\n";

            } while (cursor.moveToNext());
        }
        // The cursor is closed before the helper so it is not read from a closed database.
        cursor.close();
        dbHelper.close();

        // The intent goes straight to startActivity without a chooser, and its subject is
        // Checklist --- followed by the list name.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, itemList);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Checklist --- "+name);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);

    }
    /**
     * Shares an app-level message rather than a list: the body resource is followed directly by
     * the package-name resource with no separator, and the user picks a target from a chooser.
     */
    public void Share(View view) {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.subject));
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.body)+getString(R.string.app_pkg_name));
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_via)));
    }
    @Override
    public final void onDataChanged() {
        getLoaderManager().restartLoader(1, null, this);
    }
    // Dealing with context menu
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // info.id is the adapter's item id, which a CursorAdapter takes from the _id column, so it
        // equals the list's primary key.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        TextView titleView = (TextView)info.targetView.findViewById(R.id.list_title);

        // Item ids are the indices assigned in onCreateContextMenu from R.array.context_menu, so
        // that array must list delete, rename and share in that order to match cases 0, 1 and 2.
        switch (item.getItemId()) {
            case 0:
                // Delete list and its items
                Log.d("InternetSpeedAct","Delete "+info.id);
                long id = info.id;
                DatabaseHelper dbHelper = new DatabaseHelper(ToDoMainAct.this);
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // Both deletes run here on the UI thread, then loader 1 restarts to drop the row
                // from the view.
                db.delete("list", "_id=?",
                        new String[]{Long.toString(id)});
                db.delete("item", "list_id=?",
                        new String[]{Long.toString(id)});
                dbHelper.close();
                getLoaderManager().restartLoader(1, null, this);
                break;
            case 1:
                Log.d("InternetSpeedAct","Edit " + titleView.getText().toString());
                // Create edit dialog
                ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(ToDoMainAct.this, android.R.style.Theme_DeviceDefault_Light_Dialog);

                // The message names the list's current title, read from the row view that was
                // long-pressed.
                AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
                // Set title
                builder.setMessage(getString(R.string.todo_dialo_edit_message) + " "
                        + titleView.getText().toString()).setTitle(R.string.todo_dialog_edit_title);

                // Set up input
                final EditText input = new EditText(contextThemeWrapper);

                // Final copies let RenameListListener receive the input, the row's title view and
                // the list id as they were when the menu opened.
                final EditText newListInput = input;
                final TextView listTitleView = titleView;
                final long listId = info.id;
                newListInput.setSingleLine(true);
                builder.setView(newListInput);

                builder.setPositiveButton(getString(R.string.ok), new RenameListListener(newListInput,listTitleView,listId));
                builder.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

                AlertDialog mDialog = builder.create();
                mDialog.show();

                break;
            case 2:
                // share this list
                shareList(info.id,titleView.getText().toString());
                break;
        }
        // Every item, including an id outside 0 to 2, is reported as handled.
        return true;
    }
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView, or the window throws; the overlay lets
        // content draw under the transparent action bar set next.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        // setStatusBarColor exists only from API 21, hence the version check and the NewApi
        // suppression; the bar background must be drawn and translucency cleared for the color to
        // show.
        if(Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.ku_dark));
        }
        setContentView(R.layout.activity_todo_main);
        Typeface myfont = Typeface.createFromAsset(getAssets(),"Roboto-Thin.ttf");
        // Setup data binding for list view
        listAdapter = new ToDoListAdapter(this);

        ListView listView = (ListView) findViewById(R.id.shopping_list_list);

        listView.setAdapter(listAdapter);
        // Tapping a row opens AddNewListActivity for it, passing the _id-based row id and the
        // title text shown in the row.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

                TextView listNameTextView = (TextView) view.findViewById(R.id.list_title);
                String listName = listNameTextView.getText().toString();

                Log.d("InternetSpeedAct","You clicked list id " + Long.toString(id) + "List name" + listName);

                Intent intent = new Intent(ToDoMainAct.this,AddNewListActivity.class);
                intent.putExtra("msg_id",id);
                intent.putExtra("msg_name",listName);
                startActivity(intent);
            }
        });

        // Register list for context menu
        registerForContextMenu(listView);

        // Init loader
        getLoaderManager().initLoader(1, null, this);
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        // adController must be set here, since onPause, onResume and onDestroy all call into it.
        adController = new BannerAdController(this); // initial ad controller
        adController.bannerAdInRelativeLayout(R.id.todo_act_upper_layout, AdSize.BANNER);
        instantcoffee.a.a(this, "INSTANTCOFFEE_APP_ID");
        Drizzle.start(getApplicationContext());
        // The empty view, styled with the Roboto Thin asset in bold, takes the list's place while
        // the adapter has no rows.
        final TextView empty = (TextView)findViewById(R.id.no_rem);
        empty.setTypeface(myfont,1);
        listView.setEmptyView(empty);

        addReminderButton = (ImageView) findViewById(R.id.add_rem);

        // Each tap builds a fresh dialog holding a single-line text field, inset by dialog_margin
        // on both sides inside a FrameLayout, and forces the soft keyboard up.
        addReminderButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Context ctx = ToDoMainAct.this;

                final AlertDialog.Builder mDialogBUilder = new AlertDialog.Builder(new ContextThemeWrapper(ctx,android.R.style.Theme_DeviceDefault_Light_Dialog));

                mDialogBUilder.setTitle(R.string.todo_add_rem_title).setMessage("");

                // Set up input
                newListInput = new EditText(new ContextThemeWrapper(ctx,android.R.style.Theme_DeviceDefault_Light_Dialog));
                newListInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                newListInput.setFocusableInTouchMode(true);
                newListInput.requestFocus();
                newListInput.setHint(getString(R.string.todo_add_rem_message));
                newListInput.setHintTextColor(getResources().getColor(R.color.edit_hint));

                // Show keyboard
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is shown with SHOW_FORCED, so both buttons hide it explicitly
                // through the input's window token.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

                newListInput.setSingleLine(true);
                FrameLayout container = new FrameLayout(ToDoMainAct.this);
                FrameLayout.LayoutParams params = new  FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
                params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
                newListInput.setLayoutParams(params);

                container.addView(newListInput);
                mDialogBUilder.setView(container);

                // Set up buttons
                mDialogBUilder.setPositiveButton(R.string.todo_add, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // User clicked OK button
                        String listName = newListInput.getText().toString();

                        // Hide keyboard
                        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        mgr.hideSoftInputFromWindow(newListInput.getWindowToken(), 0);

                        // matches with an empty pattern is true only for the empty string, so a
                        // name made only of spaces is still inserted.
                        if(!listName.matches("")) { // Ignore empty string
                            // Insert to db
                            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                            Date date = Calendar.getInstance().getTime();
                            String formattedDate = dateFormat.format(date);

                            // insert to list
                            ContentValues values = new ContentValues();
                            values.put("name",listName);
                            values.put("time_stamp",formattedDate);

                            try {
                                DatabaseHelper dbHelper = new DatabaseHelper(ToDoMainAct.this);
                                SQLiteDatabase db = dbHelper.getWritableDatabase();

                                // insert returns the new row id, or -1 on failure; only a real id
                                // opens AddNewListActivity, and the new list appears here when
                                // onResume restarts the loader.
                                long listInsertedPK = db.insert("list",null,values);
                                Intent intent =new Intent(ToDoMainAct.this,AddNewListActivity.class);
                                if(listInsertedPK != -1) {
                                    intent.putExtra("msg_id",listInsertedPK);
                                    intent.putExtra("msg_name",listName);
                                    startActivity(intent);
                                }
                                else
                                    Log.d("InternetSpeedAct","Insert list to database error");

                            }catch (SQLiteException e) {
                                Log.d("InternetSpeedAct","Insert to list error " + e.getMessage());
                            } catch (Exception e) {
                                Log.d("InternetSpeedAct",e.getMessage());
                            }
                        }

                    }
                });

                mDialogBUilder.setNegativeButton( getString(R.string.candia), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // User clicked Cancel button
                        // Hide keyboard
                        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        mgr.hideSoftInputFromWindow(newListInput.getWindowToken(), 0);
                    }
                });

                AlertDialog alertDialog = mDialogBUilder.create();

                alertDialog.show();
            }
        });
    }

    /**
     * Handles OK in the rename dialog for one list id, checking the typed name against the row's
     * shown title.
     */
    final class RenameListListener implements DialogInterface.OnClickListener {
        final EditText nameInput;
        final TextView titleView;
        final long listId;
        RenameListListener(EditText mNameInput,TextView mTitleView,long mListId) {
            nameInput = mNameInput;
            titleView = mTitleView;
            listId = mListId;
        }
        @Override
        public final void onClick(DialogInterface dialog, int id) {
            // User clicked OK button
            String listName = nameInput.getText().toString();

            // Input equal to the current title, or empty, skips the database write entirely.
            if(!listName.matches("") && !listName.equals(titleView.getText().toString())) {

                // Update name in db
                ContentValues values = new ContentValues();
                values.put("name",listName);

                try {
                    DatabaseHelper dbHelper = new DatabaseHelper(ToDoMainAct.this);
                    SQLiteDatabase db = dbHelper.getWritableDatabase();

                    db.update("list",values,"_id=?",new String[]{Long.toString(listId)});

                    // Restarting loader 1 rereads the list table so the row shows the new name.
                    getLoaderManager().restartLoader(1, null, ToDoMainAct.this);

                } catch (SQLiteException e) {
                    Log.d("InternetSpeedAct", "Update list name error " + e.getMessage());
                }
                catch (Exception e) {
                    Log.d("InternetSpeedAct",e.getMessage());
                }
            }

        }
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only the list view is registered, and this id check keeps other views from getting these
        // entries.
        if(v.getId() == R.id.shopping_list_list) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            TextView txtTitle = (TextView) info.targetView.findViewById(R.id.list_title);
            menu.setHeaderTitle(txtTitle.getText().toString());
            String[] opts = getResources().getStringArray(R.array.context_menu);
            for (int i = 0;i < opts.length; i++){
                // Each option gets its array index as both id and order, which
                // onContextItemSelected switches on.
                menu.add(Menu.NONE, i, i, opts[i]);
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Overrides loadInBackground to query the list table directly, ignoring the loader id and
        // args; this query registers no content observer, so the loader refreshes only when
        // restarted.
        CursorLoader loader = new CursorLoader(this) {
            @Override
            public Cursor loadInBackground() {
                SQLiteOpenHelper openHelper = new DatabaseHelper(ToDoMainAct.this);
                SQLiteDatabase db = openHelper.getReadableDatabase();
                String tables = "list";
                String[] columns = {"_id", "name", "time_stamp","bought","total"};
                String selection = null;
                String[] selectionArgs = null;
                String groupBy = null;
                String having = null;
                // time_stamp is dd/MM/yyyy text, so it is ordered as yyyyMMdd to sort by date.
                String orderBy = "substr(time_stamp,7,4)||substr(time_stamp,4,2)||substr(time_stamp,1,2) ASC, _id ASC";
                Cursor cursor =
                        db.query(tables, columns, selection, selectionArgs, groupBy, having, orderBy);
                return cursor;
            }
        };
        return loader;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.todo_menu_main, menu);
        return true;
    }

    private BannerAdController adController;
    @Override
    protected void onDestroy() {
        // The banner is destroyed before the activity itself is torn down.
        adController.destroyAd();
        super.onDestroy();
    }

    /**
     * swapCursor hands back the old cursor without closing it; the CursorLoader closes its
     * previous cursor itself.
     */
    @Override
    public void onLoadFinished(Loader loader, Object cursor) {
        switch(loader.getId()) {
            case 1:
                listAdapter.swapCursor((Cursor) cursor);
                break;
            default:
        }

    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Dropping the cursor before the loader closes it keeps the adapter from reading a closed
        // cursor.
        listAdapter.swapCursor(null);
    }

    /**
     * Opens AppSettingActivity for the setting entry, then still passes the item to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        if (item.getItemId() == R.id.setting) {
            Intent settingIntent = new Intent(ToDoMainAct.this,AppSettingActivity.class);
            startActivity(settingIntent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Ad pause and resume wrap the activity's own lifecycle calls.
        adController.pauseAd();
        super.onPause();
    }

    @Override
    public void onResume() {
        adController.resumeAd();
        super.onResume();
        // Restarting on every resume rereads the list table, so changes made while this screen was
        // hidden, including a list just added, show up.
        getLoaderManager().restartLoader(1, null, ToDoMainAct.this);

    }
    /**
     * Holds the text field of the most recent add dialog.
     */
    EditText newListInput;

}
