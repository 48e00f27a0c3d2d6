/*
 * Lists launchable installed apps with their cache sizes and clears the caches the user checks.
 * onResume starts a scan thread that builds an AppEntry per app and queries each app's sizes by
 * reflection; the answers arrive on binder threads, fill cacheSizes and count pendingSizeQueries
 * down, and the last one builds the internal-cache and external-cache lists and posts message 3.
 * On the main thread messageHandler then puts a system-cache row at group 0, whose children are
 * the internal-cache entries, and hands copies to CacheListAdapter. Check boxes set
 * AppEntry.isSystem and move totalSize, and ClearCacheTask clears the checked rows, then rescans.
 */
package com.melnotro.ram;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;
import com.melnotro.adcontroller.BannerAdController;
import com.kaiboyule.c11120001.R;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ClearAppsCache extends Activity {

    /**
     * Static, so it outlives this instance: set in onCreate and cleared when message 3 or 5 is
     * handled. While it is true, onResume shows the full-screen loader and the scan posts status
     * text for each package.
     */
    public static boolean loading = false;
    public static boolean cleaning = false;
    /**
     * Action carried by the PendingIntent handed to freeStorage when a refresh is wanted; onResume
     * registers cacheReceiver for this action only.
     */
    public static String refreshAction = "com.clean.RefreshApp";
    /**
     * Used instead of refreshAction when freeStorage is called with refreshAfter false, as
     * ClearCacheTask does; no receiver here listens for it.
     */
    public static String noRefreshAction = "com.clean.NoRefreshApp";
    public static boolean scanning = false;
    /**
     * Static and shared by every instance of this screen. The scan sets it to the app count, and
     * each size callback counts it down, atomically, as callbacks arrive on binder threads.
     */
    public static AtomicInteger pendingSizeQueries = new AtomicInteger();
    /**
     * Pixel size the long-press menu's header icon is scaled down to; onCreate picks it from the
     * screen density.
     */
    public static float iconWidth;
    public static float iconHeight;
    /**
     * Comparator used for every sort of apps, cacheItems and dataItems; onCreate picks it from the
     * saved "sorting" preference.
     */
    public Comparator sortOrder;
    public int listStyle;
    /**
     * Entries whose internal cache is above 12 KB, shown as the children of the system-cache row
     * (group 0); rebuilt by the last size callback of each scan.
     */
    public ArrayList cacheItems;
    /**
     * Every launchable app found by the latest scan, sorted; entries are copied from it into
     * cacheItems and dataItems.
     */
    public ArrayList apps;
    /**
     * Top rows of the list. The last size callback fills it with external-cache entries, then
     * message 3 puts the system-cache row in front.
     */
    public ArrayList dataItems;
    public CacheListAdapter adapter;
    public ExpandableListView appList;
    /**
     * Maps a package name to a list of sizes: index 0 is the internal cache, index 1 the external
     * cache (or 0 before API 11). Concurrent because binder threads write it while the final
     * callback reads it.
     */
    public Map cacheSizes = new ConcurrentHashMap();
    /**
     * Maps a row's label (a package name, or "systemcache" for row 0) to the user's last check
     * state, so a rescan keeps rows the user unchecked. Emptied after a clean and on select
     * all/none.
     */
    public Map checkedStates = new HashMap();
    /**
     * Bytes currently selected for clearing; animateCacheValue shows it in MB. Check box taps add
     * or subtract a row's size.
     */
    public long totalSize = 0;
    /**
     * After the last callback, the sum of internal cache that passed the 12 KB threshold; it
     * becomes the system-cache row's size.
     */
    public long cacheTotal = 0;
    /**
     * Matching sum for the external-cache rows, under the same per-build threshold that decides
     * which of them enter dataItems.
     */
    public long externalCacheTotal = 0;
    /**
     * Set while the scan thread runs so a second onResume call does not start an overlapping scan
     * thread.
     */
    public boolean refreshRunning = false;
    /**
     * On API 23 and later the system-cache row cannot be selected here; its menu item and check
     * box send the user to storage settings instead.
     */
    final private boolean isMarshmallow = (Build.VERSION.SDK_INT >= 23);
    TextView emptyText;
    ProgressBar progressCircle;
    /**
     * True when onResume showed the title-bar progress instead of the full loader; messages 3 and
     * 5 hide that progress and reset this.
     */
    boolean showingProgress = false;
    private LinearLayout customLoader;
    private TextView statusText;
    private TextView statusTitle;
    private CacheReceiver cacheReceiver;
    /**
     * True from ClearCacheTask.onPreExecute until onPostExecute; the clean button ignores taps
     * meanwhile.
     */
    private boolean cleanRunning = false;
    private BannerAdController bannerAd;
    /**
     * Texts for the long-press menu; an item's index is its menu id, which onContextItemSelected
     * switches on.
     */
    String[] contextMenuItems = null;
    CharSequence[] sortingOptions = null;
    private long lastRefresh = 0;
    private boolean allSelected = false;

    /**
     * Formats a byte count with at most one decimal, in B below 1024, KB below 1,048,576, else MB.
     * For example 1536 gives "1.5 KB" and 2048 gives "2 KB", since the "#.#" pattern drops a zero
     * decimal.
     */
    public static String formatSize(long number) {

        DecimalFormat sizeformat = new DecimalFormat("#.#");

        String size = "";
        if (number < 1024) {
            size = number + " B";
        } else if (number < 1048576) {
            size = sizeformat.format((double) number / (1024)) + " KB";
        } else {

            size = sizeformat.format((double) number / (1048576)) + " MB";
        }
        return size;
    }

    /**
     * Returns the drawable's own bitmap when it already wraps one, else draws it onto a new
     * ARGB_8888 bitmap of its intrinsic size. Drawables without an intrinsic size report -1, which
     * makes createBitmap throw; that, like a null drawable, yields null.
     */
    private static Bitmap toBitmap(Drawable drawable) {
        Bitmap icon = null;
        try {

            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                return bitmapDrawable.getBitmap();
            }

            icon = Bitmap
                    .createBitmap(drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight(),
                            Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(icon);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);

        } catch (Exception e) {
            icon = null;
        }

        return icon;
    }

    /**
     * Opens the system's details screen for packageName, where the user can clear its cache.
     * Callers pass AppEntry.label, which holds the package name.
     */
    public static void openAppDetails(Context context, String packageName) {
        Intent intent = new Intent();
        {
            final int apiLevel = Build.VERSION.SDK_INT;
            // API 9 and later use the documented details action with a package: URI; older builds
            // are sent straight to the settings app's InstalledAppDetails activity, whose extra
            // key differs on API 8.
            if (apiLevel >= 9) {
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package", packageName, null);
                intent.setData(uri);
            } else {
                final String appPkgName = (apiLevel == 8 ? "pkg"
                        : "com.android.settings.ApplicationPkgName");
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings",
                        "com.android.settings.InstalledAppDetails");

                intent.putExtra(appPkgName, packageName);
            }
        }
        context.startActivity(intent);
    }

    /**
     * Opens the app's store page through a market: URI; the new-task flag lets a non-activity
     * context start it.
     */
    public static void openInPlayStore(Context c, String pkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("market://details?id=" + pkg));
        c.startActivity(intent);
    }

    /**
     * Starts the package's launcher activity. getLaunchIntentForPackage returns null for packages
     * without one, and the resulting exception, like any other start failure, becomes a toast.
     */
    public static void openApp(Context context, String packageName) {
        try {
            PackageManager manager = context.getPackageManager();
            Intent i = manager.getLaunchIntentForPackage(packageName);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.app_not_openable), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Deletes the target package's external cache directory and all it holds, reached through a
     * context created for that package. Only the external cache is touched; a missing package or
     * other error is logged and otherwise ignored.
     */
    public static void clearPackageCache(String packageName, Context context) {
        Context remoteContext;

        try {
            remoteContext = context.createPackageContext(packageName,
                    Context.CONTEXT_IGNORE_SECURITY);
            // Null when shared storage is not available, and nothing is deleted then.
            File packageDir = remoteContext.getExternalCacheDir();
            if (packageDir != null) {
                deleteContents(packageDir);
            }


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds the package to the RAM cleaner's ignore list and saves the list comma-joined, the
     * counterpart of RAMCleaner.removeFromWhiteList.
     */
    public static void addToWhiteList(Context context, String packageName) {
        // The list holds lower-cased names, so both the check and the add use the lowered name; a
        // name already listed changes nothing.
        String lowerCasePkg = packageName.toLowerCase(java.util.Locale.getDefault());
        if (!RAMCleaner.isWhiteListed(lowerCasePkg)) {
            RAMCleaner.whiteListApps.add(lowerCasePkg);
            // The whole list is rewritten each time as one comma-joined string, such as "a.b,c.d";
            // commit writes it synchronously.
            StringBuilder sb = new StringBuilder();
            for (String s : RAMCleaner.whiteListApps) {
                if (sb.length() > 0)
                    sb.append(",");
                sb.append(s);
            }
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString("WHITE_LIST_APPS", sb.toString()).commit();
        }
    }

    /**
     * Recursively deletes this app's own internal cache directory, the directory itself included;
     * any failure is ignored.
     */
    public static void clearAppCache(Context context) {

        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                ClearAppsCache.deleteCacheDir(dir);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Deletes depth first and stops at the first entry that cannot be deleted, returning false and
     * leaving the rest. A plain file goes straight to delete(); a directory is deleted only after
     * its children, since File.delete() fails on a non-empty directory.
     */
    private static boolean deleteCacheDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();

            if (children != null)
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteCacheDir(new File(dir, children[i]));
                    if (!success) {
                        return false;
                    }
                }

        }

        return dir.delete();

    }

    /**
     * Same depth-first delete as deleteCacheDir, but a child that fails does not stop the walk. An
     * exception in this call, such as listFiles returning null, skips deleting this directory;
     * otherwise the directory passed in is removed once empty.
     */
    private static void deleteContents(File dir) {
        try {

            if (dir.isDirectory()) {

                File[] files = dir.listFiles();
                for (File child : files) {
                    deleteContents(child);
                }

            }

            dir.delete();
        } catch (Exception e) {

        }

    }

    /**
     * Shares a text made of the body resource followed by the package-name resource, through the
     * system chooser.
     */
    public void Share(View v) // share app
    {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                getString(R.string.subject));
        shareIntent
                .putExtra(
                        Intent.EXTRA_TEXT,
                        getString(R.string.body)
                                + getString(R.string.app_pkg_name));
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestFeature must come before setContentView, or the window throws.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        // On API 21 and later the window draws the status bar background itself, so the
        // translucent flag is cleared and the color set.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.ram_col));
        }

        getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#408aa6")));

        setContentView(R.layout.ram_clear_cache_layout);
        contextMenuItems = getResources().getStringArray(R.array.context_menu_items);
        sortingOptions = getResources().getStringArray(R.array.sorting_options);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        if (isMarshmallow)
            listStyle = R.layout.ram_app_row_layout;
        else
            listStyle = R.layout.ram_expandable_lists;

        emptyText = (TextView) findViewById(R.id.no_apps);
        progressCircle = (ProgressBar) findViewById(R.id.progresscirc);
        appList = (ExpandableListView) findViewById(R.id.appList);
        // Group 0 is the system-cache row: returning false lets the list expand or collapse it to
        // show its children. Any other row opens a yes/no dialog whose yes button clears that
        // single entry.
        appList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                if (groupPosition == 0)
                    return false;
                // Open dialog

                ClearAppsCache act = ClearAppsCache.this;
                AppEntry entry = adapter.getGroupItem(groupPosition);
                final Dialog dialog = new Dialog(act);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.ram_clear_cache_dialog_layout);
                // A transparent window background lets the layout's own background show;
                // MATCH_PARENT width stretches the dialog across the screen.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                dialog.setCancelable(true);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                lp.copyFrom(window.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                TextView headline = (TextView) dialog.findViewById(R.id.dialogTitle);
                TextView info = (TextView) dialog.findViewById(R.id.dialogInfo);
                Button positiveButton;
                Button negativeButton;
                if (Build.VERSION.SDK_INT >= 14) {
                    // Buttons are swapped on ICS and later
                    positiveButton = (Button) dialog.findViewById(R.id.btnNegative);
                    negativeButton = (Button) dialog.findViewById(R.id.btnPositive);
                } else {
                    positiveButton = (Button) dialog.findViewById(R.id.btnPositive);
                    negativeButton = (Button) dialog.findViewById(R.id.btnNegative);
                }
                positiveButton.setText(R.string.yes);
                negativeButton.setText(R.string.no);
                // entry.packageName holds the app's display label, so the dialog is titled with
                // the app name.
                headline.setText(entry.packageName);
                info.setText(R.string.clear_cache_dialog_warning);
                // Yes starts ClearCacheTask for just this entry and position; no only cancels.
                positiveButton.setOnClickListener(act.new ClearDialogClickListener(
                        entry, groupPosition, dialog));
                negativeButton.setOnClickListener(act.new CancelDialogClickListener(
                        dialog));
                dialog.show();
                return true;
            }

        });
        // Only group 0 has children, so the child is read from the system-cache list; it opens
        // that app's details screen with advice on clearing its cache there.
        appList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                ClearAppsCache.openAppDetails(ClearAppsCache.this,
                        adapter.getChildItem(0, childPosition).label);
                if (isMarshmallow)
                    Toast.makeText(ClearAppsCache.this, getString(R.string.how_to_clear_cache_marshmallow), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(ClearAppsCache.this, getString(R.string.how_to_clear_cache), Toast.LENGTH_LONG).show();

                return true;
            }
        });


        /*  AD AD AD AD AD AD */
        bannerAd = new BannerAdController(this);
        // Places a standard banner ad in the top layout; onPause, onResume and onDestroy pass the
        // lifecycle on to it.
        bannerAd.bannerAdInRelativeLayout(R.id.act_upper_layout, AdSize.BANNER);
        // Default 3 when nothing is saved; values outside 0 to 5 fall back to SortOptionZero.
        int savedSortOption = prefs.getInt("sorting", 3);
        switch (savedSortOption) {
            case 0:
                sortOrder = new SortOptionZero();
                break;
            case 1:
                sortOrder = new SortOptionOne();
                break;
            case 2:
                sortOrder = new SortOptionTwo();
                break;
            case 3:
                sortOrder = new SortOptionThree();
                break;
            case 4:
                sortOrder = new SortOptionFour();
                break;
            case 5:
                sortOrder = new SortOptionFive();
                break;
            default:
                sortOrder = new SortOptionZero();
                break;
        }
        sortOrder = sortOrder;
        cacheItems = new ArrayList();
        apps = new ArrayList();
        dataItems = new ArrayList();
        // The adapter copies these empty lists; message 3 later gives it fresh copies of the
        // filled ones, so the adapter never shares the scan's lists.
        adapter = new CacheListAdapter(this, dataItems, cacheItems);
        appList.setAdapter(adapter);
        // Long presses on rows then raise onCreateContextMenu.
        registerForContextMenu(appList);
        customLoader = (LinearLayout) findViewById(R.id.customLoader);
        statusText = (TextView) findViewById(R.id.status);
        statusTitle = (TextView) findViewById(R.id.status_title);

        Button cleanButton = (Button) findViewById(R.id.cleanCache);

        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while a clean runs are ignored. The single "" argument selects the
                // clear-all-checked path in ClearCacheTask.
                if (!cleanRunning) {
                    if (android.os.Build.VERSION.SDK_INT >= 11) {
                        // On API 11 and later the task goes to the thread pool so it does not wait
                        // behind other tasks on AsyncTask's default serial executor.
                        new ClearCacheTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
                    } else {
                        new ClearCacheTask().execute(new String[]{""});
                    }

                }
            }
        });

        // Marks the first scan, so onResume shows the full loader and status text instead of the
        // title progress bar.
        loading = true;
        // Create receiver
        cacheReceiver = new CacheReceiver();
        // Set default app icon size

        iconWidth = 72;
        iconHeight = 72;

        // Target icon size by screen density: 36 px for ldpi, 48 for mdpi, 72 for hdpi, 96 for
        // xhdpi and 144 at 480 dpi; any other density keeps the 72 set above.
        int density = getResources().getDisplayMetrics().densityDpi;
        int osVersion = Build.VERSION.SDK_INT;
        if (density == DisplayMetrics.DENSITY_LOW) {
            iconWidth = 36;
            iconHeight = 36;
        } else if (density == DisplayMetrics.DENSITY_MEDIUM) {
            iconWidth = 48;
            iconHeight = 48;
        } else if (density == DisplayMetrics.DENSITY_HIGH) {
            iconWidth = 72;
            iconHeight = 72;
        } else if (osVersion >= 9
                && density == DisplayMetrics.DENSITY_XHIGH) {
            iconWidth = 96;
            iconHeight = 96;
        } else if (osVersion >= 16 && density == 480) {
            iconWidth = 144;
            iconHeight = 144;
        }

    }

    /**
     * Builds the long-press menu for a row: the header shows the app name and version plus its
     * icon, scaled down when larger than iconWidth by iconHeight.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        switch (view.getId()) {
            case R.id.appList:
                // A press on a child row yields group 0, so children get the system-cache row's
                // header and menu.
                ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
                int itemType = ExpandableListView
                        .getPackedPositionType(info.packedPosition);
                int groupPosition = ExpandableListView
                        .getPackedPositionGroup(info.packedPosition);
                int childPosition = ExpandableListView
                        .getPackedPositionChild(info.packedPosition);

                AppEntry entry = adapter.getGroupItem(groupPosition);
                SpannableString headerTitle = new SpannableString(
                        entry.packageName + " " + entry.version);
                menu.setHeaderTitle(headerTitle);
                // Get icon
                Drawable iconDrawable = entry.icon;
                Bitmap icon = toBitmap(iconDrawable);
                if (icon != null) {
                    if (icon.getHeight() > iconHeight
                            || icon.getWidth() > iconWidth) {
                        // Each axis is scaled on its own, so the result is exactly the target
                        // size: a 192 by 144 icon with a 72 target gets factors 0.375 and 0.5 and
                        // becomes 72 by 72. Icons already within the target are kept as they are.
                        float scaleWidth = (iconWidth) / icon.getWidth();
                        float scaleHeight = (iconHeight) / icon.getHeight();
                        // create a matrix for the manipulation
                        Matrix matrix = new Matrix();
                        // resize the bit map
                        matrix.postScale(scaleWidth, scaleHeight);

                        icon = Bitmap.createBitmap(icon, 0, 0, icon.getWidth(),
                                icon.getHeight(), matrix, true);
                    }
                }
                Drawable iconD = null;
                if (icon != null)
                    iconD = new BitmapDrawable(getResources(), icon);
                menu.setHeaderIcon(iconD);

                // Create menu
                if (groupPosition == 0) {
                    // The system-cache row gets a single item with id 0 but the text at index 1;
                    // onContextItemSelected reads id 0 on that row as its clear action. Other rows
                    // get every item, id equal to index.
                    menu.add(0, 0, 0, contextMenuItems[1]);
                } else {
                    for (int i = 0; i < contextMenuItems.length; i++) {
                        menu.add(0, i, i, contextMenuItems[i]);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches on the menu id set in onCreateContextMenu; for app rows ids 0 to 4 mean open,
     * details with a hint, details, store page and share.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item
                .getMenuInfo();
        int itemType = ExpandableListView
                .getPackedPositionType(info.packedPosition);
        int groupPosition = ExpandableListView
                .getPackedPositionGroup(info.packedPosition);
        int childPosition = ExpandableListView
                .getPackedPositionChild(info.packedPosition);

        int menuItemIndex = item.getItemId();
        AppEntry app = adapter.getGroupItem(groupPosition);
        switch (menuItemIndex) {
            case 0:
                // On the system-cache row id 0 clears it: API 23 and later only open storage
                // settings, while older builds call freeStorage with the refresh action.
                if (groupPosition == 0) {
                    if (isMarshmallow) {
                        openStorageSettings();
                    } else {
                        freeStorage(true);
                    }
                } else {
                    ClearAppsCache.openApp(this, app.label);
                }
                break;
            case 1:
                ClearAppsCache.openAppDetails(this, app.label);
                Toast.makeText(this, getString(R.string.how_to_clear_cache), Toast.LENGTH_LONG).show();
                break;
            case 2:
                ClearAppsCache.openAppDetails(this, app.label);
                break;
            case 3:
                ClearAppsCache.openInPlayStore(this, app.label);
                break;
            case 4:
                // SHARE APP
                String appTitle = app.packageName;

                String appLink = app.label;

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                String shareBody = appTitle
                        + " - https://play.google.com/store/apps/details?id="
                        + appLink;

                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                        shareBody);

                startActivity(Intent.createChooser(shareIntent,
                        getString(R.string.share_via)));

                break;
        }

        return true;
    }

    /**
     * Shows totalSize in whole MB, counting up or down from the number now displayed.
     * RamMainActivity.convertBytes must return a whole number as text here, as parseInt rejects
     * anything else.
     */
    @SuppressLint("NewApi")
    public final void animateCacheValue() {
        final TextView clearCacheValue = (TextView) findViewById(R.id.clearCacheValue);
        TextView clearCacheUnit = (TextView) findViewById(R.id.cacheValueUnit);
        int entered_value_int = Integer.parseInt(RamMainActivity.convertBytes(totalSize, "MB"));
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            int entered_value_int_old;
            if (clearCacheValue.getText().toString().equalsIgnoreCase("-")) {
                entered_value_int_old = 0;
            } else {
                entered_value_int_old = Integer.parseInt(
                        clearCacheValue.getText().toString());
            }

            // Duration is half the change in milliseconds plus 100: going from 0 to 400 MB takes
            // 300 ms. The start value is the text last written by AnimatorTextUpdater, or 0 while
            // the view still shows "-".
            int difference = Math.abs(
                    (entered_value_int - entered_value_int_old) / 2);

            /* animation */
            ValueAnimator animator = ValueAnimator.ofInt(
                    entered_value_int_old, entered_value_int);
            animator.setDuration(difference + 100);
            animator.addUpdateListener(new AnimatorTextUpdater(clearCacheValue));
            animator.start();
        } else {
            // Before API 11 there is no ValueAnimator, so the value is set at once.
            clearCacheValue.setText(String.valueOf(entered_value_int));
        }

    }

    /**
     * Lets the scan thread and the size callbacks update the status line: the message reaches
     * messageHandler on the main thread, where 9 also refreshes the total and 10 only sets the
     * text.
     */
    public final void showStatus(String text, boolean finished) {
        Message m = new Message();
        if (finished)
            m.what = 10;
        else
            m.what = 9;
        m.obj = text;
        messageHandler.sendMessage(m);
    }

    public final void openStorageSettings() {
        Intent intent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
        startActivity(intent);
        Toast.makeText(this, R.string.storage_settings_msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Asks the system, through the hidden PackageManager.freeStorage(long, IntentSender) found by
     * reflection, to free cache up to the whole size of the data partition. When refreshAfter is
     * true the IntentSender carries refreshAction, which cacheReceiver listens for. Any Throwable,
     * such as the method being absent, is logged and ignored.
     */
    private void freeStorage(boolean refreshAfter) {
        try {
            setProgressBarVisibility(true);
            PackageManager pPackageManager = this.getPackageManager();
            Method mMethodFreeStorageAndNotify = PackageManager.class.getMethod("freeStorage", Long.TYPE, IntentSender.class);

            StatFs path = new StatFs(Environment.getDataDirectory().getPath());
            long blockSize = path.getBlockSize();
            // blockSize is a long, so the product is computed in 64 bits: 1,000,000 blocks of 4096
            // bytes give 4,096,000,000 without int overflow.
            long mFreeStorageSize = path.getBlockCount() * blockSize;

            Intent intentRefresh = new Intent();
            intentRefresh.setAction(refreshAction);
            if (refreshAfter) {
                intentRefresh.setAction(refreshAction);
            } else {
                intentRefresh.setAction(noRefreshAction);
            }
            PendingIntent pendingRefresh = PendingIntent.getBroadcast(this, 0, intentRefresh, 0);
            mMethodFreeStorageAndNotify.invoke(pPackageManager, mFreeStorageSize, pendingRefresh.getIntentSender());

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ram_clear_cache, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // The ad is torn down before the activity itself is destroyed.
        bannerAd.destroyAd();
        super.onDestroy();
        setProgressBarVisibility(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                ret = true;
                break;
            case R.id.action_select_all_none:
                // allSelected starts false, so the first tap deselects everything. Each tap then
                // flips it; while the list is empty a tap only deselects. totalSize is rebuilt
                // from the rows each time.
                if (allSelected && !adapter.groupItems.isEmpty()) {
                    // Select every entry
                    totalSize = 0;
                    if (isMarshmallow) {
                        // The system cache entry stays unselected
                        ((AppEntry) adapter.groupItems.get(0)).isSystem = false;
                    } else {
                        ((AppEntry) adapter.groupItems.get(0)).isSystem = true;
                        totalSize += ((AppEntry) adapter.groupItems.get(0)).cacheSize;
                    }
                    // Rows from 1 on are all checked and their sizes summed: rows of 3 MB and 2 MB
                    // give 5 MB, plus the system row's size before API 23.
                    for (int i = 1; i < adapter.groupItems.size(); i++) {
                        ((AppEntry) adapter.groupItems.get(i)).isSystem = true;
                        totalSize += ((AppEntry) adapter.groupItems.get(i)).cacheSize;
                    }
                    adapter.notifyDataSetChanged();
                    animateCacheValue();
                    allSelected = false;
                } else {
                    // Deselect every entry
                    for (int i = 0; i < adapter.groupItems.size(); i++) {
                        ((AppEntry) adapter.groupItems.get(i)).isSystem = false;
                    }
                    totalSize = 0;
                    adapter.notifyDataSetChanged();
                    animateCacheValue();
                    allSelected = true;
                }
                // Saved per-row choices are dropped, so the next scan applies its default of
                // checked rows.
                checkedStates = new HashMap();
                ret = super.onOptionsItemSelected(item);
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;

    }

    @Override
    public void onPause() {
        // Pause ad
        bannerAd.pauseAd();
        // Unregister receiver
        try {
            // Unregistering throws when the receiver is not registered, hence the empty catch.
            unregisterReceiver(cacheReceiver);
        } catch (Exception e) {

        }
        super.onPause();
        // The screen closes whenever it leaves the foreground, so coming back starts a fresh
        // instance and a fresh scan; static fields such as loading carry over.
        finish();
    }

    /**
     * Registers cacheReceiver and starts a background scan. Besides the lifecycle,
     * ClearCacheTask.onPostExecute calls this directly to rescan after a clean.
     */
    @Override
    public void onResume() {
        bannerAd.resumeAd();
        super.onResume();
        // Do scan in background

        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(refreshAction);
            registerReceiver(cacheReceiver, filter);
        } catch (Exception e) {

        }
        try {
            // The first scan uses the full-screen loader; later ones only the title progress bar.
            if (loading) {
                customLoader.setVisibility(View.VISIBLE);
            } else {
                showingProgress = true;
                setProgressBarVisibility(true);
            }

            new Thread(new Runnable() {
                @Override
                public void run() {

                    if (refreshRunning)
                        return;
                    refreshRunning = true;
                    try {

                        // Reset data
                        totalSize = 0;
                        cacheTotal = 0;
                        externalCacheTotal = 0;

                        if (loading) {
                            showStatus(getResources().getString(
                                    R.string.ram_applist), false);
                        }

                        List<ArrayList> installedLists = new ArrayList<>(2);
                        ArrayList launchableApps = new ArrayList();
                        ArrayList auxApps = new ArrayList();

                        List<PackageInfo> packageList = getPackageManager().getInstalledPackages(0);

                        for (int i = 0; i < packageList.size(); i++) {
                            PackageInfo packageInfo = packageList.get(i);
                            ApplicationInfo aInfo = packageInfo.applicationInfo;
                            Intent mIntent = getPackageManager()
                                    .getLaunchIntentForPackage(packageInfo.packageName);
                            // Only packages with a launcher activity are listed; packages without
                            // one are skipped.
                            if (mIntent == null)
                                continue;
                            // Both branches build the same entry: packageName gets the display
                            // label and label the package name, rank the version code, lastUpdated
                            // the APK file's modification time, and isSystem, the row's checked
                            // flag, starts true so new rows are checked.
                            if (isMarshmallow) {
                                AppEntry addApp2 = new AppEntry();
                                addApp2.packageName = aInfo.loadLabel(getPackageManager())
                                        .toString();
                                addApp2.label = packageInfo.packageName;
                                addApp2.version = packageInfo.versionName;
                                addApp2.rank = packageInfo.versionCode;
                                addApp2.icon = aInfo.loadIcon(getPackageManager());
                                addApp2.isSystem = true;
                                addApp2.lastUpdated = new File(aInfo.sourceDir).lastModified();
                                addApp2.checked = false;
                                addApp2.selected = false;
                                launchableApps.add(addApp2);
                            } else {
                                AppEntry addApp2 = new AppEntry();
                                addApp2.packageName = aInfo.loadLabel(getPackageManager())
                                        .toString();
                                addApp2.label = packageInfo.packageName;
                                addApp2.version = packageInfo.versionName;
                                addApp2.rank = packageInfo.versionCode;
                                addApp2.icon = aInfo
                                        .loadIcon(getPackageManager());
                                addApp2.isSystem = true;
                                addApp2.lastUpdated = new File(aInfo.sourceDir).lastModified();
                                addApp2.checked = false;
                                addApp2.selected = false;
                                launchableApps.add(addApp2);
                            }

                        }
                        installedLists.add(launchableApps);
                        installedLists.add(auxApps);

                        // Only the launchable list is used; it is copied so sorting does not touch
                        // installedLists.
                        apps = new ArrayList(installedLists.get(0));
                        Collections.sort(apps, sortOrder);

                        cacheItems = new ArrayList();
                        dataItems = new ArrayList();

                        if (apps.size() == 0) {
                            // No launchable apps: message 5 clears the loader without filling the
                            // list.
                            messageHandler.sendEmptyMessage(5);

                        } else {


                            // The counter starts at the number of queries, and each answer or
                            // failed call counts it down; whichever reaches zero builds the lists
                            // or shows them.
                            pendingSizeQueries.set(apps.size());
                            // Use reflection to access getPackageSizeInfo for each app
                            for (int i = 0; i < apps.size(); i++) {

                                PackageManager pm = getPackageManager();
                                try {

                                    // getPackageSizeInfo(String, IPackageStatsObserver) is hidden,
                                    // so it is looked up by reflection for each app; label is the
                                    // package name queried.
                                    Method getPackageSizeInfo = pm
                                            .getClass()
                                            .getMethod(
                                                    "getPackageSizeInfo",
                                                    new Class[]{
                                                            String.class,
                                                            IPackageStatsObserver.class});

                                    // Call method with this
                                    // application's package name
                                    getPackageSizeInfo.invoke(
                                            pm,
                                            ((AppEntry) apps.get(i)).label,
                                            new IPackageStatsObserver.Stub() {
                                                // Handle statistics
                                                // soon as they're
                                                // received
                                                @Override
                                                @SuppressLint("NewApi")
                                                public void onGetStatsCompleted(
                                                        PackageStats pStats,
                                                        boolean succeeded) {
                                                    // Init size
                                                    totalSize = cacheTotal
                                                            + externalCacheTotal;
                                                    // Show status
                                                    if (loading) {
                                                        showStatus(pStats.packageName,
                                                                false);
                                                    }

                                                    // Store sizes in
                                                    // array
                                                    ArrayList entryItems = new ArrayList();
                                                    // Runs on a binder thread once per queried package,
                                                    // in any order. The list becomes [cache, 0] and, on
                                                    // API 11 and later, the external size is inserted at
                                                    // index 1, giving [cache, external, 0]: for 40,000
                                                    // and 9,000 bytes that is [40000, 9000, 0]. The
                                                    // running totals give interim values for status
                                                    // updates; the last answer recomputes them.
                                                    entryItems.add(pStats.cacheSize);
                                                    cacheTotal += (Long) entryItems
                                                            .get(0);
                                                    entryItems.add(0L);
                                                    // add external
                                                    // cache
                                                    if (android.os.Build.VERSION.SDK_INT >= 11) {
                                                        entryItems.add(
                                                                1,
                                                                pStats.externalCacheSize);
                                                        externalCacheTotal += (Long) entryItems
                                                                .get(1);
                                                    }

                                                    // Keyed by the reported package name, which matches
                                                    // AppEntry.label.
                                                    cacheSizes
                                                            .put(pStats.packageName,
                                                                    entryItems);
                                                    // The answer that brings the counter to zero builds
                                                    // the lists, on its own binder thread, from every
                                                    // size stored so far.
                                                    if (pendingSizeQueries.decrementAndGet() <= 0) {
                                                        // Build data items
                                                        cacheTotal = 0;
                                                        externalCacheTotal = 0;
                                                        for (int i = 0; i < apps
                                                                .size(); i++) {
                                                            if (cacheSizes
                                                                    .containsKey(((AppEntry) apps
                                                                            .get(i)).label)) {
                                                                ArrayList sizes = (ArrayList) cacheSizes
                                                                        .get(((AppEntry) apps
                                                                                .get(i)).label);
                                                                // Internal cache counts only above 12 KB (12,288
                                                                // bytes): 10,000 bytes is left out, while 20,000
                                                                // gives a child row under the system-cache row.
                                                                if ((Long) sizes
                                                                        .get(0) > 12 * 1024) {
                                                                    // Add
                                                                    // to
                                                                    // list
                                                                    AppEntry addApp = new AppEntry(
                                                                            (AppEntry) apps.get(i));
                                                                    addApp.cacheSize = (Long) sizes
                                                                            .get(0);
                                                                    cacheTotal += addApp.cacheSize;
                                                                    cacheItems
                                                                            .add(addApp);
                                                                }
                                                                // External cache needs more than 8 KB (8,192 bytes)
                                                                // before API 23, while on API 23 and later any
                                                                // non-zero amount gives a row; 9,000 bytes passes
                                                                // both rules and 5,000 only the latter.
                                                                if ((((Long) sizes
                                                                        .get(1) > 8 * 1024) && !isMarshmallow)
                                                                        || (((Long) sizes.get(1)).longValue() != 0 && isMarshmallow)) {
                                                                    // Add
                                                                    // to
                                                                    // list
                                                                    AppEntry addApp = new AppEntry(
                                                                            (AppEntry) apps.get(i));
                                                                    addApp.cacheSize = (Long) sizes
                                                                            .get(1);
                                                                    // Cache
                                                                    // external
                                                                    externalCacheTotal += addApp.cacheSize;

                                                                    // check
                                                                    // if
                                                                    // the
                                                                    // data
                                                                    // is
                                                                    // checked
                                                                    // or
                                                                    // not
                                                                    if (checkedStates
                                                                            .containsKey(addApp.label)) {
                                                                        // A row the user unchecked before stays unchecked
                                                                        // after the rescan.
                                                                        if (!(Boolean) checkedStates
                                                                                .get(addApp.label)) {
                                                                            totalSize -= addApp.cacheSize;
                                                                            addApp.isSystem = false;
                                                                        }
                                                                    }

                                                                    dataItems
                                                                            .add(addApp);

                                                                }
                                                            }

                                                        }
                                                        // Sets the total to all counted cache; message 3
                                                        // then takes out the system-cache row's share when
                                                        // that row is unchecked.
                                                        totalSize = cacheTotal
                                                                + externalCacheTotal;
                                                        // The three lists are sorted with the same
                                                        // comparator before message 3 shows them.
                                                        Collections.sort(
                                                                cacheItems,
                                                                sortOrder);
                                                        Collections.sort(
                                                                dataItems,
                                                                sortOrder);
                                                        Collections.sort(apps,
                                                                sortOrder);
                                                        // Message 3 runs on the main thread and hands the
                                                        // lists to the adapter.
                                                        messageHandler
                                                                .sendEmptyMessage(3);
                                                        if (loading) {

                                                            showStatus(
                                                                    getResources()
                                                                            .getString(
                                                                                    R.string.ram_done),
                                                                    false);
                                                        }
                                                    }

                                                }
                                            });
                                } catch (Exception e) {
                                    try {

                                        // Both paths decrement so that a failed query still counts
                                        // as answered. When it was the last, the list is shown.
                                        if (pendingSizeQueries.decrementAndGet() <= 0)
                                            messageHandler.sendEmptyMessage(3);
                                        e.printStackTrace();
                                    } catch (Exception e2) {
                                        pendingSizeQueries.decrementAndGet();
                                        e2.printStackTrace();
                                    }

                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Cleared once every query has been sent; their answers can still be arriving
                    // after this.
                    refreshRunning = false;
                }
            }).start();
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Clears selected caches off the main thread. With the single argument "" it walks every row
     * and clears each checked one; with a package name and a position, as the row dialog passes,
     * it clears just that entry. onPostExecute rescans through onResume.
     */
    private final class ClearCacheTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object... args) {
            // args[0] is compared by reference below: the clean button passes the literal "",
            // which Java interns to the same object as the literal here, while the dialog passes a
            // package name.
            Integer result;

            // Detect selected items
            if (args[0] == "") {
                // Get names of checked items
                try {
                    // Row 0 is the system-cache row: when checked it is cleared through
                    // freeStorage, without asking for a refresh broadcast. Rows from 1 on have
                    // their external cache deleted by package name.
                    AppEntry entry = adapter.getGroupItem(0);
                    if (adapter.getGroupItem(0).isSystem) {
                        publishProgress(entry.packageName, "0");
                        freeStorage(false);
                    }

                    for (int i = 1; i < adapter.getGroupCount(); i++) {
                        AppEntry nextEntry = adapter.getGroupItem(i);

                        if (nextEntry.isSystem) {
                            publishProgress("System", String.valueOf(i));
                            clearPackageCache(nextEntry.label,
                                    ClearAppsCache.this);
                        }
                    }

                } catch (Exception e) {

                }

                // Checked states are forgotten, so the rescan starts with its default checked
                // rows. An empty list makes getGroupItem(0) throw above, and the run then clears
                // nothing.
                checkedStates = new HashMap();
                result = 0;
            } else {

                try {
                    // args[1] is the group position as text and args[0] the package name; a bad
                    // position throws and the run clears nothing.
                    AppEntry nextEntry = adapter.getGroupItem(Integer.parseInt((String) args[1]));

                    if (args[1] == "0") {
                        publishProgress(
                                "System",
                                "0");
                        freeStorage(false);
                    } else {

                        publishProgress(nextEntry.packageName, (String) args[1]);

                        clearPackageCache((String) args[0], ClearAppsCache.this);
                    }
                } catch (Exception e) {
                }

                result = 1;
            }
            return result;

        }

        @Override
        protected void onPostExecute(Object result) {

            try {

                // Runs on the main thread: hides the progress, posts a finished status and calls
                // onResume to rescan, which shows the new sizes.
                setProgressBarVisibility(false);

                progressCircle.setVisibility(View.INVISIBLE);
                showStatus("Done!", true);
                onResume();
            } catch (Exception e) {
            }
            // Reset even when the block above fails, so the clean button works again.
            cleanRunning = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set on the main thread before the background work starts, so a second tap during it
            // is ignored.
            cleanRunning = true;
            setProgressBarVisibility(true);

            progressCircle.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Every SortOption comparator returns 0 for any pair, and Collections.sort is stable, so
     * whichever the preference picks, lists keep the order they were built in: package manager
     * order for apps and scan order for the others.
     */
    final class SortOptionZero implements Comparator<AppEntry> {

        @Override
        public int compare(AppEntry lhs, AppEntry rhs) {
            return 0;
        }

    }

    final class SortOptionOne implements Comparator<AppEntry> {

        @Override
        public int compare(AppEntry lhs, AppEntry rhs) {
            return 0;
        }

    }

    final class SortOptionTwo implements Comparator<AppEntry> {

        @Override
        public int compare(AppEntry lhs, AppEntry rhs) {
            return 0;
        }

    }

    /**
     * The choice used when no sorting preference is saved.
     */
    final class SortOptionThree implements Comparator<AppEntry> {

        @Override
        public int compare(AppEntry app1, AppEntry app2) {
            return 0;
        }

    }

    final class SortOptionFour implements Comparator<AppEntry> {

        @Override
        public int compare(AppEntry app1, AppEntry app2) {
            return 0;
        }

    }

    final class SortOptionFive implements Comparator<AppEntry> {

        @Override
        public int compare(AppEntry lhs, AppEntry rhs) {
            return 0;
        }

    }

    /**
     * Created on the main thread, so handleMessage runs there; the scan thread, binder callbacks
     * and showStatus reach the views only through it. Message 3 shows a finished scan, 5 an empty
     * one, 9 and 10 set status text, and 2 hides the loader.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {

                case 9:

                    try {

                        statusTitle.setText("");
                        statusText.setText(msg.obj.toString());
                        // In-progress updates also move the displayed total toward its interim
                        // value.
                        animateCacheValue();

                    } catch (Exception e) {
                    }
                    break;
                case 10:

                    try {
                        statusTitle.setText("");
                        statusText.setText(msg.obj.toString());

                    } catch (Exception e) {
                    }
                    break;
                case 2:
                    try {
                        customLoader.setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                    // Hides the full loader and switches to the title-bar progress.
                    setProgressBarVisibility(true);
                    break;

                case 3:

                    try {
                        // Add system cache
                        if (dataItems.size() != 0 || cacheTotal != 0) {
                            // Row 0 appears whenever there is any row or internal cache, so the
                            // rest of the code can take group 0 to be this row. Its size is
                            // cacheTotal, the internal cache above the threshold, and
                            // "systemcache" is its key in checkedStates.
                            AppEntry fake = new AppEntry();
                            fake.icon = getResources().getDrawable(
                                    R.drawable.system_cache);
                            fake.packageName = getResources().getString(R.string.sys_cache);
                            fake.label = "systemcache";
                            fake.cacheSize = cacheTotal;
                            // On API 23 and later it can't be cleared here, so it starts unchecked
                            // and its size leaves the total: with 30 MB counted and 10 MB of
                            // system cache, 20 MB is shown.
                            if (isMarshmallow) {
                                fake.isSystem = false;
                                totalSize -= cacheTotal;
                            } else {
                                // Older builds restore the user's last choice, checked by default.
                                if (checkedStates.containsKey(fake.label)) {
                                    if (!(Boolean) checkedStates.get(fake.label)) {
                                        totalSize -= fake.cacheSize;
                                        fake.isSystem = false;
                                    } else {
                                        fake.isSystem = true;
                                    }
                                } else {
                                    fake.isSystem = true;
                                }

                            }

                            // Prepends by building a new list; newList can be cleared afterwards
                            // because dataItems was copied from it.
                            ArrayList newList = new ArrayList();
                            newList.add(fake);
                            newList.addAll(dataItems);
                            dataItems = new ArrayList(newList);


                            newList.clear();
                        }

                        // Only the first load hides the full loader and sets the empty view, which
                        // shows while the list has no rows.
                        if (loading) {
                            try {
                                customLoader.setVisibility(View.GONE);
                            } catch (Exception e) {
                            }

                            if (cleaning) {
                                cleaning = false;
                            }
                            loading = false;
                            setProgressBarVisibility(false);
                            appList.setEmptyView(emptyText);
                        } else {
                            if (showingProgress) {
                                setProgressBarVisibility(false);
                                showingProgress = false;
                            } else {

                                setProgressBarVisibility(false);
                            }
                        }

                        // Populate lists and expandable lists w/data
                        adapter.groupItems = new ArrayList(dataItems);
                        adapter.systemCacheItems = new ArrayList(cacheItems);
                        adapter.notifyDataSetChanged();
                        animateCacheValue();
                    } catch (Exception e) {
                    }
                    break;

                case 5:

                    try {

                        // Same loader cleanup as message 3, for a scan that found no launchable
                        // app; the adapter keeps its old rows.
                        animateCacheValue();
                        if (loading) {
                            try {
                                customLoader.setVisibility(View.GONE);
                            } catch (Exception e) {
                            }

                            if (cleaning) {
                                cleaning = false;
                            }
                            loading = false;
                            setProgressBarVisibility(false);
                        } else {
                            if (showingProgress) {
                                setProgressBarVisibility(false);
                                showingProgress = false;
                            } else {

                                setProgressBarVisibility(false);
                            }

                        }
                    } catch (Exception e) {

                    }

                default:
                    break;
            }
        }

    };

    /**
     * Registered in onResume for refreshAction and unregistered in onPause; on receipt it posts
     * message 4 to messageHandler.
     */
    private class CacheReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            messageHandler.sendEmptyMessage(4);

        }

    }

    /**
     * Two-level list: groupItems are the top rows, row 0 being the system-cache row, and only that
     * row has children, taken from systemCacheItems. Both lists are copies set by the constructor
     * and by message 3.
     */
    public final class CacheListAdapter extends BaseExpandableListAdapter {

        ArrayList groupItems;
        ArrayList systemCacheItems;
        private Activity context;

        public CacheListAdapter(Activity context, ArrayList objects,
                                ArrayList objects2) {
            this.context = context;
            this.groupItems = new ArrayList(objects);
            this.systemCacheItems = new ArrayList(objects2);
        }

        public AppEntry getGroupItem(int position) {
            return (AppEntry) groupItems.get(position);
        }

        /**
         * Only group 0 has children; any other group gives null.
         */
        public AppEntry getChildItem(int groupPos, int childPos) {
            if (groupPos == 0) {
                return (AppEntry) (systemCacheItems.get(childPos));
            } else {
                return null;
            }
        }

        @Override
        public Object getChild(int groupPos, int childPos) {
            return getChildItem(groupPos, childPos);
        }

        @Override
        public long getChildId(int groupPos, int childPos) {
            // Since only group 0 has children, the id is just childPos: with 5 groups, child 2 of
            // group 0 gets 0 * 5 + 2 = 2.
            return groupPos * (groupItems.size()) + childPos;
        }

        @Override
        public View getChildView(int groupPos, int childPos, boolean isLastChild,
                                 View view, ViewGroup parent) {

            View row = view;
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Child rows use the layout id just before the group row layout
                row = inflater.inflate(R.layout.ram_app_row_child, null);
            }

            // Positions past the list leave the row as it was.
            if (childPos < systemCacheItems.size()) {
                // Get item
                AppEntry entry = (AppEntry) systemCacheItems.get(childPos);

                ImageView icon = (ImageView) row
                        .findViewById(R.id.icon);
                icon.setImageDrawable(entry.icon);
                TextView title = (TextView) row
                        .findViewById(R.id.appName);
                title.setText(entry.packageName);
                TextView size = (TextView) row
                        .findViewById(R.id.size);
                size.setText(formatSize(entry.cacheSize));
            }

            return row;
        }

        @Override
        public int getChildrenCount(int groupPos) {
            if (groupPos == 0) {
                return systemCacheItems.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getGroup(int groupPos) {
            return getGroupItem(groupPos);
        }

        @Override
        public int getGroupCount() {
            return groupItems.size();
        }

        @Override
        public long getGroupId(int groupPos) {
            return groupPos;
        }

        @SuppressLint("NewApi")
        @Override
        public View getGroupView(final int groupPos, boolean isExpanded,
                                 View view, ViewGroup parent) {

            // Rows are recycled, so each branch below sets the visibility, alpha and padding that
            // the other kind of row may have changed.
            View row = view;
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.ram_app_row_layout, null);
            }

            if (groupPos < groupItems.size()) {
                RelativeLayout appInfo = (RelativeLayout) row
                        .findViewById(R.id.appInfo);
                RelativeLayout systemCacheInfo = (RelativeLayout) row
                        .findViewById(R.id.systemCacheInfo);

                AppEntry entry = (AppEntry) groupItems.get(groupPos);
                ImageView icon = (ImageView) row
                        .findViewById(R.id.icon);
                // Row 0 shows the system-cache block with an expand/collapse arrow in place of the
                // app block.
                if (groupPos == 0) {
                    appInfo.setVisibility(View.GONE);
                    systemCacheInfo.setVisibility(View.VISIBLE);


                    TextView uninstall = (TextView) row
                            .findViewById(R.id.systemCache);
                    uninstall.setText(entry.packageName);

                    // On API 23 and later the row is dimmed and notes that the cache must be
                    // cleared by hand.
                    if (isMarshmallow) {
                        TextView additionalInfo = (TextView) row
                                .findViewById(R.id.systemCacheStatus);
                        row.setAlpha((float) 0.7);
                        additionalInfo.setText(getResources().getString(R.string.ram_clear_manually));
                    }

                    // 3 dp in pixels, rounded: at density 2.0 that is 3 * 2 + 0.5 = 6.5, cast down
                    // to 6.
                    int padding = (int) (3 * getResources()
                            .getDisplayMetrics().density + 0.5f);
                    row.setPadding(0, padding, 0, 0);
                    ImageView indicator = (ImageView) row
                            .findViewById(R.id.imgExpandCollapse);
                    if (indicator != null) {
                        if (isExpanded) {
                            indicator
                                    .setImageResource(R.drawable.expanded);
                        } else {
                            indicator
                                    .setImageResource(R.drawable.unexpanded);
                        }
                    }

                } else {

                    // App rows undo what row 0 may have set on this recycled view.
                    appInfo.setVisibility(View.VISIBLE);
                    systemCacheInfo.setVisibility(View.GONE);
                    if (isMarshmallow)
                        row.setAlpha((float) 1);
                    row.setPadding(0, 0, 0, 0);

                }
                // Set icon
                icon.setImageDrawable(entry.icon);
                TextView title = (TextView) row.findViewById(R.id.appName);
                title.setText(entry.packageName);
                TextView version = (TextView) row.findViewById(R.id.version);
                // A missing version shows "unknown"; one longer than 13 characters is cut to its
                // first 10 plus "...", so "1.2.3-beta-build7" becomes "1.2.3-beta...".
                if (entry.version == null) {
                    version.setText("Ver: unknown");
                } else {
                    if (entry.version.length() > 13) {
                        version.setText("Ver: "
                                + entry.version.substring(0, 10) + "...");
                    } else {
                        version.setText("Ver: " + entry.version);
                    }
                }

                TextView date = (TextView) row
                        .findViewById(R.id.date);
                // lastUpdated is the APK file's modification time, shown in the user's date
                // format.
                java.text.DateFormat dateFormat = DateFormat.getDateFormat(context);
                date.setText((dateFormat.format(new Date(entry.lastUpdated))));

                TextView size = (TextView) row.findViewById(R.id.size);
                size.setText(formatSize(entry.cacheSize));

                // Set up check box
                CheckBox multiSelect = (CheckBox) row
                        .findViewById(R.id.multipleOption);
                // isSystem is the row's checked state; a fresh listener is set on every bind so it
                // refers to the current position.
                multiSelect.setChecked(entry.isSystem);

                multiSelect.setOnClickListener(new CheckBoxClickListener(
                        groupPos, multiSelect));
            }
            return row;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }

        /**
         * Handles a tap on a row's check box; the box has already toggled, so isChecked() gives
         * the new state.
         */
        final class CheckBoxClickListener implements View.OnClickListener {
            final int position;

            final CheckBox checkBox;

            CheckBoxClickListener(int position, CheckBox checkBox) {
                this.position = position;
                this.checkBox = checkBox;
            }

            @Override
            public void onClick(final View v) {
                // On API 23 and later row 0 cannot be selected: the tap opens storage settings at
                // once if the user chose not to be asked again, else a dialog whose check box
                // stores that choice.
                if (position == 0 && isMarshmallow) {
                    boolean dont_ask_again = PreferenceManager.getDefaultSharedPreferences(ClearAppsCache.this)
                            .getBoolean(ClearAppsCache.this.getString(R.string.dont_ask_me_again_pref), false);

                    if (dont_ask_again == true) {
                        startActivity(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
                    } else {
                        AlertDialog.Builder builder;
                        View checkBoxView = View.inflate(ClearAppsCache.this, R.layout.ram_list_multiple_item, null);
                        CheckBox checkBox = (CheckBox) checkBoxView.findViewById(R.id.Rcheckbox);
                        checkBox.setOnCheckedChangeListener(new DontAskCheckListener(ClearAppsCache.this));
                        checkBox.setText(R.string.dont_ask_me_again);
                        builder = new AlertDialog.Builder(new ContextThemeWrapper(ClearAppsCache.this, android.R.style.Theme_Holo_Light_Dialog));
                        builder.setMessage(R.string.open_storage_settings).setCancelable(true)
                                .setView(checkBoxView).setPositiveButton(ClearAppsCache.this.getString(R.string.proceed), new StorageProceedListener(ClearAppsCache.this))
                                .setNegativeButton(ClearAppsCache.this.getString(R.string.cancel), new StorageCancelListener(ClearAppsCache.this));
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                    // this. reaches the field, which the dialog's check box above shadows; the
                    // row's box is unchecked again in either case.
                    this.checkBox.setChecked(false);
                    return;
                }

                ((AppEntry) groupItems.get(position)).isSystem = checkBox
                        .isChecked();

                // Recorded by label so the next scan keeps this choice.
                checkedStates.put(((AppEntry) groupItems.get(position)).label, ((AppEntry) groupItems.get(position)).isSystem);
                // The total moves by the row's size: checking a 5 MB row adds 5,242,880 bytes, and
                // unchecking it subtracts the same.
                if (checkBox.isChecked()) {
                    // Add
                    totalSize += ((AppEntry) groupItems.get(position)).cacheSize;

                } else {
                    // Subtract
                    totalSize -= ((AppEntry) groupItems.get(position)).cacheSize;

                }
                animateCacheValue();
            }
        }

    }

    /**
     * Dismisses the row dialog without clearing anything.
     */
    final class CancelDialogClickListener implements View.OnClickListener {

        final Dialog dialog;

        CancelDialogClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.cancel();

        }

    }

    /**
     * Yes button of the row dialog: clears one entry, passing its package name and its group
     * position as text, then dismisses the dialog.
     */
    final class ClearDialogClickListener implements View.OnClickListener {
        final AppEntry app;

        final int position;

        final Dialog dialog;

        ClearDialogClickListener(AppEntry app, int position, Dialog dialog) {
            this.app = app;
            this.position = position;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {

            // Same executor choice as the clean button.
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                new ClearCacheTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{app.label, position + ""});
            } else {
                new ClearCacheTask().execute(new String[]{app.label, position + ""});
            }
            dialog.cancel();
        }

    }

    /**
     * Writes each animated number into the total view; animateCacheValue later reads this text
     * back as its starting value.
     */
    final class AnimatorTextUpdater implements ValueAnimator.AnimatorUpdateListener {
        final TextView textView;

        AnimatorTextUpdater(TextView theTextView) {
            this.textView = theTextView;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            textView.setText(animation.getAnimatedValue().toString());
        }
    }

}
