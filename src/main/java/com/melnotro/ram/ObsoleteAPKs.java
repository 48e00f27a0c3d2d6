/*
 * Finds APK archives on device storage, sorts each into backup, duplicate or obsolete, and lets
 * the user delete the selected ones from a list. Opening the screen, or the refresh action, runs
 * scanApks on a background thread from onResume. That scan walks the first storage volume found by
 * reflection, or else the media index and the external storage directory, parses each archive with
 * parseApk, and then lets markDuplicates flag older backup copies using the per-package highest
 * versionCode kept in backupVersions. Progress and results reach the views only as messages to
 * uiHandler, which updates the status texts and hands the list to ApkAdapter. selectedBytes is the
 * running total shown on screen; scans, clicks, menu actions and deletions adjust it and then call
 * updateTotalSize, while deletions run in AsyncTasks guarded by the deleting flag.
 */
package com.melnotro.ram;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.kaiboyule.c11120001.R;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Its state lives in fields shared by the UI thread, the scan thread and the delete tasks; views
 * are touched only from the UI thread, through uiHandler or AsyncTask callbacks.
 */
public class ObsoleteAPKs extends Activity {
  
  /**
   * Icon edge length chosen from the screen density in onCreate; it stays 72 unless one of the
   * listed densities matches.
   */
  public static float listIconSize;
  public static float gridIconSize;
  /**
   * Static, and true only during the first scan after onCreate; while set, the scan code posts
   * per-file status and message 3 hides the loader.
   */
  public static boolean scanning = false;
  public static boolean refreshing = false;
  public static String refreshClassName = "com.melnotro.ram.RefreshObsoleteAPKs";
  public static Map sizeCache = new HashMap();
  
  private LinearLayout loader;
  private TextView statusText, statusTitle;
  public ApkAdapter adapter;
  public Comparator sortOrder;
  
  public ArrayList allApks;
  public ArrayList displayedApks;
  /**
   * Sum of cacheSize over the archives currently marked selected; parseApk and markDuplicates add
   * to it during a scan, and clicks, menu actions and deletions adjust or recompute it.
   */
  public long selectedBytes = 0;
  public ListView appList;
  public ArrayList scannedApks;
  
  /**
   * Requests a scan: onResume only starts one while this is true. It is cleared by message 3 or by
   * the scan thread's finally block.
   */
  boolean refreshPending = false;
  private boolean deleting = false;
  private boolean allDeselected = false;
  public boolean scanRunning = false;
  /**
   * Set when a scan status update throws; the media-index loop stops on it, and onResume then
   * keeps the previous list instead of the new one.
   */
  private boolean cancelled = false;
  String[] contextMenuItems = null;
  /**
   * Package name mapped to the highest versionCode that parseApk has recorded in the current scan;
   * scanApks replaces the map at the start of each scan.
   */
  public Map backupVersions = new HashMap();
  
  /**
   * Counts names rejected by the filter, so that only every twentieth rejection posts a status
   * update and the UI queue is not flooded.
   */
  public int scanCounter = 0;
  private long timestamp = 0;
  
  /**
   * Created on the activity's thread, so messages sent from the scan thread or from the delete
   * tasks are handled there, where views may be changed.
   */
  private Handler uiHandler = new Handler()
  {
    public final void handleMessage(Message message)
    {
      super.handleMessage(message);
      
      switch (message.what)
  		{
  		// Scan progress: obj is the path being scanned, and the shown total is refreshed with each
  		// update.
  		case 9:
  			try
  			{
          statusTitle.setText(getString(R.string.scanning_colon));
          statusText.setText(message.obj.toString());
          updateTotalSize();
  			}
  			catch (Exception ex)
  			{
  		    // A failing update flags cancellation, which the scan code checks.
  		    cancelled = true;
  			}
  			break;
        // Deletion progress, sent by postStatus with delete set to true.
        case 10:
          try
          {
            statusTitle.setText(getString(R.string.deleting_colon));
            statusText.setText(message.obj.toString());
          }
          catch (Exception ex)
          {
            
          }
          break;
  		// Sent once by the scan thread after displayedApks has been replaced. It shows the new
  		// list, rebuilds the options menu and ends the scan state.
  		case 3:
  			try
  			{
      		adapter.setApks(displayedApks);
    			invalidateOptionsMenu();
    			
    		  setProgressBarVisibility(false);
    			
    			// Only the scan started by onCreate shows the loader, so only that scan needs to
    			// hide it.
    			if (scanning)
  		  	{
        		try 
        		{
    		      loader.setVisibility(LinearLayout.GONE);
        		} 
        		catch (Exception ex)
        		{
        			
        		}
        		
      			scanning = false;
    				refreshPending = false;
      		}    			
  		  	else if (refreshPending)
  		  	{
      			refreshPending = false;
      		}
  			}
  			catch (Exception ex)
  			{
  				
  			}
  			break;
  		case 2:
  		  adapter.setApks(displayedApks);
  			try
  			{
      		  loader.setVisibility(LinearLayout.GONE);
  			}
  			catch (Exception ex)
  			{
  				;
  			}
  			setProgressBarVisibility(true);
  			break;
  		case 4:
  			try
  			{
    			adapter.setApks(displayedApks);
  	    } 
  			catch (Exception ex)
  			{
  				;
  			}
  			break;
  		}
    }
  };
  
