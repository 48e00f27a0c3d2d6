/*
 * Shows files as rows backed by listItems through FileAdapter, and a list position is also the
 * list view's checked position that each selection action reads. Copy and cut put the selection in
 * a clipboard guarded by its own monitor. Paste snapshots that clipboard into a queue and handles
 * one item per round: pasteNext starts a worker running pasteFile, the result goes to pasteHandler
 * on the main looper, and that handler calls pasteNext again. Deletion runs on its own worker and
 * reports through deleteHandler. Both workers' file operations return failure once a cancel
 * listener raises the static volatile cancelled flag. The round menu button opens an overlay of
 * action buttons only when a touch lands on an opaque pixel of its mask.
 */
package com.melnotro.file;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.kaiboyule.c11120001.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * File browser: lists a folder (extras "path" or "favs") or a media list (extra "type", files from
 * StorList.selectedFiles). Opens, copies, moves, renames, deletes, shares and adds folders to the
 * favorites kept in FESettings "myFav" as ":/p1:/p2".
 */
public class FileMain extends Activity {

	public static boolean favsChanged;
	public static boolean changedOnExit;
	/**
	 * Written by cancel listeners on the main thread and read by worker threads between entries
	 * and file chunks. It is volatile so those threads see the change without locking.
	 */
	public static volatile boolean cancelled;
	/**
	 * Static, so thumbnails outlive one activity instance; deleteEntry drops a path's bitmap when
	 * that file is deleted.
	 */
	public static BitmapCache bitmapCache = new BitmapCache();

	/**
	 * Set in onCreate and read by MediaScanner, so scans work only after an instance has been
	 * created.
	 */
	static Context appContext;

	public static class FileEntry {
		public String name;
		public boolean isDirectory;
		public String path;

		public FileEntry(String name, boolean isDirectory, String path) {
			this.name = name;
			this.isDirectory = isDirectory;
			this.path = path;
		}
	}

	/**
	 * Adds nothing to FileEntry's fields; as an inner class it also keeps a reference to this
	 * activity.
	 */
	final class FileItem extends FileEntry {
		FileItem(String name, boolean isDirectory, String path) {
			super(name, isDirectory, path);
		}
	}

	/**
	 * Asks the system media scanner to index one path, with no MIME hint and no completion
	 * callback.
	 */
	static final class MediaScanner {
		static void scanFile(String path) {
			MediaScannerConnection.scanFile(appContext, new String[] { path }, null, null);
		}
	}

	ListView fileListView;
	/**
	 * Backs the adapter. Index i here is list view position i, which is how checked positions are
	 * mapped to entries.
	 */
	Vector<FileEntry> listItems = new Vector<FileEntry>();
	/**
	 * Set only by browse, so it stays null in media-list mode; paste, newFolder and addFavorite
	 * check it before doing any work.
	 */
	File currentDirectory;
	ProgressDialog progressDialog;
	/**
	 * Written by the paste worker, then sent to pasteHandler from that same thread.
	 */
	Message pasteResult;
	/**
	 * Drawn as the menu button's image and also used for the button's hit test.
	 */
	Bitmap touchMask;
	View overlayView;
	boolean overlayVisible;
	InputMethodManager inputMethodManager;
	EditText searchEditText;
	View searchDropdown;
	View nameDropdown;
	View pathDropdown;

	private EditText nameEditText;
	private EditText pathEditText;
	private FileAdapter adapter;
	private ThumbnailLoader loader;
	private SharedPreferences prefs;
	/**
	 * Guarded together with cutMode by synchronizing on this list, because worker threads clear it
	 * through finishOperation.
	 */
	private final List<File> clipboard = new ArrayList<File>();
	private boolean cutMode;
	/**
	 * Items still to paste. paste takes this snapshot of the clipboard, so the worker clearing the
	 * clipboard mid-run leaves the rest of the queue intact.
	 */
	private final List<File> pasteQueue = new ArrayList<File>();
	/**
	 * The cutMode value for the current run; pasteFile reads it on the worker thread.
	 */
	private boolean pasteMove;

	static void setProgressDialog(FileMain fm, ProgressDialog dialog) {
		fm.progressDialog = dialog;
	}

	static void setPasteResult(FileMain fm, Message message) {
		fm.pasteResult = message;
	}

	/** Ends the pending copy or cut; called from worker threads, so it touches no view. */
	static void finishOperation(FileMain fm) {
		synchronized (fm.clipboard) {
			fm.clipboard.clear();
			fm.cutMode = false;
		}
	}

	/**
	 * Clearing the queue as well makes the next pasteNext return at once, so a cancel also stops
	 * the items still waiting.
	 */
	void resetOperation() {
		finishOperation(this);
		pasteQueue.clear();
	}

