/*
 * Shows the notes list. On each resume it queries the intent's notes URI into Note objects and
 * binds two adapters: NoteListAdapter for rows with title, date and base color, and
 * ColorListAdapter for a column of page colors. The sort order is kept in SharedPreferences under
 * DEFAULT_SORT_ORDER; SortOrderListener writes it and rebuilds both adapters, and loadNotes reads
 * it back. Typing in the search field filters only the title adapter, and list clicks and the
 * context menu find notes through that adapter's displayedNotes. onCreate must run first, because
 * it sets the intent's data URI and the prefs that loadNotes uses.
 */
package com.melnotro.notepad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdSize;
import com.melnotro.adcontroller.BannerAdController;
import com.kaiboyule.app.R;
import com.selrotor.Drizzle;
import instantcoffee.Analytics;

import java.util.ArrayList;
import java.util.List;

public class NotePadAct extends Activity implements AdapterView.OnItemClickListener
{
    /**
     * Columns requested from the provider. loadNotes reads each one by name, so every column it
     * reads must stay listed here.
     */
    private static final String[] projection;

    private BannerAdController adController;
    ListView listView;
    SharedPreferences prefs;
    NoteListAdapter noteAdapter;
    RelativeLayout headerLayout;
    EditText searchField;
    ImageButton addButton;
    TextView emptyView;
    ImageButton clearButton;
    FrameLayout searchLayout;
    private PopupWindow sortPopup = null;
    /**
     * Starts as newest modification first. Every load replaces it with the stored preference when
     * one exists.
     */
    String sortOrder = "modified DESC";
    /**
     * Holds the list built by the last loadNotes call. Each call replaces it with a fresh list.
     */
    List<Note> notes;
    String[] sortOptions = {"Created Time", "Modified Time", "Title (A->Z)", "Title (Z->A)"};
    ListView colorListView;
    ColorListAdapter colorAdapter;

