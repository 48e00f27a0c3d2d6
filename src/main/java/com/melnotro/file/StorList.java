/*
 * Shows the file manager's home list. The list holds storage volumes with free and used space, a
 * root-directory row, and media library rows for music, videos, images and documents with file
 * counts. onCreate styles the window, starts the banner ad, fills the four count fields from
 * MediaStore and shows a combined storage summary. It then calls setupStorageList, which builds
 * navItems and the static StoragePaths arrays and binds StorageListAdapter. Tapping a library row
 * fills the static selectedFiles list and starts FileMain with a "type" extra, while a volume row
 * passes StoragePaths.defaultPaths[position - 1] as "path". volumes must be set and the counts
 * filled before setupStorageList runs, since both are read there.
 */
package com.melnotro.file;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdSize;
import com.melnotro.adcontroller.BannerAdController;
import com.kaiboyule.c11120001.R;
import com.selrotor.Drizzle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorList extends Activity {

	/**
	 * Bound in setupStorageList; the click handler reads the tapped label back from it with
	 * getItemAtPosition.
	 */
	ListView listView;

	/**
	 * Row labels in display order. Index 0 is the explore-drives header and indices 1 to
	 * StoragePaths.selectedIndex hold volume labels. Root comes next, then the quick-view header,
	 * music, videos, images and, on API 11 and up, documents. With two volumes on API 11+ the
	 * array has length 9, with root at 3, quick view at 4 and documents at 8.
	 */
	public String[] navItems;
	/**
	 * These four counts are written by countMediaFiles and read by StorageListAdapter. A positive
	 * count shows as "N files"; zero greys out and disables the library row.
	 */
	public int imageCount = 0;
	public int audioCount = 0;
	public int documentCount = 0;
	public int videoCount = 0;
	String[] pathBuffer = new String[10];
	/**
	 * Static list visible beyond this activity. The click handler clears it, the load methods
	 * append to it, and FileMain is started for a library only when the list ends up non-empty.
	 */
	public static List<File> selectedFiles = new ArrayList<File>();
	/**
	 * Created in onCreate and driven by the lifecycle: paused in onPause, resumed in onResume,
	 * destroyed in onDestroy.
	 */
	private BannerAdController adController;
	/**
	 * Built from the application context in onCreate. setupStorageList reads volumes.context for
	 * its label strings, so this must be assigned before that call.
	 */
	StoragePaths volumes;
	StoragePaths spareVolumes = null;

	/**
	 * Rounds half up to two decimals by scaling by 100, rounding to a long and scaling back. For
	 * example, 1536.126 becomes 153612.6, rounds to 153613 and returns 1536.13. The scaled value
	 * must fit in a long.
	 */
	public static double roundTwoPlaces(double value) {
		long factor = (long) Math.pow(10, 2);
		value = value * factor;
		long tmp = Math.round(value);
		return (double) tmp / factor;
	}

	/**
	 * Slides a view in from one parent width to the left of its place back to its place over 1400
	 * ms, speeding up as it goes. Each call returns a new instance, so every caller animates with
	 * its own object.
	 */
	private static Animation createSlideInAnimation() {
		TranslateAnimation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		anim.setDuration(1400);
		anim.setInterpolator(new AccelerateInterpolator());
		return anim;
	}

	/**
	 * Sets imageCount, videoCount and audioCount to the row count of the internal plus external
	 * MediaStore table of each kind. documentCount is set to the number of document-type entries
	 * whose path is an existing file. Called from onCreate before the list is built, so rows show
	 * these numbers when first drawn.
	 */
	private void countMediaFiles() {
		Cursor tcursor = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		// A failure in the internal image query is swallowed, leaving imageCount at its earlier
		// value before the external count is added to it.
		try {
			Cursor thecursor = getContentResolver().query(
					MediaStore.Images.Media.INTERNAL_CONTENT_URI, proj, null,
					null, null);
			tcursor = thecursor;
			thecursor.moveToFirst();
			imageCount = thecursor.getCount();
			if (tcursor != null) {
				tcursor.close();
			}
		} catch (Exception e) {
			if (tcursor != null) {
				tcursor.close();
			}
		} catch (Throwable th) {
			if (tcursor != null) {
				tcursor.close();
			}
		}
		// External rows are added to the internal count, so the total spans both volumes: 3
		// internal images plus 40 external gives 43.
		tcursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, null,
				null, null);
		tcursor.moveToFirst();
		imageCount += tcursor.getCount();
		if (tcursor != null) {
			tcursor.close();
		}
		String[] proj1 = { MediaStore.Video.Media.DATA };
		Cursor cursor22 = getContentResolver().query(
				MediaStore.Video.Media.INTERNAL_CONTENT_URI, proj1, null,
				null, null);
		cursor22.moveToFirst();
		// Plain assignment resets the video total on each call before the external rows are added
		// below; the audio total works the same way.
		videoCount = cursor22.getCount();
		if (cursor22 != null) {
			cursor22.close();
		}
		cursor22 = getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj1, null,
				null, null);
		cursor22.moveToFirst();
		videoCount += cursor22.getCount();
		if (cursor22 != null) {
			cursor22.close();
		}
		String[] proj2 = { MediaStore.Audio.Media.DATA };
		Cursor cursor222 = getContentResolver().query(
				MediaStore.Audio.Media.INTERNAL_CONTENT_URI, proj2, null,
				null, null);
		cursor222.moveToFirst();
		audioCount = cursor222.getCount();
		if (cursor222 != null) {
			cursor222.close();
		}
		cursor222 = getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj2, null,
				null, null);
		// Of the audio reads, only this external one is guarded. A failure inside keeps whatever
		// audioCount already holds and still closes the cursor.
		try {
			cursor222.moveToFirst();
			audioCount += cursor222.getCount();
			if (cursor222 != null) {
				cursor222.close();
			}
		} catch (Exception e5) {
			if (cursor222 != null) {
				cursor222.close();
			}
		} catch (Throwable th6) {
			if (cursor222 != null) {
				cursor222.close();
			}
		}
		String[] proj3 = { MediaStore.Files.FileColumns.DATA };
		// MediaStore.Files and its getContentUri exist only from API 11. Below that documentCount
		// stays 0, and setupStorageList builds no documents row either.
		if (Build.VERSION.SDK_INT >= 11) {
			documentCount = 0;
			// Each document MIME type is looked up from its file extension through MimeTypeMap;
			// the nine results feed the selection below.
			String mimeTypePdf = MimeTypeMap.getSingleton()
					.getMimeTypeFromExtension("pdf");
			String mimeTypeDoc = MimeTypeMap.getSingleton()
					.getMimeTypeFromExtension("doc");
			String mimeTypeDocx = MimeTypeMap.getSingleton()
					.getMimeTypeFromExtension("docx");
			String mimeTypeXls = MimeTypeMap.getSingleton()
					.getMimeTypeFromExtension("xls");
			String mimeTypeXlsx = MimeTypeMap.getSingleton()
					.getMimeTypeFromExtension("xlsx");
			String mimeTypeTxt = MimeTypeMap.getSingleton()
					.getMimeTypeFromExtension("txt");
			String mimeTypePpt = MimeTypeMap.getSingleton()
					.getMimeTypeFromExtension("ppt");
			String mimeTypePptx = MimeTypeMap.getSingleton()
					.getMimeTypeFromExtension("pptx");
			String mimeTypeOdf = MimeTypeMap.getSingleton()
					.getMimeTypeFromExtension("odf");

			// The selection is nine tests of the form mime_type='<type>' joined by OR, so a row
			// matches if its MIME type equals any of them. The same string is built again for the
			// external volume and twice in loadDocuments.
			Cursor st = getContentResolver().query(
					MediaStore.Files.getContentUri("internal"), proj3,
					("mime_type" + "='" + mimeTypePdf
							+ "'" + " OR " + "mime_type" + "='"
							+ mimeTypeDoc + "'" + " OR " + "mime_type"
							+ "='" + mimeTypeDocx + "'" + " OR "
							+ "mime_type" + "='" + mimeTypeXls + "'"
							+ " OR " + "mime_type" + "='" + mimeTypeXlsx
							+ "'" + " OR " + "mime_type" + "='"
							+ mimeTypeTxt + "'" + " OR " + "mime_type"
							+ "='" + mimeTypePpt + "'" + " OR "
							+ "mime_type" + "='" + mimeTypePptx + "'"
							+ " OR " + "mime_type" + "='" + mimeTypeOdf
							+ "'"), null, null);

			st.moveToFirst();
			// Resolved once before the loop; getColumnIndexOrThrow throws if the DATA column is
			// absent instead of returning -1.
			final int idx = st.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);

			// Walks every row with moveToNext, counting only paths that are existing regular
			// files. Index entries for deleted files or for directories are left out, so 5
			// matching rows with one file deleted gives 4.
			for (int j = 0; j < st.getCount(); j++) {
				File file = new File(st.getString(idx));

				if (file.isFile()) {
					documentCount += 1;
				}
				st.moveToNext();
			}
			if (st != null) {
				st.close();
			}

			// Same query on the external volume; its hits are added to the internal total already
			// in documentCount.
			st = getContentResolver().query(
					MediaStore.Files.getContentUri("external"), proj3,
					("mime_type" + "='" + mimeTypePdf
							+ "'" + " OR " + "mime_type" + "='"
							+ mimeTypeDoc + "'" + " OR " + "mime_type"
							+ "='" + mimeTypeDocx + "'" + " OR "
							+ "mime_type" + "='" + mimeTypeXls + "'"
							+ " OR " + "mime_type" + "='" + mimeTypeXlsx
							+ "'" + " OR " + "mime_type" + "='"
							+ mimeTypeTxt + "'" + " OR " + "mime_type"
							+ "='" + mimeTypePpt + "'" + " OR "
							+ "mime_type" + "='" + mimeTypePptx + "'"
							+ " OR " + "mime_type" + "='" + mimeTypeOdf
							+ "'"), null, null);
			try {
				st.moveToFirst();
				final int idx1 = st.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);

				for (int j = 0; j < st.getCount(); j++) {
					File file = new File(st.getString(idx1));

					if (file.isFile()) {
						documentCount += 1;
					}
					st.moveToNext();
				}
				if (st != null) {
					st.close();
				}
			} catch (Exception e6) {
				if (st != null) {
					st.close();
				}
			} catch (Throwable th7) {
				if (st != null) {
					st.close();
				}
			}
		} else {
			documentCount = 0;
		}
	}

	/**
	 * Builds navItems and the static StoragePaths arrays, then binds the adapter and the touch and
	 * click listeners. StoragePaths.storagePaths is read only after the three StoragePaths calls
	 * below run, in this order. Its contents are then copied into defaultPaths and the list is
	 * cleared.
	 */
	private void setupStorageList() {
		StoragePaths.loadMountPoints();
		StoragePaths.removeDuplicates();
		StoragePaths.removeInvalidPaths();
		ArrayList<String> mountPoints = new ArrayList<String>();
		int i;
		// The first path gets its own label here. startIndex shifts the number appended to later
		// SD labels in the loop below.
		if (StoragePaths.storagePaths.size() > 0) {
			int startIndex = 0;
			// From API 10 on, the first path is always labelled internal storage and startIndex
			// stays 0.
			if (Build.VERSION.SDK_INT > 9) {
				mountPoints.add(volumes.context.getResources().getString(
						R.string.fm_internalStorage));
				startIndex = 0;
			} else if (Build.VERSION.SDK_INT > 9) {
				if (Environment.isExternalStorageRemovable()) {
					mountPoints.add(volumes.context.getResources().getString(
							R.string.fm_internalStorage));
					startIndex = 1;
				} else {
					mountPoints.add(volumes.context.getResources().getString(
							R.string.fm_exterStorage));
					startIndex = 0;
				}
			} else if (!Environment.isExternalStorageRemovable()
					|| Environment.isExternalStorageEmulated()
					|| StoragePaths.storagePaths.get(0).contains("/sdcard1")) {
				// Below API 10, the first path is called external storage when primary storage is
				// not removable, is emulated, or the path contains "/sdcard1". Otherwise it is
				// internal storage and startIndex becomes 1.
				mountPoints.add(volumes.context.getResources().getString(
						R.string.fm_exterStorage));
				startIndex = 0;
			} else {
				mountPoints.add(volumes.context.getResources().getString(
						R.string.fm_internalStorage));
				startIndex = 1;
			}
			// Adds one label per remaining path, so mountPoints and storagePaths keep the same
			// length. A "/sdcard1" path is external storage, and a path where i + startIndex is at
			// most 1 gets the plain SD label. After that a "usb" path gets the USB label, and the
			// rest get the SD label with i + startIndex appended. With startIndex 0 and paths p0,
			// p1, usb0, p3, the labels are internal, SD, USB, SD3.
			if (StoragePaths.storagePaths.size() > 1) {
				i = 1;
				while (i < StoragePaths.storagePaths.size()) {
					if (StoragePaths.storagePaths.get(i)
							.contains("/sdcard1")) {
						mountPoints.add(volumes.context.getResources()
								.getString(R.string.fm_exterStorage));
					} else if (i + startIndex <= 1) {
						mountPoints.add(volumes.context.getResources()
								.getString(R.string.fm_externalSD));
					} else if (StoragePaths.storagePaths.get(i)
							.contains("usb")) {
						mountPoints.add(volumes.context.getResources()
								.getString(R.string.fm_USBstorage));
					} else {
						mountPoints
								.add(new StringBuilder(
										volumes.context.getResources()
												.getString(
														R.string.fm_externalSD))
										.append(i + startIndex).toString());
					}
					i++;
				}
			}
		}
		// Copies labels and paths into parallel static arrays, so mountPoints[i] labels
		// defaultPaths[i]. selectedIndex becomes the number of volume rows, the shorter of the two
		// lengths.
		StoragePaths.mountPoints = new String[mountPoints.size()];
		mountPoints.toArray(StoragePaths.mountPoints);
		StoragePaths.defaultPaths = new String[StoragePaths.storagePaths.size()];
		StoragePaths.storagePaths.toArray(StoragePaths.defaultPaths);
		StoragePaths.selectedIndex = Math.min(StoragePaths.mountPoints.length,
				StoragePaths.defaultPaths.length);
		// The paths now live in defaultPaths, so the working list is emptied.
		StoragePaths.storagePaths.clear();
		int k;
		// i2 counts the fixed rows: explore header, root, quick-view header, music, videos and
		// images, plus documents from API 11 on. Volume labels fill indices 1 to selectedIndex,
		// leaving index 0 for the header.
		if (StoragePaths.selectedIndex > 0) {
			int i2 = Build.VERSION.SDK_INT >= 11 ? 7
					: 6;
			navItems = new String[(StoragePaths.selectedIndex + i2)];
			k = StoragePaths.selectedIndex + 1;
			for (i = 0; i < StoragePaths.selectedIndex; i++) {
				this.navItems[i + 1] = StoragePaths.mountPoints[i];
			}
			// Root sits right after the last volume, at selectedIndex + 1; k then points at the
			// first library slot.
			this.navItems[k] = getString(R.string.fm_rt);
			k++;
		} else {
			// With no volume found, a single external-storage row is shown at index 1.
			// defaultPaths is replaced by the primary external storage directory, so the position
			// - 1 lookup used by the click handler and the adapter still lands on index 0.
			navItems = new String[(Build.VERSION.SDK_INT >= 11 ? 8
					: 7)];
			this.navItems[1] = getString(R.string.fm_exterStorage);
			StoragePaths.defaultPaths = new String[] { Environment.getExternalStorageDirectory().getPath() };
			k = 3;
			this.navItems[2] = getString(R.string.fm_rt);
		}
		// Index 0 is always this header, which is why a volume row at position p maps to
		// defaultPaths[p - 1].
		this.navItems[0] = getString(R.string.fm_exploreDrives);
		// k, k2, k3 and k4 fill the rows after root in order: quick-view header, music, videos,
		// images, and documents last when API 11+ left a slot for it.
		int k2 = k + 1;
		navItems[k] = getString(R.string.fm_quickView);
		int k3 = k2 + 1;
		navItems[k2] = getString(R.string.fm_music);
		int k4 = k3 + 1;
		navItems[k3] = getString(R.string.fm_vids);
		k = k4 + 1;
		navItems[k4] = getString(R.string.fm_img);
		if (Build.VERSION.SDK_INT >= 11) {
			navItems[k] = getString(R.string.fm_documents);
		}
		// The adapter holds this same navItems array, so the labels drawn and the labels matched
		// on click are the same strings.
		listView = ((ListView) findViewById(R.id.list));
		listView.setAdapter(new StorageListAdapter(this, navItems));
		listView.setOnTouchListener(
			new SwipeTouchListener() {
				// Swipes switch between the two tabs: storage is 1 away from favorites either way.
				// Outside the tabbed screen a swipe opens it at the favorites tab.
				@Override
				public final void onSwipeRight() {
					if (openTabs())
						return;
					View selectedTabIndicator = null;
					// Every divider is hidden first, so after the switch only the one on the newly
					// chosen tab shows.
					StorageTabActivity.hideAllDividers();
					String currentSelectedTag = StorageTabActivity.tabHost.getCurrentTabTag();
					if (currentSelectedTag.equals("storage")) {
						selectedTabIndicator = StorageTabActivity.tabWidget.getChildAt(1);
						StorageTabActivity.tabHost.setCurrentTab(1);
						// selectedTabIndex is kept equal to the tab just set on tabHost.
						StorageTabActivity.selectedTabIndex = 1;
					} else if (currentSelectedTag.equals("favorites")) {
						selectedTabIndicator = StorageTabActivity.tabWidget.getChildAt(0);
						StorageTabActivity.tabHost.setCurrentTab(0);
						StorageTabActivity.selectedTabIndex = 0;
					} else if(currentSelectedTag.equals("history")) {
						selectedTabIndicator = StorageTabActivity.tabWidget.getChildAt(0);
						StorageTabActivity.tabHost.setCurrentTab(0);
						StorageTabActivity.selectedTabIndex = 0;
					}
					// The indicator is the tab widget child of the tab just selected; showing its
					// divider marks that tab as current.
					selectedTabIndicator.findViewById(R.id.tabSelectedDivider).setVisibility(View.VISIBLE);
				}

				@Override
				public final void onSwipeLeft() {
					if (openTabs())
						return;
					View selectedTabIndicator = null;
					StorageTabActivity.hideAllDividers();
					String currentSelectedTag = StorageTabActivity.tabHost.getCurrentTabTag();
					if (currentSelectedTag.equals("storage")) {
						selectedTabIndicator = StorageTabActivity.tabWidget.getChildAt(1);
						StorageTabActivity.tabHost.setCurrentTab(1);
						StorageTabActivity.selectedTabIndex = 1;
					} else if (currentSelectedTag.equals("favorites")) {
						selectedTabIndicator = StorageTabActivity.tabWidget.getChildAt(0);
						StorageTabActivity.tabHost.setCurrentTab(0);
						StorageTabActivity.selectedTabIndex = 0;
					} else if(currentSelectedTag.equals("history")) {
						// From history a left swipe goes to tab 1, unlike the right swipe.
						selectedTabIndicator = StorageTabActivity.tabWidget.getChildAt(1);
						StorageTabActivity.tabHost.setCurrentTab(1);
						StorageTabActivity.selectedTabIndex = 1;
					}
					selectedTabIndicator.findViewById(R.id.tabSelectedDivider).setVisibility(View.VISIBLE);
				}
			});

		// Rows are matched by label text against the same string resources the list was built
		// from. Header rows match nothing and a tap on them does nothing; volume rows are the only
		// ones resolved by position.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The label stored in navItems at the tapped position.
				String LA = (String) listView.getItemAtPosition(position);
				// Cleared before any load, so the list holds only the files gathered for this tap.
				selectedFiles.clear();
				final String labelQuickView = getString(R.string.fm_quickView);
				final String labelExploreDrives = getString(R.string.fm_exploreDrives);
				final String labelImages = getString(R.string.fm_img);
				final String labelVideos = getString(R.string.fm_vids);
				final String labelMusic = getString(R.string.fm_music);
				final String labelRootDirectory = getString(R.string.fm_rt);
				final String labelDocuments = getString(R.string.fm_documents);

				if (!LA.equals(labelQuickView) && !LA.equals(labelExploreDrives)) {
					Cursor tcursor = null;
					// Images are gathered inline with the same steps as loadMusic: the internal
					// table, the external table if that query threw, and then the external table.
					if (LA.equals(labelImages)) {
						String[] proj = { MediaStore.Images.Media.DATA };
						boolean internalQueryFailed = false;
						try {
							try {
								tcursor = getContentResolver()
										.query(MediaStore.Images.Media.INTERNAL_CONTENT_URI,
												proj, null, null, null);
							} catch (Exception e) {
								internalQueryFailed = true;
							}
							if (!internalQueryFailed) {
								// Each row becomes a File straight from its DATA path, without
								// checking that the file still exists.
								final int column_index_data = tcursor
										.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
								tcursor.moveToFirst();
								for (int i = 0; i < tcursor.getCount(); i++) {
									selectedFiles
											.add(new File(tcursor
													.getString(column_index_data)));
									tcursor.moveToNext();
								}
								if (tcursor != null) {
									tcursor.close();
								}
							}
						} catch (Throwable th) {
						}

						// the internal query failed: read the external volume instead
						if (internalQueryFailed) {
							tcursor = getContentResolver()
									.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											proj, null, null, null);
							final int column_index_data = tcursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							tcursor.moveToFirst();
							for (int i = 0; i < tcursor.getCount(); i++) {
								selectedFiles
										.add(new File(tcursor
												.getString(column_index_data)));
								tcursor.moveToNext();
							}
							tcursor.close();
						}

						tcursor = getContentResolver().query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj,
								null, null, null);
						try {
							final int column_index_data = tcursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							tcursor.moveToFirst();
							for (int i = 0; i < tcursor.getCount(); i++) {
								selectedFiles.add(new File(tcursor
										.getString(column_index_data)));
								tcursor.moveToNext();
							}
						} catch (Exception e) {
						} catch (Throwable th2) {
						}
						if (tcursor != null) {
							tcursor.close();
						}

						// FileMain starts only if at least one file was found, so an empty library
						// opens nothing. CLEAR_TOP brings an existing FileMain instance forward by
						// finishing the activities above it in its task.
						if (selectedFiles.size() > 0) {
							Intent intent = new Intent(getApplicationContext(),
									FileMain.class);
							intent.addFlags(
								Intent.FLAG_ACTIVITY_NEW_TASK |
								Intent.FLAG_ACTIVITY_CLEAR_TOP);
							// The "type" extra names which library selectedFiles currently holds.
							intent.putExtra("type", "image");
							intent.setAction(Intent.ACTION_GET_CONTENT);
							intent.addCategory(Intent.CATEGORY_OPENABLE);
							startActivity(intent);
						}

					} else if (LA.equals(labelMusic)) {
						loadMusic();
						if (selectedFiles.size() > 0) {
							Intent intent = new Intent(getApplicationContext(),
									FileMain.class);
							intent.addFlags(
								Intent.FLAG_ACTIVITY_NEW_TASK |
								Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("type", "music");
							intent.setAction(Intent.ACTION_GET_CONTENT);
							intent.addCategory(Intent.CATEGORY_OPENABLE);
							startActivity(intent);
						}

					} else if (LA.equals(labelVideos)) {
						loadVideos();
						if (selectedFiles.size() > 0) {
							Intent intent = new Intent(getApplicationContext(),
									FileMain.class);
							intent.addFlags(
								Intent.FLAG_ACTIVITY_NEW_TASK |
								Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("type", "video");
							intent.setAction(Intent.ACTION_GET_CONTENT);
							intent.addCategory(Intent.CATEGORY_OPENABLE);
							startActivity(intent);
						}

					} else if (LA.equals(labelRootDirectory)) {
						// The root row opens FileMain at "/".
						Intent intent = new Intent(getApplicationContext(),
								FileMain.class);
						intent.addFlags(
							Intent.FLAG_ACTIVITY_NEW_TASK |
							Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("path", "/");
						startActivity(intent);

					} else if (!LA.equals(labelDocuments)) {
						Intent intent = new Intent(getApplicationContext(),
								FileMain.class);
						intent.addFlags(
							Intent.FLAG_ACTIVITY_NEW_TASK |
							Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("path",
								StoragePaths.defaultPaths[position - 1]);
						startActivity(intent);
					} else if (Build.VERSION.SDK_INT >= 11) {
						loadDocuments();
						if (selectedFiles.size() > 0) {
							Intent intent = new Intent(getApplicationContext(),
									FileMain.class);
							intent.addFlags(
								Intent.FLAG_ACTIVITY_NEW_TASK |
								Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("type", "docs");
							intent.setAction(Intent.ACTION_GET_CONTENT);
							intent.addCategory(Intent.CATEGORY_OPENABLE);
							startActivity(intent);
						}
					}

				}

			}
		});

	}

	/**
	 * Started on its own (not as the storage tab), the list has no tab host to swipe in: the
	 * tabbed screen is opened at its favorites tab instead.
	 */
	private boolean openTabs() {
		if (getParent() instanceof StorageTabActivity)
			return false;
		StorageTabActivity.selectedTabIndex = 1;
		startActivity(new Intent(this, StorageTabActivity.class));
		return true;
	}

	/**
	 * Offers a plain-text share through the system chooser. The subject and body come from string
	 * resources, with the package-name string appended to the body. Its single View parameter
	 * matches the signature a layout onClick attribute calls.
	 */
	public void Share(View v) {
		Intent i = new Intent(android.content.Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.subject));
		i.putExtra(Intent.EXTRA_TEXT, getString(R.string.body) + getString(R.string.app_pkg_name));
		startActivity(Intent.createChooser(i, getString(R.string.share_via)));
	}

	/**
	 * Appends to selectedFiles each indexed document of the nine MIME types whose path is an
	 * existing regular file. It reads the internal volume, then the external volume if that query
	 * threw, then the external volume. Unlike loadMusic and loadVideos, it skips rows whose files
	 * are gone.
	 */
	public final void loadDocuments() {
		Cursor tcursor = null;
		String[] proj = { MediaStore.Files.FileColumns.DATA };
		String mimeTypePdf = MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("pdf");
		String mimeTypeDoc = MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("doc");
		String mimeTypeDocx = MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("docx");
		String mimeTypeXls = MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("xls");
		String mimeTypeXlsx = MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("xlsx");
		String mimeTypeTxt = MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("txt");
		String mimeTypePpt = MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("ppt");
		String mimeTypePptx = MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("pptx");
		String mimeTypeOdf = MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("odf");
		boolean internalQueryFailed = false;
		try {
			Uri contentUri = MediaStore.Files
					.getContentUri("internal");

			// Only an exception from the query itself sets internalQueryFailed. An error later in
			// the loop is caught by the outer Throwable handler and does not trigger the external
			// fallback.
			try {
				tcursor = getContentResolver().query(contentUri, proj,
						("mime_type" + "='" + mimeTypePdf
								+ "'" + " OR " + "mime_type" + "='" + mimeTypeDoc
								+ "'" + " OR " + "mime_type" + "='" + mimeTypeDocx
								+ "'" + " OR " + "mime_type" + "='" + mimeTypeXls
								+ "'" + " OR " + "mime_type" + "='" + mimeTypeXlsx
								+ "'" + " OR " + "mime_type" + "='" + mimeTypeTxt
								+ "'" + " OR " + "mime_type" + "='" + mimeTypePpt
								+ "'" + " OR " + "mime_type" + "='" + mimeTypePptx
								+ "'" + " OR " + "mime_type" + "='" + mimeTypeOdf
								+ "'"), null, null);
			} catch (Exception e) {
				internalQueryFailed = true;
			}

			if (!internalQueryFailed) {
				final int column_index_data = tcursor
						.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);

				tcursor.moveToFirst();

				for (int i = 0; i < tcursor.getCount(); i++) {
					File file = new File(tcursor.getString(column_index_data));
					if (file.isFile()) {
						selectedFiles.add(file);
					}

					tcursor.moveToNext();
				}
				if (tcursor != null) {
					tcursor.close();
				}
			}
		} catch (Throwable th) {
		}
		// the internal query failed: read the external volume instead
		if (internalQueryFailed) {
			Uri contentUri = MediaStore.Files.getContentUri("external");
			tcursor = getContentResolver().query(contentUri, proj,
					("mime_type" + "='" + mimeTypePdf + "'"
							+ " OR " + "mime_type" + "='" + mimeTypeDoc + "'"
							+ " OR " + "mime_type" + "='" + mimeTypeDocx + "'"
							+ " OR " + "mime_type" + "='" + mimeTypeXls + "'"
							+ " OR " + "mime_type" + "='" + mimeTypeXlsx + "'"
							+ " OR " + "mime_type" + "='" + mimeTypeTxt + "'"
							+ " OR " + "mime_type" + "='" + mimeTypePpt + "'"
							+ " OR " + "mime_type" + "='" + mimeTypePptx + "'"
							+ " OR " + "mime_type" + "='" + mimeTypeOdf + "'"),
					null, null);

			final int column_index_data = tcursor
					.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);

			tcursor.moveToFirst();

			for (int i = 0; i < tcursor.getCount(); i++) {
				File file = new File(tcursor.getString(column_index_data));
				if (file.isFile()) {
					selectedFiles.add(file);
				}

				tcursor.moveToNext();
			}
			tcursor.close();
		}
		// This last read has no handler of its own, so a failure here propagates to onItemClick.
		Uri contentUri = MediaStore.Files.getContentUri("external");
		tcursor = getContentResolver().query(contentUri, proj,
				("mime_type" + "='" + mimeTypePdf + "'"
						+ " OR " + "mime_type" + "='" + mimeTypeDoc + "'"
						+ " OR " + "mime_type" + "='" + mimeTypeDocx + "'"
						+ " OR " + "mime_type" + "='" + mimeTypeXls + "'"
						+ " OR " + "mime_type" + "='" + mimeTypeXlsx + "'"
						+ " OR " + "mime_type" + "='" + mimeTypeTxt + "'"
						+ " OR " + "mime_type" + "='" + mimeTypePpt + "'"
						+ " OR " + "mime_type" + "='" + mimeTypePptx + "'"
						+ " OR " + "mime_type" + "='" + mimeTypeOdf + "'"),
				null, null);

		final int column_index_data = tcursor
				.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);

		tcursor.moveToFirst();

		for (int i = 0; i < tcursor.getCount(); i++) {
			File file = new File(tcursor.getString(column_index_data));
			if (file.isFile()) {
				selectedFiles.add(file);
			}

			tcursor.moveToNext();
		}
		tcursor.close();
	}

	/**
	 * Appends to selectedFiles the DATA path of every row in the audio tables. It reads internal,
	 * then external if the internal query threw, then external. Paths are not checked on disk, so
	 * entries for deleted files are still added.
	 */
	public final void loadMusic() {
		Cursor tcursor = null;
		String[] proj = { MediaStore.Audio.Media.DATA };
		boolean internalQueryFailed = false;
		try {
			try {
				tcursor = getContentResolver().query(
						MediaStore.Audio.Media.INTERNAL_CONTENT_URI, proj, null,
						null, null);
			} catch (Exception e) {
				internalQueryFailed = true;
			}
			if (!internalQueryFailed) {
				final int column_index_data = tcursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
				tcursor.moveToFirst();
				for (int i = 0; i < tcursor.getCount(); i++) {
					selectedFiles
							.add(new File(tcursor.getString(column_index_data)));
					tcursor.moveToNext();
				}
				if (tcursor != null) {
					tcursor.close();
				}
			}
		} catch (Throwable th) {
		}

		// the internal query failed: read the external volume instead
		if (internalQueryFailed) {
			tcursor = getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, null,
					null, null);
			final int column_index_data = tcursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
			tcursor.moveToFirst();
			for (int i = 0; i < tcursor.getCount(); i++) {
				selectedFiles
						.add(new File(tcursor.getString(column_index_data)));
				tcursor.moveToNext();
			}
			tcursor.close();
		}

		tcursor = getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, null, null,
				null);
		// Errors while reading the external rows are swallowed; files added before the failure
		// stay in the list and the cursor is still closed.
		try {
			final int column_index_data = tcursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
			tcursor.moveToFirst();
			for (int i = 0; i < tcursor.getCount(); i++) {
				selectedFiles
						.add(new File(tcursor.getString(column_index_data)));

				tcursor.moveToNext();
			}
		} catch (Exception e) {
		} catch (Throwable th2) {
		}
		if (tcursor != null) {
			tcursor.close();
		}

	}

	/**
	 * Works like loadMusic over the video tables: internal, external if the internal query threw,
	 * then external, with each DATA path added unchecked.
	 */
	public final void loadVideos() {
		Cursor tcursor = null;
		String[] proj = { MediaStore.Video.Media.DATA };
		boolean internalQueryFailed = false;
		try {
			try {
				tcursor = getContentResolver().query(
						MediaStore.Video.Media.INTERNAL_CONTENT_URI, proj, null,
						null, null);
			} catch (Exception e) {
				internalQueryFailed = true;
			}
			if (!internalQueryFailed) {
				final int column_index_data = tcursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
				tcursor.moveToFirst();
				for (int i = 0; i < tcursor.getCount(); i++) {
					selectedFiles
							.add(new File(tcursor.getString(column_index_data)));
					tcursor.moveToNext();
				}
				if (tcursor != null) {
					tcursor.close();
				}
			}
		} catch (Throwable th) {
		}

		// the internal query failed: read the external volume instead
		if (internalQueryFailed) {
			tcursor = getContentResolver().query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, null,
					null, null);
			final int column_index_data = tcursor
					.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
			tcursor.moveToFirst();
			for (int i = 0; i < tcursor.getCount(); i++) {
				selectedFiles
						.add(new File(tcursor.getString(column_index_data)));
				tcursor.moveToNext();
			}
			tcursor.close();
		}

		tcursor = getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, null, null,
				null);
		try {
			final int column_index_data = tcursor
					.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
			tcursor.moveToFirst();
			for (int i = 0; i < tcursor.getCount(); i++) {
				selectedFiles
						.add(new File(tcursor.getString(column_index_data)));
				tcursor.moveToNext();
			}
		} catch (Exception e) {
		} catch (Throwable th2) {
		}
		if (tcursor != null) {
			tcursor.close();
		}

	}

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must come before setContentView. Overlay mode with a transparent action
		// bar background lets the content draw beneath the bar.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
		// From API 21 the window draws its own status bar background, tinted here with the app
		// colour resource.
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.ku_blue_lite));
		}
		setContentView(R.layout.storlist);
		// Must be assigned before setupStorageList, which reads volumes.context.
		this.volumes = new StoragePaths(getApplicationContext());
		// The ads SDK is initialised before the controller places a banner in the adstorlist
		// layout.
		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
		adController = new BannerAdController(this);
		adController.bannerAdInRelativeLayout(R.id.adstorlist, AdSize.BANNER);
		instantcoffee.a.a(this, "YOUR_APP_ID");
		Drizzle.start(getApplicationContext());
		// Fills the counts before setupStorageList creates the adapter that displays them.
		countMediaFiles();
		TextView free_memory = (TextView) findViewById(R.id.free_memory);
		TextView total_memory = (TextView) findViewById(R.id.total_memory);
		ImageView memory_bar_green = (ImageView) findViewById(R.id.memory_bar_green);
		RelativeLayout storMemoryBack = (RelativeLayout) findViewById(R.id.stor_memory_back);
		storMemoryBack.setAnimation(createSlideInAnimation());
		// Any failure in the space summary is swallowed, leaving those views as inflated; the list
		// is still built afterwards.
		try {
			// Sums the data partition and, when its state is "mounted", primary external storage.
			// Block values are cast to double before multiplying so large volumes cannot overflow
			// int. Dividing by 1048576 gives MB, so 2,000,000 free blocks of 4096 bytes is 7812.5
			// MB.
			StatFs fs_int = new StatFs(Environment.getDataDirectory().getPath());
			double int_free_mem = ((double) fs_int.getFreeBlocks() * (double) fs_int.getBlockSize()) / 1048576.0d;
			double int_total_mem = ((double) fs_int.getBlockCount() * (double) fs_int.getBlockSize()) / 1048576.0d;
			if (Environment.getExternalStorageState().equals("mounted")) {
				StatFs fs_ext = new StatFs(Environment.getExternalStorageDirectory().getPath());
				int_free_mem += ((double) fs_ext.getFreeBlocks() * (double) fs_ext.getBlockSize()) / 1048576.0d;
				int_total_mem += ((double) fs_ext.getBlockCount() * (double) fs_ext.getBlockSize()) / 1048576.0d;
			}
			// Free fraction between 0 and 1, used below as the green bar's layout weight.
			float free_mem_percent = ((float) int_free_mem) / ((float) int_total_mem);
			Double free_mem_str = roundTwoPlaces(int_free_mem);
			// Despite its name this holds used space: the total minus the rounded free value.
			Double total_mem_str = roundTwoPlaces(int_total_mem - free_mem_str.doubleValue());
			// Values under 1024 MB show in MB. Larger ones are divided by 1024, rounded again and
			// shown in GB, so 7812.5 MB becomes 7.63 GB.
			if (free_mem_str < 1024.0) {
				free_memory.setText(new StringBuilder(String.valueOf(getString(R.string.fm_appendFree)))
						.append(" ").append(free_mem_str).append(" MB").toString());
			} else {
				free_mem_str = roundTwoPlaces(free_mem_str.doubleValue() / 1024);
				free_memory.setText(new StringBuilder(String.valueOf(getString(R.string.fm_appendFree)))
						.append(" ").append(free_mem_str).append(" GB").toString());
			}
			if (total_mem_str < 1024.0) {
				total_memory.setText(new StringBuilder(String.valueOf(getString(R.string.fm_appendUsed)))
						.append(" ").append(total_mem_str).append(" MB").toString());
			} else {
				total_mem_str = roundTwoPlaces(total_mem_str.doubleValue() / 1024);
				total_memory.setText(new StringBuilder(String.valueOf(getString(R.string.fm_appendUsed)))
						.append(" ").append(total_mem_str).append(" GB").toString());
			}
			// Zero width with weight free_mem_percent makes the layout size the green bar by its
			// weight share rather than by pixels.
			memory_bar_green.setLayoutParams(new LinearLayout.LayoutParams(0, -1, free_mem_percent));
		} catch (Exception e) {
		}

		// Built last, once the counts and volumes it depends on are ready.
		setupStorageList();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.file_customtab_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		// The banner is torn down before the activity itself is destroyed.
		adController.destroyAd();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Settings opens Preferences and the bookmark item opens Bookmark. Every item, handled or
		// not, is still passed on to the superclass.
		switch (item.getItemId()) {
			case R.id.file_settings:
				Intent intent = new Intent(getApplicationContext(), Preferences.class);
				startActivity(intent);
				break;
			case R.id.file_fav:
				Intent fav = new Intent(getApplicationContext(), Bookmark.class);
				startActivity(fav);
				break;
		}
		return super.onOptionsItemSelected(item);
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
	}

	/**
	 * Draws one row per navItems label and picks its look by matching the label. Headers get
	 * centred text, library rows show counts, the root row gets a subtitle, and storage rows show
	 * a free/used bar.
	 */
	public final class StorageListAdapter extends ArrayAdapter<String> {

		private final Context context;
		private final String[] items;

		public StorageListAdapter(Context context, String[] items) {
			super(context, R.layout.filelist, items);
			this.context = context;
			this.items = items;
		}

		@Override
		public final View getView(int position, View view,
				ViewGroup parent) {
			View rowView = ((LayoutInflater) this.context
					.getSystemService("layout_inflater"))
					.inflate(R.layout.filelist, parent, false);
			RelativeLayout topLayout = (RelativeLayout) rowView
					.findViewById(R.id.lineartop);
			RelativeLayout storMemoryBar = (RelativeLayout) rowView
					.findViewById(R.id.stor_memory_bar);
			RelativeLayout stMemoryBar = (RelativeLayout) rowView
					.findViewById(R.id.st_memory_bar);
			LinearLayout linearMemoryBar = (LinearLayout) rowView
					.findViewById(R.id.linear_memory_bar);
			TextView tvLabel1 = (TextView) rowView
					.findViewById(R.id.storlabel);
			TextView tvLabel2 = (TextView) rowView
					.findViewById(R.id.storlabel2);
			TextView tvLabel5 = (TextView) rowView
					.findViewById(R.id.storfnum);
			ImageView ivSymbol = (ImageView) rowView
					.findViewById(R.id.storlogo);

			final String labelQuickView = getString(R.string.fm_quickView);
			final String labelExploreDrives = getString(R.string.fm_exploreDrives);
			final String labelExterStorage = getString(R.string.fm_exterStorage);
			final String labelExternalSD = getString(R.string.fm_externalSD);
			final String labelInternalMemory = getString(R.string.fm_internalStorage);
			final String labelImages = getString(R.string.fm_img);
			final String labelVideos = getString(R.string.fm_vids);
			final String labelAudios = getString(R.string.fm_music);
			final String labelDocuments = getString(R.string.fm_documents);
			final String labelRootDirectory = getString(R.string.fm_rt);

			// Header rows get centred white text, with the icon and every bar hidden and the row
			// layout disabled.
			if (this.items[position].equals(labelQuickView)
					|| this.items[position].equals(labelExploreDrives)) {
				topLayout.setBackgroundResource(Color.parseColor("#00000000"));
				topLayout.setEnabled(false);
				Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf");
				topLayout.setGravity(Gravity.CENTER);
				ivSymbol.setVisibility(View.GONE);
				tvLabel2.setText(this.items[position]);
				tvLabel2.setTextColor(Color.parseColor("#ffffff"));
				tvLabel2.setTextSize(19.0f);
				tvLabel2.setGravity(Gravity.CENTER);
				storMemoryBar.setVisibility(View.GONE);
				stMemoryBar.setVisibility(View.GONE);
				linearMemoryBar.setVisibility(View.GONE);
				tvLabel5.setVisibility(View.GONE);
				tvLabel5.setVisibility(View.GONE);
			} else {
				tvLabel1.setText(this.items[position]);
				// The icon is chosen by substring of the label, and the first match wins:
				// internal, external, USB, then root. Library rows get their icon replaced further
				// down.
				if (this.items[position]
						.contains(getResources().getString(
								R.string.fm_internal))) {
					ivSymbol.setImageResource(R.drawable.homeintmem);
				} else if (this.items[position]
						.contains(getResources().getString(
								R.string.fm_external))) {
					ivSymbol.setImageResource(R.drawable.homesd);
				} else if (this.items[position]
						.contains(getResources().getString(R.string.fm_usb))) {
					ivSymbol.setImageResource(R.drawable.usbstorage);
				} else if (this.items[position]
						.contains(getResources().getString(R.string.fm_root))) {
					ivSymbol.setImageResource(R.drawable.homeroot);
				}
			}

			for (int i = 0; i < this.items.length; i++) {
				getString(R.string.fm_exploreDrives);
				if (this.items[i] == getString(R.string.fm_quickView)) {
					break;
				}
			}

			// Bars start hidden and only storage rows show them again.
			storMemoryBar.setVisibility(View.GONE);
			stMemoryBar.setVisibility(View.GONE);
			linearMemoryBar.setVisibility(View.GONE);
			if (!this.items[position].equals(labelExploreDrives)
					&& !this.items[position].equals(labelQuickView)) {
				tvLabel5.setVisibility(View.VISIBLE);
				if (this.items[position].equals(labelImages)) {
					ivSymbol.setImageResource(R.drawable.libimages);
					// For example, imageCount 43 gives "43 " followed by the files string.
					if (imageCount > 0) {
						tvLabel5.setText(new StringBuilder(String
								.valueOf(imageCount))
								.append(" ")
								.append(getString(R.string.fm_appendFiles))
								.toString());
						tvLabel5.setTextColor(Color
								.parseColor("#99ffffff"));
					} else {
						// With no files, the label greys out and the row layout is disabled.
						tvLabel5.setText(R.string.fm_noFiles);
						tvLabel5.setTextColor(Color
								.parseColor("#99ffffff"));
						tvLabel1.setTextColor(Color.LTGRAY);
						topLayout.setEnabled(false);
					}
				} else if (this.items[position].equals(labelVideos)) {
					ivSymbol.setImageResource(R.drawable.libvideo);
					if (videoCount > 0) {
						tvLabel5.setText(new StringBuilder(String
								.valueOf(videoCount))
								.append(" ")
								.append(getString(R.string.fm_appendFiles))
								.toString());
						tvLabel5.setTextColor(Color
								.parseColor("#99ffffff"));
					} else {
						tvLabel5.setText(R.string.fm_noFiles);
						tvLabel5.setTextColor(Color
								.parseColor("#99ffffff"));
						tvLabel1.setTextColor(Color.LTGRAY);
						topLayout.setEnabled(false);
					}
				} else if (this.items[position]
						.equals(labelAudios)) {
					ivSymbol.setImageResource(R.drawable.libmusic);
					if (audioCount > 0) {
						tvLabel5.setText(new StringBuilder(String
								.valueOf(audioCount))
								.append(" ")
								.append(getString(R.string.fm_appendFiles))
								.toString());
						tvLabel5.setTextColor(Color
								.parseColor("#99ffffff"));
					} else {
						tvLabel5.setText(R.string.fm_noFiles);
						tvLabel5.setTextColor(Color
								.parseColor("#99ffffff"));
						tvLabel1.setTextColor(Color.LTGRAY);
						topLayout.setEnabled(false);
					}
				} else if (this.items[position]
						.equals(labelDocuments)) {
					ivSymbol.setImageResource(R.drawable.libdocs);
					if (documentCount > 0) {
						tvLabel5.setText(new StringBuilder(String
								.valueOf(documentCount))
								.append(" ")
								.append(getString(R.string.fm_appendFiles))
								.toString());
						tvLabel5.setTextColor(Color
								.parseColor("#99ffffff"));
					} else {
						// Unlike the other library rows, the documents no-files text keeps the
						// colour from the layout.
						tvLabel5.setText(R.string.fm_noFiles);
						tvLabel1.setTextColor(Color.LTGRAY);
						topLayout.setEnabled(false);
					}
				} else if (this.items[position]
						.equals(labelRootDirectory)) {
					// The root row gets a fixed subtitle and no bar.
					tvLabel5.setText(R.string.fm_rootdir);
					tvLabel5.setTextColor(Color
							.parseColor("#99ffffff"));
				} else if (this.items[position]
						.equals(labelExterStorage)) {
					// The external-storage row uses the same space math as onCreate, but for this
					// one volume.
					storMemoryBar.setVisibility(View.VISIBLE);
					stMemoryBar.setVisibility(View.VISIBLE);
					linearMemoryBar.setVisibility(View.VISIBLE);
					storMemoryBar
							.setAnimation(createSlideInAnimation());
					TextView free_memory = (TextView) rowView
							.findViewById(R.id.stor_free_memory);
					TextView total_memory = (TextView) rowView
							.findViewById(R.id.stor_total_memory);
					ImageView memory_bar_green = (ImageView) rowView
							.findViewById(R.id.stor_memory_bar_green);
					tvLabel5.setVisibility(View.GONE);
					try {
						// (position + 0) - 1 maps the row to its path because navItems[0] is the
						// header, so row 1 reads defaultPaths[0].
						StatFs fs = new StatFs(
								StoragePaths.defaultPaths[(position + 0) - 1]);
						double int_free_mem = ((double) fs
								.getFreeBlocks() * (double) fs
								.getBlockSize()) / 1048576.0d;
						double int_total_mem = ((double) fs
								.getBlockCount() * (double) fs
								.getBlockSize()) / 1048576.0d;
						// Free fraction of this volume, later the green bar's weight.
						float free_mem_percent = ((float) int_free_mem)
								/ ((float) int_total_mem);
						Double free_mem_str = roundTwoPlaces(int_free_mem);
						// Used space for this volume, total minus rounded free, labelled with the
						// used string.
						Double total_mem_str = roundTwoPlaces(int_total_mem
								- free_mem_str.doubleValue());
						if (free_mem_str < 1024.0) {
							free_memory
									.setText(new StringBuilder(
											String.valueOf(getString(R.string.fm_appendFree)))
											.append(" ")
											.append(free_mem_str)
											.append(" MB")
											.toString());
						} else {
							free_mem_str = roundTwoPlaces(free_mem_str
									.doubleValue() / 1024);
							free_memory
									.setText(new StringBuilder(
											String.valueOf(getString(R.string.fm_appendFree)))
											.append(" ")
											.append(free_mem_str)
											.append(" GB")
											.toString());
						}
						if (total_mem_str < 1024.0) {
							total_memory
									.setText(new StringBuilder(
											String.valueOf(getString(R.string.fm_appendUsed)))
											.append(" ")
											.append(total_mem_str)
											.append(" MB")
											.toString());
						} else {
							total_mem_str = roundTwoPlaces(total_mem_str
									.doubleValue() / 1024);
							total_memory
									.setText(new StringBuilder(
											String.valueOf(getString(R.string.fm_appendUsed)))
											.append(" ")
											.append(total_mem_str)
											.append(" GB")
											.toString());
						}
						memory_bar_green
								.setLayoutParams(new LinearLayout.LayoutParams(
										0, -1, free_mem_percent));
					} catch (Exception e) {
					}
				} else if (this.items[position]
						.equals(labelExternalSD)) {
					// Plain SD-card label row; it shows the same free/used bar for its own path.
					storMemoryBar.setVisibility(View.VISIBLE);
					stMemoryBar.setVisibility(View.VISIBLE);
					linearMemoryBar.setVisibility(View.VISIBLE);
					storMemoryBar
							.setAnimation(createSlideInAnimation());
					TextView free_memory = (TextView) rowView
							.findViewById(R.id.stor_free_memory);
					TextView total_memory = (TextView) rowView
							.findViewById(R.id.stor_total_memory);
					ImageView memory_bar_green = (ImageView) rowView
							.findViewById(R.id.stor_memory_bar_green);
					tvLabel5.setVisibility(View.GONE);
					try {
						StatFs fs = new StatFs(
								StoragePaths.defaultPaths[(position + 0) - 1]);
						double int_free_mem = ((double) fs
								.getFreeBlocks() * (double) fs
								.getBlockSize()) / 1048576.0d;
						double int_total_mem = ((double) fs
								.getBlockCount() * (double) fs
								.getBlockSize()) / 1048576.0d;
						float free_mem_percent = ((float) int_free_mem)
								/ ((float) int_total_mem);
						Double free_mem_str = roundTwoPlaces(int_free_mem);
						Double total_mem_str = roundTwoPlaces(int_total_mem
								- free_mem_str.doubleValue());
						if (free_mem_str < 1024.0) {
							free_memory
									.setText(new StringBuilder(
											String.valueOf(getString(R.string.fm_appendFree)))
											.append(" ")
											.append(free_mem_str)
											.append(" MB")
											.toString());
						} else {
							free_mem_str = roundTwoPlaces(free_mem_str
									.doubleValue() / 1024);
							free_memory
									.setText(new StringBuilder(
											String.valueOf(getString(R.string.fm_appendFree)))
											.append(" ")
											.append(free_mem_str)
											.append(" GB")
											.toString());
						}
						if (total_mem_str < 1024.0) {
							total_memory
									.setText(new StringBuilder(
											String.valueOf(getString(R.string.fm_appendUsed)))
											.append(" ")
											.append(total_mem_str)
											.append(" MB")
											.toString());
						} else {
							total_mem_str = roundTwoPlaces(total_mem_str
									.doubleValue() / 1024);
							total_memory
									.setText(new StringBuilder(
											String.valueOf(getString(R.string.fm_appendUsed)))
											.append(" ")
											.append(total_mem_str)
											.append(" GB")
											.toString());
						}
						memory_bar_green
								.setLayoutParams(new LinearLayout.LayoutParams(
										0, -1, free_mem_percent));
					} catch (Exception e) {
					}
				} else if (this.items[position]
						.equals(labelInternalMemory)) {
					// Internal-storage row, again statting defaultPaths[position - 1].
					storMemoryBar.setVisibility(View.VISIBLE);
					stMemoryBar.setVisibility(View.VISIBLE);
					linearMemoryBar.setVisibility(View.VISIBLE);
					TextView free_memory = (TextView) rowView
							.findViewById(R.id.stor_free_memory);
					TextView total_memory = (TextView) rowView
							.findViewById(R.id.stor_total_memory);
					ImageView memory_bar_green = (ImageView) rowView
							.findViewById(R.id.stor_memory_bar_green);
					storMemoryBar
							.setAnimation(createSlideInAnimation());
					tvLabel5.setVisibility(View.GONE);
					try {
						StatFs fs = new StatFs(
								StoragePaths.defaultPaths[(position + 0) - 1]);
						double int_free_mem = ((double) fs
								.getFreeBlocks() * (double) fs
								.getBlockSize()) / 1048576.0d;
						double int_total_mem = ((double) fs
								.getBlockCount() * (double) fs
								.getBlockSize()) / 1048576.0d;
						float free_mem_percent = ((float) int_free_mem)
								/ ((float) int_total_mem);
						Double free_mem_str = roundTwoPlaces(int_free_mem);
						Double total_mem_str = roundTwoPlaces(int_total_mem
								- free_mem_str.doubleValue());
						if (free_mem_str < 1024.0) {
							free_memory
									.setText(new StringBuilder(
											String.valueOf(getString(R.string.fm_appendFree)))
											.append(" ")
											.append(free_mem_str)
											.append(" MB")
											.toString());
						} else {
							free_mem_str = roundTwoPlaces(free_mem_str
									.doubleValue() / 1024);
							free_memory
									.setText(new StringBuilder(
											String.valueOf(getString(R.string.fm_appendFree)))
											.append(" ")
											.append(free_mem_str)
											.append(" GB")
											.toString());
						}
						if (total_mem_str < 1024.0) {
							total_memory
									.setText(new StringBuilder(
											String.valueOf(getString(R.string.fm_appendUsed)))
											.append(" ")
											.append(total_mem_str)
											.append(" MB")
											.toString());
						} else {
							total_mem_str = roundTwoPlaces(total_mem_str
									.doubleValue() / 1024);
							total_memory
									.setText(new StringBuilder(
											String.valueOf(getString(R.string.fm_appendUsed)))
											.append(" ")
											.append(total_mem_str)
											.append(" GB")
											.toString());
						}
						memory_bar_green
								.setLayoutParams(new LinearLayout.LayoutParams(
										0, -1, free_mem_percent));
					} catch (Exception e) {
					}
				} else {
					// Any other label here is a volume, so numbered SD labels and the USB label
					// fall through to this branch.
					storMemoryBar.setVisibility(View.VISIBLE);
					stMemoryBar.setVisibility(View.VISIBLE);
					linearMemoryBar.setVisibility(View.VISIBLE);
					storMemoryBar
							.setAnimation(createSlideInAnimation());
					TextView free_memory = (TextView) rowView
							.findViewById(R.id.stor_free_memory);
					TextView total_memory = (TextView) rowView
							.findViewById(R.id.stor_total_memory);
					ImageView memory_bar_green = (ImageView) rowView
							.findViewById(R.id.stor_memory_bar_green);
					tvLabel5.setVisibility(View.GONE);
					try {
						StatFs fs = new StatFs(
								StoragePaths.defaultPaths[(position + 0) - 1]);
						double int_free_mem = ((double) fs
								.getFreeBlocks() * (double) fs
								.getBlockSize()) / 1048576.0d;
						double int_total_mem = ((double) fs
								.getBlockCount() * (double) fs
								.getBlockSize()) / 1048576.0d;
						float free_mem_percent = ((float) int_free_mem)
								/ ((float) int_total_mem);
						Double free_mem_str = roundTwoPlaces(int_free_mem);
						Double total_mem_str = roundTwoPlaces(int_total_mem
								- free_mem_str.doubleValue());
						if (free_mem_str < 1024.0) {
							free_memory
									.setText(new StringBuilder(
											String.valueOf(getString(R.string.fm_appendFree)))
											.append(" ")
											.append(free_mem_str)
											.append(" MB")
											.toString());
						} else {
							free_mem_str = roundTwoPlaces(free_mem_str
									.doubleValue() / 1024);
							free_memory
									.setText(new StringBuilder(
											String.valueOf(getString(R.string.fm_appendFree)))
											.append(" ")
											.append(free_mem_str)
											.append(" GB")
											.toString());
						}
						if (total_mem_str < 1024.0) {
							total_memory
									.setText(new StringBuilder(
											String.valueOf(getString(R.string.fm_appendUsed)))
											.append(" ")
											.append(total_mem_str)
											.append(" MB")
											.toString());
						} else {
							total_mem_str = roundTwoPlaces(total_mem_str
									.doubleValue() / 1024);
							total_memory
									.setText(new StringBuilder(
											String.valueOf(getString(R.string.fm_appendUsed)))
											.append(" ")
											.append(total_mem_str)
											.append(" GB")
											.toString());
						}
						memory_bar_green
								.setLayoutParams(new LinearLayout.LayoutParams(
										0, -1, free_mem_percent));
					} catch (Exception e) {
					}
				}
			} else {
				// Header rows carry no subtitle.
				tvLabel5.setVisibility(View.GONE);
			}
			return rowView;
		}
	}
}