	/**
	 * A position maps to true when it is selected. The array can also hold a position mapped to
	 * false after that row was unchecked.
	 */
	SparseBooleanArray getCheckedPositions() {
		return fileListView.getCheckedItemPositions();
	}

	final Handler deleteHandler = new DeleteHandler();

	/**
	 * Bound to the main looper so the delete worker can post its result and the views are updated
	 * on the UI thread. Code 4 means at least one entry was deleted and none failed. Any other
	 * code, including 0 when no entry was processed, shows the failure toast.
	 */
	private final class DeleteHandler extends Handler {
		DeleteHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			dismissProgress();
			adapter.notifyDataSetChanged();
			fileListView.clearChoices();
			int text = msg.what == 4 ? R.string.fm_Deleted : R.string.fm_Failed;
			Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
		}
	}

	/** what 0: the item was skipped; 1 copied, 2 moved; anything else failed. Then the next item. */
	final Handler pasteHandler = new PasteHandler();

	/**
	 * Runs on the main looper. Every result, whether success, skip or failure, ends in pasteNext,
	 * and that is how the queue advances one item at a time.
	 */
	private final class PasteHandler extends Handler {
		PasteHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			dismissProgress();
			if (msg.what == 1 || msg.what == 2) {
				// Sorts again because the worker appended the new entry at the end of the list
				// through runOnUiThread.
				sortItems();
				adapter.notifyDataSetChanged();
				Toast.makeText(getApplicationContext(), msg.what == 1 ? R.string.fm_Copied : R.string.fm_Moved,
						Toast.LENGTH_SHORT).show();
			} else if (msg.what != 0) {
				Toast.makeText(getApplicationContext(), R.string.fm_Failed, Toast.LENGTH_SHORT).show();
			}
			pasteNext();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getApplicationContext();
		setContentView(R.layout.file_main);
		// This one preference file holds showHidden, showThumbnails and the myFav favorites
		// string.
		prefs = getSharedPreferences("FESettings", Context.MODE_PRIVATE);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		loader = new ThumbnailLoader(this);

		fileListView = (ListView) findViewById(R.id.fm_list);
		fileListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		adapter = new FileAdapter();
		fileListView.setAdapter(adapter);
		fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// a tap opens the entry; selection is made with the row's check box
				fileListView.setItemChecked(position, !fileListView.isItemChecked(position));
				openEntry(listItems.get(position));
			}
		});

		overlayView = findViewById(R.id.fm_overlay);
		ImageView menuButton = (ImageView) findViewById(R.id.fm_menu_button);
		// 48 dp converted to pixels; on a screen with density 2 the mask is 96 by 96.
		touchMask = createRoundMask((int) (48 * getResources().getDisplayMetrics().density));
		menuButton.setImageBitmap(touchMask);
		menuButton.setOnTouchListener(new MenuTouchListener(this));

		searchEditText = (EditText) findViewById(R.id.fm_search);
		searchDropdown = findViewById(R.id.fm_search_dropdown);
		searchEditText.setOnEditorActionListener(new SearchActionListener(this));
		searchEditText.setOnFocusChangeListener(new SearchFocusListener(this));

		nameEditText = (EditText) findViewById(R.id.fm_name);
		nameDropdown = findViewById(R.id.fm_name_dropdown);
		nameEditText.setOnFocusChangeListener(new NameFocusListener(this));
		nameEditText.addTextChangedListener(new NameWatcher());

		pathEditText = (EditText) findViewById(R.id.fm_path);
		pathDropdown = findViewById(R.id.fm_path_dropdown);
		final PathFocusListener pathFocus = new PathFocusListener(this);
		// Wraps PathFocusListener, so losing focus still hides the dropdown while gaining focus
		// lists the folders above to jump to.
		pathEditText.setOnFocusChangeListener((view, hasFocus) -> {
			pathFocus.onFocusChange(view, hasFocus);
			if (hasFocus && currentDirectory != null) {
				// the folders above this one, nearest first
				List<String> parents = new ArrayList<String>();
				// For /sdcard/Download the list is /sdcard, then /.
				for (File f = currentDirectory.getParentFile(); f != null; f = f.getParentFile())
					parents.add(f.getPath());
				showDropdown(pathDropdown, parents, (p, v, i, id) -> browse(new File(parents.get(i))));
			}
		});
		pathEditText.setOnEditorActionListener((v, actionId, event) -> {
			// The typed path is browsed only when it names an existing folder; the action is
			// consumed either way.
			File dir = new File(v.getText().toString());
			if (dir.isDirectory())
				browse(dir);
			return true;
		});

		findViewById(R.id.fm_new_folder).setOnClickListener(v -> newFolder());
		findViewById(R.id.fm_rename).setOnClickListener(v -> rename());
		findViewById(R.id.fm_copy).setOnClickListener(v -> remember(false));
		findViewById(R.id.fm_cut).setOnClickListener(v -> remember(true));
		findViewById(R.id.fm_paste).setOnClickListener(v -> paste());
		findViewById(R.id.fm_delete).setOnClickListener(v -> confirmDelete());
		findViewById(R.id.fm_share).setOnClickListener(v -> share());
		findViewById(R.id.fm_fav).setOnClickListener(v -> addFavorite());
		findViewById(R.id.fm_close).setOnClickListener(v -> hideOverlay());

		Intent intent = getIntent();
		String type = intent.getStringExtra("type");
		// favs wins over path when both extras are present; with neither, browsing starts at the
		// root folder.
		String path = intent.getStringExtra("favs") != null ? intent.getStringExtra("favs") : intent.getStringExtra("path");
		// Media-list mode: entries come from StorList.selectedFiles, files that no longer exist
		// are dropped, and the path field shows the type label instead of a folder.
		if (type != null) {
			listItems.clear();
			for (File f : StorList.selectedFiles)
				if (f.exists())
					listItems.add(new FileItem(f.getName(), f.isDirectory(), f.getAbsolutePath()));
			sortItems();
			pathEditText.setText(type);
			adapter.notifyDataSetChanged();
		} else {
			browse(new File(path != null ? path : "/"));
		}
	}

	@Override
	protected void onDestroy() {
		loader.release();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back first closes the overlay, then moves up one folder. In media-list mode or at the
		// root it falls through to the default behavior.
		if (overlayVisible) {
			hideOverlay();
		} else if (currentDirectory != null && getIntent().getStringExtra("type") == null
				&& currentDirectory.getParentFile() != null) {
			browse(currentDirectory.getParentFile());
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Tests each pixel at its center. Pixels within radius size/2 of the middle become opaque
	 * green and the rest stay transparent, which MenuTouchListener treats as outside the button.
	 */
	private static Bitmap createRoundMask(int size) {
		int[] pixels = new int[size * size];
		float r = size / 2f;
		for (int y = 0; y < size; y++)
			for (int x = 0; x < size; x++) {
				// For size 96, corner pixel (0,0) has dx = dy = −47.5, and 4512.5 > 48² = 2304
				// keeps it transparent. Pixel (48,48) has dx = dy = 0.5 and is opaque.
				float dx = x + 0.5f - r, dy = y + 0.5f - r;
				pixels[y * size + x] = dx * dx + dy * dy <= r * r ? 0xff2e7d32 : 0;
			}
		return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
	}

	private void hideOverlay() {
		overlayView.setVisibility(View.GONE);
		overlayVisible = false;
	}

	private void showDropdown(View dropdown, List<String> items, AdapterView.OnItemClickListener listener) {
		ListView list = (ListView) dropdown;
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
		list.setOnItemClickListener(listener);
		// An empty list hides the dropdown instead of showing an empty box.
		dropdown.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
	}

	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	void browse(File dir) {
		currentDirectory = dir;
		listItems.clear();
		// Choices are cleared because the checked positions refer to the old list.
		fileListView.clearChoices();
		boolean showHidden = prefs.getBoolean("showHidden", false);
		// listFiles returns null for a folder that can't be read, which leaves the list empty.
		// Names starting with a dot are skipped unless showHidden is set.
		File[] files = dir.listFiles();
		if (files != null)
			for (File f : files)
				if (showHidden || !f.getName().startsWith("."))
					listItems.add(new FileItem(f.getName(), f.isDirectory(), f.getAbsolutePath()));
		sortItems();
		pathEditText.setText(dir.getPath());
		pathDropdown.setVisibility(View.GONE);
		searchDropdown.setVisibility(View.GONE);
		adapter.notifyDataSetChanged();
	}

	/** Folders first, then by name ignoring case. */
	private void sortItems() {
		// Example: the folder Zeta sorts before the file alpha, and the files Beta and alpha order
		// as alpha, Beta.
		Collections.sort(listItems, (a, b) -> a.isDirectory != b.isDirectory ? (a.isDirectory ? -1 : 1)
				: a.name.compareToIgnoreCase(b.name));
	}

	private void openEntry(FileEntry entry) {
		File file = new File(entry.path);
		if (file.isDirectory()) {
			browse(file);
			return;
		}
		// The extension is lowercased before the lookup, so PHOTO.JPG is looked up as jpg.
		String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString()).toLowerCase(Locale.getDefault());
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		// When another activity started this one for ACTION_GET_CONTENT, picking a file returns
		// its Uri and MIME type as the result instead of opening it.
		if (getCallingActivity() != null && Intent.ACTION_GET_CONTENT.equals(getIntent().getAction())) {
			setResult(RESULT_OK, new Intent().setDataAndType(Uri.fromFile(file), mime));
			finish();
		} else if ("text/plain".equals(mime)) {
			Intent intent = new Intent(this, Content.class);
			intent.putExtra("content", readText(file));
			startActivity(intent);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), mime != null ? mime : "*/*");
			try {
				startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(this, R.string.fm_NoApp, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private static String readText(File file) {
		try (InputStream in = new FileInputStream(file)) {
			// Reads at most 1 << 20 = 1,048,576 bytes; longer files are cut at that size.
			byte[] data = new byte[(int) Math.min(file.length(), 1 << 20)];
			int n = 0, r;
			// read may return fewer bytes than requested, so the loop goes on until the buffer is
			// full or the stream ends.
			while (n < data.length && (r = in.read(data, n, data.length - n)) > 0)
				n += r;
			return new String(data, 0, n, "UTF-8");
		} catch (IOException e) {
			// A read failure shows up as empty text rather than an error.
			return "";
		}
	}

	private List<File> selectedFiles() {
		List<File> files = new ArrayList<File>();
		// Checked position i is listItems index i, so the checked flags map straight to entries.
		SparseBooleanArray checked = getCheckedPositions();
		for (int i = 0; i < listItems.size(); i++)
			if (checked.get(i))
				files.add(new File(listItems.get(i).path));
		return files;
	}

	void search() {
		String text = searchEditText.getText().toString().toLowerCase(Locale.getDefault());
		List<File> found = new ArrayList<File>();
		// In folder mode the whole tree under the current folder is searched. In media-list mode
		// only the listed names are filtered. Both match a case-insensitive substring.
		if (currentDirectory != null && getIntent().getStringExtra("type") == null)
			searchIn(currentDirectory, text, found);
		else
			for (FileEntry entry : listItems)
				if (entry.name.toLowerCase(Locale.getDefault()).contains(text))
					found.add(new File(entry.path));
		List<String> paths = new ArrayList<String>();
		for (File f : found)
			paths.add(f.getPath());
		inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		if (found.isEmpty())
			Toast.makeText(this, R.string.fm_NotFound, Toast.LENGTH_SHORT).show();
		// found and paths share indexes, so the tapped row maps back to its File.
		showDropdown(searchDropdown, paths, (p, v, i, id) -> {
			File f = found.get(i);
			openEntry(new FileItem(f.getName(), f.isDirectory(), f.getPath()));
		});
	}

	/**
	 * Walks the tree depth-first. The size check before each entry ends the walk, including in the
	 * outer folders once the recursion returns, after 200 matches, so at most 200 are returned.
	 */
	private static void searchIn(File dir, String text, List<File> found) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			if (found.size() >= 200)
				return;
			if (f.getName().toLowerCase(Locale.getDefault()).contains(text))
				found.add(f);
			if (f.isDirectory())
				searchIn(f, text, found);
		}
	}

	private void newFolder() {
		String name = nameEditText.getText().toString().trim();
		if (currentDirectory == null || name.length() == 0) {
			Toast.makeText(this, R.string.fm_EnterName, Toast.LENGTH_SHORT).show();
			return;
		}
		File dir = new File(currentDirectory, name);
		// mkdir creates a single level and fails when the name already exists or the folder can't
		// be written. On success the entry is added and sorted without listing the folder again.
		if (dir.mkdir()) {
			listItems.add(new FileItem(dir.getName(), true, dir.getAbsolutePath()));
			sortItems();
			adapter.notifyDataSetChanged();
			nameEditText.setText("");
		} else {
			Toast.makeText(this, R.string.fm_Failed, Toast.LENGTH_SHORT).show();
		}
	}

	private void rename() {
		List<File> files = selectedFiles();
		String name = nameEditText.getText().toString().trim();
		// Rename needs exactly one selected entry and a non-blank name; the toast names whichever
		// of these checks failed first.
		if (files.size() != 1 || name.length() == 0) {
			Toast.makeText(this, files.size() != 1 ? R.string.fm_SelectOne : R.string.fm_EnterName, Toast.LENGTH_SHORT).show();
			return;
		}
		File target = new File(files.get(0).getParentFile(), name);
		// An existing target is refused before renameTo is tried, so another entry is not
		// replaced.
		if (!target.exists() && files.get(0).renameTo(target)) {
			// Finds the position of the first checked row in the sparse array. The entry is
			// replaced there before sorting, because sorting moves entries.
			int i = fileListView.getCheckedItemPositions().keyAt(fileListView.getCheckedItemPositions().indexOfValue(true));
			listItems.set(i, new FileItem(target.getName(), target.isDirectory(), target.getAbsolutePath()));
			fileListView.clearChoices();
			sortItems();
			adapter.notifyDataSetChanged();
			MediaScanner.scanFile(target.getPath());
			nameEditText.setText("");
		} else {
			Toast.makeText(this, R.string.fm_Failed, Toast.LENGTH_SHORT).show();
		}
	}

	private void remember(boolean cut) {
		List<File> files = selectedFiles();
		if (files.isEmpty()) {
			Toast.makeText(this, R.string.fm_NothingSelected, Toast.LENGTH_SHORT).show();
			return;
		}
		// Replacing the clipboard under its lock keeps it consistent with cutMode while
		// finishOperation may run on a worker.
		synchronized (clipboard) {
			clipboard.clear();
			clipboard.addAll(files);
			cutMode = cut;
		}
		fileListView.clearChoices();
		adapter.notifyDataSetChanged();
		Toast.makeText(this, getString(R.string.fm_ReadyToPaste, files.size()), Toast.LENGTH_SHORT).show();
	}

	private void paste() {
		synchronized (clipboard) {
			if (clipboard.isEmpty() || currentDirectory == null) {
				Toast.makeText(this, R.string.fm_NothingToPaste, Toast.LENGTH_SHORT).show();
				return;
			}
			// Queue and mode are copied under the lock. The worker clears the clipboard after the
			// first item, so the later items come only from this queue.
			pasteQueue.clear();
			pasteQueue.addAll(clipboard);
			pasteMove = cutMode;
		}
		// Clears a cancel left over from an earlier run.
		cancelled = false;
		pasteNext();
	}

	/** Pastes the next queued item; a name that exists asks first (OverwritePrompt). */
	private void pasteNext() {
		// An empty queue or a raised cancel ends the chain that paste started.
		if (pasteQueue.isEmpty() || cancelled)
			return;
		final File source = pasteQueue.remove(0);
		// The target keeps the source's name inside the current folder.
		final File target = new File(currentDirectory, source.getName());
		if (target.exists()) {
			runOnUiThread(new OverwritePrompt(this, source, target));
			return;
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.fm_Processing));
		progressDialog.setCancelable(true);
		// Cancelling raises the flag and empties the queue, so the running copy stops and no
		// further item starts.
		progressDialog.setOnCancelListener(new PasteCancelListener(this));
		progressDialog.show();
		new Thread(() -> {
			setPasteResult(this, pasteFile(source, target));
			if (pasteResult.what == 1 || pasteResult.what == 2) {
				MediaScanner.scanFile(target.getPath());
				// Posted to the UI thread before the result message, so the sort in pasteHandler
				// already sees the new entry.
				runOnUiThread(() -> listItems.add(new FileItem(target.getName(), target.isDirectory(), target.getAbsolutePath())));
			}
			// Clears the clipboard after each item, successful or not.
			finishOperation(this);
			pasteHandler.sendMessage(pasteResult);
		}).start();
	}

	/** Copies (or moves, for a cut) source to target, folders recursively; what 1 copied, 2 moved, 3 failed. */
	Message pasteFile(File source, File target) {
		Message message = Message.obtain();
		// A folder can't be pasted into itself or into a descendant. The trailing / keeps siblings
		// apart: with source /sd/a, target /sd/a/b/a is refused but /sd/ab/a is not.
		if (source.equals(target) || target.getAbsolutePath().startsWith(source.getAbsolutePath() + "/")) {
			message.what = 3;
			return message;
		}
		if (pasteMove) {
			// An existing target, reached after the overwrite prompt, is removed first so the move
			// can take its name.
			if (target.exists())
				deleteEntry(target);
			// If renaming fails, as it does across storage volumes, the entry is copied and the
			// source is deleted only after the copy succeeded.
			if (source.renameTo(target) || (copyEntry(source, target) && deleteEntry(source))) {
				message.what = 2;
				return message;
			}
		} else if (copyEntry(source, target)) {
			message.what = 1;
			return message;
		}
		message.what = 3;
		return message;
	}

	/**
	 * Recursive copy that returns false at the first failure or once cancelled is set. The flag is
	 * checked for each entry and for each 8 KB chunk.
	 */
	private boolean copyEntry(File source, File target) {
		if (cancelled)
			return false;
		if (source.isDirectory()) {
			// An existing target folder is merged into rather than created again.
			if (!target.isDirectory() && !target.mkdirs())
				return false;
			File[] children = source.listFiles();
			if (children != null)
				for (File child : children)
					if (!copyEntry(child, new File(target, child.getName())))
						return false;
			return true;
		}
		try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
			byte[] buffer = new byte[8192];
			int n;
			// read returns −1 at end of stream, which ends the loop.
			while ((n = in.read(buffer)) > 0) {
				if (cancelled)
					return false;
				out.write(buffer, 0, n);
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Children are deleted first because File.delete fails on a folder that isn't empty. The first
	 * failure, or a raised cancelled flag, stops the walk and returns false.
	 */
	boolean deleteEntry(File file) {
		if (cancelled)
			return false;
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null)
				for (File child : children)
					if (!deleteEntry(child))
						return false;
		}
		boolean deleted = file.delete();
		if (deleted)
			bitmapCache.remove(file.getAbsolutePath());
		return deleted;
	}

	private void confirmDelete() {
		if (selectedFiles().isEmpty()) {
			Toast.makeText(this, R.string.fm_NothingSelected, Toast.LENGTH_SHORT).show();
			return;
		}
		// Reset here so a cancel left from an earlier operation does not stop this delete.
		cancelled = false;
		new AlertDialog.Builder(this)
				.setTitle(R.string.fm_DeleteSelect)
				.setMessage(R.string.fm_SureDelete)
				.setNegativeButton(R.string.no, new IgnoreClickListener(this))
				.setPositiveButton(R.string.yes, (dialog, which) -> {
					new DeleteSelectedListener(this).onClick(dialog, which);
					// Must run after DeleteSelectedListener, which creates the progress dialog
					// this cancel listener is attached to.
					progressDialog.setOnCancelListener(new DeleteCancelListener(this));
				})
				.show();
	}

	private void share() {
		List<File> files = new ArrayList<File>();
		// Folders are dropped; only regular files are shared.
		for (File f : selectedFiles())
			if (f.isFile())
				files.add(f);
		if (files.isEmpty()) {
			Toast.makeText(this, R.string.fm_NothingSelected, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent;
		// One file goes out as a single stream; several go as a Uri list with
		// ACTION_SEND_MULTIPLE.
		if (files.size() == 1) {
			intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(files.get(0)));
		} else {
			intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			ArrayList<Uri> uris = new ArrayList<Uri>();
			for (File f : files)
				uris.add(Uri.fromFile(f));
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		}
		intent.setType("*/*");
		startActivity(Intent.createChooser(intent, getString(R.string.share_via)));
	}

	private void addFavorite() {
		if (currentDirectory == null || getIntent().getStringExtra("type") != null)
			return;
		String myFav = prefs.getString("myFav", "");
		String path = currentDirectory.getPath();
		// The appended colon makes every stored path end in ':' so only a whole entry matches.
		// With myFav ":/a:/b", the text ":/a:/b:" contains ":/a:" but not ":/a/b:".
		if ((myFav + ":").contains(":" + path + ":")) {
			Toast.makeText(this, R.string.fm_AlreadyFav, Toast.LENGTH_SHORT).show();
			return;
		}
		// commit writes the preference synchronously before the toast.
		prefs.edit().putString("myFav", myFav + ":" + path).commit();
		Toast.makeText(this, R.string.fm_AddedFav, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Sets the shared cancelled flag, then resets the pending operation.
	 */
	static final class PasteCancelListener implements DialogInterface.OnCancelListener
	{
		final FileMain activity;

		PasteCancelListener(FileMain activity)
		{
			this.activity = activity;
		}

		public final void onCancel(DialogInterface dialog)
		{
			// The flag is raised first so the worker's current copy stops at its next check;
			// resetOperation then empties the queue.
			FileMain.cancelled = true;
			activity.resetOperation();
		}
	}

	static final class MenuTouchListener implements View.OnTouchListener
	{
		final FileMain activity;

		MenuTouchListener(FileMain activity)
		{
			this.activity = activity;
		}

		public final boolean onTouch(View view, MotionEvent event)
		{
			boolean handled = false;
			// Coordinates are relative to the button view and used directly as pixel positions in
			// the mask.
			int x = (int)event.getX();
			int y = (int)event.getY();
			// Only a press is handled; every other action returns false.
			switch(event.getAction())
			{
			default:
				break;

			case MotionEvent.ACTION_DOWN:
				int k;
				// k is 1 when y lies above the mask's bottom edge.
				if(y < activity.touchMask.getHeight())
					k = 1;
				else
					k = 0;
				// The bounds check keeps getPixel within the mask. A touch outside it returns false
				// and passes on.
				if(((x >= 0 & y >= 0 ? 1 : 0) & k & (x < activity.touchMask.getWidth() ? 1 : 0)) != 0)
				{
					// touches on transparent pixels are consumed without effect
					if(activity.touchMask.getPixel(x, y) == Color.TRANSPARENT)
					{
						handled = true;
					} else
					{
						// Showing the overlay also hides the search keyboard; Back closes the
						// overlay before doing anything else.
						activity.overlayView.setVisibility(View.VISIBLE);
						activity.overlayVisible = true;
						activity.inputMethodManager.hideSoftInputFromWindow(activity.searchEditText.getWindowToken(), 0);
						handled = true;
					}
				} else
				{
					handled = false;
				}
				break;
			}
			return handled;
		}
	}

	static final class SearchActionListener implements TextView.OnEditorActionListener
	{
		final FileMain activity;

		SearchActionListener(FileMain activity)
		{
			this.activity = activity;
		}

		public final boolean onEditorAction(TextView view, int actionId, KeyEvent event)
		{
			boolean handled = false;
			// The search action is consumed even when the text is empty, in which case a short toast
			// asks for text.
			if(actionId == EditorInfo.IME_ACTION_SEARCH)
			{
				if(activity.searchEditText.getText().toString().length() > 0)
				{
					handled = true;
					activity.search();
				} else
				{
					handled = true;
					Toast.makeText(activity.getApplicationContext(), R.string.fm_EnterText, Toast.LENGTH_SHORT).show();
				}
			} else
			{
				handled = false;
			}
			return handled;
		}
	}

	static final class SearchFocusListener implements View.OnFocusChangeListener
	{
		final FileMain activity;

		SearchFocusListener(FileMain activity)
		{
			this.activity = activity;
		}

		/**
		 * The search dropdown hides once focus leaves.
		 */
		public final void onFocusChange(View view, boolean hasFocus)
		{
			if(!hasFocus)
				activity.searchDropdown.setVisibility(View.GONE);
		}
	}

	static final class NameFocusListener implements View.OnFocusChangeListener
	{
		final FileMain activity;

		NameFocusListener(FileMain activity)
		{
			this.activity = activity;
		}

		/**
		 * The name dropdown hides once focus leaves.
		 */
		public final void onFocusChange(View view, boolean hasFocus)
		{
			if(!hasFocus)
				activity.nameDropdown.setVisibility(View.GONE);
		}
	}

	static final class PathFocusListener implements View.OnFocusChangeListener
	{
		final FileMain activity;

		PathFocusListener(FileMain activity)
		{
			this.activity = activity;
		}

		/**
		 * The path dropdown hides once focus leaves.
		 */
		public final void onFocusChange(View view, boolean hasFocus)
		{
			if(!hasFocus)
				activity.pathDropdown.setVisibility(View.GONE);
		}
	}

	/**
	 * Cancelling the dialog only raises the shared cancelled flag; nothing is reset.
	 */
	static final class DeleteCancelListener implements DialogInterface.OnCancelListener
	{
		final FileMain activity;

		DeleteCancelListener(FileMain activity)
		{
			this.activity = activity;
		}

		public final void onCancel(DialogInterface dialog)
		{
			FileMain.cancelled = true;
		}
	}

	/**
	 * The click is ignored; the dialog's default button handling still applies.
	 */
	static final class IgnoreClickListener implements DialogInterface.OnClickListener
	{
		final FileMain activity;

		IgnoreClickListener(FileMain activity)
		{
			this.activity = activity;
		}

		public final void onClick(DialogInterface dialog, int which)
		{
		}
	}

	static final class DeleteSelectedListener implements DialogInterface.OnClickListener
	{
		final FileMain activity;

		DeleteSelectedListener(FileMain activity)
		{
			this.activity = activity;
		}

		/**
		 * Deletion runs on a worker thread; the progress dialog stays cancelable meanwhile.
		 */
		public final void onClick(DialogInterface dialog, int which)
		{
			// Replaces the activity's progress dialog; confirmDelete attaches its cancel listener
			// to this dialog right after this method returns.
			activity.progressDialog = new ProgressDialog(activity);
			activity.progressDialog.setMessage(activity.getString(R.string.fm_Processing));
			activity.progressDialog.setCancelable(true);
			activity.progressDialog.show();
			(new Thread(new Runnable() {

				public final void run()
				{
					Looper.prepare();
					Message message = Message.obtain();
					// StorageTabActivity.fileItems serves as the list of entries to delete and is
					// emptied before and after the run.
					StorageTabActivity.fileItems.clear();
					Vector positions = new Vector();
					// Bounded by the list view's count, which matches listItems until the loop
					// below removes entries.
					int count = activity.fileListView.getCount();
					// The checked positions are gathered first, so later list removals cannot shift
					// them.
					SparseBooleanArray checked = activity.getCheckedPositions();
					for(int k = 0; k < count; k++)
						if(checked.get(k))
						{
							StorageTabActivity.fileItems.add(activity.listItems.get(k));
							positions.add(Integer.valueOf(k));
						}

					int k = 0;
					// number of entries already removed, to shift the remaining list positions
					int removed = 0;
					// A failure code in message.what is kept; success is reported only if no entry
					// failed.
					do
					{
						if(k >= StorageTabActivity.fileItems.size())
							break;
						try
						{
							File file = new File(StorageTabActivity.fileItems.get(k).path);
							boolean deleted = activity.deleteEntry(new File((new StringBuilder()).append(file.getParentFile().getAbsolutePath()).append("/").append(file.getName()).toString()));
							if(deleted)
							{
								if(message.what == 0)
									message.what = 4;
								// The vector holds original positions, so subtract the removals so
								// far. For example, with positions 2 and 5 checked, after 2 is removed
								// the entry from 5 sits at 4.
								activity.listItems.removeElementAt(((Integer)positions.get(k)).intValue() - removed);
								removed++;
							} else
							{
								message.what = 3;
							}
							k++;
							continue;
						}
						catch(Exception exception)
						{
							// A failing entry is skipped and the loop goes on with the next one.
							message.what = 7;
							k++;
						}
					} while(true);
					StorageTabActivity.fileItems.clear();
					// deleteHandler refreshes the list on the main thread. An empty selection
					// leaves code 0, which is reported as a failure.
					activity.deleteHandler.sendMessage(message);
				}
			})).start();
		}
	}

	/** Lists the names in this folder that start with the typed name, so a clash is seen. */
	private final class NameWatcher implements TextWatcher {
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		/**
		 * An empty field gives an empty list, which hides the dropdown. Otherwise the dropdown
		 * lists names that start with the typed text, ignoring case, and a tap copies the chosen
		 * name into the field.
		 */
		public void afterTextChanged(Editable s) {
			final List<String> names = new ArrayList<String>();
			String typed = s.toString().toLowerCase(Locale.getDefault());
			for (FileEntry entry : listItems)
				if (typed.length() > 0 && entry.name.toLowerCase(Locale.getDefault()).startsWith(typed))
					names.add(entry.name);
			showDropdown(nameDropdown, names, (p, v, i, id) -> nameEditText.setText(names.get(i)));
		}
	}

	private final class FileAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public Object getItem(int position) {
			return listItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions serve as ids, so an id changes whenever the list is sorted or edited.
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// A recycled row is reused when the list view passes one in.
			if (view == null)
				view = LayoutInflater.from(FileMain.this).inflate(R.layout.file_main_row, parent, false);
			FileEntry entry = listItems.get(position);
			File file = new File(entry.path);
			TextView name = (TextView) view.findViewById(R.id.fm_row_name);
			TextView info = (TextView) view.findViewById(R.id.fm_row_info);
			ImageView icon = (ImageView) view.findViewById(R.id.fm_row_icon);
			CheckBox check = (CheckBox) view.findViewById(R.id.fm_row_check);
			name.setText(entry.name);
			// Folders show their path; files show their size formatted for display.
			info.setText(entry.isDirectory ? entry.path : android.text.format.Formatter.formatFileSize(FileMain.this, file.length()));
			// The check box mirrors the list view's checked state, and a click on it writes back
			// to that state.
			check.setChecked(fileListView.isItemChecked(position));
			check.setOnClickListener(v -> fileListView.setItemChecked(position, ((CheckBox) v).isChecked()));
			icon.setImageResource(entry.isDirectory ? R.drawable.foldered : R.drawable.fm_file);
			String lower = entry.name.toLowerCase(Locale.getDefault());
			String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString()).toLowerCase(Locale.getDefault()));
			boolean image = mime != null && mime.startsWith("image/");
			boolean video = mime != null && mime.startsWith("video/");
			boolean apk = lower.endsWith(".apk");
			// Images and videos are detected by the MIME type of the extension, APKs by the name
			// ending. The showThumbnails preference defaults to on.
			if (!entry.isDirectory && (image || video || apk) && prefs.getBoolean("showThumbnails", true)) {
				Bitmap cached = bitmapCache.getBitmap(entry.path);
				// A cached bitmap is used at once. Otherwise a task on the loader's executor
				// fetches one, unless the loader was released in onDestroy.
				if (cached != null) {
					icon.setImageBitmap(cached);
				} else if (!loader.released) {
					ThumbnailLoader.ThumbnailRequest request = loader.new ThumbnailRequest(entry.path, icon, name);
					// Images use FileThumbTask and videos use VideoThumbTask; the only other case
					// reaching here is an APK, which uses AppIconTask.
					loader.executor.execute(image ? loader.new FileThumbTask(request)
							: video ? loader.new VideoThumbTask(request) : loader.new AppIconTask(request));
				}
			}
			return view;
		}
	}
}
