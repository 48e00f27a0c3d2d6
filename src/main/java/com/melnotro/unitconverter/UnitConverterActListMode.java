/*
 * Runs a unit converter screen that shows the typed value converted into every selected unit of
 * one category at once, as a scrolling list. Keypad handlers edit the raw input string, redraw the
 * formatted input and call refreshResult, which fills aResult for ResultAdapter to draw. resetUnit
 * loads a category's full unit, symbol and rate arrays (currency ones from ConverterCalculator,
 * downloaded at most daily), and resetViews filters them through the favorite flags into the
 * parallel visible lists. Category, current unit and favorites persist in default
 * SharedPreferences, so savePreference must run before any resetViews call that should see a new
 * choice, because resetViews reloads them.
 */
package com.melnotro.unitconverter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdSize;
import com.melnotro.adcontroller.BannerAdController;
import com.melnotro.dialog.ConverterCategorySelectDialog;
import com.melnotro.dialog.ConverterMultiChoiceListDialog;
import com.melnotro.dialog.ConverterSingleChoiceListDialog;
import com.melnotro.dialog.WaitDlg;
import com.melnotro.toast.ToastUtils;
import com.kaiboyule.c11120001.R;
import com.selrotor.Drizzle;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * All state lives in activity fields shared by the adapter, listeners and dialogs; everything runs
 * on the main thread, including the currency download inside resetUnit.
 */
public class UnitConverterActListMode extends Activity {
	/**
	 * Draws one row per visible unit straight from the outer activity's lists: aMainUnit for the
	 * title, aSubUnit for the subtitle, aResult for the value and, for currency only, aFlagId for
	 * the icon.
	 */
	public class ResultAdapter extends BaseAdapter {
		public final class ViewHolder {
			LinearLayout rootLayout;
			ImageView flagView;
			TextView titleView;
			TextView valueView;
			TextView subtitleView;
			LinearLayout leftLayout;
			LinearLayout rowLayout;
		}

		private Context context;

		/**
		 * Holds the holder of whichever row getView handled last; it is reassigned on every call,
		 * so it is only meaningful within a single getView.
		 */
		private ResultAdapter.ViewHolder holder;

		public ResultAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// The row count follows aMainUnit, so aSubUnit, aResult and, for currency, aFlagId
			// must each have at least this many entries before the list draws.
			return aMainUnit.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows carry no item object; the position itself is returned and indexes the parallel
			// lists.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Size is computed only when a new row is built; recycled rows keep the size they were
			// created with.
			int imageSize = 0;
			if (convertView == null) {
				this.holder = new ViewHolder();
				// Width bands in dp: for example a 360 dp wide screen takes the 32 dp branch, so
				// at dp = 3.0 the flag is 96 px tall.
				if (dpWidth >= 800) {
					imageSize = (int) (52 * dp);
				} else if (dpWidth >= 600) {
					imageSize = (int) (42 * dp);
				} else if (dpWidth >= 400) {
					imageSize = (int) (32 * dp);
				} else if (dpWidth >= 360) {
					imageSize = (int) (32 * dp);
				} else {
					imageSize = (int) (28 * dp);
				}

				this.holder.titleView = new TextView(this.context);
				this.holder.titleView
						.setLayoutParams(new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT));
				this.holder.titleView.setTextColor(context.getResources()
						.getColor(R.color.white));

				this.holder.flagView = new ImageView(this.context);
				this.holder.flagView.setLayoutParams(new LayoutParams(
						LayoutParams.WRAP_CONTENT, imageSize));
				this.holder.flagView.setAdjustViewBounds(true);
				this.holder.flagView
						.setScaleType(ScaleType.CENTER_INSIDE);
				this.holder.flagView.setPadding(0, 0, (int) (5 * dp), 0);

				this.holder.valueView = new TextView(this.context);
				this.holder.valueView
						.setLayoutParams(new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT));
				this.holder.valueView.setGravity(Gravity.RIGHT);