  /**
   * Uses 1024-based units with at most one decimal: 512 gives "512 B", 1536 gives "1.5 KB", and
   * 2621440 gives 2621440 / 1048576 = "2.5 MB".
   */
  public static String formatSize(long size)
  {
    DecimalFormat df = new DecimalFormat("#.#");
    
    if (size < 1024) 
    {
      return size + " B";
    } 
    else if (size < 1048576) 
    {
      return df.format(size/1024.0) + " KB";
    } 
    else
    {
      return df.format(size/1.048576E6) + " MB";
    }
  }
  
  /**
   * Returns at most one volume, the first in the system's list, with its path, space, mount state
   * and removability. If a reflective lookup or call throws, the list stays empty and scanApks
   * falls back to its other sources.
   */
  private static ArrayList findStorageVolumes(Context context)
  {
    ArrayList volumes = new ArrayList();
    StorageManager storageManager = (StorageManager)context.getSystemService("storage");
    try
    {
      // getVolumeList() is hidden, so it is reached by reflection; only the first volume is read
      Method getVolumeList = StorageManager.class.getMethod("getVolumeList", new Class[0]);
      getVolumeList.setAccessible(true);
      // Only element 0 of the returned array is read.
      Object volumeObject = ((Object[])getVolumeList.invoke(storageManager, new Object[0]))[0];
      String path = (String)volumeObject.getClass().getMethod("getPath", new Class[0]).invoke(volumeObject, new Object[0]);
      StorageVolume storageVolume = new StorageVolume(path);
      File volumeDir = new File(path);
      // A path that is not an existing directory adds nothing, so the list stays empty.
      if ((volumeDir.exists()) && (volumeDir.isDirectory())) 
      {
        storageVolume.totalBytes = volumeDir.getTotalSpace();
        storageVolume.usableBytes = volumeDir.getUsableSpace();
        Method isRemovable = volumeObject.getClass().getMethod("isRemovable", new Class[0]);
        try
        {
          Method getVolumeState = StorageManager.class.getMethod("getVolumeState", new Class[] { String.class });
          // The state string is compared case-insensitively with "mounted"; any other state leaves
          // mounted false, and scanApks then skips the volume.
          if (((String)getVolumeState.invoke(storageManager, new Object[] { path })).compareToIgnoreCase("mounted") == 0) 
          {
            storageVolume.mounted = true;
          }
          storageVolume.removable = ((Boolean)isRemovable.invoke(volumeObject, new Object[0])).booleanValue();
          volumes.add(storageVolume);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
    catch (NoSuchMethodException e) {}catch (IllegalArgumentException e) {}catch (IllegalAccessException e) {}catch (InvocationTargetException e) {}
    return volumes;
  }
  
  /**
   * Collects the parsed archives under dir whose names end in ".apk" (a case-sensitive test) with
   * no depth limit, since -1 is passed. A missing or non-directory dir gives an empty list.
   */
  private ArrayList findApks(File dir)
  {
    ArrayList apks = new ArrayList();
    if ((dir.exists()) && (dir.isDirectory())) 
    {
      FilenameFilter[] filters = new FilenameFilter[1];
      filters[0] = new FilenameFilter()
      {
        public final boolean accept(File file, String filename)
        {
          return filename.endsWith(".apk");
        }
      };
        
      apks.addAll(scanDirectory(dir, filters, -1));
    }
    return apks;
  }
  
  /**
   * Runs after every archive is parsed, so backupVersions already holds each package's highest
   * versionCode. A backup below that version is selected and relabelled duplicate. The first
   * backup that equals it is kept and its key removed, so any later backup of the same package is
   * also marked duplicate. For example, with backups v3, v5, v5 and a stored 5: v3 becomes
   * duplicate, the first v5 stays a backup, and the second v5 becomes duplicate. Each newly
   * selected item adds its size to selectedBytes.
   */
  private ArrayList markDuplicates(ArrayList apks)
  {
    for (int i=0;i<apks.size();i++)
    {
      AppCacheInfo app = (AppCacheInfo)apks.get(i);
      // Only items that parseApk tagged as backups are examined; all other items pass through
      // unchanged.
      if (app.status.compareTo(getString(R.string.backup)) == 0)
      {
        if (backupVersions.containsKey(app.packageName))
        {
          int version = (Integer)backupVersions.get(app.packageName);
          if (app.rank != version) 
          {
            if (app.rank < version) 
            {
              ((AppCacheInfo)apks.get(i)).selected = true;
              ((AppCacheInfo)apks.get(i)).status = getString(R.string.duplicate);
              selectedBytes += app.cacheSize;
            }
          }
          else
          {
            // Removing the key keeps this first backup of the top version; any later backup of the
            // same package finds no key and is marked in the else branch.
            backupVersions.remove(app.packageName);
          }
        }
        else
        {
          ((AppCacheInfo)apks.get(i)).selected = true;
          ((AppCacheInfo)apks.get(i)).status = getString(R.string.duplicate);
          selectedBytes += app.cacheSize;
        }
      }
    }
    return apks;
  }
  
  /**
   * Depth-first walk that parses each child a filter accepts and collects the results in a Vector.
   * It recurses into children while maxdepth is negative (unlimited, as findApks passes -1), or
   * into directories while maxdepth is still positive.
   */
  private Collection scanDirectory(File dir, FilenameFilter[] filters, int maxdepth)
  {
    Collection apks = new Vector();
    // listFiles gives null for a plain file or an unreadable directory, which yields an empty
    // result; this also ends the recursion into plain files.
    File[] items = dir.listFiles();
    if (items != null)
    {
      for (File child : items)
      {
        for (FilenameFilter filter : filters)
        {
          if (filters != null && !filter.accept(dir, child.getName()))
          {
            scanCounter++;
            // Throttles status messages for skipped names to one every 20 rejections; the counter
            // is shared across the whole walk.
            if (scanCounter == 20)
            {
              scanCounter = 0;
              if (scanning) postStatus(child.getAbsolutePath(), false);
            }
            continue;
          }
          
          if (cancelled) break;
          if (child.isFile())
          {
            // parseApk returns null for a missing file or one that throws while being parsed; such
            // files are left out.
            AppCacheInfo info = parseApk(child);
            if (info != null)
            {
              apks.add(info);
              if (scanning) postStatus(child.getAbsolutePath(), false);
            }
          }
        }
        // Decrementing a negative maxdepth keeps it negative, so -1 never stops the recursion.
        if (maxdepth < 0 || maxdepth > 0 && child.isDirectory()) apks.addAll(scanDirectory(child, filters, maxdepth-1));
      }
    }
    return apks;
  }
  
  /**
   * Removes the file through its MediaStore row, which getMediaStoreUri finds or creates. Returns
   * true only when the delete removes at least one row, and false for a null uri or any Throwable.
   */
  @TargetApi(11)
  private static boolean deleteFromMediaStore(Context context, String pathDel)
  {
    try 
    {
      Uri uri = getMediaStoreUri(context, pathDel);
      if (uri != null) 
      {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, 4);
        contentResolver.update(uri, values, null, null);
        int i = contentResolver.delete(uri, null, null);
        return i > 0;
      }
    } 
    catch (Throwable t)
    {
      
    }
    return false;
  }
  
  /**
   * Counts as installed when the package manager knows the package name; NameNotFoundException
   * means it does not.
   */
  private boolean isInstalled(String packageName)
  {
    try
    {
      getPackageManager().getApplicationInfo(packageName, 0);
      return true;
    } 
    catch (PackageManager.NameNotFoundException e)
    {
      return false;  
    }
  }
  
  /**
   * Looks up the external files row whose _data column equals the path and returns the uri of that
   * single row. If the first row's path differs it returns null, and if no row exists it inserts
   * one and returns the inserted uri. Any Throwable also gives null. Needs API 11 for
   * MediaStore.Files.
   */
  @TargetApi(11)
  private static Uri getMediaStoreUri(Context context, String filePathDisk)
  {
    Uri uri = null;
    Cursor cursor = null;
    try 
    {
      ContentResolver contentResolver = context.getContentResolver();
      if (contentResolver != null) 
      {
        uri = MediaStore.Files.getContentUri("external");
        cursor = contentResolver.query(uri, 
        new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA}, 
        "_data = ? ", 
        new String[]{filePathDisk}, 
        MediaStore.Files.FileColumns._ID);
        int count = 0;
        if (cursor != null) 
        {
          count = cursor.getCount();

          if (count > 0) 
          {
            cursor.moveToFirst();
             // ensure the data is real
            if(!cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)).equals(filePathDisk))
            {
              cursor.close();
              return null;
            }
            // The row id turns the collection uri into the uri of this single file.
            int ID = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
            
            long idD = cursor.getLong(ID);
            Uri thumbsUri = MediaStore.Files.getContentUri("external", idD);
            uri = thumbsUri;
          }

          if (count == 0) 
          {
            // MediaStore doesn't know about the file, so insert it.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Files.FileColumns.DATA, filePathDisk);
            Uri insertUri = MediaStore.Files.getContentUri("external");
            uri = contentResolver.insert(insertUri, values);
          }

          cursor.close();
        }
      }
    } 
    catch (Throwable t)
    {
      // On any error the cursor is closed and null is returned.
      if (cursor != null) cursor.close();
      uri = null;
    }
  
