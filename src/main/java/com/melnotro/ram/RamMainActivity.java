/*
 * Shows RAM and internal storage use as two rings on a DecoView and opens the cache, cleaner,
 * configure and settings screens. onCreate builds a background ring plus RAM and storage rings,
 * then posts LayoutSizeListener, which measures the container and sends message 1 to chartHandler.
 * onResume creates updateHandler and runs refreshRunnable, which reads memory and storage figures,
 * sends message 2 and reposts itself every refreshDelay ms until onPause removes it. chartHandler
 * sizes the chart on message 1 and falls into the message 2 path, which writes the text views and
 * animates both rings. The RAM totals and their unit text are static fields shared by the runnable
 * and the handler.
 */
package com.melnotro.ram;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdSize;
import com.melnotro.adcontroller.BannerAdController;
import com.melnotro.oviewlib.DecoView;
import com.melnotro.oviewlib.charts.SeriesItem;
import com.melnotro.oviewlib.events.DecoEvent;
import com.kaiboyule.c11120001.R;
import com.selrotor.Drizzle;

public class RamMainActivity extends Activity implements OnClickListener
{
	private Button clearAppsCacheButton;
	private Button touchCleanerButton;
	private Button ramCleanerButton;
	private BannerAdController bannerAdController;
	private Handler updateHandler;
	DecoView arcView;
	TextView ramPercentView;
	TextView ramTextView;
	TextView storagePercentView;
	TextView storageTextView;
	private static final String[] storagePermissions = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
	private static final String[] smsPermissions = { Manifest.permission.READ_SMS };
	private static final String[] callPermissions = { Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
			Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS };
	private static final String[] allPermissions = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_SMS, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_CONTACTS,
			Manifest.permission.WRITE_CONTACTS, };
	
	public static int state = 0;

	/**
	 * Defaults in dp. onCreate replaces them with the arc_total_width and arc_data_width dimension
	 * resources before any ring is built.
	 */
	float arcTotalWidth = 24;
	float arcDataWidth = 16;
	final int pollDelay = 2000;
	/**
	 * Filled by LayoutSizeListener once the container is laid out. chartHandler's message 1 sizes
	 * the chart from containerHeight.
	 */
	private int containerHeight = 0;
	private int containerWidth = 0;
	/**
	 * A totalRam of 0 tells refreshRunnable to read the total and build ramUnit and totalRamText
	 * again. availableRam is overwritten on every run.
	 */
	static long availableRam;
	static long totalRam;
	{
		// the RAM figures are read again for every new activity
		availableRam = 0;
		totalRam = 0;
	}
	/**
	 * Bytes on the data partition. A totalStorage of 0 makes refreshRunnable compute the total,
	 * its unit and its text, which happens once per instance.
	 */
	long availableStorage = 0;
	long totalStorage = 0;
	/**
	 * Milliseconds between refreshRunnable runs while the activity is resumed.
	 */
	private int refreshDelay = 10000;
	private String pendingText = "";
	/**
	 * Indexes returned by addSeries. DecoEvents use them to target the RAM or storage ring.
	 */
	int ramSeriesIndex;
	int storageSeriesIndex;
	/**
	 * Unit picked from totalRam by getByteUnit. The used figure is formatted in the same unit, so
	 * both halves of "used/total" are comparable.
	 */
	static String ramUnit;
	static String totalRamText;
	String storageUnit;
	String storageTotalText;
	public static String title;
	public static String launchCountKey = "launchCount";
	public boolean hasLaunched = false;
	/**
	 * 7 × 24 × 60 × 60 × 1000 ms, which is one week.
	 */
	long oneWeekMillis = 604800000L;
	public static final String logFilePath = Environment.getExternalStorageDirectory() + "/SmartCleaner.txt";;
	/**
	 * Posted to the container in onCreate, so it runs from the view's queue after layout, when
	 * getHeight and getWidth report measured sizes.
	 */
	final class LayoutSizeListener implements Runnable {        
        final LinearLayout container;

        LayoutSizeListener(LinearLayout container) {            
            this.container = container;
        }
        
        @Override
        public final void run() {

			containerHeight = container.getHeight();
			containerWidth = container.getWidth();
			chartHandler.sendEmptyMessage(1);
        }
    };
	
	/**
	 * Scales dp by screen density. For example, 16 dp at density 2.0 gives 32 px.
	 */
	private float dipToPixels(float dipValue) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
	}

	/**
	 * Picks the largest binary unit the value reaches. 1023 gives B, 1024 gives KB, 5 × 1024 ×
	 * 1024 gives MB, and anything from 1024³ up gives GB.
	 */
	public static String getByteUnit(long numByte)
	{
		if (numByte < 1024)
			return "B";
		else if (numByte < 1024 * 1024)
			return "KB";
		else if (numByte < 1024 * 1024 * 1024)
			return "MB";
		else
			return "GB";
	}

	/**
	 * KB and MB round to whole numbers, GB keeps two decimals, and B or an unknown unit yields
	 * "0". Units are compared with ==, which matches the interned literals getByteUnit returns.
	 * Example: 3,221,225,472 bytes in GB is 3.0; ×100 rounds to 300, and /100.0 gives "3.0".
	 */
	public static String convertBytes(long numByte, String inUnit)
	{
		String convertTo = "0";
		if (inUnit == "B")
			convertTo = "0";
		else if (inUnit == "KB")
			convertTo = "" + Math.round(numByte / 1024.0);
		else if (inUnit == "MB")
			convertTo = "" + Math.round(numByte / (1024.0 * 1024.0));
		else if (inUnit == "GB")
			convertTo = "" + (Math.round((numByte / (1024.0 * 1024.0 * 1024.0)) * 100)) / 100.0;
		else
			convertTo = "0";
		return convertTo;
	}
	
	/**
	 * Looks up the com.android.vending package and returns its label. Returns null when the lookup
	 * throws, for example when the package is not installed.
	 */
	public static String getMarketAppName(Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo = null;

		try {
			packageInfo = pm.getPackageInfo("com.android.vending", PackageManager.GET_META_DATA);
		} catch (Exception e) {
			packageInfo = null;
		}
		return packageInfo == null ? null : packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
	}
	public static void openMarketPage(Context context, String appPackageName)
    {
            Intent intent=new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id="+appPackageName));
            context.startActivity(intent);
    }
    /**
     * When set, the next onResume puts the configure string into the action bar title and clears
     * the flag.
     */
    public static boolean needsTitleUpdate = false;
    @SuppressLint("NewApi") @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // From API 21 the window draws the system bar background itself, so the status bar can
        // take the ram_col colour.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.ram_col));
        }
		// Window features must be requested before setContentView. This one lets the action bar
		// overlay the content.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#408aa6")));

		// The dimensions are read as raw floats, so they can be passed to dipToPixels as dp
		// values.
		TypedValue value = new TypedValue();
		getResources().getValue(R.dimen.arc_total_width, value, true);
		arcTotalWidth = value.getFloat();

		TypedValue value1 = new TypedValue();
		getResources().getValue(R.dimen.arc_data_width, value1, true);
		arcDataWidth = value1.getFloat();

        setContentView(R.layout.activity_ram);

		Typeface tf = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");

		clearAppsCacheButton = (Button) findViewById(R.id.clear_apps_cache_it);
		touchCleanerButton = (Button) findViewById(R.id.touch_cleaner_it);
		ramCleanerButton = (Button) findViewById(R.id.ram_cleaner_it);

		clearAppsCacheButton.setTypeface(tf);
		touchCleanerButton.setTypeface(tf, Typeface.BOLD);
		ramCleanerButton.setTypeface(tf);
		
		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
		// The banner goes into clean_low_layout. onDestroy, onPause and onResume forward destroy,
		// pause and resume to it.
		bannerAdController = new BannerAdController(this);
		bannerAdController.bannerAdInRelativeLayout(R.id.clean_low_layout, AdSize.BANNER);
		
		//Instant Coffee section
		
		String APP_ID = "YOUR_APP_ID";	
        instantcoffee.a.a(this, APP_ID);
        Drizzle.start(getApplicationContext());
		