				// The subtitle gets weight 1.0 against the left block's 3.05, roughly a quarter of
				// the row width; setMargins takes raw pixels, so these margins are not scaled by
				// density.
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0,
						LayoutParams.WRAP_CONTENT, 1.0f);
				param.setMargins(10, 0, 5, 5);

				this.holder.subtitleView = new TextView(this.context);
				this.holder.subtitleView.setLayoutParams(param);
				this.holder.subtitleView.setGravity(Gravity.CENTER);
				this.holder.subtitleView.setTextColor(context.getResources()
						.getColor(R.color.white));

				this.holder.leftLayout = new LinearLayout(this.context);
				this.holder.leftLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 3.05f));
				this.holder.leftLayout.setOrientation(LinearLayout.HORIZONTAL);
				this.holder.leftLayout.addView(this.holder.flagView);
				this.holder.leftLayout.addView(this.holder.valueView);

				this.holder.rowLayout = new LinearLayout(this.context);
				this.holder.rowLayout.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				this.holder.rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				this.holder.rowLayout.setGravity(Gravity.BOTTOM);
				this.holder.rowLayout.addView(this.holder.leftLayout);
				this.holder.rowLayout.addView(this.holder.subtitleView);

				this.holder.rootLayout = new LinearLayout(this.context);
				this.holder.rootLayout
						.setLayoutParams(new AbsListView.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT));
				this.holder.rootLayout.setPadding((int) (10 * dp), 0, 0, 0);
				this.holder.rootLayout.setOrientation(LinearLayout.VERTICAL);
				this.holder.rootLayout.setGravity(Gravity.CENTER);
				this.holder.rootLayout.addView(this.holder.titleView);
				this.holder.rootLayout.addView(this.holder.rowLayout);

				// setTextSize with a bare number uses sp; the same dpWidth bands as the flag size
				// pick title, value and subtitle sizes together.
				if (dpWidth >= 800) {
					this.holder.titleView.setTextSize(24);
					this.holder.valueView.setTextSize(40);
					this.holder.subtitleView.setTextSize(20);
				} else if (dpWidth >= 600) {
					this.holder.titleView.setTextSize(20);
					this.holder.valueView.setTextSize(36);
					this.holder.subtitleView.setTextSize(18);
				} else if (dpWidth >= 400) {
					this.holder.titleView.setTextSize(14);
					this.holder.valueView.setTextSize(26);
					this.holder.subtitleView.setTextSize(14);
				} else if (dpWidth >= 360) {
					this.holder.titleView.setTextSize(14);
					this.holder.valueView.setTextSize(26);
					this.holder.subtitleView.setTextSize(14);
				} else {
					this.holder.titleView.setTextSize(14);
					this.holder.valueView.setTextSize(24);
					this.holder.subtitleView.setTextSize(12);
				}

				// The holder rides on the root view so a recycled convertView can recover its
				// child views without rebuilding them.
				this.holder.rootLayout.setTag(this.holder);
			} else {
				// Recycled rows are always roots built above, so the tag is always a ViewHolder.
				this.holder = ((ViewHolder) convertView.getTag());
			}

			String mainText = aMainUnit.get(position);
			String subText = aSubUnit.get(position);

			// Only the currency category (301) fills aFlagId; every other category hides the icon
			// with GONE so the value takes its space.
			if (mCategory == 301) {
				this.holder.flagView.setImageResource(aFlagId.get(position));
				this.holder.flagView.setVisibility(View.VISIBLE);
			} else {
				this.holder.flagView.setVisibility(View.GONE);
			}

			this.holder.titleView.setText(mainText);
			this.holder.subtitleView.setText(subText);
			this.holder.subtitleView.setTextColor(context.getResources()
					.getColor(R.color.white));

			this.holder.titleView.setTextColor(context.getResources().getColor(
					R.color.white));
			this.holder.titleView.setPadding(0, 10, 0, 0);

			// The double is turned into a string and passed through the calculator's per-category
			// formatting before display.
			this.holder.valueView.setText(mUCP.formatNumber(
					String.valueOf(aResult.get(position)), mCategory));
			this.holder.valueView.setTextColor(context.getResources().getColor(
					R.color.unit_list_gray));

			return this.holder.rootLayout;
		}
	}
	/**
	 * Closes the unit picker without changing the current unit.
	 */
	final class SingleChoiceCancelListener implements
			DialogInterface.OnClickListener {
		private final ConverterSingleChoiceListDialog dialog;

		SingleChoiceCancelListener(ConverterSingleChoiceListDialog dialog) {
			this.dialog = dialog;
		}

		public final void onClick(DialogInterface dialogInterface,
				int which) {
			dialog.cancel();
		}
	}
	/**
	 * Closes the favorites picker; favorite and the preferences stay as they were.
	 */
	final class MultiChoiceCancelListener implements
	DialogInterface.OnClickListener {
		private final ConverterMultiChoiceListDialog dialog;

		MultiChoiceCancelListener(ConverterMultiChoiceListDialog dialog) {
			this.dialog = dialog;
		}

		public final void onClick(
				DialogInterface dialogInterface,
				int which) {
			this.dialog.cancel();
		}

	}
	/**
	 * Applies the favorites picker: savePreference stores the new flags first because resetViews
	 * reloads them from preferences through resetPreference.
	 */
	final class MultiChoiceOkListener implements
	DialogInterface.OnClickListener {
		private final ConverterMultiChoiceListDialog dialog;

		MultiChoiceOkListener(ConverterMultiChoiceListDialog dialog) {
			this.dialog = dialog;
		}

		public final void onClick(
				DialogInterface dialogInterface,
				int which) {
			// The dialog's selection is counted before it replaces favorite. If fewer than two
			// units are selected, favorite keeps its previous flags while notice 4 is shown
			// and the dialog stays open.
			boolean[] selected = this.dialog.getSelectedRowPosition();
			int count = 0;
			for (int i = 0; i < selected.length; i++) {
				if (selected[i])
					count++;
			}
			// At least two units must stay selected
			if (count > 1) {
				favorite = selected;
				savePreference();
				resetUnit(mCategory);
				resetViews(mCategory);
				this.dialog.cancel();
			} else {
				showDialog(4);
			}
		}

	}

	/**
	 * Log tag taken from the class name.
	 */
	private static final String TAG = UnitConverterActListMode.class.getSimpleName(); 

	/**
	 * Parses, formats and converts input text; created once in onCreate before any handler can
	 * run.
	 */
	private ConverterCalculator mUCP;

	private BannerAdController bannerAdController;
	private LinearLayout lCategory;
	private LinearLayout lKeyPad;
	private TextView tUnitCategory;
	private ListView mListView;
	private Button btnUnit;
	private TextView tInText;
	private ResultAdapter resultAdapter;
	private Button btn_0;
	private Button btn_1;
	private Button btn_2;
	private Button btn_3;
	private Button btn_4;
	private Button btn_5;
	private Button btn_6;
	private Button btn_7;
	private Button btn_8;
	private Button btn_9;
	private Button btn_dot;
	private ImageButton btn_del;
	private Button btn_ac;
	private Button btn_sign;
	private ImageButton btn_down;

	/**
	 * Raw typed number as text, starting at "0"; it may carry a leading "-" and one ".", and the
	 * display shows a formatted copy of it.
	 */
	private String mInputText;
	private int mCategory;
	private boolean mKeepScreenOn;
	private boolean mKeyPadOn;

	/**
	 * Full unit names, symbols and rate strings of the loaded category, index-aligned; convertRate
	 * is not loaded for temperature or fuel.
	 */
	private String[] mainUnit;
	private String[] subUnit;
	private String[] convertRate;
	/**
	 * Numeric rates parallel to mainUnit: parsed from convertRate in resetViews, or filled
	 * directly by resetUnit for currency.
	 */
	private double[] convertingRate;
	/**
	 * One flag per entry of mainUnit; true puts that unit in the visible list. Stored per category
	 * as a colon-joined string.
	 */
	private boolean[] favorite;

	/**
	 * Flag drawable ids parallel to mainUnit for currency; 0 where no drawable was found.
	 */
	private int[] flagId;

	/**
	 * Scratch list used by resetUnit to match currency symbols to flag drawables.
	 */
	private ArrayList<FlagResource> aUCF;
	/**
	 * Visible lists built by resetViews from the favorite units, in full-list order and
	 * index-aligned with each other.
	 */
	private ArrayList<String> aMainUnit;
	private ArrayList<String> aSubUnit;
	/**
	 * Per visible unit: its conversion rate, or, for temperature and fuel, its position in the
	 * full list.
	 */
	private ArrayList<Double> aRate;
	/**
	 * Converted value per visible unit, rebuilt by refreshResult.
	 */
	private ArrayList<Double> aResult;
	private ArrayList<Integer> aFlagId;
	/**
	 * Screen width in density-independent pixels, used to pick row sizes; dp holds pixels per dp.
	 */
	private int dpWidth;
	private float dp;
	private TextView txtUnit;

	/**
	 * Index of the source unit in the visible lists, not the full list; it is saved per category.
	 */
	private int mCurrentUnit;

	/**
	 * Shared handler for digits 1 to 9 only; 0, dot, delete, clear and sign have their own
	 * listeners below.
	 */
	View.OnClickListener mNumClickListener = new View.OnClickListener() {
		public final void onClick(View v) {
			switch (v.getId()) {
			default:
				break;
			case R.id.converter_act_list_mode_btn_7:
				mInputText = mUCP.appendInput(mInputText, "7");
				break;
			case R.id.converter_act_list_mode_btn_8:
				mInputText = mUCP.appendInput(mInputText, "8");
				break;
			case R.id.converter_act_list_mode_btn_9:
				mInputText = mUCP.appendInput(mInputText, "9");
				break;
			case R.id.converter_act_list_mode_btn_4:
				mInputText = mUCP.appendInput(mInputText, "4");
				break;
			case R.id.converter_act_list_mode_btn_5:
				mInputText = mUCP.appendInput(mInputText, "5");
				break;
			case R.id.converter_act_list_mode_btn_6:
				mInputText = mUCP.appendInput(mInputText, "6");
				break;
			case R.id.converter_act_list_mode_btn_1:
				mInputText = mUCP.appendInput(mInputText, "1");
				break;
			case R.id.converter_act_list_mode_btn_2:
				mInputText = mUCP.appendInput(mInputText, "2");
				break;
			case R.id.converter_act_list_mode_btn_3:
				mInputText = mUCP.appendInput(mInputText, "3");
				break;

			}

			// The display is reformatted from the whole input string on every key, then every
			// result is recomputed.
			tInText.setText(mUCP.formatNumber(mInputText, mCategory));

			refreshResult();
		}
	};
	/**
	 * Returns false for every view, so touches are not consumed and the click listeners still
	 * fire.
	 */
	View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		public final boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			default:
				return false;
			}

		}
	};

	/**
	 * mKeyPadOn is true while the keypad is hidden. A shown keypad is hidden and the flag set
	 * true; a hidden one is shown and the flag set false.
	 */
	private void animateKeyPad() {
		// Starting the animation before changing visibility lets the slide run while the view's
		// state changes.
		if (!mKeyPadOn) {
			this.lKeyPad.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_down_out));
			this.lKeyPad.setVisibility(View.GONE);
			mKeyPadOn = true;
		} else {
			this.lKeyPad.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_up_in));
			this.lKeyPad.setVisibility(View.VISIBLE);
			mKeyPadOn = false;
		}
	}

	private void changeButtonIcon(View view, MotionEvent event,
			Drawable pressedDrawable, Drawable normalDrawable) {
		switch (event.getAction()) {
		case 0:
			view.setBackgroundDrawable(pressedDrawable);
		default:
			view.setBackgroundDrawable(normalDrawable);
		}
	}

	/**
	 * Rebuilds one result per visible unit, converting the current input from the unit at
	 * mCurrentUnit. Temperature (105) and fuel (115) convert by unit index because they have no
	 * rates (fuel through the full-list positions that aRate holds for it). Every other category
	 * converts through aRate, which must hold an entry for mCurrentUnit.
	 */
	private void refreshResult() {
		// Cleared and rebuilt in visible-list order so aResult.get(i) always belongs to the row at
		// position i.
		this.aResult.clear();

		Log.d(TAG, "refreshResult()");

		for (int i = 0; i < aMainUnit.size(); i++) {
			if (mCategory == 105) {
				this.aResult.add(Double.valueOf(this.mUCP.convertTemperature(
						mInputText, mCurrentUnit, i)));
			} else if (mCategory == 115) {
				// Fuel passes full-list positions: with favorite [true, false, true], aRate is
				// [0.0, 2.0], so visible unit 1 converts as full-list unit 2.
				this.aResult.add(Double.valueOf(this.mUCP.convertFuel(
						mInputText, aRate.get(mCurrentUnit).intValue(), aRate.get(i).intValue())));
			} else {
				// Rate-based conversion takes the source unit's rate and the target's; a unit
				// converted to itself keeps its rate on both sides.
				this.aResult.add(Double.valueOf(this.mUCP.convert(
						mInputText, aRate.get(mCurrentUnit), aRate.get(i))));
			}
		}
		// Tells the list to redraw from the new results.
		this.resultAdapter.notifyDataSetChanged();
	}

	/**
	 * Restores the last category (101 when none is stored) and its saved unit index, and applies
	 * the keep-screen-on setting to the window.
	 */
	private void resetPreference() {
		SharedPreferences mSP = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Must run before resetUnit in onCreate, which loads arrays for mCategory.
		mCategory = mSP.getInt("pref_converter_category", 101);
		this.mCurrentUnit = mSP.getInt(
				"pref_converter_category_wheelin_" + mCategory, 0);
		this.mKeepScreenOn = mSP.getBoolean(
				"pref_converter_keep_screen_on", false);

		if (mKeepScreenOn) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * Switches mCategory and reloads that category's unit index and favorites; resetViews calls it
	 * first, which is why changes must be saved before resetViews.
	 */
	private void resetPreference(int category) {
		SharedPreferences mSP = PreferenceManager
				.getDefaultSharedPreferences(this);
		mCategory = category;
		this.mCurrentUnit = mSP.getInt(
				"pref_converter_category_wheelin_" + category, 0);
		String str = mSP.getString(ConverterCalculator
				.getSelectionPrefKey(this.mCategory), null);
		// With nothing stored, favorite keeps whatever the caller last set, such as the all-true
		// array made on a category change.
		if (str != null) {
			String[] arr = str.split(":");
			for (int i = 0; i < favorite.length; i++) {
				// Missing trailing entries default to true: stored "true:false" with three units
				// gives [true, false, true]; extra stored entries beyond favorite.length are
				// ignored.
				this.favorite[i] = (i < arr.length ? Boolean
						.parseBoolean(arr[i]) : true);
			}
		}
	}

	/**
	 * Writes the current category, its unit index and its favorites, keyed by category so each
	 * category keeps its own choices.
	 */
	private void savePreference() {
		SharedPreferences mSP = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor PE = mSP.edit();
		// Joins the flags with ":" and no trailing separator, e.g. [true, false, true] becomes
		// "true:false:true", the format resetPreference splits.
		String str = "";
		for (int i = 0; i < favorite.length; i++) {
			if (i == favorite.length - 1) {
				str = str + favorite[i];
			} else {
				str = str + favorite[i] + ":";
			}
		}
		PE.putInt("pref_converter_category", mCategory);
		PE.putInt("pref_converter_category_wheelin_" + mCategory,
				this.mCurrentUnit);
		PE.putString(this.mUCP.getSelectionPrefKey(this.mCategory), str);
		// commit writes synchronously, so a following resetPreference reads the new values.
		PE.commit();
	}

	/**
	 * Public with a View parameter so a layout onClick attribute can call it; offers a plain-text
	 * share through the system chooser.
	 */
	public void Share(View v) {
		Intent sharingIntent = new Intent(
				android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");

		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,getString(R.string.subject));
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,getString(R.string.body)+getString(R.string.app_pkg_name));
		startActivity(Intent.createChooser(sharingIntent,getString(R.string.share_via)));

	}

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to precede setContentView, which comes later in this method.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		// Status bar coloring APIs exist only from Lollipop on.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
		    Window window = this.getWindow();
		    window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		    window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		    window.setStatusBarColor(ContextCompat.getColor(this, R.color.ku_dark));
		
		}
		// Fully transparent action bar background so the layout shows through the overlay.
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
		// Finds the platform action bar title view by its system identifier to restyle it with the
		// bundled font.
		TextView abTitle = (TextView) findViewById(getResources().getIdentifier(
				"action_bar_title", "id", "android"));
		abTitle.setTextColor(Color.WHITE);
		Typeface tf = Typeface.createFromAsset(getAssets(), "LeP.ttf");
		abTitle.setTypeface(tf, Typeface.BOLD);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int dpHeight = dm.heightPixels;
		int dpiWidth = dm.widthPixels;
		int dpi = dm.densityDpi;

		// Pixels per dp: 1 dp converted through the display metrics, e.g. 3.0 on a 480 dpi screen.
		this.dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f,
				UnitConverterActListMode.this.getResources()
						.getDisplayMetrics());

		// Width in dp: widthPixels × 160 / densityDpi, e.g. 1080 × 160 / 480 = 360.
		dpWidth = dpiWidth * DisplayMetrics.DENSITY_DEFAULT / dpi;

		Log.d(TAG, "dp = " + this.dp + "   dpWidth = " + this.dpWidth);

		// The calculator and the "0" input must exist before any keypad handler or refreshResult
		// runs.
		this.mUCP = new ConverterCalculator();
		this.mInputText = "0";

		mCategory = 101;
		mKeepScreenOn = false;
		mKeyPadOn = false;

		// Lists are created empty here and filled by resetViews, which onResume calls after this
		// method.
		this.aUCF = new ArrayList<FlagResource>();
		this.aMainUnit = new ArrayList<String>();
		this.aSubUnit = new ArrayList<String>();
		this.aRate = new ArrayList<Double>();
		this.aResult = new ArrayList<Double>();
		this.aFlagId = new ArrayList<Integer>();
		// The layout must be set before the findViewById calls below.
		setContentView(R.layout.converter_list_mode);
		// Initializes the mobile ads library before the banner controller requests an ad into the
		// layout.
		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
		this.bannerAdController = new BannerAdController(this);
		this.bannerAdController.bannerAdInRelativeLayout(
				R.id.converter_act_list_mode_ll_ad, AdSize.SMART_BANNER);
		instantcoffee.a.a(this, "YOUR_APP_KEY");
		Drizzle.start( getApplicationContext() );
		lCategory = (LinearLayout) findViewById(R.id.converter_act_list_mode_ll_category);
		lKeyPad = (LinearLayout) findViewById(R.id.converter_act_list_mode_ll_key_pad);
		this.tUnitCategory = ((TextView) findViewById(R.id.converter_act_list_mode_tv_unit_category));
		this.mListView = ((ListView) findViewById(R.id.converter_act_list_mode_lv_result));
		this.btnUnit = ((Button) findViewById(R.id.converter_act_list_mode_btn_unit));
		this.tInText = ((TextView) findViewById(R.id.converter_act_list_mode_tv_input));

		// resetPreference picks the category, then resetUnit loads its arrays so mainUnit has a
		// length for favorite.
		resetPreference();
		resetUnit(mCategory);
		Log.d(TAG, "mCategory = " + mCategory);
		// All units start visible; resetViews later replaces these flags with any stored for the
		// category.
		this.favorite = new boolean[mainUnit.length];
		for (int i = 0; i < this.favorite.length; i++) {
			this.favorite[i] = true;
		}
		// The adapter must be attached before resetViews, because refreshResult notifies it.
		this.resultAdapter = new ResultAdapter(this);
		this.mListView.setAdapter(this.resultAdapter);
		this.mListView.setSelection(mCategory);

		this.btn_0 = ((Button) findViewById(R.id.converter_act_list_mode_btn_0));
		this.btn_1 = ((Button) findViewById(R.id.converter_act_list_mode_btn_1));
		this.btn_2 = ((Button) findViewById(R.id.converter_act_list_mode_btn_2));
		this.btn_3 = ((Button) findViewById(R.id.converter_act_list_mode_btn_3));
		this.btn_4 = ((Button) findViewById(R.id.converter_act_list_mode_btn_4));
		this.btn_5 = ((Button) findViewById(R.id.converter_act_list_mode_btn_5));
		this.btn_6 = ((Button) findViewById(R.id.converter_act_list_mode_btn_6));
		this.btn_7 = ((Button) findViewById(R.id.converter_act_list_mode_btn_7));
		this.btn_8 = ((Button) findViewById(R.id.converter_act_list_mode_btn_8));
		this.btn_9 = ((Button) findViewById(R.id.converter_act_list_mode_btn_9));
		this.btn_dot = ((Button) findViewById(R.id.converter_act_list_mode_btn_dot));
		this.btn_del = ((ImageButton) findViewById(R.id.converter_act_list_mode_btn_del));
		this.btn_ac = ((Button) findViewById(R.id.converter_act_list_mode_btn_ac));
		this.btn_sign = ((Button) findViewById(R.id.converter_act_list_mode_btn_sign));
		this.btn_down = ((ImageButton) findViewById(R.id.converter_act_list_mode_btn_down));
		txtUnit = (TextView) findViewById(R.id.txtUnit);
		// The category bar gets both this touch listener, which never consumes events, and a click
		// listener below.
		lCategory.setOnTouchListener(mTouchListener);



		btn_1.setOnClickListener(mNumClickListener);
		btn_2.setOnClickListener(mNumClickListener);
		btn_3.setOnClickListener(mNumClickListener);
		btn_4.setOnClickListener(mNumClickListener);
		btn_5.setOnClickListener(mNumClickListener);
		btn_6.setOnClickListener(mNumClickListener);
		btn_7.setOnClickListener(mNumClickListener);
		btn_8.setOnClickListener(mNumClickListener);
		btn_9.setOnClickListener(mNumClickListener);
		this.btnUnit.setOnTouchListener(mTouchListener);
		this.btn_0.setOnTouchListener(mTouchListener);
		this.btn_1.setOnTouchListener(mTouchListener);
		this.btn_2.setOnTouchListener(mTouchListener);
		this.btn_3.setOnTouchListener(mTouchListener);
		this.btn_4.setOnTouchListener(mTouchListener);
		this.btn_5.setOnTouchListener(mTouchListener);
		this.btn_6.setOnTouchListener(mTouchListener);
		this.btn_7.setOnTouchListener(mTouchListener);
		this.btn_8.setOnTouchListener(mTouchListener);
		this.btn_9.setOnTouchListener(mTouchListener);
		this.btn_dot.setOnTouchListener(mTouchListener);
		this.btn_del.setOnTouchListener(mTouchListener);
		this.btn_ac.setOnTouchListener(mTouchListener);
		this.btn_sign.setOnTouchListener(mTouchListener);
		this.btn_down.setOnTouchListener(mTouchListener);
		// Tapping the category bar opens the category picker (dialog 1).
		lCategory.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View v) {

				UnitConverterActListMode.this
						.showDialog(1);
			}
		});
		// The unit button opens the source-unit picker (dialog 3).
		this.btnUnit.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View v) {
				UnitConverterActListMode.this
						.showDialog(3);
			}
		});
		// Tapping the input text or the down button toggles the keypad.
		this.tInText.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View v) {
				UnitConverterActListMode.this.animateKeyPad();
			}
		});
		this.btn_down.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View v) {
				UnitConverterActListMode.this.animateKeyPad();
			}
		});
		// Zero has its own handler so trailing zeros after a decimal point stay visible.
		this.btn_0.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View v) {
				UnitConverterActListMode.this.mInputText = UnitConverterActListMode.this.mUCP
						.appendInput(UnitConverterActListMode.this.mInputText,
								"0");
				// For short decimal input the integer part is formatted and the fraction appended
				// as typed, e.g. "1.50" shows the formatted "1" plus ".50"; "-0" gets an explicit
				// "-" prefix before its formatted integer part.
				if ((UnitConverterActListMode.this.mInputText.contains("."))
						&& (UnitConverterActListMode.this.mInputText.length() < 12)) {
					String[] arr = UnitConverterActListMode.this.mInputText
							.split("\\.");

					if (arr[0].equals("-0")) {
						UnitConverterActListMode.this.tInText.setText("-"
								+ UnitConverterActListMode.this.mUCP
										.formatNumber(arr[0],
												UnitConverterActListMode.this.mCategory)
								+ "." + arr[1]);
					} else
						UnitConverterActListMode.this.tInText
								.setText(UnitConverterActListMode.this.mUCP
										.formatNumber(
												arr[0],
												UnitConverterActListMode.this.mCategory)
										+ "." + arr[1]);
				} else {
					UnitConverterActListMode.this.tInText
							.setText(UnitConverterActListMode.this.mUCP
									.formatNumber(
											UnitConverterActListMode.this.mInputText,
											UnitConverterActListMode.this.mCategory));
				}

				UnitConverterActListMode.this.refreshResult();
			}
		});
		// Adds a decimal point only if none is present; the input "0" is handled by appending "0."
		// to it.
		this.btn_dot.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View v) {
				// When the input already has ".", nothing changes and only the results are
				// recomputed.
				if ((UnitConverterActListMode.this.mInputText.equals("0"))
						|| (UnitConverterActListMode.this.mInputText
								.contains("."))) {
					if (UnitConverterActListMode.this.mInputText.equals("0")) {
						UnitConverterActListMode.this.mInputText = UnitConverterActListMode.this.mUCP
								.appendInput(
										UnitConverterActListMode.this.mInputText,
										"0.");
						UnitConverterActListMode.this.tInText
								.setText(UnitConverterActListMode.this.mInputText);
					}
				} else if (UnitConverterActListMode.this.mInputText
						.equals("-0")) {
					// "-0" is shown raw after the point is appended so the sign stays on screen.
					UnitConverterActListMode.this.mInputText = UnitConverterActListMode.this.mUCP
							.appendInput(
									UnitConverterActListMode.this.mInputText,
									".");
					UnitConverterActListMode.this.tInText
							.setText(UnitConverterActListMode.this.mInputText);
				} else {
					// Other inputs get the point appended, and the display adds "." after the
					// formatted number so the pending point shows.
					UnitConverterActListMode.this.mInputText = UnitConverterActListMode.this.mUCP
							.appendInput(
									UnitConverterActListMode.this.mInputText,
									".");
					UnitConverterActListMode.this.tInText
							.setText(UnitConverterActListMode.this.mUCP
									.formatNumber(
											UnitConverterActListMode.this.mInputText,
											UnitConverterActListMode.this.mCategory)
									+ ".");
				}

				UnitConverterActListMode.this.refreshResult();
			}
		});
		// Removes the last character and redraws the input in the same formatting cases the other
		// keys use.
		this.btn_del.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View v) {
				// Only inputs longer than one character are shortened; a single non-zero digit
				// becomes "0" and "0" is left alone.
				if (UnitConverterActListMode.this.mInputText.length() > 1) {
					UnitConverterActListMode.this.mInputText = UnitConverterActListMode.this.mInputText
							.substring(
									0,
									UnitConverterActListMode.this.mInputText
											.length() - 1);
					// Removing the digit after a lone minus sign, as in "-5" to "-", resets the
					// input to "0".
					if (UnitConverterActListMode.this.mInputText.equals("-")) {
						UnitConverterActListMode.this.mInputText = "0";
						UnitConverterActListMode.this.tInText
								.setText(UnitConverterActListMode.this.mUCP
										.formatNumber(
												UnitConverterActListMode.this.mInputText,
												UnitConverterActListMode.this.mCategory));
					} else {
						// Short decimal inputs are split so typed fraction digits are shown
						// unformatted.
						if ((UnitConverterActListMode.this.mInputText
								.contains(".") == true)
								&& (UnitConverterActListMode.this.mInputText
										.length() < 12)) {
							// A trailing point, as after deleting "12.3" to "12.", is shown by
							// appending "." to the formatted number.
							if (UnitConverterActListMode.this.mInputText
									.substring(
											UnitConverterActListMode.this.mInputText
													.length() - 1)
									.equals(".")) {
								if (UnitConverterActListMode.this.mInputText
										.contains("-0")) {
									UnitConverterActListMode.this.tInText
											.setText("-"
													+ UnitConverterActListMode.this.mUCP
															.formatNumber(
																	UnitConverterActListMode.this.mInputText,
																	UnitConverterActListMode.this.mCategory)
													+ ".");
								} else
									UnitConverterActListMode.this.tInText
											.setText(UnitConverterActListMode.this.mUCP
													.formatNumber(
															UnitConverterActListMode.this.mInputText,
															UnitConverterActListMode.this.mCategory)
													+ ".");
							} else {
								// Splitting on the escaped point gives the integer and fraction
								// parts; the fraction is shown as typed.
								String[] arr = UnitConverterActListMode.this.mInputText
										.split("\\.");

								if (arr[0].equals("-0")) {
									UnitConverterActListMode.this.tInText
											.setText("-"
													+ UnitConverterActListMode.this.mUCP
															.formatNumber(
																	arr[0],
																	UnitConverterActListMode.this.mCategory)
													+ "." + arr[1]);
								} else
									UnitConverterActListMode.this.tInText
											.setText(UnitConverterActListMode.this.mUCP
													.formatNumber(
															arr[0],
															UnitConverterActListMode.this.mCategory)
													+ "." + arr[1]);
							}
						} else if (UnitConverterActListMode.this.mInputText
								.equals("-0")) {
							// "-0" is shown literally so the sign is kept on screen.
							UnitConverterActListMode.this.tInText.setText("-0");
						} else
							UnitConverterActListMode.this.tInText
									.setText(UnitConverterActListMode.this.mUCP
											.formatNumber(
													UnitConverterActListMode.this.mInputText,
													UnitConverterActListMode.this.mCategory));
					}

				} else if ((UnitConverterActListMode.this.mInputText.length() == 1)
						&& (!UnitConverterActListMode.this.mInputText
								.equals("0"))) {
					// A single remaining non-zero digit is replaced by "0" rather than left empty.
					UnitConverterActListMode.this.mInputText = "0";
					UnitConverterActListMode.this.tInText
							.setText(UnitConverterActListMode.this.mUCP
									.formatNumber(
											UnitConverterActListMode.this.mInputText,
											UnitConverterActListMode.this.mCategory));
				}
				Log.i(TAG, "inputText = "
						+ UnitConverterActListMode.this.mInputText);
				UnitConverterActListMode.this.refreshResult();
			}
		});

		// Clears the input to "0" and recomputes every result.
		this.btn_ac.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View v) {
				UnitConverterActListMode.this.mInputText = "0";
				UnitConverterActListMode.this.tInText
						.setText(UnitConverterActListMode.this.mUCP
								.formatNumber(
										UnitConverterActListMode.this.mInputText,
										UnitConverterActListMode.this.mCategory));
				Log.i(TAG, "inputText = "
						+ UnitConverterActListMode.this.mInputText);
				UnitConverterActListMode.this.refreshResult();
			}
		});
		// Toggles the sign: "-12" becomes "12", "0" becomes "-0", "12" becomes "-12".
		this.btn_sign.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View v) {
				// Stripping with substring(1) relies on the minus being the first character, which
				// is the only place this handler puts it.
				if (UnitConverterActListMode.this.mInputText.contains("-")) {
					UnitConverterActListMode.this.mInputText = UnitConverterActListMode.this.mInputText
							.substring(1,
									UnitConverterActListMode.this.mInputText
											.length());
				} else if (UnitConverterActListMode.this.mInputText
						.equals("0")) {
					UnitConverterActListMode.this.mInputText = "-0";
				} else
					UnitConverterActListMode.this.mInputText = ("-" + UnitConverterActListMode.this.mInputText);
				// After the sign change the display uses the same decimal cases as the delete key.
				if (UnitConverterActListMode.this.mInputText.contains(".")
						&& UnitConverterActListMode.this.mInputText.length() < 12) {

					if (UnitConverterActListMode.this.mInputText
							.substring(
									UnitConverterActListMode.this.mInputText
											.length() - 1)
							.equals(".")) {
						if (UnitConverterActListMode.this.mInputText
								.contains("-0")) {
							UnitConverterActListMode.this.tInText
									.setText("-"
											+ UnitConverterActListMode.this.mUCP
													.formatNumber(
															UnitConverterActListMode.this.mInputText,
															UnitConverterActListMode.this.mCategory)
											+ ".");
						} else
							UnitConverterActListMode.this.tInText
									.setText(UnitConverterActListMode.this.mUCP
											.formatNumber(
													UnitConverterActListMode.this.mInputText,
													UnitConverterActListMode.this.mCategory)
											+ ".");
					} else {
						String[] arr = UnitConverterActListMode.this.mInputText
								.split("\\.");

						if (arr[0].equals("-0")) {
							UnitConverterActListMode.this.tInText.setText("-"
									+ UnitConverterActListMode.this.mUCP
											.formatNumber(arr[0],
													UnitConverterActListMode.this.mCategory)
									+ "." + arr[1]);
						} else
							UnitConverterActListMode.this.tInText
									.setText(UnitConverterActListMode.this.mUCP
											.formatNumber(
													arr[0],
													UnitConverterActListMode.this.mCategory)
											+ "." + arr[1]);
					}
				} else if (UnitConverterActListMode.this.mInputText
						.equals("-0")) {
					// "-0" is shown literally so the minus stays on screen.
					UnitConverterActListMode.this.tInText.setText("-0");
				} else
					UnitConverterActListMode.this.tInText
							.setText(UnitConverterActListMode.this.mUCP
									.formatNumber(
											UnitConverterActListMode.this.mInputText,
											UnitConverterActListMode.this.mCategory));
				Log.i(TAG, "inputText = "
						+ UnitConverterActListMode.this.mInputText);
				UnitConverterActListMode.this.refreshResult();
			}
		});
	}

	/**
	 * Builds dialogs for showDialog: 0 is the mode list, 1 the category picker, 2 the favorites
	 * picker, 3 the unit picker, 4 and 5 notices. Cases 1 to 3 show their own dialog and return
	 * null, so showDialog caches nothing and rebuilds them from current state on every call.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dlg;
		Resources res = getResources();
		switch (id) {
		default:
			dlg = null;
			break;
		// Stores the chosen mode; choice 0 replaces this screen with the wheel mode screen.
		case 0:
			dlg = new AlertDialog.Builder(new ContextThemeWrapper(this,
					android.R.style.Theme_DeviceDefault_Light_Dialog))
					.setTitle(R.string.converter_dlg_list_mode_title)
					.setItems(
							getResources().getStringArray(
									R.array.converter_mode_list),
							new DialogInterface.OnClickListener() {
								@Override
								public final void onClick(DialogInterface dialog, int which) {
									SharedPreferences mSP = PreferenceManager.getDefaultSharedPreferences(UnitConverterActListMode.this);
									SharedPreferences.Editor mEditor = mSP.edit();
									mEditor.putInt(
											"pref_converter_mode",
											which);
									mEditor.commit();
									if (which == 0) {
										Intent intent = new Intent(UnitConverterActListMode.this, UnitConverterActWheelMode.class);
										
										UnitConverterActListMode.this.startActivity(intent);
										// Finishing removes this screen so going back does not
										// return to it.
										UnitConverterActListMode.this.finish();
									}
								}
							}).setNegativeButton(R.string.btn_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public final void onClick(DialogInterface dialog, int which) {
								}
							}).create();
			break;
		// Category picker preselects mCategory; selection goes through resetUnit, and nothing
		// changes if that returns false.
		case 1:
			ConverterCategorySelectDialog ucc = new ConverterCategorySelectDialog(
					new ContextThemeWrapper(this,
							android.R.style.Theme_DeviceDefault_Light_Dialog),
					res.getString(R.string.converter_dlg_list_categoty_title),
					mCategory);
			ucc.setOnListSelectListener(new ConverterCategorySelectDialog.OnListSelectListener() {
				@Override
				public final void onListSelect(int which) {
					if (UnitConverterActListMode.this.resetUnit(which)) {
						// Saves before favorite is replaced; mCategory still names the outgoing
						// category, so its favorites and unit are kept.
						UnitConverterActListMode.this.savePreference();
						// All units start visible for the new category, sized to its newly loaded
						// mainUnit; resetViews then swaps in stored flags if any exist.
						favorite = new boolean[UnitConverterActListMode.this.mainUnit.length];

						for (int i = 0; i < favorite.length; i++) {
							favorite[i] = true;
						}
						UnitConverterActListMode.this.resetViews(which);
					}
				}
			});
			ucc.setButton(DialogInterface.BUTTON_NEGATIVE,
					res.getString(R.string.btn_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public final void onClick(DialogInterface dialog, int which) {
						}
					});
			ucc.show();
			dlg = null;
			break;
		case 2:
			// Shows every unit of the category with the current favorite flags checked.
			ConverterMultiChoiceListDialog ucmcl = new ConverterMultiChoiceListDialog(
					new ContextThemeWrapper(this,
							android.R.style.Theme_DeviceDefault_Light_Dialog),
					res.getString(R.string.converter_dlg_list_favorite_title),
					mCategory, mainUnit, subUnit, flagId, favorite);
			ucmcl.setButton(DialogInterface.BUTTON_POSITIVE,
					res.getString(R.string.btn_ok), new MultiChoiceOkListener(
							ucmcl));
			ucmcl.setButton(DialogInterface.BUTTON_NEGATIVE,
					res.getString(R.string.btn_cancel),
					new MultiChoiceCancelListener(ucmcl));
			ucmcl.show();
			dlg = null;
			break;
		// Lists only the visible units, so which is an index into the visible lists, matching
		// mCurrentUnit.
		case 3:
			ConverterSingleChoiceListDialog uuclock = new ConverterSingleChoiceListDialog(
					new ContextThemeWrapper(this,
							android.R.style.Theme_DeviceDefault_Light_Dialog),
					res.getString(R.string.converter_dlg_list_unit_title),
					mCategory, aMainUnit, aSubUnit, aFlagId, mCurrentUnit);
			uuclock.setOnListSelectListener(new ConverterSingleChoiceListDialog.OnListSelectListener() {
				@Override
				public final void onListSelect(int which) {
					// Reloads the current category's arrays first; for currency this may download
					// again, and a false result leaves the unit unchanged.
					if (UnitConverterActListMode.this
							.resetUnit(UnitConverterActListMode.this.mCategory)) {
						Log.d(TAG, "which = " + which);
						UnitConverterActListMode.this.mCurrentUnit = which;
						// Must be saved before resetViews, which rereads mCurrentUnit from
						// preferences and would otherwise restore the old unit.
						UnitConverterActListMode.this.savePreference();
						UnitConverterActListMode.this
								.resetViews(UnitConverterActListMode.this.mCategory);
					}
				}
			});
			uuclock.setButton(DialogInterface.BUTTON_NEGATIVE,
					res.getString(R.string.btn_cancel),
					new SingleChoiceCancelListener(uuclock));
			uuclock.show();
			dlg = null;
			break;
		// Notice shown by the favorites OK handler when fewer than two units are checked.
		case 4:
			dlg = new AlertDialog.Builder(new ContextThemeWrapper(this,
					android.R.style.Theme_DeviceDefault_Light_Dialog))
					.setTitle(R.string.converter_dlg_alart_favorite_title)
					.setMessage(R.string.converter_dlg_alart_favorite_massage)
					.setPositiveButton(R.string.btn_ok,
							new DialogInterface.OnClickListener() {
								public final void onClick(
										DialogInterface dialogInterface,
										int which) {
								}
							}).create();
			break;
		// Notice shown instead of the favorites picker for temperature.
		case 5:
			dlg = new AlertDialog.Builder(new ContextThemeWrapper(this,
					android.R.style.Theme_DeviceDefault_Light_Dialog))
					.setTitle(R.string.converter_dlg_alart_temperature_title)
					.setMessage(R.string.converter_dlg_alart_temperature_massage)
					.setPositiveButton(R.string.btn_ok,
							new DialogInterface.OnClickListener() {
								public final void onClick(
										DialogInterface dialogInterface,
										int which) {
								}
							}).create();
		}

		return dlg;
	}

	/**
	 * Adds menu item 1 next to the inflated menu to open the mode list.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.unit_con, menu);
		menu.add(Menu.NONE, 1, Menu.NONE, R.string.converter_dlg_list_mode_title);
		return true;
	}

	@Override
	protected void onDestroy() {
		// The banner is destroyed before the activity itself is torn down.
		this.bannerAdController.destroyAd();

		super.onDestroy();
		Log.i(TAG, "onDestroy()");
	}

	/**
	 * Any key release while the keypad is hidden shows it again and consumes the key; otherwise
	 * the default handling runs.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean b;
		if (!mKeyPadOn) {
			b = super.onKeyUp(keyCode, event);
		} else {
			animateKeyPad();
			b = true;
		}

		return b;
	}

	/**
	 * Item 1 opens the mode list; R.id.con_fav leaves the switch and reaches the category check
	 * below.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		default:
			return false;
		case 1:
			showDialog(0);
			return true;
		case R.id.con_fav:
			
		}
		// Temperature units cannot be filtered, so only a notice is shown
		if (this.mCategory == 105) {
			showDialog(5);		
		}else{
		
			showDialog(2);
		}

		// Returns false after showing a dialog, so the menu event is still passed on.
		return false;
	}

	@Override
	public void onPause() {
		this.bannerAdController.pauseAd();

		super.onPause();
	}

	/**
	 * Rebuilds lists and results from stored preferences on every return to the screen, including
	 * right after onCreate.
	 */
	@Override
	protected void onResume() {
		this.bannerAdController.resumeAd();
		super.onResume();
		resetViews(mCategory);
		Log.i(TAG, "onResume()");
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Saves category, unit and favorites each time the screen stops being visible.
		savePreference();
		Log.i(TAG, "onStop()");
	}

	/**
	 * Loads the category's full unit arrays into mainUnit, subUnit and convertRate (or
	 * convertingRate and flagId for currency) and returns whether the caller may rebuild. It does
	 * not change mCategory, favorite or the visible lists.
	 */
	public boolean resetUnit(int category) {

		boolean res = false;

		switch (category) {
		// Unknown codes change nothing yet still return true, leaving the previous category's
		// arrays loaded.
		default:
			res = true;
			break;
		case 101:
			mainUnit = getResources().getStringArray(
					R.array.length_main_unit_list);
			subUnit = getResources().getStringArray(R.array.length_sub_unit_list);
			convertRate = getResources().getStringArray(
					R.array.length_converting_rate_list);
			res = true;
			break;
		case 102:
			mainUnit = getResources().getStringArray(R.array.area_main_unit_list);
			subUnit = getResources().getStringArray(R.array.area_sub_unit_list);
			convertRate = getResources().getStringArray(
					R.array.area_converting_rate_list);
			res = true;
			break;
		case 103:
			mainUnit = getResources().getStringArray(R.array.volume_main_unit_list);
			subUnit = getResources().getStringArray(R.array.volume_sub_unit_list);
			convertRate = getResources().getStringArray(
					R.array.volume_converting_rate_list);
			res = true;
			break;
		case 104:
			mainUnit = getResources().getStringArray(R.array.weight_main_unit_list);
			subUnit = getResources().getStringArray(R.array.weight_sub_unit_list);
			convertRate = getResources().getStringArray(
					R.array.weight_converting_rate_list);
			res = true;
			break;
		// Temperature loads no rates; it converts by unit index in refreshResult.
		case 105:
			mainUnit = getResources().getStringArray(R.array.temp_main_unit_list);
			subUnit = getResources().getStringArray(R.array.temp_sub_unit_list);
			res = true;
			break;
		case 106:
			mainUnit = getResources().getStringArray(R.array.angle_main_unit_list);
			subUnit = getResources().getStringArray(R.array.angle_sub_unit_list);
			convertRate = getResources().getStringArray(
					R.array.angle_converting_rate_list);
			res = true;
			break;
		case 107:
			mainUnit = getResources().getStringArray(R.array.speed_main_unit_list);
			subUnit = getResources().getStringArray(R.array.speed_sub_unit_list);
			convertRate = getResources().getStringArray(
					R.array.speed_converting_rate_list);
			res = true;
			break;
		// Fuel also loads no rates and converts by full-list position.
		case 115:
			mainUnit = getResources().getStringArray(R.array.fuel_main_unit_list);
			subUnit = getResources().getStringArray(R.array.fuel_sub_unit_list);
			res = true;
			break;
		case 108:
			mainUnit = getResources().getStringArray(R.array.number_main_unit_list);
			subUnit = getResources().getStringArray(R.array.number_sub_unit_list);
			convertRate = getResources().getStringArray(
					R.array.number_converting_rate_list);
			res = true;
			break;
		case 109:
			mainUnit = getResources().getStringArray(R.array.fraction_main_unit_list);
			subUnit = getResources().getStringArray(R.array.fraction_sub_unit_list);
			convertRate = getResources().getStringArray(
					R.array.fraction_converting_rate_list);
			res = true;
			break;
		case 110:
			mainUnit = getResources().getStringArray(R.array.data_main_unit_list);
			subUnit = getResources().getStringArray(R.array.data_sub_unit_list);
			convertRate = getResources().getStringArray(
					R.array.data_converting_rate_list);
			res = true;
			break;
		case 111:
			mainUnit = getResources().getStringArray(
					R.array.pressure_main_unit_list);
			subUnit = getResources().getStringArray(R.array.pressure_sub_unit_list);
			convertRate = getResources().getStringArray(
					R.array.pressure_converting_rate_list);
			res = true;
			break;
		case 112:
			mainUnit = getResources().getStringArray(R.array.force_main_unit_list);
			subUnit = getResources().getStringArray(R.array.force_sub_unit_list);
			convertRate = getResources().getStringArray(
					R.array.force_converting_rate_list);
			res = true;
			break;
		case 113:
			mainUnit = getResources().getStringArray(
					R.array.e_current_main_unit_list);
			subUnit = getResources().getStringArray(
					R.array.e_current_sub_unit_list);
			convertRate = getResources().getStringArray(
					R.array.e_current_converting_rate_list);
			res = true;
			break;
		case 114:
			mainUnit = getResources().getStringArray(R.array.energy_main_unit_list);
			subUnit = getResources().getStringArray(R.array.energy_sub_unit_list);
			convertRate = getResources().getStringArray(
					R.array.energy_converting_rate_list);
			res = true;
			break;
		case 301:
			// Rates are refreshed at most once a day or when the language changes
			Calendar calendar = Calendar.getInstance();
			SharedPreferences mSP = PreferenceManager
					.getDefaultSharedPreferences(this);
			// Defaults "en" and "0" mean a first run, where no download is recorded, always
			// differs and triggers a download.
			String prefLang = mSP.getString("pref_converter_last_language", "en");
			String prefDate = mSP.getString("pref_converter_last_download_date", "0");
			String currDate = (String) DateFormat.format("yyyy-MM-dd", calendar);
			String currLang = getResources().getConfiguration().locale
					.getLanguage();
			// Either a new day or a changed UI language triggers a fresh download.
			if ((!prefDate.equals(currDate)) || (!prefLang.equals(currLang))) {
				final WaitDlg waitDialog = new WaitDlg(this,
						getString(R.string.converter_waitdlg_load_file));
				waitDialog.start();
				try {
					Thread.sleep(200L);
				} catch (InterruptedException e) {
				}

				// The download runs on the calling thread while the wait dialog is shown.
				boolean downloaded = ConverterCalculator.downloadCurrencyRates(currLang);
				WaitDlg.stop(waitDialog);
				// Date and language are recorded only on success, so a failed download is retried
				// on the next call.
				if (downloaded) {
					SharedPreferences.Editor mEditor = mSP.edit();
					mEditor.putString(
							"pref_converter_last_language",
							currLang);
					mEditor.putString(
							"pref_converter_last_download_date",
							currDate);
					mEditor.commit();
					Log.d(TAG, "commit()");
				} else {
					ToastUtils.showToast(this, null,
							R.string.converter_toast_download_fail);
				}
			}
			// Units are loaded whether or not the download succeeded; an empty result fails the
			// whole load.
			ArrayList<UnitEntry> aUCC = ConverterCalculator.loadCurrencyUnits();
			if (aUCC.size() > 0) {
				mainUnit = new String[aUCC.size()];
				subUnit = new String[aUCC.size()];
				convertingRate = new double[aUCC.size()];

				Log.d(TAG, "aUCC.size() = " + aUCC.size());
				// Cleared so flags from a previous currency load do not remain.
				this.aUCF.clear();
				for (int i = 0; i < aUCC.size(); i++) {
					FlagResource ucf = new FlagResource();
					this.mainUnit[i] = ((UnitEntry) aUCC.get(i)).name;
					this.subUnit[i] = ((UnitEntry) aUCC.get(i)).symbol;

					this.convertingRate[i] = ((UnitEntry) aUCC.get(i)).rate;
					// The flag drawable named after the currency code, if any
					ucf.resourceId = getResources().getIdentifier("flag_" + this.subUnit[i].toLowerCase().trim(), "drawable", getPackageName());
					// getIdentifier returns 0 when no drawable of that name exists, and then the
					// entry name is left empty.
					ucf.entryName = ucf.resourceId != 0 ? getResources().getResourceEntryName(ucf.resourceId) : "";

					this.aUCF.add(ucf);
				}

				// Match each currency code to its flag drawable by name
				flagId = new int[aUCC.size()];
				for (int i = 0; i < aUCC.size(); i++) {
					for (int j = 0; j < this.aUCF.size(); j++) {
						if (this.aUCF
								.get(j).entryName
								.contains("flag_" + this.subUnit[i].toLowerCase()
										.trim())) {
							// Each symbol takes the id of the last entry whose name contains
							// "flag_" plus the lowercased symbol; with no match flagId[i] stays 0.
							flagId[i] = this.aUCF.get(j).resourceId;
							Log.d(TAG, "flagId[" + i + "] = " + flagId[i] + "   "
									+ aUCF.get(j).entryName);
						}
					}
				}
				res = true;
				break;
			} else {
				// On failure the previous category's arrays stay in place and callers skip their
				// updates.
				ToastUtils.showToast(this, null,
						R.string.converter_toast_fileload_fail);
				res = false;
				break;
			}
			
		}
		return res;
	}

	/**
	 * Rebuilds the screen for a category: reloads its saved unit and favorites, sets the title,
	 * derives numeric rates, filters the visible lists, clamps the unit index and recomputes
	 * results. The arrays from resetUnit for the same category must already be loaded.
	 */
	public void resetViews(int category) {
		resetPreference(category);
		String[] categoryName = getResources().getStringArray(
				R.array.unit_category_general);
		Drawable[] image = new Drawable[categoryName.length];
		for (int i = 0; i < image.length; i++) {
			image[i] = getResources().getDrawable(R.drawable.category_01 + i);
		}

		// Integer division groups codes by hundreds: 101 to 115 give 100, while 301 gives 300 and
		// leaves the title as it was.
		switch (category / 100 * 100) {
		default:
			break;
		case 100:
			// The last two digits pick the name, e.g. 107 gives index 6.
			this.tUnitCategory.setText(categoryName[category % 100 - 1]);
			break;
		}

		Log.d(TAG, "image[category] = " + category);

		// Only rate-based categories parse convertRate; currency already has convertingRate from
		// resetUnit.
		if ((category != 105)
				&& (category != 301)
				&& (category != 115)) {
			// Parsed into a fresh array each time, so its length follows the current convertRate.
			this.convertingRate = new double[this.convertRate.length];
			for (int i = 0; i < this.convertRate.length; i++) {
				this.convertingRate[i] = Double
						.parseDouble(this.convertRate[i]);
			}
		}
		// All visible lists are cleared together so they stay index-aligned.
		this.aMainUnit.clear();
		this.aSubUnit.clear();
		this.aRate.clear();
		this.aFlagId.clear();

		// favorite must be as long as mainUnit; each checked unit adds one entry to every visible
		// list.
		for (int i = 0; i < favorite.length; i++) {
			if (favorite[i]) {
				this.aMainUnit.add(this.mainUnit[i]);
				this.aSubUnit.add(this.subUnit[i]);
				if ((category != 105)
						&& (category != 115))
					this.aRate.add(Double.valueOf(this.convertingRate[i]));
				else // index-converted units keep their position in the full unit list
					this.aRate.add(Double.valueOf(i));
				// Flags are added only for currency, so aFlagId is empty in other categories.
				if (category == 301) {
					aFlagId.add(flagId[i]);
				}
			}
		}

		// A saved index past the visible list falls back to the first unit, e.g. index 4 with
		// three visible units becomes 0.
		if (this.aMainUnit.size() <= this.mCurrentUnit)
			this.mCurrentUnit = 0;
		refreshResult();

		// Needs at least one visible unit; the favorites OK handler accepts only two or more.
		this.btnUnit.setText(this.aSubUnit.get(this.mCurrentUnit));
		txtUnit.setText(this.aMainUnit.get(mCurrentUnit));
	}

}