    return uri;
  }
  
  /**
   * Builds an AppCacheInfo for one archive. A readable package gets its icon, label, version and
   * installed state, and is selected unless its path names it a backup. An unreadable package is
   * listed under its file name as obsolete. Returns null for a missing file or any exception. It
   * adds to selectedBytes and backupVersions, so scanApks must reset both first.
   */
  private AppCacheInfo parseApk(File file)
  {
    AppCacheInfo item = new AppCacheInfo();
    
    if (file.exists()) 
    {
      package_retrieved:
      try
      {
        String filePath = file.getAbsolutePath();
        PackageManager pm = getPackageManager();
        // Returns null when the file is not a readable package, which leads to the obsolete branch
        // below.
        PackageInfo pi = pm.getPackageArchiveInfo(filePath, 0);
        if (pi != null)
        {
          // Pointing both source paths at the archive lets loadIcon and loadLabel read resources
          // from the uninstalled file.
          pi.applicationInfo.sourceDir = filePath;
          pi.applicationInfo.publicSourceDir = filePath;
          
          try
          {
            item.icon = pi.applicationInfo.loadIcon(pm);
            item.label = (String)pi.applicationInfo.loadLabel(pm);
            item.packageName = pi.packageName;
            item.cacheSize = file.length();
            item.version = pi.versionName;
            // versionCode is the rank compared in backupVersions and in markDuplicates.
            item.rank = pi.versionCode;
            item.selected = true;
            item.name = file.getAbsolutePath();
            item.installed = isInstalled(item.packageName);
            
            // Matched against the lowercased full path, so "/sdcard/Back_Up/app.apk" counts as a
            // backup because it contains "back_up".
            Pattern p = Pattern.compile("backup|back up|back-up|back_up");
            Matcher m = p.matcher(item.name.toLowerCase());
            if (m.find())
            {
              item.selected = false;
              item.status = getString(R.string.backup);
              // The labelled break below skips the put after the try, so a backup
              // that outranks the recorded versionCode is stored once and left at once.
              if (backupVersions.containsKey(item.packageName)
                  && ((Integer)backupVersions.get(item.packageName)).intValue() < item.rank)
              {
                backupVersions.put(item.packageName, item.rank);
                break package_retrieved;
              }
            }
          }
          catch (OutOfMemoryError e)
          {
            item.icon = getResources().getDrawable(R.drawable.ic_launcher);
          }
          // A selected archive counts towards the bytes to delete, as unparsable ones do below.
          if (item.selected)
            selectedBytes += item.cacheSize;
          // Keeps the highest versionCode per package whether or not the archive is a backup;
          // finding v3 and then v5 of one package leaves 5 stored.
          if (!backupVersions.containsKey(item.packageName)
              || ((Integer)backupVersions.get(item.packageName)).intValue() < item.rank)
            backupVersions.put(item.packageName, item.rank);
        }
        else
        {
          // The package manager could not read this archive. It is listed under its file name with
          // rank -1, selected and marked obsolete, and it never enters backupVersions.
          item.label = file.getName();
          item.icon = getResources().getDrawable(R.drawable.ic_launcher);
          item.packageName = file.getName();
          item.cacheSize = file.length();
          item.version = "";
          item.rank = -1;
          item.selected = true;
          item.name = file.getAbsolutePath();
          item.selected = true;
          item.status = getString(R.string.obsolete);
          selectedBytes += item.cacheSize;
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return null;
      }
    }
    else
    {
      return null;
    }
  
    return item;
  }
  
  /**
   * Full scan run on the background thread. It resets the totals, walks the mounted volume or the
   * fallback sources, marks duplicates, and posts a final status so the UI recomputes the total.
   */
  @SuppressLint("NewApi")
  public final ArrayList scanApks()
  {
    // Both of these must be reset before any parsing, because parseApk adds to them.
    selectedBytes = 0;
    ArrayList apks = new ArrayList();
    backupVersions = new HashMap();
    ArrayList storageVolumes = findStorageVolumes(this);
    if (storageVolumes.size() > 0)
    {
      for (int i = 0; i < storageVolumes.size(); i++)
      {
        StorageVolume volume = (StorageVolume)storageVolumes.get(i);
        // Unmounted volumes are skipped.
        if (volume.mounted)
        {
          File dir = new File(volume.path);
          if (dir.exists() && dir.isDirectory())
          {
            if (scanning) postStatus("...", false);
            try
            {
              apks.addAll(findApks(dir));
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
          }
        }
      }
    }
    else
    {
      // Fallback when no volume was found. On API 11 and above the internal MediaStore files table
      // is queried for paths ending in .apk, and the external storage directory is then walked as
      // well.
      if (Build.VERSION.SDK_INT > 10)
      {
        final String[] SEARCH_IMAGE_PROJECTION = { MediaStore.Files.FileColumns.DATA };
      
        try
        {
          Cursor images = null;
          try
          {
            ContentResolver crThumb = getContentResolver();
            images = crThumb.query(
              MediaStore.Files.getContentUri("internal"), 
              SEARCH_IMAGE_PROJECTION, 
              MediaStore.Files.FileColumns.DATA + " LIKE '%.apk'", 
              null, 
              null);
          }
          catch (Exception queryException)
          {
            queryException.printStackTrace();
          }
          try { 
              int dataColumn = images.getColumnIndexOrThrow(SEARCH_IMAGE_PROJECTION[0]);
              images.moveToFirst();
              // The loop also stops as soon as cancelled is set.
              for (int j = 0; j < images.getCount() && !cancelled; j++)
              {
                File f = new File(images.getString(dataColumn));
                if (f.isFile())
                {
                  AppCacheInfo item = parseApk(f);
                  if (item != null)
                  {
                    apks.add(item);
                    if (scanning) postStatus(f.getAbsolutePath(), false);
                  }
                }
                images.moveToNext();
              }  
              if (images != null) 
              {
                images.close();
              }
          }
          catch (Exception ex)
          {
          
          }
          finally
          {
            if (images != null) images.close();
          }
        }
        catch (Throwable t)
        {
          
        }
      }
      apks.addAll(findApks(Environment.getExternalStorageDirectory()));
    }
    // Duplicates can only be marked once every archive is parsed, because backupVersions must
    // first hold each package's highest versionCode.
    ArrayList arrlist = markDuplicates(apks);
    // This message reaches case 9, which calls updateTotalSize with the total that now includes
    // the duplicates.
    postStatus("Done!", false);
    return arrlist;
  }
  
  /**
   * Only sends a message, so it can be called from the scan thread and from delete tasks: what is
   * 10 when deleting and 9 otherwise, with the path in obj.
   */
  public final void postStatus(String path, boolean delete)
  {
    Message message = new Message();
    if (delete)
    {
      message.what = 10;
    }
    else
    {
      message.what = 9;
    }
    
    message.obj = path;
    uiHandler.sendMessage(message);
  }
  
  /**
   * Shows selectedBytes in whole megabytes as returned by RamMainActivity.convertBytes, whose
   * result must parse as an int. On API 11 and above the number counts up from the value on
   * screen, where "-" counts as 0, over |new - old| / 2 + 100 ms; going from 40 to 300 takes 130 +
   * 100 = 230 ms. Older versions set the text directly.
   */
  @SuppressLint("NewApi")
  public final void updateTotalSize()
  {
    TextView sizeTotalText = (TextView)findViewById(R.id.totalSize);
    int currentSize = Integer.parseInt(RamMainActivity.convertBytes(selectedBytes, "MB"));
    if (Build.VERSION.SDK_INT >= 11)
    {
      int startingSize;
      if (sizeTotalText.getText().toString().equalsIgnoreCase("-"))
      {
        startingSize = 0;
      }
      else
      {
        startingSize = Integer.parseInt(sizeTotalText.getText().toString());
      }
      ValueAnimator totalSizeAnimator = new ValueAnimator();
      totalSizeAnimator.setObjectValues(startingSize, currentSize);
      totalSizeAnimator.setDuration(Math.abs((currentSize-startingSize)/2)+100);
      totalSizeAnimator.addUpdateListener(new TotalSizeUpdater(sizeTotalText));
      totalSizeAnimator.start();
    }
    else
    {
      sizeTotalText.setText(String.valueOf(currentSize));
    }
  }
  
  /**
   * Item ids 0 to 2 are the indices of contextMenuItems given in onCreateContextMenu: open the
   * archive, show details, or delete it. info.position selects the row.
   */
  public boolean onContextItemSelected(MenuItem item)
  {
    AdapterContextMenuInfo info = (AdapterContextMenuInfo)item.getMenuInfo();
    int menuItemIndex = item.getItemId();
    AppCacheInfo app = adapter.getApk(info.position);
    switch (menuItemIndex)
    {
    case 0: 
      String path = app.name;
      Intent intent = new Intent("android.intent.action.VIEW");
      // Asks the system to open the file as a package archive.
      intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
      startActivity(intent);
      break;
    case 1: 
      final Dialog dialog = new Dialog(this);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(R.layout.app_info_popup_charts);
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
      dialog.setCancelable(true);
      WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
      Window window = dialog.getWindow();
      // The window's own attributes are copied so that only the width and height change; the popup
      // then spans the screen width.
      lp.copyFrom(window.getAttributes());
      lp.width = WindowManager.LayoutParams.MATCH_PARENT;
      lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
      window.setAttributes(lp);
      
      TextView appName = (TextView)dialog.findViewById(R.id.appName);
      TextView appInstalled = (TextView)dialog.findViewById(R.id.appInstalled);
      TextView appPath = (TextView)dialog.findViewById(R.id.appPath);
      TextView appSize = (TextView)dialog.findViewById(R.id.appSize);
      appName.setText(app.label);
      if (app.installed) appInstalled.setText(R.string.yes);
      else appInstalled.setText(R.string.no);
      appPath.setText(app.name);
      appSize.setText(formatSize(app.cacheSize));
      Button btnCancel = (Button)dialog.findViewById(R.id.btnOK);
      btnCancel.setOnClickListener(new CancelClickListener(dialog));
      dialog.show();
      break;
    case 2: 
      // Ignored while any delete task is running.
      if (!deleting)
      {
        // On API 11 and above AsyncTasks run serially by default, so the thread pool lets the
        // deletion start without waiting for other tasks.
        if (Build.VERSION.SDK_INT > 10)
        {
          new DeleteOneTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] { info.position });
        }
        else
        {
          new DeleteOneTask().execute(new Integer[] { info.position });
        }
      }
      break;
    }
    return true;
  }
  
  /**
   * Loads the views, sets up list selection, the delete button and icon sizes, and flags the first
   * scan, which the onResume call after onCreate starts.
   */
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.android_tv_main);
    contextMenuItems = getResources().getStringArray(R.array.obsolete_apks_menu_items);
    
    final TextView no_apps_text = (TextView)findViewById(R.id.no_apps);
    appList = (ListView)findViewById(R.id.appList);
    appList.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public final void onItemClick(AdapterView parent, View view, int position, long id)
      {
        Toast.makeText(ObsoleteAPKs.this, getString(R.string.how_to_clear_cache), Toast.LENGTH_LONG).show();
      }
    });
    appList.setEmptyView(no_apps_text);
    // Tapping a row toggles its selection and moves selectedBytes by that archive's size.
    appList.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public final void onItemClick(final AdapterView parent, final View v, final int position, final long id)
      {
        CheckBox selectApp = (CheckBox)v.findViewById(R.id.multipleOption);
        // The checkbox still shows the old state here, so the new selection is its negation; the
        // checkbox is flipped to match on the next line.
        adapter.getApk(position).selected = !selectApp.isChecked();
        selectApp.setChecked(!selectApp.isChecked());
        if (adapter.getApk(position).selected)
        {
          selectedBytes += adapter.getApk(position).cacheSize;
        }
        else
        {
          selectedBytes -= adapter.getApk(position).cacheSize;
        }
        updateTotalSize();
      }
    });
    
    loader = (LinearLayout)findViewById(R.id.customLoader);
    statusText = (TextView)findViewById(R.id.status);
    statusTitle = (TextView)findViewById(R.id.status_title);
    sortOrder = new ObsoleteAPKs.NoOpComparator();
    displayedApks = new ArrayList();
    allApks = new ArrayList();
    adapter = new ApkAdapter(this, displayedApks);
    appList.setAdapter(adapter);
    // These flags make the following onResume start the first scan with the loader visible.
    scanning = true;
    refreshPending = true;
    loader.setVisibility(LinearLayout.VISIBLE);
    final Button deleteAPKsButton = (Button)findViewById(R.id.deleteAPKs);
    deleteAPKsButton.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View view)
      {
        if (!deleting)
        {
          // Nothing happens while no bytes are selected, or while a deletion is already running.
          if (selectedBytes > 0)
          {
            AlertDialog.Builder builder;
            // API 21 and above use the Material light dialog theme.
            if (Build.VERSION.SDK_INT >= 21)
            {
              builder = new AlertDialog.Builder(ObsoleteAPKs.this, android.R.style.Theme_Material_Light_Dialog);
            }
            else
            {
              builder = new AlertDialog.Builder(ObsoleteAPKs.this);
            }
          
            builder.setMessage(R.string.delete_obsolete_apks_yi)
            .setCancelable(true)
            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener()
            {
              public final void onClick(DialogInterface dialog, int id)
              {
                if (Build.VERSION.SDK_INT > 10)
                {
                  new DeleteAllTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "" });
                }
                else
                {
                  new DeleteAllTask().execute(new String[] { "" });
                }
              }
            })
            .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener()
            {
              public final void onClick(DialogInterface dialog, int id)
              {
                dialog.cancel();
              }
            });
            AlertDialog alert = builder.create();
            alert.show();
          }
        }
      }
    });
    // Sizes scale 48 by the density bucket: 120 gives 36, 160 gives 48, 240 gives 72, 320 gives 96
    // and 480 gives 144; any other density keeps 72.
    gridIconSize = 72;
    listIconSize = 72;
    int densityDPI = getResources().getDisplayMetrics().densityDpi;
    int api = Build.VERSION.SDK_INT;
    if (densityDPI == 120)
    {
      gridIconSize = 36;
      listIconSize = 36;
    }
    else if (densityDPI == 160)
    {
      gridIconSize = 48;
      listIconSize = 48;
    }
    else if (densityDPI == 240)
    {
      gridIconSize = 72;
      listIconSize = 72;
    }
    else if ((api >= 9) && (densityDPI == 320))
    {
      gridIconSize = 96;
      listIconSize = 96;
    }
    else if ((api >= 16) && (densityDPI == 480))
    {
      gridIconSize = 144;
      listIconSize = 144;
    }
    else
    {
      gridIconSize = 72;
      listIconSize = 72;
    }
    // Long-pressing a row then opens the menu built in onCreateContextMenu.
    registerForContextMenu(appList);
  }
  
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo)
  {
    if (v.getId() == R.id.appList)
    {
      AppCacheInfo app = adapter.getApk(((AdapterContextMenuInfo) menuInfo).position);
      SpannableString text = new SpannableString(app.label);
      // The header shows the archive's label in black, with its icon beside it.
      text.setSpan(new ForegroundColorSpan(Color.BLACK), 0, text.length(), 33);
      menu.setHeaderTitle(text);
      menu.setHeaderIcon(app.icon);
      for (int i = 0; i < contextMenuItems.length; i++)
      {
        // Each entry's id and order equal its index, and onContextItemSelected switches on that
        // id.
        menu.add(Menu.NONE, i, i, contextMenuItems[i]);
      }
    }
  }
  
  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.ram_obsolete_apks, menu);
    return true;
  }
  
  public void onDestroy()
  {
    super.onDestroy();
    setProgressBarVisibility(false);
  }
  
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
    // allDeselected starts false, so the first use clears every selection; the next use selects
    // everything and recounts selectedBytes from scratch.
    case R.id.action_select_all_none: 
            ApkAdapter tmpAdapter = adapter;
            if (allDeselected)
            {
              selectedBytes = 0;
              for (int i = 0; i < tmpAdapter.apks.size(); i++)
              {
                ((AppCacheInfo)tmpAdapter.apks.get(i)).selected = true;
                selectedBytes += ((AppCacheInfo)tmpAdapter.apks.get(i)).cacheSize;
              }
              adapter.setApks(tmpAdapter.apks);
              allDeselected = false;
            }
            else
            {
              for (int i = 0; i < tmpAdapter.apks.size(); i++)
              {
                ((AppCacheInfo)tmpAdapter.apks.get(i)).selected = false;
              }
              adapter.setApks(tmpAdapter.apks);
              allDeselected = true;
              selectedBytes = 0;
            }
            updateTotalSize();
      break;
    case R.id.action_refresh: 
      if (!refreshPending)
      {
        // onResume is called directly to start a scan thread; refreshPending blocks repeated
        // refreshes until the scan ends.
        refreshPending = true;
        onResume();
      }
      break;
    case R.id.action_installed_apks: 
      // Selects exactly the installed archives and recomputes the total from them alone.
      selectedBytes = 0;
      tmpAdapter = adapter;
      for (int i = 0; i < tmpAdapter.apks.size(); i++)
      {
        if (((AppCacheInfo)tmpAdapter.apks.get(i)).installed)
        {
          ((AppCacheInfo)tmpAdapter.apks.get(i)).selected = true;
          selectedBytes += ((AppCacheInfo)tmpAdapter.apks.get(i)).cacheSize;
        }
        else
        {
          ((AppCacheInfo)tmpAdapter.apks.get(i)).selected = false;
        }
      }
      adapter.notifyDataSetChanged();
      updateTotalSize();
      break;
    }
    return super.onOptionsItemSelected(item);
  }
  
  public void onPause()
  {
    super.onPause();
  }
  
  /**
   * Starts a scan on a new thread when one is requested. On success the sorted result replaces
   * both lists and message 3 updates the UI; a cancelled or failed scan leaves the lists
   * unchanged.
   */
  public void onResume()
  {
    super.onResume();
    if (refreshPending)
    {
      if (!scanning) setProgressBarVisibility(true);
      Thread scanThread = new Thread(new Runnable()
      {
        public final void run()
        {
          // Keeps a second resume or refresh from starting another scan while one is still
          // running.
          if (!scanRunning)
          {
            scanRunning = true;
            try
            {
              long start = System.currentTimeMillis();
              scannedApks = scanApks();
              if (!cancelled)
              {
                // Both fields refer to the same scanned list.
                displayedApks = scannedApks;
                allApks = scannedApks;
                // With the NoOpComparator set in onCreate, the stable sort keeps the scan order.
                Collections.sort(displayedApks, sortOrder);
                Collections.sort(allApks, sortOrder);
                uiHandler.sendEmptyMessage(3);
                // Cleared here so the finally block leaves refreshPending set until message 3
                // clears it.
                scanRunning = false;
              }
            }
            catch (Exception e) {}
            finally
            {
              // Only a cancelled or failed scan reaches this point with scanRunning still set.
              // Clearing both flags lets a later refresh scan again.
              if (scanRunning)
              {
                scanRunning = false;
                refreshPending = false;
              }
            }
          }
        }
      });
      scanThread.start();
    }
  }
  
  /**
   * Shows a private copy of the archive list made by setApks; the selection and delete code reads
   * and edits its apks field directly, then hands it back through setApks.
   */
  public final class ApkAdapter
    extends BaseAdapter
  {
    ArrayList apks;
    Context context;
    private LayoutInflater inflater;
    
    public ApkAdapter(Context arrlist, ArrayList itemIn)
    {
      apks = itemIn;
      context = arrlist;
      inflater = ((LayoutInflater)ObsoleteAPKs.this.getSystemService("layout_inflater"));
    }
		
    public final int getCount()
    {
      return apks.size();
    }
    
    public final Object getItem(int position)
    {
      return getApk(position);
    }
    
    public final long getItemId(int position)
    {
      return position;
    }
    
    public final View getView(int position, View convertView, ViewGroup parent)
    {
      View view = convertView;
      // Recycled rows are reused, so every field below is set again for each position.
      if (view == null) view = inflater.inflate(R.layout.row_ram_obsolete_apks, null);
      if (position < apks.size())
      {
        // Only the first row gets 3 dp of top padding, rounded to pixels: 3 × 2.0 + 0.5 = 6.5
        // gives 6 px. Other rows reset to 0 because they may be recycled first rows.
        if (position == 0)
        {
          int pixels = (int)(3 * getResources().getDisplayMetrics().density + 0.5f);
          view.setPadding(0, pixels, 0, 0);
        }
        else 
        {
          view.setPadding(0, 0, 0, 0);
        }
        AppCacheInfo item = (AppCacheInfo)apks.get(position);
        
        ImageView imageIcon = (ImageView)view.findViewById(R.id.icon);
        imageIcon.setImageDrawable(item.icon);
        TextView title = (TextView)view.findViewById(R.id.appName);
        title.setText(item.label);
        TextView installed = (TextView)view.findViewById(R.id.installed);
        if (item.installed)
        {
          installed.setText(getString(R.string.installed_colon) + getString(R.string.yes));
        }
        else
        {
          installed.setText(getString(R.string.installed_colon) + getString(R.string.no));
        }
        TextView location = (TextView)view.findViewById(R.id.apkLoc);
        location.setText(item.status);
        // The status colours the label: red for duplicate, orange for obsolete, green for backup.
        if (item.status.equals(context.getString(R.string.duplicate))) location.setTextColor(getResources().getColor(R.color.apk_status_red));
        if (item.status.equals(context.getString(R.string.obsolete))) location.setTextColor(getResources().getColor(R.color.apk_status_orange));
        if (item.status.equals(context.getString(R.string.backup))) location.setTextColor(getResources().getColor(R.color.apk_status_green));
        TextView size = (TextView)view.findViewById(R.id.size);
        size.setText(formatSize(item.cacheSize));
        CheckBox checkbox = (CheckBox)view.findViewById(R.id.multipleOption);
        checkbox.setChecked(item.selected);
      }
      return view;
    }
		
    public final AppCacheInfo getApk(int index)
    {
      return (AppCacheInfo)apks.get(index);
    }
    
    /**
     * A new ArrayList is made from the given items, so later changes to the caller's list do not
     * reach the adapter.
     */
    public final void setApks(ArrayList items)
    {
      apks = new ArrayList(items);
      notifyDataSetChanged();
    }
  }
  
  /**
   * Closes the details popup when its OK button is pressed.
   */
  final class CancelClickListener implements View.OnClickListener
  {
    final Dialog dialog;
	  
    CancelClickListener(Dialog arrlist)
    {
      dialog = arrlist;
    }
	  
    public final void onClick(View view)
    {
      dialog.cancel();
    }
  }
	
  /**
   * Deletes the single archive at a context-menu row. File.delete is tried first and the
   * MediaStore route second; on success the row is removed and its size is taken off selectedBytes
   * if it was selected.
   */
  private final class DeleteOneTask
    extends AsyncTask
  {
    int position = -1;
    boolean deleted = false;
	  
    private DeleteOneTask() {}
	  
    protected final Object doInBackground(Object... params)
    {
      try
      {
        position = ((Integer)params[0]).intValue();
        AppCacheInfo item = adapter.getApk(position);
        publishProgress(new String[] { item.name });
        String path = item.name;
        File file = new File(path);
        // File.delete is tried first; the MediaStore route is used only when it fails.
        deleted = file.delete();
        if (!deleted)
        {
          deleted = deleteFromMediaStore(ObsoleteAPKs.this, path);
        }
      } 
      catch (Exception e) {}
      return null;
    }
	  
    protected final void onPostExecute(Object result)
    {
      try
      {
        setProgressBarVisibility(false);
        // position stays -1 if reading the parameter failed, and the list is then left unchanged.
        if (position >= 0 && deleted)
        {
          ApkAdapter tmpAdapter = adapter;
          if (((AppCacheInfo)tmpAdapter.apks.get(position)).selected)
          {
            selectedBytes -= ((AppCacheInfo)tmpAdapter.apks.get(position)).cacheSize;
          }
          tmpAdapter.apks.remove(position);
          adapter.setApks(tmpAdapter.apks);
        }
        postStatus("Done!", true);
        updateTotalSize();
      }
      catch (Exception e) {}
      // Cleared outside the try, so a failure in the update still lets later deletions start.
      deleting = false;
    }
	  
    protected final void onPreExecute()
    {
      super.onPreExecute();
      // Set on the UI thread before the background work begins, which blocks the delete button and
      // the menu deletion.
      deleting = true;
      setProgressBarVisibility(true);
    }
	  
    protected final void onProgressUpdate(Object... values)
    {
      super.onProgressUpdate(values);
      postStatus((String)values[0], true);
    }
  }
	
  /**
   * Deletes every selected archive, trying the plain file delete and then MediaStore for each. It
   * collects the paths that neither removes, drops the other selected rows, and then opens
   * RamMainActivity.
   */
  final class DeleteAllTask
    extends AsyncTask
  {
    private DeleteAllTask() {}
    private ArrayList failed = new ArrayList();
	  
    protected final Object doInBackground(Object... params)
    {
      int i = 0;
      // Walks the adapter's rows by index; only selected rows are deleted, and paths that neither
      // method removes are added to failed.
      while (i < adapter.getCount())
      {
        try
        {
          AppCacheInfo item = adapter.getApk(i);
		      if (item.selected)
          {
            publishProgress(new String[] { item.name });
		        String path = item.name;
		        File file = new File(path);
            boolean deleted = file.delete();
            if (!deleted) deleted = deleteFromMediaStore(ObsoleteAPKs.this, path);
            if (!deleted) failed.add(path);
          }
		      i++;
        }
        catch (Exception e) {}
      }
      return null;
    }
	  
    protected final void onPostExecute(Object result)
    {
      try
      {
        setProgressBarVisibility(false);
        ApkAdapter tmpAdapter = adapter;
        // Walking backwards means a removal never shifts the rows still to be visited.
        int i = tmpAdapter.apks.size()-1;
        long keptBytes = 0;
        while (i >= 0)
        {
          if (((AppCacheInfo)tmpAdapter.apks.get(i)).selected)
          {
            if (failed.contains(((AppCacheInfo)tmpAdapter.apks.get(i)).name))
              keptBytes += ((AppCacheInfo)tmpAdapter.apks.get(i)).cacheSize;
            else
              tmpAdapter.apks.remove(i);
          }
          i--;
        }
        adapter.setApks(tmpAdapter.apks);
        // Only the failed files stay selected: three selected rows of 2, 5 and 8 MB where just the
        // 5 MB file fails leave 5 MB.
        selectedBytes = keptBytes;
        postStatus("Done!", true);
        updateTotalSize();
        // Opens RamMainActivity with the extra "text" set to "APKs Deleted".
        Intent intent = new Intent(ObsoleteAPKs.this, RamMainActivity.class);
        intent.putExtra("text", "APKs Deleted");
        startActivity(intent);
      }
      catch (Exception e) {}
      deleting = false;
    }
	  
    protected final void onPreExecute()
    {
      super.onPreExecute();
      deleting = true;
      setProgressBarVisibility(true);
    }
	  
    protected final void onProgressUpdate(Object... values)
    {
      super.onProgressUpdate(values);
      postStatus((String)values[0], true);
    }
  }
	
  /**
   * Reports every pair as equal, so the stable Collections.sort keeps the order it is given.
   */
  final class NoOpComparator
    implements Comparator 
  {
    NoOpComparator() {}
	  
    public final int compare(Object o1, Object o2)
    {
      return 0;
    }
  }
  
  /**
   * Holds one storage volume's details as filled in by findStorageVolumes; scanApks reads only
   * path and mounted.
   */
  static final class StorageVolume
  {
    boolean mounted = false;
    boolean removable = false;
    String path = "";
    long totalBytes;
    long usableBytes;
    
    public StorageVolume(String name)
    {
      path = name;
    }
  }
  
  /**
   * Writes each animated value as the size text. The values are the Integers that updateTotalSize
   * passes to setObjectValues.
   */
  final class TotalSizeUpdater implements ValueAnimator.AnimatorUpdateListener
  {
    final TextView view;
	  
    TotalSizeUpdater(TextView arrlist)
    {
      view = arrlist;
    }
	  
    public final void onAnimationUpdate(ValueAnimator net)
    {
      view.setText(""+(Integer)net.getAnimatedValue());
    }
  }
}