    /**
     * Queries the activity's data URI with the stored sort order and turns each row into a Note. A
     * row whose title equals the system untitled string is skipped, so notes saved without a title
     * never show, because the provider writes that string when an insert has no title. Any
     * exception, such as a null title, ends the loop and returns the notes read so far. A null
     * cursor gives an empty list.
     */
    private List<Note> loadNotes()
    {
        notes = new ArrayList<Note>();
        try
        {
            if (prefs.contains("DEFAULT_SORT_ORDER"))
                sortOrder = prefs.getString("DEFAULT_SORT_ORDER", sortOrder);
            // managedQuery ties the cursor to this activity's lifecycle, so it is not closed here.
            Cursor cursor = managedQuery(getIntent().getData(), projection, null, null, sortOrder);
            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    Note note = new Note();
                    note.id = cursor.getString(cursor.getColumnIndex("_id"));
                    note.title = cursor.getString(cursor.getColumnIndex("title"));
                    if (!note.title.equals(getString(android.R.string.untitled)))
                    {
                        note.note = cursor.getString(cursor.getColumnIndex("note"));
                        note.modified = cursor.getString(cursor.getColumnIndex("modified"));
                        note.baseColor = cursor.getString(cursor.getColumnIndex("BaseColor"));
                        note.pageColor = cursor.getString(cursor.getColumnIndex("PageColor"));
                        note.headingColor = cursor.getString(cursor.getColumnIndex("HeadingColor"));
                        notes.add(note);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return notes;
    }

    /**
     * Empties the search text and runs the filter with an empty constraint, which puts the
     * adapter's full note list back on screen.
     */
    private void clearSearch()
    {
        searchField.setText("");
        noteAdapter.getFilter().filter("");
    }

    public void DefaultColor(View view)
    {

    }

    /**
     * The link comes from resources and is started from the application context, which is why
     * FLAG_ACTIVITY_NEW_TASK is needed. Afterwards the popup menu is closed if it is open.
     */
    public void MoreApps(View view)
    {
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.moreapp_googleplay)));
        browse.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(browse);
        if (sortPopup != null && sortPopup.isShowing())
        {
            sortPopup.dismiss();
        }
    }

    /**
     * Swaps the header for the search bar. The text is left as it was; the actual filtering
     * happens in the text watcher set up in onCreate.
     */
    public void OnSearchClick(View view)
    {
        searchLayout.setVisibility(View.VISIBLE);
        headerLayout.setVisibility(View.GONE);
        searchField.setSelection(0);
    }

    /**
     * Offers the share subject and text, built from resources, through a chooser, then closes the
     * popup menu if it is open.
     */
    public void Share(View view)
    {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject));
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.body) + getString(R.string.app_pkg_name));
        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_via)));
        if (sortPopup != null && sortPopup.isShowing())
        {
            sortPopup.dismiss();
        }
    }

    /**
     * Shows a dialog with four sort choices. Their order must match the indexes in
     * SortOrderListener.onClick: 0 is created, 1 is modified newest first, 2 is title ascending, 3
     * is title descending.
     */
    public void SortBy(View view)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Light_Dialog));
        builder.setTitle(R.string.menu_sort);
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.select_dialog_item);
        adapter.add(getString(R.string.note_created_time));
        adapter.add(getString(R.string.note_modified_time));
        adapter.add(getString(R.string.note_title_sort_down));
        adapter.add(getString(R.string.note_title_sort_up));
        builder.setAdapter(adapter, new SortOrderListener(adapter));
        builder.show();
        if (sortPopup != null && sortPopup.isShowing())
        {
            sortPopup.dismiss();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes an open search bar and resets the filter. Only when the search bar is
        // hidden does back leave the activity.
        if (searchLayout.getVisibility() == View.VISIBLE)
        {
            searchLayout.setVisibility(View.GONE);
            headerLayout.setVisibility(View.VISIBLE);
            clearSearch();
        }
        else
            super.onBackPressed();
    }

    /**
     * Handles Open and Delete for the long-pressed row. If menuInfo has another type, the cast
     * throws ClassCastException, which is logged, and the item is reported as not handled.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        try
        {
            // The list shows the adapter's (possibly filtered) notes, so look the position up there
            Uri uri = ContentUris.withAppendedId(getIntent().getData(), Long.parseLong(noteAdapter.displayedNotes.get(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position).id));
            switch (item.getItemId())
            {
                case R.id.context_open:
                    startActivity(new Intent("android.intent.action.EDIT", uri));
                    return true;

                case R.id.context_delete:
                    // Delete the note that the context menu is for
                    getContentResolver().delete(uri, uri.getLastPathSegment(), null);
                    // Both adapters are rebuilt from two fresh queries so the deleted note
                    // disappears. The new title adapter starts unfiltered even if the search field
                    // still holds text.
                    noteAdapter = new NoteListAdapter(loadNotes());
                    listView.setAdapter(noteAdapter);
                    colorAdapter = new ColorListAdapter(loadNotes());
                    colorListView.setAdapter(colorAdapter);
                    noteAdapter.notifyDataSetChanged();
                    return true;

                default:
                    return super.onContextItemSelected(item);
            }
        }
        catch (ClassCastException e)
        {
            Log.e("NotePadAct", "bad menuInfo", e);
            return false;
        }
    }

    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
		// Coloring the status bar needs API 21. Translucent status is cleared so that the chosen
		// color shows.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.note_cor2));
		}
        setContentView(R.layout.fragment_note_list);
        // Key presses that nothing else handles are matched against menu shortcuts.
        setDefaultKeyMode(DEFAULT_KEYS_SHORTCUT);
		
        // The ads SDK is initialised before the banner controller places its banner in the lower
        // layout.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        adController = new BannerAdController(this);
        adController.bannerAdInRelativeLayout(R.id.note_act_lower_layout, AdSize.BANNER);

		Analytics.init(this, "YOUR_INSTANTCOFFEE_KEY");

		Drizzle.start(getApplicationContext());

        listView = (ListView) findViewById(R.id.list);
        colorListView = (ListView) findViewById(R.id.listColors);
        searchLayout = (FrameLayout) findViewById(R.id.searchlayout);
        headerLayout = (RelativeLayout) findViewById(R.id.header);
        searchField = (EditText) findViewById(R.id.titlesearch);
        addButton = (ImageButton) findViewById(R.id.ib_additem);

        ImageView note_Add_icon = (ImageView) findViewById(R.id.creat_newNote);
        note_Add_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // Starts an insert on the notes URI. The list shows the new note when this
                // activity resumes and reloads.
                startActivity(new Intent("android.intent.action.INSERT", getIntent().getData()));
            }
        });

        emptyView = (TextView) findViewById(R.id.empty);
        Typeface font1 = Typeface.createFromAsset(getAssets(), "LeP.ttf");
        emptyView.setTypeface(font1, Typeface.BOLD);
        addButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(NotePadAct.this, BackupNotes.class);
                // If BackupNotes is already in the task, the activities above it are closed
                // instead of stacking a new copy.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        Intent intent = getIntent();
        // Without data, the activity falls back to the notes content URI. Every query, insert and
        // note URI in this activity is built from this value.
        if (intent.getData() == null)
        {
            intent.setData(NotePadContract.Notes.CONTENT_URI);
        }
        // Must be set before onResume, because loadNotes reads the sort order from it there.
        prefs = getSharedPreferences("NOTE_PREF", Context.MODE_PRIVATE);
        listView.setOnCreateContextMenuListener(this);
        listView.setOnItemClickListener(this);

        // Font path
        String fontPath1 = "Roboto-Thin.ttf";

        // Loading Font Face
        Typeface tf1 = Typeface.createFromAsset(getAssets(), fontPath1);
        TextView tv1 = (TextView) findViewById(R.id.appheading);
        tv1.setTypeface(tf1, Typeface.BOLD);
        searchField.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The adapter is first created in onResume, so text changes before then are
                // ignored.
                if (noteAdapter != null)
                    noteAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
        clearButton = (ImageButton) findViewById(R.id.iv_clear);
        clearButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                clearSearch();
            }
        });

        View emptyView = findViewById(R.id.empty);
        // The list shows this view whenever the adapter has no rows, including when a filter
        // matches nothing.
        listView.setEmptyView(emptyView);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        try
        {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.note_list_context_menu, menu);
            Intent intent = new Intent(null, Uri.withAppendedPath(getIntent().getData(), Integer.toString((int) info.id)));
            intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
            menu.addIntentOptions(Menu.CATEGORY_ALTERNATIVE, 0, 0, new ComponentName(this, NotePadAct.class), null, intent, 0, null);
        }
        catch (ClassCastException e)
        {
            Log.e("NotePadAct", "bad menuInfo", e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        
        MenuInflater inflater = getMenuInflater();

        inflater.inflate(R.menu.note_list_options_menu, menu);
        Intent intent = new Intent(null, getIntent().getData());
        intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
        menu.addIntentOptions(Menu.CATEGORY_ALTERNATIVE, 0, 0, new ComponentName(this, NotePadAct.class), null,
                intent, 0, null);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        adController.destroyAd();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {
        // The list shows the adapter's (possibly filtered) notes, so look the position up there
        Uri uri = ContentUris.withAppendedId(getIntent().getData(), Long.parseLong(noteAdapter.displayedNotes.get(position).id));

        String action = getIntent().getAction();
        if (Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action))
        {
            setResult(RESULT_OK, new Intent().setData(uri));
            finish();
        }
        else
        {
            startActivity(new Intent(Intent.ACTION_EDIT, uri));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.menu_add:
                // Opens the insert screen on the notes URI and waits for its result under request
                // code 1.
                startActivityForResult(new Intent(Intent.ACTION_INSERT, getIntent().getData()), 1);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        adController.pauseAd();
        super.onPause();
    }

    @Override
    protected void onResume() {
        adController.resumeAd();
        super.onResume();
        noteAdapter = new NoteListAdapter(loadNotes());
        listView.setAdapter(noteAdapter);
        colorAdapter = new ColorListAdapter(loadNotes());
        colorListView.setAdapter(colorAdapter);
    }

    /**
     * Handles the search bar's own back button the same way as the system back key.
     */
    public void onSearchBack(View view)
    {
        searchLayout.setVisibility(View.GONE);
        headerLayout.setVisibility(View.VISIBLE);
        clearSearch();
    }

    /**
     * Inflates the menu layout into a focusable popup below the ib_more button; touching outside
     * it closes it. Each call builds a new popup and overwrites sortPopup. The dismiss listener
     * resets sortPopup to null, so the menu actions' isShowing checks skip a popup that is already
     * closed.
     */
    public void showMenu(View view)
    {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.pagemenu, null);
        sortPopup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sortPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.fireall_list_settings_line));
        sortPopup.setTouchable(true);
        sortPopup.setOutsideTouchable(true);
        sortPopup.setFocusable(true);
        sortPopup.update();
        sortPopup.setOutsideTouchable(true);
        layout.setFocusableInTouchMode(true);
        sortPopup.setAnimationStyle(-1);
        sortPopup.showAsDropDown(findViewById(R.id.ib_more));
        sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                if (sortPopup != null && sortPopup.isShowing())
                {
                    sortPopup.dismiss();
                }
                sortPopup = null;
            }
        });
    }

    static
    {
        projection = new String[] { "_id", "note", "title", "modified", "HeadingColor", "PageColor", "BaseColor" };
    }

    /**
     * Paints a strip for each note in its page color. It keeps the full note list and is never
     * changed by the search filter.
     */
    final class ColorListAdapter extends BaseAdapter
    {

        List<com.melnotro.notepad.Note> displayedNotes;
        List<com.melnotro.notepad.Note> allNotes;
        LayoutInflater inflater;

        ColorListAdapter(List<Note> data_list)
        {
            displayedNotes = data_list;
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            this.allNotes = data_list;
        }

        public int getCount()
        {
            return displayedNotes.size();
        }

        public Object getItem(int position)
        {
            return position;
        }

        public long getItemId(int position)
        {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
                convertView = inflater.inflate(R.layout.notes_listrow_liniar2, null);
            LinearLayout textView = (LinearLayout) convertView.findViewById(R.id.notelistrow);
            // The stored page color must be a string Color.parseColor accepts, such as #RRGGBB;
            // otherwise it throws.
            textView.setBackgroundColor(Color.parseColor(displayedNotes.get(position).pageColor));
            return convertView;
        }

    }

    /**
     * Title list adapter with a title filter. allNotes and displayedNotes start as the same list.
     * Filtering only replaces displayedNotes, so every search starts again from allNotes.
     */
    final class NoteListAdapter extends BaseAdapter
    {

        List<com.melnotro.notepad.Note> displayedNotes;
        List<com.melnotro.notepad.Note> allNotes;
        LayoutInflater inflater;

        NoteListAdapter(List<Note> data_list)
        {
            displayedNotes = data_list;
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            this.allNotes = data_list;
        }

        /**
         * Each call builds a new Filter. performFiltering runs on a worker thread; publishResults
         * runs on the UI thread, where it replaces the visible list and redraws it.
         */
        public Filter getFilter()
        {
            Filter filter = new Filter()
            {
                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results)
                {
                    displayedNotes = (List<Note>) results.values; // has
                                                                  // the
                                                                  // filtered
                                                                  // values
                    notifyDataSetChanged(); // notifies the data with new
                                            // filtered values
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint)
                {
                    FilterResults results = new FilterResults(); // Holds the
                                                                 // results of a
                                                                 // filtering
                                                                 // operation in
                                                                 // values
                    List<Note> fitteredNotes = new ArrayList<Note>();
                    /********
                     * 
                     * If constraint(CharSequence that is received) is null
                     * or empty returns all notes, else filters them by
                     * title and returns the matching ones
                     * 
                     ********/
                    if (constraint == null || constraint.length() == 0)
                    {

                        results.count = allNotes.size();
                        results.values = allNotes;
                    }
                    else
                    {
                        // The match is a case-insensitive substring test on the title. For
                        // example, the constraint SH becomes sh and matches Shopping and Fresh
                        // fish.
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < allNotes.size(); i++)
                        {
                            String data = allNotes.get(i).title;
                            if (data.toLowerCase().contains(constraint.toString()))
                            {
                                Note item = allNotes.get(i);
                                fitteredNotes.add(item);
                            }
                        }
                        results.count = fitteredNotes.size();
                        System.out.println(results.count);

                        results.values = fitteredNotes;
                        Log.e("VALUES", results.values.toString());
                    }
                    return results;
                }
            };
            return filter;
        }

        public int getCount()
        {
            return displayedNotes.size();
        }

        /**
         * getItem returns the position and getItemId returns 0, so callers take notes from
         * displayedNotes instead.
         */
        public Object getItem(int position)
        {
            return position;
        }

        public long getItemId(int position)
        {
            return 0;
        }

        /**
         * Reuses convertView when one is given. It shows the base color on the icon, the title,
         * and the modified text in upper case. baseColor and modified must be non-null, and
         * baseColor must be a string Color.parseColor accepts.
         */
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
                convertView = inflater.inflate(R.layout.notes_listrow_liniar2, null);
            TextView textView = (TextView) convertView.findViewById(R.id.noteicon);
            textView.setBackgroundColor(Color.parseColor(displayedNotes.get(position).baseColor));
            textView = (TextView) convertView.findViewById(R.id.text);
            textView.setText(displayedNotes.get(position).title);
            textView = (TextView) convertView.findViewById(R.id.datetime);
            textView.setText(displayedNotes.get(position).modified.toUpperCase());
            return convertView;
        }

    }

    /**
     * Handles a sort choice. It maps the dialog index to an ORDER BY clause, stores the clause and
     * the index in NOTE_PREF, and rebuilds both adapters so the new order shows at once.
     */
    final class SortOrderListener implements DialogInterface.OnClickListener
    {
        private final ArrayAdapter sortAdapter;

        SortOrderListener(ArrayAdapter adapter)
        {
            sortAdapter = adapter;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            String sortOrder = "";
            switch (which)
            {
                // For example, tapping the third entry gives which = 2, which is stored as title,
                // an ascending sort by title.
                case 0:
                    sortOrder = "created";
                    break;

                case 1:
                    sortOrder = "modified DESC";
                    break;

                case 2:
                    sortOrder = "title";
                    break;

                case 3:
                    sortOrder = "title DESC";
                    break;

                default:
                    sortOrder = "modified DESC";
                    break;
            }
            SharedPreferences.Editor settings = prefs.edit();
            settings.putString("DEFAULT_SORT_ORDER", sortOrder);
            settings.putInt("INDEX", which);
            // commit stores the order before the reload below. There, loadNotes reads it back into
            // the activity's sortOrder field; the local sortOrder here hides that field.
            settings.commit();
            dialog.dismiss();
            noteAdapter = new NoteListAdapter(loadNotes());
            listView.setAdapter(noteAdapter);
            colorAdapter = new ColorListAdapter(loadNotes());
            colorListView.setAdapter(colorAdapter);
        }
    }
}
