/*
 * Lists the favorite folders saved under key "myFav" in the "FESettings" preferences, which hold
 * one string of ':'-prefixed paths. Tapping a row opens that path in FileMain. Users can also
 * clear every favorite, or tick rows and delete those. Each change is committed to preferences
 * first and then shown by swapping the list's adapter. Ticked rows live in the ListView's
 * multiple-choice state, which the row checkboxes mirror and the delete handler reads. On finish
 * the change flags are copied into FileMain's static fields, and the banner ad follows the
 * activity's resume, pause and destroy calls.
 */
package com.melnotro.file;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.SparseBooleanArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;
import com.melnotro.adcontroller.BannerAdController;
import com.kaiboyule.c11120001.R;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class Bookmark extends Activity {

	private LayoutInflater inflater;
	/**
	 * Kept parallel to the list rows: the item click handler indexes it by adapter position, so it
	 * is replaced whenever a new FavoriteAdapter is set.
	 */
	private String[] favPaths = new String[10];
	private Set<String> favSet = new HashSet<String>(10);
	private ListView favList;

	SharedPreferences prefs;
	private BannerAdController adController;
	private TextView favMeText;
	/**
	 * Set to true at the start of each delete click and cleared as soon as a checked position is
	 * found.
	 */
	boolean nothingSelected = false;
	private ImageButton deleteButton;
	private ImageButton clearButton;
	private ImageButton backButton;
	/**
	 * favsChanged becomes true after a clear or delete; finish() publishes both flags to FileMain.
	 */
	boolean favsChanged;
	boolean changedOnExit;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// setStatusBarColor only takes effect when the window draws system bar backgrounds and the
		// status bar is not translucent, hence the two flag changes first.
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(ContextCompat.getColor(this,R.color.ku_blue_lite));
		}
		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.file_bookmark);
		favsChanged = false;
		favList = (ListView) findViewById(R.id.favlist);
		// Multiple-choice mode makes the ListView itself track ticked positions, which the delete
		// handler reads through getCheckedItemPositions.
		favList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		changedOnExit = false;
		adController = new BannerAdController(this);
		adController.bannerAdInRelativeLayout(R.id.file_fav_ad_layout,AdSize.SMART_BANNER);
		favMeText = (TextView) findViewById(R.id.favMe);
		favMeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		prefs = this.getSharedPreferences("FESettings", Context.MODE_PRIVATE);

		// Favorites are stored as one string of paths, each preceded by ':'
		String myFav = prefs.getString("myFav", "");
		if (myFav.length() > 0) {
			// Dropping the leading ':' keeps split from producing an empty first element:
			// ":/sdcard/A:/sdcard/B" becomes "/sdcard/A:/sdcard/B", which splits to ["/sdcard/A",
			// "/sdcard/B"].
			String favString = myFav.substring(1, myFav.length());
			favSet.addAll(Arrays.asList(favString.split(":")));
			favPaths = favString.split(":");

			favList.setAdapter(new FavoriteAdapter(this, favPaths));
		} else {
			// The placeholder row is disabled, so the item click handler never runs and never
			// indexes favPaths while the list is empty.
			favList.setAdapter(new EmptyAdapter(this,
					new String[] { getString(R.string.fm_Nofavorites) }));
		}
		favList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> o, View v, int position,
					long arg3) {
				// The position matches an index in favPaths because the FavoriteAdapter was built
				// from this same array.
				File file = new File(favPaths[position]);
				if (file.exists()) {
					Intent intent = new Intent(getApplicationContext(),
							FileMain.class);
					intent.putExtra("favs", file.getPath());
					// CLEAR_TOP closes any activities stacked above an existing FileMain in the
					// task, so the chosen path reaches FileMain instead of opening on top of this
					// screen.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(),R.string.fm_FavdoesNotexist,
					Toast.LENGTH_SHORT).show();
				}
			}
		});
		favList.setOnTouchListener(new SwipeTouchListener() {
			@Override
			public boolean isTouchEnabled() {
				return false;
			}
		});
		backButton = (ImageButton) findViewById(R.id.fvback);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Goes through the overridden finish(), so the change flags reach FileMain.
				finish();
			}
		});
		clearButton = (ImageButton) findViewById(R.id.fvclear);
		clearButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Checks the stored string, not the list, to decide whether there is anything to
				// clear; an empty string means no favorites and only a toast is shown.
				String currFavs = prefs.getString("myFav", "");
				if (currFavs.length() > 0) {
					AlertDialog alertDialog = new AlertDialog.Builder(
							new ContextThemeWrapper(
									Bookmark.this,
									android.R.style.Theme_DeviceDefault_Light_Dialog))
							.create();
					alertDialog
							.setTitle(getString(R.string.fm_ClearAllFav));
					alertDialog
							.setMessage(getString(R.string.fm_SureClearAllFav));
					alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
							getString(R.string.no),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// Do nothing
								}
							});
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
							getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// commit() writes synchronously, so the empty value is stored
									// before the list is reset; onCreate treats that empty string
									// as no favorites.
									SharedPreferences.Editor edit = prefs.edit();
									edit.putString("myFav", "");
									edit.commit();
									favsChanged = true;
									String favs = prefs.getString("myFav",
											"");
									// favPaths still holds the old paths after this, but the
									// placeholder row is disabled and is never clicked.
									favList.setAdapter(new EmptyAdapter(
											Bookmark.this
													.getApplicationContext(),
											new String[] { getString(R.string.fm_Nofavorites) }));
								}
							});
					alertDialog.show();
				} else {
					Toast.makeText(getApplicationContext(),R.string.fm_NoFav,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		deleteButton = (ImageButton) findViewById(R.id.fvdelsel);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Assume nothing is ticked until the loop below finds a checked position.
				nothingSelected = true;
				String currFavs = prefs.getString("myFav", "");
				if (currFavs.length() > 0) {
					SparseBooleanArray favSelected = favList
							.getCheckedItemPositions();
					int count = favList.getCount();
					for (int i = 0; i < count; i++) {
						// SparseBooleanArray.get returns false for positions that were never
						// checked.
						boolean checkboxValue = favSelected.get(i);
						if (checkboxValue == true)
							nothingSelected = false;

					}
					if (nothingSelected) {
						Toast.makeText(getApplicationContext(),R.string.fm_NothingSelected,
								Toast.LENGTH_SHORT).show();
					} else {
						AlertDialog alertDialog = new AlertDialog.Builder(
								new ContextThemeWrapper(
										Bookmark.this,
										android.R.style.Theme_DeviceDefault_Light_Dialog))
								.create();
						alertDialog
								.setTitle(getString(R.string.fm_DeleteSelect));
						alertDialog
								.setMessage(getString(R.string.fm_removeFav));
						alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
								getString(R.string.no),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										// Do nothing
									}
								});
						alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
								getString(R.string.yes),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										// Rebuilds the stored string in the same ':'-prefixed
										// format from the unticked rows. For favPaths [A, B, C]
										// with B ticked, the result is ":A:C".
										String newFavs = "";
										// Checked positions are read again here because the
										// selection could change while the dialog was open.
										SparseBooleanArray favSelected = favList
												.getCheckedItemPositions();
										int count = favList.getCount();
										for (int i = 0; i < count; i++) {
											boolean checkboxValue = favSelected
													.get(i);
											if (checkboxValue == true) {
												favSet.remove(favPaths[i]);
												nothingSelected = false;
											} else {
												newFavs = newFavs
														+ ":"
														+ favPaths[i];
											}
										}
										if (nothingSelected == false) {
											favsChanged = true;
										}
										SharedPreferences.Editor edit = prefs.edit();
										edit.putString("myFav", newFavs);
										edit.commit();
										String favs = prefs.getString(
												"myFav", "");
										// newFavs is empty only when every row was ticked, and
										// then the placeholder is shown instead.
										if (newFavs.length() > 0) {
											String favString = favs
													.substring(
															1,
															newFavs.length());
											favSet.addAll(Arrays
													.asList(newFavs
															.split(":")));
											// Replacing favPaths keeps its indices in step with
											// the new adapter's rows, so later clicks open the
											// right path.
											favPaths = favString
													.split(":");

											favList.setAdapter(new FavoriteAdapter(
													Bookmark.this
															.getApplicationContext(),
													favPaths));
										} else
											favList.setAdapter(new EmptyAdapter(
													Bookmark.this
															.getApplicationContext(),
													new String[] { getString(R.string.fm_Nofavorites) }));
									}
								});
						alertDialog.show();
					}
				} else {
					Toast.makeText(getApplicationContext(),R.string.fm_NoFav,
							Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	/**
	 * One-row placeholder for an empty list; isEnabled returning false makes its row unclickable.
	 */
	final class EmptyAdapter extends ArrayAdapter<String> {

		EmptyAdapter(Context context, String[] items) {
			super(context, R.layout.file_fav_empty_row, items);

		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}
	}

	/**
	 * Caches a row's child views as the row's tag. Each field is looked up on first use in
	 * getView, so a recycled row skips findViewById.
	 */
	final class ViewHolder {
		public ViewHolder(View base) {
			rowView = base;
		}

		View rowView = null;
		TextView titleView = null;
		ImageView imageView = null;
		CheckBox checkBox = null;
	}

	public final class FavoriteAdapter extends ArrayAdapter<String> {
		public FavoriteAdapter(Context context, String[] items) {
			// getView is overridden below, so the base class never binds text into R.id.title
			// itself.
			super(context, R.layout.file_fav_row, R.id.title, items);
		}

		@Override
		public final View getView(int position, View view, ViewGroup parent) {
			View row;
			String item = (String) getItem(position);
			ViewHolder holder;
			// A new row is inflated only when the ListView has no recycled view to offer;
			// otherwise the holder stored in its tag is reused.
			if (view == null) {
				row = inflater.inflate(R.layout.file_fav_row, null);
				holder = new ViewHolder(row);
				row.setTag(holder);
			} else {
				row = view;
				holder = (ViewHolder) view.getTag();
			}
			if (holder.titleView == null) {
				holder.titleView = (TextView) holder.rowView
						.findViewById(R.id.favtitle);
			}
			// Shows only the last path segment: "/sdcard/Music" gives "Music". A path with no '/'
			// gives lastIndexOf -1, so the whole string is shown.
			holder.titleView.setText(item.substring(item.lastIndexOf("/") + 1,
					item.length()));

			if (holder.imageView == null) {
				holder.imageView = (ImageView) holder.rowView
						.findViewById(R.id.favimg);
			}
			holder.imageView.setImageResource(R.drawable.foldered);

			if (holder.checkBox == null) {
				holder.checkBox = (CheckBox) holder.rowView
						.findViewById(R.id.checkSel);
			}
			CheckBox checkBox = holder.checkBox;

			// A new listener is attached on every bind because a recycled row may now stand for a
			// different position.
			checkBox.setOnClickListener(new CheckBoxClickListener(position));
			// The checkbox is reset from the ListView's state, since a recycled row may still show
			// the previous row's tick.
			if (favList.isItemChecked(position))
				checkBox.setChecked(true);
			else
				checkBox.setChecked(false);

			return row;
		}

		/**
		 * Copies a checkbox tap into the ListView's checked state for its position. That state is
		 * what the delete handler reads.
		 */
		final class CheckBoxClickListener implements View.OnClickListener {

			private final int position;

			CheckBoxClickListener(int p) {
				position = p;
			}

			public final void onClick(View v) {
				if (((CheckBox) v).isChecked()) {
					favList.setItemChecked(position, true);
				} else {
					favList.setItemChecked(position, false);
				}
			}
		}
	}

	/**
	 * The public (View) signature lets it serve as a click handler. It sends plain text built from
	 * the subject and the body plus package-name strings through a chooser.
	 */
	public void Share(View v) {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject));
		sharingIntent.putExtra(Intent.EXTRA_TEXT, (getString(R.string.body))
				+ getString(R.string.app_pkg_name));
		startActivity(Intent.createChooser(sharingIntent,
				getString(R.string.share_via)));
	}

	@Override
	public void finish() {
		// Static fields let FileMain see the flags after this activity is gone.
		FileMain.favsChanged = favsChanged;
		FileMain.changedOnExit = changedOnExit;
		super.finish();
	}

	@Override
	protected void onResume() {
		// Forwarded so the banner ad pauses, resumes and is destroyed along with the activity.
		adController.resumeAd();
		super.onResume();
	}

	@Override
	protected void onPause() {
		adController.pauseAd();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		adController.destroyAd();
		super.onDestroy();
	}
}
