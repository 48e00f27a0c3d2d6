/*
 * Runs as a tab that lists the same ':'-prefixed favorite paths from "FESettings"/"myFav". The
 * list is reloaded in every onResume, so changes made on other screens show up on return. Tapping
 * a row opens the path in FileMain, and the clear button wipes the stored string at once. Swipes
 * on the list switch tabs by driving StorageTabActivity's static tabHost, tabWidget,
 * selectedTabIndex and dividers. Back presses use StorageTabActivity.isActive as a shared
 * press-again-to-exit flag.
 */
package com.melnotro.file;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.kaiboyule.c11120001.R;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class Bookmarktab extends Activity {

	private LayoutInflater inflater;
	/**
	 * Indexed by list position in the click handler; reassigned in onResume whenever favorites
	 * exist.
	 */
	private String[] favPaths = new String[10];
	private Set<String> favSet = new HashSet<String>(10);
	ListView favList;
	Button clearButton;
	SharedPreferences prefs;

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onBackPressed() {
		// On the first press the flag is false, so it is set and a toast shown; a second press
		// finds it true and finishes. The flag is static and shared with StorageTabActivity.
		if (StorageTabActivity.isActive) {

			finish();
		} else {
			StorageTabActivity.isActive = true;

			Toast.makeText(getApplicationContext(),"Press again to exit.",
					Toast.LENGTH_SHORT).show();

		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.file_fav_tab);
		favList = (ListView) findViewById(com.kaiboyule.c11120001.R.id.favlist);
		// No selection state here; rows only open their folder.
		favList.setChoiceMode(ListView.CHOICE_MODE_NONE);
		clearButton = (Button) findViewById(com.kaiboyule.c11120001.R.id.bttabcanc);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		prefs = this.getSharedPreferences("FESettings", Context.MODE_PRIVATE);
		favList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> o, View v, int position,
					long arg3) {
				// A click only comes from a FavoriteTabAdapter row, since the empty adapters
				// disable their rows, so favPaths holds real paths here.
				File file = new File(favPaths[position]);

				if (file.exists()) {
					Intent intent = new Intent(getApplicationContext(),
							FileMain.class);
					intent.putExtra("favs", file.getPath());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(),"Favorite does not exist anymore",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Swipes switch between the two tabs: storage is index 0, favorites index 1. The tags and
		// indices must match the tab order.
		favList.setOnTouchListener(new SwipeTouchListener(){
			@Override
			public void onSwipeRight() {
				StorageTabActivity.hideAllDividers();
				View vw;
				String tab = StorageTabActivity.tabHost.getCurrentTabTag();
				if (tab.equals("storage")) {
					vw = StorageTabActivity.tabWidget.getChildAt(1);
					StorageTabActivity.tabHost.setCurrentTab(1);
					StorageTabActivity.selectedTabIndex = 1;
				} else if (tab.equals("favorites")) {
					vw = StorageTabActivity.tabWidget.getChildAt(0);
					StorageTabActivity.tabHost.setCurrentTab(0);
					StorageTabActivity.selectedTabIndex = 0;
				} else if (tab.equals("history")) {
					vw = StorageTabActivity.tabWidget.getChildAt(0);
					StorageTabActivity.tabHost.setCurrentTab(0);
					StorageTabActivity.selectedTabIndex = 0;
				} else {
					vw = null;
				}

				// The divider is found inside the tab indicator at the same index as the tab just
				// selected.
				final View thisDivider = vw
						.findViewById(com.kaiboyule.c11120001.R.id.tabSelectedDivider);
				thisDivider.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSwipeLeft() {
				StorageTabActivity.hideAllDividers();
				View vw;
				String tab = StorageTabActivity.tabHost.getCurrentTabTag();
				if (tab.equals("storage")) {
					vw = StorageTabActivity.tabWidget.getChildAt(1);
					StorageTabActivity.tabHost.setCurrentTab(1);
					StorageTabActivity.selectedTabIndex = 1;
				} else if (tab.equals("favorites")) {
					vw = StorageTabActivity.tabWidget.getChildAt(0);
					StorageTabActivity.tabHost.setCurrentTab(0);
					StorageTabActivity.selectedTabIndex = 0;
				} else if (tab.equals("history")) {
					vw = StorageTabActivity.tabWidget.getChildAt(1);
					StorageTabActivity.tabHost.setCurrentTab(1);
					StorageTabActivity.selectedTabIndex = 1;
				} else {
					vw = null;
				}

				final View thisDivider = vw
						.findViewById(com.kaiboyule.c11120001.R.id.tabSelectedDivider);
				thisDivider.setVisibility(View.VISIBLE);
			}

		});
		clearButton.setText("Clear Favorites");
		clearButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clears without confirmation: the empty string is stored, a placeholder row
				// replaces the list, and the button is disabled until onResume finds favorites
				// again.
				SharedPreferences.Editor edit = prefs.edit();
				edit.putString("myFav", "");
				edit.commit();
				favList.setAdapter(new NoFavoritesAdapter(Bookmarktab.this,new String[] { "No favorites created." }));
				clearButton.setEnabled(false);
				Toast.makeText(getApplicationContext(),"Favorites Cleared",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Favorites are stored as one string of paths, each preceded by ':'
		String myFav = prefs.getString("myFav", "");
		// Same parsing as onCreate in Bookmark: ":/a:/b" drops its first ':' and splits into
		// ["/a", "/b"].
		if (myFav.length() > 0) {
			String favString = myFav.substring(1, myFav.length());
			favSet.addAll(Arrays.asList(favString.split(":")));
			favPaths = favString.split(":");

			favList.setAdapter(new FavoriteTabAdapter(this, favPaths));
			// The button is enabled only when there is something to clear.
			clearButton.setEnabled(true);
		} else {
			favList.setAdapter(new EmptyTabAdapter(this,new String[] { "No favorites created." }));
			clearButton.setEnabled(false);
		}
	}

	/**
	 * Placeholder adapter whose single row is disabled, so taps on "No favorites created." do
	 * nothing.
	 */
	final class EmptyTabAdapter extends ArrayAdapter<String> {

		EmptyTabAdapter(Context context, String[] items) {
			super(context, R.layout.file_fav_empty_row, items);

		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}
	}

	/**
	 * Holds a row's title and icon views, looked up once per row and kept in the row's tag.
	 */
	final class TabViewHolder {
		public TabViewHolder(View base) {
			rowView = base;
		}

		View rowView = null;
		TextView titleView = null;
		ImageView imageView = null;
	}

	public final class FavoriteTabAdapter extends ArrayAdapter<String> {
		public FavoriteTabAdapter(Context context, String[] items) {
			super(context, R.layout.file_fav_tab_row, com.kaiboyule.c11120001.R.id.title, items);
		}

		@Override
		public final View getView(int position, View view, ViewGroup parent) {
			View row;
			String item = (String) getItem(position);
			TabViewHolder holder;
			if (view == null) {
				row = inflater.inflate(R.layout.file_fav_tab_row,
						null);
				holder = new TabViewHolder(row);
				row.setTag(holder);
			} else {
				row = view;
				holder = (TabViewHolder) view.getTag();
			}
			if (holder.titleView == null) {
				holder.titleView = (TextView) holder.rowView
						.findViewById(com.kaiboyule.c11120001.R.id.favtitle);
			}
			// Shows the folder's last path segment, or the whole string when there is no '/'.
			holder.titleView.setText(item.substring(item.lastIndexOf("/") + 1,
					item.length()));

			if (holder.imageView == null) {
				holder.imageView = (ImageView) holder.rowView
						.findViewById(com.kaiboyule.c11120001.R.id.favimg);
			}
			holder.imageView.setImageResource(com.kaiboyule.c11120001.R.drawable.foldered);

			return row;
		}
	}

	/**
	 * Behaves like EmptyTabAdapter; the clear button uses this one.
	 */
	final class NoFavoritesAdapter extends ArrayAdapter<String> {

		NoFavoritesAdapter(Context context, String[] items) {
			super(context, R.layout.file_fav_empty_row, items);

		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}
	}

}