//		end of Instant Coffee section
		
		clearAppsCacheButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent inte = new Intent(RamMainActivity.this, ClearAppsCache.class);
                startActivity(inte);
			}
		});

		ramCleanerButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(RamMainActivity.this, RAMCleaner.class);
				startActivity(intent);
				// finish() drops this screen, so the RAM cleaner replaces it instead of stacking
				// on top. The cache button keeps it open.
				finish();
			}
		});

		touchCleanerButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(RamMainActivity.this, Configure.class);
				startActivity(intent);
				finish();
			}
		});

		ramPercentView = (TextView) findViewById(R.id.tvRAMPercent);
		ramTextView = (TextView) findViewById(R.id.tvRAMText);
		storagePercentView = (TextView) findViewById(R.id.tvStoragePercent);
		storageTextView = (TextView) findViewById(R.id.tvStorageText);
		findViewById(R.id.ramLayout);
		arcView = (DecoView) findViewById(R.id.dynamicArcView);

		// A full 360° ring whose start angle is 0.
		arcView.configureAngles(360, 0);
		// Background ring drawn full at 100 in the wider total width. The two thinner data rings
		// are laid against it.
		SeriesItem.Builder backgroundSeries = new SeriesItem.Builder(Color.rgb(58, 124, 149)).setInitialValue(100f);
		backgroundSeries.initialVisibility = false;
		backgroundSeries.lineWidth = dipToPixels(arcTotalWidth);
		arcView.addSeries(backgroundSeries.build());

		// Width difference converted to pixels (8 dp with the field defaults). The RAM ring is
		// offset by −inset and the storage ring by +inset.
		float inset = dipToPixels(arcTotalWidth - arcDataWidth);

		final SeriesItem.Builder ramSeries = new SeriesItem.Builder(getResources().getColor(R.color.series_ram_color)).setInitialValue(0f);
		ramSeries.initialVisibility = false;
		ramSeries.lineWidth = dipToPixels(arcDataWidth);
		ramSeries.inset = new PointF(-inset, -inset);
		ramSeries.initialVisibility = false;
		ramSeries.roundedEdges = true;
		ramSeriesIndex = arcView.addSeries(ramSeries.build());

		final SeriesItem.Builder storageSeries = new SeriesItem.Builder(getResources().getColor(R.color.series_storage_color)).setInitialValue(0f);
		storageSeries.initialVisibility = false;
		storageSeries.roundedEdges = true;
		storageSeries.lineWidth = dipToPixels(arcDataWidth);
		storageSeries.inset = new PointF(inset, inset);
		storageSeriesIndex = arcView.addSeries(storageSeries.build());

		// Zero delay and zero duration set the starting values at once: RAM at 100 and storage at
		// 10. The first readings then animate from there.
		DecoEvent.Builder ramStart = new DecoEvent.Builder(100f);
		ramStart.seriesIndex = ramSeriesIndex;
		ramStart.delay = 0;
		ramStart.duration = 0;
		arcView.addEvent(ramStart.build());

		DecoEvent.Builder storageStart = new DecoEvent.Builder(10f);
		storageStart.seriesIndex = storageSeriesIndex;
		storageStart.delay = 0;
		storageStart.duration = 0;
		arcView.addEvent(storageStart.build());
		

		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.dynamicArcViewContainer);
		final LayoutSizeListener slistener = new LayoutSizeListener(linearLayout);
		// The container size is only known after layout. The listener then sends message 1 to size
		// the chart.
		linearLayout.post(slistener);
		// Read elsewhere through the public static field. It is true from API 19.
		isKitKatOrLater = Build.VERSION.SDK_INT >= 19;

		// the cleaner that opened this screen says what it did
		pendingText = getIntent().getStringExtra("text");
		// getStringExtra returns null when no text was passed, and then no toast is shown.
		if (pendingText != null)
			Toast.makeText(this, pendingText, Toast.LENGTH_LONG).show();

		// Applies the saved notificationIcon preference, false when unset, every time the activity
		// is created.
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		boolean visible = settings.getBoolean("notificationIcon", false);
		
        AppSettings.setNotificationVisible(visible, this);
		try
		{
			Class.forName("android.os.AsyncTask");
		}
		catch (Throwable ignore) {}
	}
	public static boolean isKitKatOrLater = false;

	/**
	 * Sends plain text through a chooser: the subject string, and the body string followed by the
	 * app_pkg_name string.
	 */
	public void Share(View view)
	{
		final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.subject));
		intent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.body) + getString(R.string.app_pkg_name));
		startActivity(Intent.createChooser(intent, getString(R.string.share_via)));
	}

	@Override
	public void onClick(View view)
	{
		// clicks are handled by the listeners set on each button
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.ram_main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Each known item starts its screen and returns true. Other items go to the default
		// handling.
		switch (item.getItemId())
		{
			case R.id.ram_obsolete:
				startActivity(new Intent(this, ObsoleteAPKs.class));
				return true;
			case R.id.ram_ignored:
				startActivity(new Intent(this, RAMIgnoredApps.class));
				return true;
			case R.id.ram_settings:
				startActivity(new Intent(this, AppSettings.class));
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Passes the change on only when the action bar object implements ComponentCallbacks.
		if (getActionBar() instanceof ComponentCallbacks)
			((ComponentCallbacks) getActionBar()).onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy()
	{
		bannerAdController.destroyAd();
		// Clears app cache through ClearAppsCache, using the application context, before the
		// platform teardown.
		ClearAppsCache.clearAppCache(getApplicationContext());
		super.onDestroy();
	}

	@Override
	public void onPause()
	{
		bannerAdController.pauseAd();
		super.onPause();
		// Stops the refresh loop. updateHandler is created in onResume, which runs before any
		// onPause.
		updateHandler.removeCallbacks(refreshRunnable);
	}

	@Override
	public void onResume()
	{
		bannerAdController.resumeAd();
		super.onResume();

		// A new Handler on each resume. The first run happens immediately, and each run then
		// schedules the next one refreshDelay ms later.
		updateHandler = new Handler();
		refreshRunnable.run();

		if (needsTitleUpdate)
		{
			title = getString(R.string.configure);
			getActionBar().setTitle(title);
			needsTitleUpdate = false;
		}
	}

	/**
	 * Reads available RAM on every run, and total RAM only while totalRam is 0: totalMem from API
	 * 16, otherwise RAMCleaner.readTotalMemory. An exception while reading memory sets
	 * availableRam to 0 and leaves totalRam as it was.
	 */
	Runnable refreshRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			RamMainActivity activity = (RamMainActivity) RamMainActivity.this;
			try
			{
				ActivityManager actManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
				ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
				actManager.getMemoryInfo(memInfo);
				availableRam = memInfo.availMem;

				if (totalRam == 0)
				{
					if (Build.VERSION.SDK_INT >= 16)
						totalRam = memInfo.totalMem;
					else
						totalRam = RAMCleaner.readTotalMemory();
						
					ramUnit = getByteUnit(totalRam);
					totalRamText = convertBytes(totalRam, ramUnit);
				}

			}
			catch (Exception ex)
			{
				availableRam = 0;
			}
			File path = Environment.getDataDirectory();
			// Sizes come from the data directory's file system in blocks. Total is blockCount ×
			// blockSize and available is availableBlocks × blockSize. Example: 4096-byte blocks
			// with 1,000,000 free gives 4,096,000,000 bytes.
			StatFs stat = new StatFs(path.getPath());
			long blockSize;
			long blockCount;
			long availableBlocks;
			blockSize = stat.getBlockSize();
			
			if (activity.totalStorage == 0)
			{
				blockCount = stat.getBlockCount();
				activity.totalStorage = blockCount * blockSize;
				activity.storageUnit = getByteUnit(activity.totalStorage);
				
				activity.storageTotalText = convertBytes(activity.totalStorage, activity.storageUnit);
			}
			availableBlocks = stat.getAvailableBlocks();
			activity.availableStorage = availableBlocks * blockSize;
			// Message 2 redraws the text and rings with these figures. The repost keeps the loop
			// alive until onPause removes it.
			chartHandler.sendEmptyMessage(2);
			updateHandler.postDelayed(refreshRunnable, refreshDelay);
		}
	};

	/**
	 * Created with the activity on the main thread, so messages are handled there and can touch
	 * views. Message 1 comes from LayoutSizeListener and message 2 from refreshRunnable.
	 */
	Handler chartHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 1:
				{
					// The condition holds for any positive height, because h > 0.8h, so the chart
					// gets 8/9 of the container. For example, 900 px gives 800 px, and a height of
					// 0 gives 0.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							((containerHeight * 9 / 9 > containerHeight * 8 / 10) ? containerHeight * 8 / 9 : containerHeight * 9 / 9));
					arcView.setLayoutParams(lp);
					// Padding values are raw pixels, not dp.
					arcView.setPadding(15, 16, 12, 16);
					// falls through so the chart is refreshed after resizing
				}
				case 2:
				{
					// Used equals total minus available. The long division truncates before
					// rounding: 3,000,000,000 used of 4,000,000,000 gives 300,000,000,000 /
					// 4,000,000,000 = 75, and 75.9% would also show as 75.
					long ramUsed = totalRam - availableRam;
					final int ramPercentage = Math.round((ramUsed * 100 / totalRam));
					// The used figure is converted with ramUnit, so it matches the unit of
					// totalRamText.
					ramTextView.setText(convertBytes(ramUsed, ramUnit) + "/" + totalRamText + " " + ramUnit);
					ramPercentView.setText(ramPercentage + "%");
					long storageUsed = totalStorage - availableStorage;
					int storagePercentage = Math.round((storageUsed * 100 / totalStorage));
					storageTextView.setText(convertBytes(storageUsed, storageUnit) + "/" + storageTotalText + " " + storageUnit);
					storagePercentView.setText(storagePercentage + "%");
					
					// Both rings animate from their current values to the new percentages,
					// starting after 100 ms and lasting 1.5 s.
					DecoEvent.Builder storageEvent = new DecoEvent.Builder(storagePercentage);
					storageEvent.seriesIndex = storageSeriesIndex;
					storageEvent.delay = 100;
					storageEvent.duration = 1500;
					arcView.addEvent(storageEvent.build());
					DecoEvent.Builder ramEvent = new DecoEvent.Builder(ramPercentage);
					ramEvent.seriesIndex = ramSeriesIndex;
					ramEvent.delay = 100;
					ramEvent.duration = 1500;
					arcView.addEvent(ramEvent.build());
					break;
				}
			}
		}
	};
}
