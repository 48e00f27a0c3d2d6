/*
 * Drives a two-wheel unit converter screen: the user picks a category, chooses source and target
 * units on two wheels, and types a number on a keypad while the converted value is shown.
 * loadUnits fills the full unit, symbol and rate arrays for a category, and selectCategory then
 * filters them through selectedItems into the parallel lists that the wheels, labels and
 * conversions read. For that reason loadUnits must run first, and selectedItems must match the
 * loaded unit count. Keypad handlers edit the inputValue string and rewrite inputText, whose
 * watcher recomputes outputText; wheel changes update inputIndex or outputIndex and call
 * refreshLabels. The wheels are filled by selectCategory from onResume and again after a short
 * delay, when a background thread posts to the main-thread handler. The category, per-category
 * wheel positions and unit selections are saved in default SharedPreferences on stop and on every
 * category or selection change.
 */
package com.melnotro.unitconverter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.melnotro.adcontroller.BannerAdController;
import com.melnotro.dialog.ConverterCategorySelectDialog;
import com.melnotro.dialog.ConverterMultiChoiceListDialog;
import com.melnotro.dialog.WaitDlg;
import com.melnotro.helper.Static;
import com.melnotro.toast.ToastUtils;
import com.melnotro.widget.adapters.BaseWheelAdapter;
import com.melnotro.widget.adapters.OnWheelChangedListener;
import com.melnotro.widget.adapters.WheelView;
import com.kaiboyule.c11120001.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 単位換算（ホイールモード）
 */
public class UnitConverterActWheelMode extends Activity {

	/** TAG */
	private static final String TAG = UnitConverterActWheelMode.class.getSimpleName();

	/** 単位カテゴリの定数 */
	private static final int CATEGORY_LENGTH = 101;
	/**
	 * Values 101 to 115 form the general block: selectCategory shows the label at index value %
	 * 100 - 1 of unit_category_general, so CATEGORY_AREA (102) picks entry 1.
	 */
	private static final int CATEGORY_AREA = 102;
	private static final int CATEGORY_VOLUME = 103;
	private static final int CATEGORY_WEIGHT = 104;
	private static final int CATEGORY_TEMPERATURE = 105;
	private static final int CATEGORY_ANGLE = 106;
	private static final int CATEGORY_SPEED = 107;
	private static final int CATEGORY_NUMBER = 108;
	private static final int CATEGORY_FRACTION = 109;
	private static final int CATEGORY_DATA = 110;
	private static final int CATEGORY_PRESSURE = 111;
	private static final int CATEGORY_FORCE = 112;
	private static final int CATEGORY_ELECTRIC_CURRENT = 113;
	private static final int CATEGORY_ENERGY = 114;
	private static final int CATEGORY_FUEL = 115;
	/**
	 * Currency lies outside the 100 block, so selectCategory leaves the category label untouched
	 * for it. Its units and rates come from ConverterCalculator at runtime rather than string
	 * arrays, and it is the only category whose wheel rows and labels show flag images.
	 */
	private static final int CATEGORY_CURRENCY = 301;

	/** 換算計算インスタンス */
	private ConverterCalculator calculator = new ConverterCalculator();

	/** 単位を読み込み直し、ホイールを再設定するハンドラ */
	private Handler updateHandler = new Handler() {

		// The handler is created in a field initialiser, so it binds to the main thread's looper
		// and this method runs there after WheelStartThread posts. Reloading the units before
		// calling selectCategory rebuilds the filtered lists and both wheels for the current
		// category.
		@Override
		public final void handleMessage(Message msg) {

			// 単位選択を変更された際の処理
			loadUnits(category);
			selectCategory(category);

		}
	};

	/** 入力値 */
	private String inputValue = "0";

	/** lcdを常に点灯する */
	private boolean keepScreenOn = false;

	/** ホイールをループさせる */
	private boolean cyclic = true;

	/** 単位カテゴリの定数 */
	private int category;
	
	/** 入力単位のOrder */
	private int inputIndex;

	/** 出力単位のOrder */
	private int outputIndex;

	/** 換算率 */
	private double[] rates;

	/** 換算率(文字列) */
	private String[] convertingRates;

	/** 主単位表示のための文字列(symbol) */
	private String[] mainUnits;

	/** 小単位表示のための文字列(symbol) */
	private String[] subUnits;

	/** 選択された単位一覧 */
	private boolean[] selectedItems;
	
	/** フラッグ画像のリソースid */
	private int[] flagIds;

	/** Ad */
	private BannerAdController bannerAd;

	/** FlagResouce Entry　フラッグ画像リソース値配列 */
	private ArrayList<FlagResource> flagEntries = new ArrayList<FlagResource>();

	/** 主単位表示のための文字列一覧(symbol) */
	private ArrayList<String> mainUnitList = new ArrayList<String>();

	/** 小単位表示のための文字列一覧(symbol) */
	private ArrayList<String> subUnitList = new ArrayList<String>();

	/** 換算率一覧 */
	private ArrayList<Double> rateList = new ArrayList<Double>();

	/** フラッグ画像のリソースid一覧 */
	private ArrayList<Integer> flagResIds = new ArrayList<Integer>();

	/** DPI */
	private float dpScale;

	/** 画面幅(dp) */
	private int dpWidth;

	/** ConverterActWheelView */
	private TextView inputText;
	/**
	 * The main and sub labels show the strings from mainUnitList and subUnitList at inputIndex or
	 * outputIndex; refreshLabels keeps them in step with the wheels.
	 */
	private TextView inputMainUnit;
	private TextView inputSubUnit;
	/**
	 * This view is written only with computed results, from the inputText watcher and from
	 * refreshLabels, and never by the keypad handlers.
	 */
	private TextView outputText;
	private TextView outputMainUnit;
	private TextView outputSubUnit;
	
	/** 単位カテゴリー */
	private TextView categoryText;
	/** カテゴリー枠ＬＬ */
	private LinearLayout categoryLayout;
	
	/** 単位選択品目の入力・出力フラッグ画像 */
	private ImageView inputFlagView;
	/**
	 * The output flag is shown with a drawable only for currency; other categories hide it and set
	 * the nothing drawable.
	 */
	private ImageView outputFlag;

	/** 入力と出力を切り替え */
	private Button swapButton;

	/** 換算用、ホイール */
	private WheelView inputWheel;
	/**
	 * Positions on both wheels index mainUnitList, the filtered list, not the full mainUnits
	 * array.
	 */
	private WheelView outputWheel;

	/** 機能キー */
	private Button dotButton;
	/**
	 * These are the decimal point, delete, all-clear and sign keys; each edits inputValue and then
	 * rewrites inputText, which triggers the output refresh.
	 */
	private ImageButton deleteButton;
	private Button clearButton;
	private Button signButton;

	/** 数字キー */
	private Button digit0Button;
	/**
	 * Digit 0 gets its own click handler in onCreate, while digits 1 to 9 share keypadListener.
	 */
	private Button digit1Button;
	private Button digit2Button;
	private Button digit3Button;
	private Button digit4Button;
	private Button digit5Button;
	private Button digit6Button;
	private Button digit7Button;
	private Button digit8Button;
	private Button digit9Button;

	/**
	 * Builds the screen, restores saved state, loads the units for the saved category and wires
	 * every key. The wheels themselves are filled later through selectCategory, from onResume and
	 * from the delayed handler message.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView adds content, otherwise the
		// framework throws. The overlay feature lets the layout draw beneath the action bar, which
		// then gets a fixed background colour.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);	//ActionBar
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#586879")));
		
		// 画面解像度の取得
		DisplayMetrics display = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(display);
		final int width = display.widthPixels;
		final int dip = display.densityDpi;
		// dp is the pixel size of one density-independent pixel, and dpWidth is the screen width
		// in dp against the 160 dpi baseline; 1080 px at 480 dpi gives 1080 * 160 / 480 = 360.
		// WheelAdapter uses both values to size flags, text and padding.
		final float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, this.getResources().getDisplayMetrics());
		dpScale = dp;
		dpWidth = width * 160 / dip;
		Log.d(TAG, "dp = " + dpScale + "   dpWidth = " + dpWidth);
		
		// Initialize
		setContentView(R.layout.converter_wheel_mode);
		
		// Set Ad
		bannerAd = new BannerAdController(this);
		// The banner is placed inside the lower layout, and its controller is paused, resumed and
		// destroyed from the matching lifecycle callbacks below.
		bannerAd.bannerAdInLinearLayout(R.id.unit_converter_act_wheel_mode_lower_layout, AdSize.SMART_BANNER);
		

		// View Objects
		categoryLayout = (LinearLayout) findViewById(R.id.converter_act_wheel_mode_ll_category);
		categoryText = (TextView) findViewById(R.id.converter_act_wheel_mode_tv_unit_category);
		inputFlagView = (ImageView) findViewById(R.id.converter_act_wheel_mode_iv_input_flag);
		inputText = (TextView) findViewById(R.id.converter_act_wheel_mode_tv_input_text);
		inputMainUnit = (TextView) findViewById(R.id.converter_act_wheel_mode_tv_input_main_unit);
		inputSubUnit = (TextView) findViewById(R.id.converter_act_wheel_mode_tv_input_sub_unit);

		outputFlag = (ImageView) findViewById(R.id.converter_act_wheel_mode_iv_out_flag);
		outputText = (TextView) findViewById(R.id.converter_act_wheel_mode_tv_output_text);
		outputMainUnit = (TextView) findViewById(R.id.converter_act_wheel_mode_tv_output_main_unit);
		outputSubUnit = (TextView) findViewById(R.id.converter_act_wheel_mode_tv_output_sub_unit);
		
		inputWheel = findWheel(R.id.converter_act_wheel_mode_wheel_input);
		outputWheel = findWheel(R.id.converter_act_wheel_mode_wheel_output);


		// Set LastCategory
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// On first launch category is 0, which matches no constant, so loadUnits falls back to
		// length and rewrites the field to 101. The wheel indexes are then read under the key
		// suffix 0 and default to 0.
		category = pref.getInt("pref_converter_category", 0);
		inputIndex = pref.getInt("pref_converter_category_wheelin_" + category, 0);
		outputIndex = pref.getInt("pref_converter_category_wheelout_" + category, 0);
		// The keep-screen-on flag is applied only here, so a changed preference takes effect only
		// when this activity is created again.
		keepScreenOn = pref.getBoolean("pref_converter_keep_screen_on", false);

		// Calculation Keep Screen ON
		if (keepScreenOn) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		// 換算率、単位プリセット
		loadUnits(category);

		// 初期設定では、全Selected
		selectedItems = new boolean[mainUnits.length];
		// Every unit starts selected, matching the count just loaded. selectCategory overwrites
		// these flags from a stored colon-separated string when one exists, and it indexes
		// mainUnits using this array's length, so the two must stay the same size.
		for (int i = 0; i < selectedItems.length; i++) {
			selectedItems[i] = true;
		}
		
		// Keypad View Init.
		ImageButton favoriteButton = (ImageButton) findViewById(R.id.converter_act_wheel_mode_ib_favorite);
		digit0Button = (Button) findViewById(R.id.converter_act_wheel_mode_btn_0);
		digit1Button = (Button) findViewById(R.id.converter_act_wheel_mode_btn_1);
		digit2Button = (Button) findViewById(R.id.converter_act_wheel_mode_btn_2);
		digit3Button = (Button) findViewById(R.id.converter_act_wheel_mode_btn_3);
		digit4Button = (Button) findViewById(R.id.converter_act_wheel_mode_btn_4);
		digit5Button = (Button) findViewById(R.id.converter_act_wheel_mode_btn_5);
		digit6Button = (Button) findViewById(R.id.converter_act_wheel_mode_btn_6);
		digit7Button = (Button) findViewById(R.id.converter_act_wheel_mode_btn_7);
		digit8Button = (Button) findViewById(R.id.converter_act_wheel_mode_btn_8);
		digit9Button = (Button) findViewById(R.id.converter_act_wheel_mode_btn_9);
		dotButton = (Button) findViewById(R.id.converter_act_wheel_mode_btn_dot);
		deleteButton = (ImageButton) findViewById(R.id.converter_act_wheel_mode_btn_del);
		clearButton = (Button) findViewById(R.id.converter_act_wheel_mode_btn_ac);
		signButton = (Button) findViewById(R.id.converter_act_wheel_mode_btn_sign);
		swapButton = (Button) findViewById(R.id.converter_act_wheel_mode_btn_swap);

		// Touch Listener (何もしない)
		categoryLayout.setOnTouchListener(touchListener);
		
		// Digits 1 to 9 share keypadListener, which formats the whole input. The digit 0 handler
		// below formats only the integer part once a decimal point is present, so zeros typed
		// after the point stay visible.
		digit1Button.setOnClickListener(keypadListener);
		digit2Button.setOnClickListener(keypadListener);
		digit3Button.setOnClickListener(keypadListener);
		digit4Button.setOnClickListener(keypadListener);
		digit5Button.setOnClickListener(keypadListener);
		digit6Button.setOnClickListener(keypadListener);
		digit7Button.setOnClickListener(keypadListener);
		digit8Button.setOnClickListener(keypadListener);
		digit9Button.setOnClickListener(keypadListener);

		// Every key and the favourite button share a touch listener that consumes nothing, so taps
		// still reach their click handlers.
		favoriteButton.setOnTouchListener(touchListener);
		digit0Button.setOnTouchListener(touchListener);
		digit1Button.setOnTouchListener(touchListener);
		digit2Button.setOnTouchListener(touchListener);
		digit3Button.setOnTouchListener(touchListener);
		digit4Button.setOnTouchListener(touchListener);
		digit5Button.setOnTouchListener(touchListener);
		digit6Button.setOnTouchListener(touchListener);
		digit7Button.setOnTouchListener(touchListener);
		digit8Button.setOnTouchListener(touchListener);
		digit9Button.setOnTouchListener(touchListener);
		dotButton.setOnTouchListener(touchListener);
		deleteButton.setOnTouchListener(touchListener);
		clearButton.setOnTouchListener(touchListener);
		signButton.setOnTouchListener(touchListener);
		swapButton.setOnTouchListener(touchListener);

		// 少し待ってからホイールを初期化する
		new WheelStartThread().start();
		
		// 単位カテゴリー切り替え　クリック処理
		categoryLayout.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// Opens the category picker built in onCreateDialog case 1.
				showDialog(1);
			}
		});

		// お気に入り
		favoriteButton.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				
				// Temperature converts by unit position rather than by rate, and the favourite
				// picker is refused for it with dialog 5.
				if (category != CATEGORY_TEMPERATURE) {
					showDialog(2);
				} else {
					// 温度はお気に入り設定できない
					showDialog(5);
				}
			}
		});

		digit0Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 0キー押下
				inputValue = calculator.appendInput(inputValue, "0");

				// Once inputValue has a decimal point and is under 12 characters, only the integer
				// part goes through formatNumber, and the fractional digits are appended verbatim;
				// "12.50" splits into "12" and "50". Setting inputText fires its watcher, which
				// recomputes the output.
				if (!inputValue.contains(".") || inputValue.length() >= 12) {

					inputText.setText(calculator.formatNumber(inputValue, category));

				} else {

					final String[] numbers = inputValue.split("\\.");

					// An integer part of "-0" gets its minus written out in front of the formatted
					// part; the delete and sign handlers use the same handling.
					if (numbers[0].equals("-0")) {

						inputText.setText("-" + calculator.formatNumber(numbers[0], category) + "." + numbers[1]);

					} else {
						inputText.setText(calculator.formatNumber(numbers[0], category) + "." + numbers[1]);
					}

				}
			}
		});

		dotButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A point is added only when there is none yet. "-0" gets the point appended and
				// is shown raw, plain "0" is handled in the branch below, and any other value
				// shows the formatted number followed by a literal point.
				if ((!inputValue.equals("0")) && (!inputValue.contains("."))) {

					// inputTextに.がない場合のみ
					if (inputValue.equals("-0")) {

						inputValue = calculator.appendInput(inputValue, ".");
						inputText.setText(inputValue);

					} else {
						inputValue = calculator.appendInput(inputValue, ".");
						inputText.setText(calculator.formatNumber(inputValue, category) + ".");
					}

				} else if (inputValue.equals("0")) {

					// For "0", the string "0." is passed to appendInput and the raw result is
					// displayed without formatting.
					inputValue = calculator.appendInput(inputValue, "0.");
					inputText.setText(inputValue);

				}
			}
		});

		// DeleteKey onClick----------------------------------------------------------------------------------------
		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Input of two or more characters loses its last character. A single non-zero
				// character resets to "0", and "0" itself is left alone, so the value never
				// becomes empty. For example, "-5" drops to "-", which the next check turns back
				// into "0".
				if (inputValue.length() > 1) {

					// 1文字削除
					inputValue = inputValue.substring(0, inputValue.length() - 1);

					if (inputValue.equals("-")) {

						// -だけになってしまったときは０にリセット
						inputValue = "0";
						inputText.setText(calculator.formatNumber(inputValue, category));

					} else if ((inputValue.contains(".")) && (inputValue.length() < 12)) {

						// .を含む & 桁数が12桁に達していない

						// .が末尾にある場合
						if (inputValue.substring(inputValue.length() - 1).equals(".")) {
							// This branch is reached when deletion leaves a trailing point, as
							// when "12.5" becomes "12."; the point is appended again after the
							// formatted value.
							if (inputValue.contains("-0")) {
								inputText.setText("-" + calculator.formatNumber(inputValue, category) + ".");
							} else {
								inputText.setText(calculator.formatNumber(inputValue, category) + ".");
							}
						} else {
							// .以降の文字列がある場合は、文字列を整理してセットし直す
							final String[] numbers = inputValue.split("\\.");

							// When digits remain after the point, as when "1.25" becomes "1.2",
							// the integer and fractional parts are rebuilt separately, as in the
							// digit 0 handler.
							if (numbers[0].equals("-0")) {

								inputText.setText("-" + calculator.formatNumber(numbers[0], category) + "." + numbers[1]);

							} else {
								inputText.setText(calculator.formatNumber(numbers[0], category) + "." + numbers[1]);
							}
						}

					} else if (inputValue.equals("-0")) {

						// A bare negative zero is shown as typed rather than formatted.
						inputText.setText("-0");

					} else {
						inputText.setText(calculator.formatNumber(inputValue, category));
					}

				} else if ((inputValue.length() == 1) && (!inputValue.equals("0"))) {

					// ０にリセット
					inputValue = "0";
					inputText.setText(calculator.formatNumber(inputValue, category));
				}

				Log.i(TAG, "inputText = " + inputValue);
			}
		});

		// ACのクリック----------------------------------------------------------------------------------------
		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 入力値の初期化
				inputValue = "0";
				inputText.setText(calculator.formatNumber(inputValue, category));

				Log.i(TAG, "inputText = " + inputValue);
			}
		});

		// signのクリック--------------------------------------------------------------------------------------
		signButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The sign toggles at the first character: "12" becomes "-12" and back again, and
				// "0" becomes "-0" so a negative number can be typed from scratch. This handler
				// only ever adds a minus at the front, and it removes one by dropping the first
				// character.
				if (inputValue.contains("-")) {

					inputValue = inputValue.substring(1, inputValue.length());

				} else if (inputValue.equals("0")) {

					inputValue = "-0";

				} else {
					inputValue = "-" + inputValue;
				}

				// The display then follows the digit-entry rules. The whole value is formatted
				// when there is no point or the value has 12 or more characters; otherwise the
				// integer part is formatted and the fraction or trailing point is appended.
				if ((!inputValue.contains(".")) || (inputValue.length() >= 12)) {

					inputText.setText(calculator.formatNumber(inputValue, category));

				} else {

					if (!inputValue.substring(inputValue.length() - 1).equals(".")) {

						// .以降の文字列がある場合は、文字列を整理してセットし直す
						final String[] numbers = inputValue.split("\\.");

						if (numbers[0].equals("-0")) {

							inputText.setText("-" + calculator.formatNumber(numbers[0], category) + "." + numbers[1]);

						} else {
							inputText.setText(calculator.formatNumber(numbers[0], category) + "." + numbers[1]);
						}

					} else if (inputValue.contains("-0")) {

						inputText.setText("-" + calculator.formatNumber(inputValue, category) + ".");

					} else {
						inputText.setText(calculator.formatNumber(inputValue, category) + ".");
					}
				}

				Log.i(TAG, "inputText = " + inputValue);
			}
		});

		// swapのクリック---------------------------------------------------------------------------------------
		swapButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ホイール入れ替え
				inputWheel.setCurrentItem(outputIndex, true);
				outputWheel.setCurrentItem(inputIndex, true);
			}
		});

		// ChangedListener
		inputWheel.addChangedListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(int oldValue, int newValue) {
				
				Log.d(TAG, "old = " + oldValue + "  new = " + newValue);
				// The new position indexes the filtered mainUnitList. Passing the input wheel's id
				// to refreshLabels updates only the input labels and flag, then recomputes the
				// output.
				inputIndex = newValue;
				refreshLabels(R.id.converter_act_wheel_mode_wheel_input);
			}
		});

		// ChangedListener
		outputWheel.addChangedListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(int oldValue, int newValue) {
				
				Log.d(TAG, "old = " + oldValue + "  new = " + newValue);
				outputIndex = newValue;
				refreshLabels(R.id.converter_act_wheel_mode_wheel_output);
			}
		});

		// inputText Changed
		inputText.addTextChangedListener(new TextWatcher() {

			@Override
			public final void afterTextChanged(Editable s) {
				
				final double result;
				// Temperature converts by wheel position. Fuel uses rateList values, which for
				// fuel hold each unit's position in the full list, truncated to int. Every other
				// category converts between the two rates held in rateList.
				if (category == CATEGORY_TEMPERATURE) {
					// Temperature Convert
					result = calculator.convertTemperature(inputValue, inputIndex, outputIndex);
				} else if (category == CATEGORY_FUEL) {
					// Fuel Convert
					result = calculator.convertFuel(inputValue, rateList.get(inputIndex).intValue(), rateList.get(outputIndex).intValue());
				} else {
					result = calculator.convert(inputValue, rateList.get(inputIndex), rateList.get(outputIndex));
				}
				// The double result is turned into a string with String.valueOf and then formatted
				// with the same category rules as the input.
				outputText.setText(calculator.formatNumber(String.valueOf(result), category));
			}

			@Override
			public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public final void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		});

	}

	/** 単位換算キーパッド　OnClickListener */
	View.OnClickListener keypadListener = new View.OnClickListener() {

		// This listener is attached only to digits 1 to 9 in onCreate. After the digit is
		// appended, the whole inputValue is reformatted, and the text change fires the watcher
		// that refreshes the output.
		@Override
		public final void onClick(View v) {

			switch (v.getId()) {

				case R.id.converter_act_wheel_mode_btn_1:

					// 1キー押下
					inputValue = calculator.appendInput(inputValue, "1");
					break;
	
				case R.id.converter_act_wheel_mode_btn_2:

					// 2キー押下
					inputValue = calculator.appendInput(inputValue, "2");
					break;
	
				case R.id.converter_act_wheel_mode_btn_3:

					// 3キー押下
					inputValue = calculator.appendInput(inputValue, "3");
					break;
	
				case R.id.converter_act_wheel_mode_btn_4:

					// 4キー押下
					inputValue = calculator.appendInput(inputValue, "4");
					break;
	
				case R.id.converter_act_wheel_mode_btn_5:

					// 5キー押下
					inputValue = calculator.appendInput(inputValue, "5");
					break;
	
				case R.id.converter_act_wheel_mode_btn_6:

					// 6キー押下
					inputValue = calculator.appendInput(inputValue, "6");
					break;
	
				case R.id.converter_act_wheel_mode_btn_7:

					// 7キー押下
					inputValue = calculator.appendInput(inputValue, "7");
					break;
	
				case R.id.converter_act_wheel_mode_btn_8:

					// 8キー押下
					inputValue = calculator.appendInput(inputValue, "8");
					break;

				case R.id.converter_act_wheel_mode_btn_9:

					// 9キー押下
					inputValue = calculator.appendInput(inputValue, "9");
					break;
			}
			
			inputText.setText(calculator.formatNumber(inputValue, category));
		}
	};

	/** キー・カテゴリー枠のOnTouchListener（何もしない） */
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			switch (v.getId()) {
			
			}
			
			// Returning false leaves the event unconsumed, so the view's normal press handling and
			// click listener still run.
			return false;
		}
	};

	/**
	 * 単位変換時、ホイールの設定値（単位とflag）を変更
	 * @param wheelId - ホイールID
	 */
	public final void refreshLabels(final int wheelId) {
		
		// The input wheel's id updates just the input labels and flag, the output wheel's id just
		// the output side, and any other value, such as 0 from selectCategory, updates both. The
		// output is then recomputed here, because unit changes do not touch inputText and so never
		// fire its watcher.
		switch (wheelId) {
		
			case R.id.converter_act_wheel_mode_wheel_input:
				
				// update main unit
				inputMainUnit.setText(mainUnitList.get(inputIndex));
				
				// update sub unit
				inputSubUnit.setText(subUnitList.get(inputIndex));
				
				// update flags (if category is currency)
				if (category == CATEGORY_CURRENCY) {
					// Flags are shown only for currency, where flagResIds is filled; other
					// categories hide the view and set the nothing drawable.
					inputFlagView.setVisibility(View.VISIBLE);
					inputFlagView.setImageResource(flagResIds.get(inputIndex));
				} else {
					
					inputFlagView.setVisibility(View.GONE);
					inputFlagView.setImageResource(R.drawable.nothing);
				}
				
				break;
				
			case R.id.converter_act_wheel_mode_wheel_output:
				
				// update main unit
				outputMainUnit.setText(mainUnitList.get(outputIndex));
				
				// update sub unit
				outputSubUnit.setText(subUnitList.get(outputIndex));
				
				// update flags (if category is currency)
				if (category == CATEGORY_CURRENCY) {
					outputFlag.setVisibility(View.VISIBLE);
					outputFlag.setImageResource(flagResIds.get(outputIndex));
				} else {
					
					outputFlag.setVisibility(View.GONE);
					outputFlag.setImageResource(R.drawable.nothing);
				}
				
				break;
				
			default:
				
				// update main unit
				inputMainUnit.setText(mainUnitList.get(inputIndex));
				outputMainUnit.setText(mainUnitList.get(outputIndex));
				
				// update sub unit
				inputSubUnit.setText(subUnitList.get(inputIndex));
				outputSubUnit.setText(subUnitList.get(outputIndex));
				
				// update flags (if category is currency)
				if (category == CATEGORY_CURRENCY) {
					inputFlagView.setVisibility(View.VISIBLE);
					outputFlag.setVisibility(View.VISIBLE);
					inputFlagView.setImageResource(flagResIds.get(inputIndex));
					outputFlag.setImageResource(flagResIds.get(outputIndex));
				} else {
					
					inputFlagView.setVisibility(View.GONE);
					outputFlag.setVisibility(View.GONE);
					inputFlagView.setImageResource(R.drawable.nothing);
					outputFlag.setImageResource(R.drawable.nothing);
				}
				
				break;
		}
		
		// Refresh Output.
		double result;
		
		// This is the same three-way conversion as the inputText watcher, and the two must stay in
		// step.
		if (category == CATEGORY_TEMPERATURE) {
			// Temperature Convert
			result = calculator.convertTemperature(inputValue, inputIndex, outputIndex);
		} else if (category == CATEGORY_FUEL) {
			// Fuel Convert
			result = calculator.convertFuel(inputValue, rateList.get(inputIndex).intValue(), rateList.get(outputIndex).intValue());
		} else {
			result = calculator.convert(inputValue, rateList.get(inputIndex), rateList.get(outputIndex));
		}
		
		outputText.setText(calculator.formatNumber(String.valueOf(result), category));
	}

	/**
	 * Persists the current category, its two wheel positions under keys suffixed with the category
	 * value, and the unit selection under the key ConverterCalculator gives for that category. The
	 * category picker calls this before changing the field, so that state is stored under the
	 * category being left.
	 */
	private void saveSettings() {

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = pref.edit();
		String sel = "";
		
		// The flags are joined with colons and no trailing separator, so three units give
		// "true:false:true", the form that selectCategory splits apart again.
		for (int i = 0; i < selectedItems.length; i++) {
			
			// 選択状態の保存
			if (i == (selectedItems.length - 1)) {
				sel += selectedItems[i];
			} else {
				sel += selectedItems[i] + ":";
			}
		}
		
		editor.putInt("pref_converter_category", category);
		editor.putInt("pref_converter_category_wheelin_" + category, inputIndex);
		editor.putInt("pref_converter_category_wheelout_" + category, outputIndex);
		editor.putString(ConverterCalculator.getSelectionPrefKey(category), sel);
		// commit writes synchronously and returns only after the preferences are stored.
		editor.commit();		
	}
	
	/** WheelViewを設定する */
	private void setupWheel(final int wheelId, final int defaultSelected) {
		
		// Version names containing "AF" show one row fewer, and tall screens, over 480 px high
		// with height/width at least 1.5, get one row more. A 1920 x 1080 portrait screen has a
		// ratio of 1.78 and shows 5 rows (4 for "AF"); a 480 x 320 screen shows 4 (3 for "AF").
		int numVisibleDefault = 3;
		
		// Get HeightByStatus
		final DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		final int height = metrics.heightPixels;
		final int width = metrics.widthPixels;
		
		// バージョン名に"AF"を含む場合
		if (Static.getVersionName(this).contains("AF")) {
			
			if (height > 480 && ((float) height / (float) width) >= 1.5) {
				numVisibleDefault = 4;
			} else {
				numVisibleDefault = 3;
			}
		} else {
			
			if (height > 480 && ((float) height / (float) width) >= 1.5) {
				numVisibleDefault = 5;
			} else {
				numVisibleDefault = 4;
			}
		}
		
		// Get WheelView
		WheelView wheelView = findWheel(wheelId);
		
		// Setup ViewAdapter.
		wheelView.setViewAdapter(new WheelAdapter(this));
		
		// Setup Cyclic
		wheelView.setCyclic(cyclic);
		
		// Setup Visual Count.
		wheelView.setVisibleItems(numVisibleDefault);
		
		// Select Item.
		wheelView.setCurrentItem(defaultSelected, true);
	}
	
	/** 
	 * ID指定でホイールを探す
	 * @param wheelId ホイールIdを指定する
	 * @return WheelViewを返す
	 */
	private WheelView findWheel(final int wheelId) {
		return (WheelView) findViewById(wheelId);
	}

	/**
	 * カテゴリに応じて単位と換算率を読み込む
	 * @return 読み込みに失敗した場合はfalse
	 */
	public final boolean loadUnits(final int category) {
		
		// The result stays true in every branch except currency with no units loaded. The
		// parameter shadows the field, so only the default branch, which writes this.category,
		// changes the active category. Each branch replaces mainUnits and subUnits, and any array
		// a branch leaves untouched keeps its previous contents.
		boolean result = true;
		
		switch (category) {

			case CATEGORY_LENGTH:

				mainUnits = getResources().getStringArray(R.array.length_main_unit_list);
				subUnits = getResources().getStringArray(R.array.length_sub_unit_list);		
				convertingRates = getResources().getStringArray(R.array.length_converting_rate_list);
				break;
	
			case CATEGORY_AREA:

				mainUnits = getResources().getStringArray(R.array.area_main_unit_list);
				subUnits = getResources().getStringArray(R.array.area_sub_unit_list);		
				convertingRates = getResources().getStringArray(R.array.area_converting_rate_list);
				break;
	
			case CATEGORY_VOLUME:

				mainUnits = getResources().getStringArray(R.array.volume_main_unit_list);
				subUnits = getResources().getStringArray(R.array.volume_sub_unit_list);		
				convertingRates = getResources().getStringArray(R.array.volume_converting_rate_list);
				break;
	
			case CATEGORY_WEIGHT:

				mainUnits = getResources().getStringArray(R.array.weight_main_unit_list);
				subUnits = getResources().getStringArray(R.array.weight_sub_unit_list);		
				convertingRates = getResources().getStringArray(R.array.weight_converting_rate_list);
				break;
	
			// Temperature and fuel load no rate strings, so convertingRates keeps the previous
			// category's contents; selectCategory skips parsing it for both and records unit
			// positions instead.
			case CATEGORY_TEMPERATURE:

				mainUnits = getResources().getStringArray(R.array.temp_main_unit_list);
				subUnits = getResources().getStringArray(R.array.temp_sub_unit_list);
				break;
	
			case CATEGORY_ANGLE:

				mainUnits = getResources().getStringArray(R.array.angle_main_unit_list);
				subUnits = getResources().getStringArray(R.array.angle_sub_unit_list);
				convertingRates = getResources().getStringArray(R.array.angle_converting_rate_list);
				break;
	
			case CATEGORY_SPEED:

				mainUnits = getResources().getStringArray(R.array.speed_main_unit_list);
				subUnits = getResources().getStringArray(R.array.speed_sub_unit_list);
				convertingRates = getResources().getStringArray(R.array.speed_converting_rate_list);
				break;
	
			case CATEGORY_FUEL:

				mainUnits = getResources().getStringArray(R.array.fuel_main_unit_list);
				subUnits = getResources().getStringArray(R.array.fuel_sub_unit_list);
				break;
	
			case CATEGORY_NUMBER:

				mainUnits = getResources().getStringArray(R.array.number_main_unit_list);
				subUnits = getResources().getStringArray(R.array.number_sub_unit_list);		
				convertingRates = getResources().getStringArray(R.array.number_converting_rate_list);
				break;
	
			case CATEGORY_FRACTION:

				mainUnits = getResources().getStringArray(R.array.fraction_main_unit_list);
				subUnits = getResources().getStringArray(R.array.fraction_sub_unit_list);		
				convertingRates = getResources().getStringArray(R.array.fraction_converting_rate_list);
				break;
	
			case CATEGORY_DATA:

				mainUnits = getResources().getStringArray(R.array.data_main_unit_list);
				subUnits = getResources().getStringArray(R.array.data_sub_unit_list);		
				convertingRates = getResources().getStringArray(R.array.data_converting_rate_list);
				break;
	
			case CATEGORY_PRESSURE:

				mainUnits = getResources().getStringArray(R.array.pressure_main_unit_list);
				subUnits = getResources().getStringArray(R.array.pressure_sub_unit_list);		
				convertingRates = getResources().getStringArray(R.array.pressure_converting_rate_list);
				break;

			case CATEGORY_FORCE:
				
				mainUnits = getResources().getStringArray(R.array.force_main_unit_list);
				subUnits = getResources().getStringArray(R.array.force_sub_unit_list);		
				convertingRates = getResources().getStringArray(R.array.force_converting_rate_list);
				break;
	
			case CATEGORY_ENERGY:

				mainUnits = getResources().getStringArray(R.array.energy_main_unit_list);
				subUnits = getResources().getStringArray(R.array.energy_sub_unit_list);
				convertingRates = getResources().getStringArray(R.array.energy_converting_rate_list);
				break;
				
			case CATEGORY_ELECTRIC_CURRENT:
				
				mainUnits = getResources().getStringArray(R.array.e_current_main_unit_list);
				subUnits = getResources().getStringArray(R.array.e_current_sub_unit_list);		
				convertingRates = getResources().getStringArray(R.array.e_current_converting_rate_list);
				break;
				
			case CATEGORY_CURRENCY:
				
				final Calendar calendar = Calendar.getInstance();
				final SharedPreferences prefCurrency = PreferenceManager.getDefaultSharedPreferences(this);
				final String lastCountriesLang = prefCurrency.getString("pref_converter_last_language", "en");
				final String lastDownload = prefCurrency.getString("pref_converter_last_download_date", "0");
				
				// Set Today String　yyyy-MM-dd
				final String today = (String) DateFormat.format("yyyy-MM-dd", calendar);
				
				// Get Current Locale Language
				final String currentLanguage = this.getResources().getConfiguration().locale.getLanguage();
				
				// Units are downloaded again when the stored date differs from today's yyyy-MM-dd
				// string, or when the locale language differs from the one last used. Once a
				// download succeeds, later loads on the same day in the same language skip it.
				if (!lastDownload.equals(today) || !lastCountriesLang.equals(currentLanguage)) {
					
					// Show Wait dialog
					final WaitDlg waitDlgUnit = new WaitDlg(this, getString(R.string.converter_waitdlg_load_file));
					// The wait dialog is shown for the download and stopped whether or not the
					// download succeeds.
					waitDlgUnit.start();
					
					// Wait 200ms ...
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {	}
					
					// Download Rates
					final boolean isDownload = ConverterCalculator.downloadCurrencyRates(currentLanguage);
					
					// Stop dialog
					WaitDlg.stop(waitDlgUnit);
					
					// Only a successful download records the language and date, so after a failure
					// the old values remain and the next load tries again; the units below are
					// loaded either way.
					if (isDownload) {
						
						final SharedPreferences.Editor editorCurrency = prefCurrency.edit();
						
						// Write currency Download date
						editorCurrency.putString("pref_converter_last_language", currentLanguage);
						editorCurrency.putString("pref_converter_last_download_date", today);
						editorCurrency.commit();
						Log.d(TAG, "commit()");
						
					} else {
						
						// Download failed!
						ToastUtils.showToast(this, null, R.string.converter_toast_download_fail);
					}
					
				}
				
				// Get Units and Rates<Name, UnitSymbol, Rate>
				final ArrayList<UnitEntry> aUCC = ConverterCalculator.loadCurrencyUnits();
				
				// An empty list shows a toast and makes loadUnits return false, leaving the
				// previous arrays in place. Otherwise every currency array is rebuilt with one
				// slot per unit, in the loader's order.
				if (aUCC.size() > 0) {
					
					// Init Arrays and View
					mainUnits = new String[aUCC.size()];
					subUnits = new String[aUCC.size()];
					rates = new double[aUCC.size()];
					// flagEntries is cleared so that its positions line up with this load's units.
					flagEntries.clear();
					
					Log.d(TAG, "aUCC.size() = " + aUCC.size());
					
					for (int i = 0; i < aUCC.size(); i++) {
						
						// get flag entries: the flag drawable named after the currency code, if any
						FlagResource fr = new FlagResource();
						// The drawable looked up is "flag_" plus the lower-cased, trimmed symbol,
						// for example "flag_usd" for "USD". getIdentifier returns 0 when no such
						// drawable exists, and the entry name is then left empty.
						fr.resourceId = getResources().getIdentifier("flag_" + aUCC.get(i).symbol.toLowerCase().trim(), "drawable", getPackageName());
						fr.entryName = fr.resourceId != 0 ? getResources().getResourceEntryName(fr.resourceId) : "";
						
						// set names
						mainUnits[i] = aUCC.get(i).name;
						subUnits[i] = aUCC.get(i).symbol;
						rates[i] = aUCC.get(i).rate;
						flagEntries.add(fr);
					}
					
					// Each unit takes the resource id of the last flag entry whose name contains
					// "flag_" plus its symbol, and a unit with no match keeps 0 in flagIds. Empty
					// entry names never match, because the searched text always includes "flag_".
					// Entry i was built from symbol i, so a unit with a drawable matches at least
					// its own entry.
					int flagId = 0;
					flagIds = new int[aUCC.size()];
					for (int i = 0; i < aUCC.size(); i++) {
						
						for (int j = 0; j < flagEntries.size(); j++) {
							
							if (flagEntries.get(j).entryName.contains("flag_" + subUnits[i].toLowerCase().trim())) {
								flagId = flagEntries.get(j).resourceId;
								flagIds[i] = flagEntries.get(j).resourceId;
								Log.d(TAG, "flagId[" + i + "] = " + flagId + "   " + flagEntries.get(j).entryName);
							}
						}					
					}	

				} else {
					
					ToastUtils.showToast(this, null, R.string.converter_toast_fileload_fail);
					result = false;
				}
				
				break;

			// Any unknown value, such as 0 on first launch, falls back to length, and unlike the
			// other branches it also rewrites the category field.
			default:

				// 長さ
				this.category = CATEGORY_LENGTH;
				mainUnits = getResources().getStringArray(R.array.length_main_unit_list);
				subUnits = getResources().getStringArray(R.array.length_sub_unit_list);		
				convertingRates = getResources().getStringArray(R.array.length_converting_rate_list);
				break;
		}
		
		return result;
	}

	/**
	 * カテゴリが変更された際に呼び出す<br />
	 * 単位プリセット、ホイールを再設定<br />
	 * @param category_ 単位種別定数
	 */
	public final void selectCategory(final int category_) {

		// SelectedCaregory
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// This must follow loadUnits for the same category, since it reads mainUnits, subUnits and
		// convertingRates, and for currency also rates and flagIds. Wheel positions are restored
		// per category, and cyclic is read from preferences again on every call, defaulting to
		// false.
		category = category_;
		inputIndex = pref.getInt("pref_converter_category_wheelin_" + category, 0);
		outputIndex = pref.getInt("pref_converter_category_wheelout_" + category, 0);
		cyclic = pref.getBoolean("pref_converter_wheel_cyclic", false);
		
		// 選択項目の保存文字列を取得
		final String settingItems = pref.getString(ConverterCalculator.getSelectionPrefKey(category), null);
		// Stored flags are matched by position to the current selectedItems. Extra stored entries
		// are ignored and missing ones count as selected, so "true:false" with three units gives
		// {true, false, true}. Without a stored string the existing flags are kept.
		if (settingItems != null) {
			final String[] s = settingItems.split(":");
			for (int i = 0; i < selectedItems.length; i++) {
				// 選択状態の復元
				selectedItems[i] = (i < s.length) ? Boolean.parseBoolean(s[i]) : true;
			}
		}

		// CategoryTXT
		final String[] category_entries = getResources().getStringArray(R.array.unit_category_general);

		// Rounding down to the hundred finds the block. 105 gives 100 and shows label index 105 %
		// 100 - 1 = 4, while currency's 301 gives 300 and leaves the previous label text.
		int categoryView = (category_ / 100) * 100;
		switch (categoryView) {
		case 100:
			// カテゴリー名の表示
			categoryText.setText(category_entries[category_ % 100 - 1]);
			break;
		default:
			break;
		}
		Log.d(TAG, "image[category] = " + category_);

		// 温度と燃費は換算レートを使わない（通貨のレートは読み込み時に設定済み）
		if (category_ != CATEGORY_TEMPERATURE && category_ != CATEGORY_FUEL && category_ != CATEGORY_CURRENCY) {
			// 換算レートのセット
			rates = new double[convertingRates.length];
			// Rate strings are parsed into rates in full-list order, and text that is not a number
			// makes Double.parseDouble throw NumberFormatException. Currency is excluded because
			// loadUnits has already filled rates from the loaded units.
			for (int i = 0; i < convertingRates.length; i++) {
				
				// Double Parse
				rates[i] = Double.parseDouble(convertingRates[i]);
			}
		}

		// 単位・レートListにセットする
		mainUnitList.clear();
		subUnitList.clear();
		rateList.clear();
		flagResIds.clear();
		
		// The four lists are parallel and hold only the selected units, so wheel position k is the
		// k-th selected unit; with selectedItems {true, false, true}, positions 0 and 1 map to
		// units 0 and 2.
		for (int i = 0; i < selectedItems.length; i++) {
			if (selectedItems[i]) {
				
				// 選択品目のみ追加
				mainUnitList.add(mainUnits[i]);
				subUnitList.add(subUnits[i]);
				// Temperature and fuel convert by unit index, so rateList holds each selected unit's
				// position in the full unit list for them.
				if (category_ != CATEGORY_TEMPERATURE && category_ != CATEGORY_FUEL) {
					rateList.add(rates[i]);
				} else {
					// For temperature and fuel the list stores each unit's full-list position as a
					// double, giving {0.0, 2.0} in that example, which the fuel conversion casts
					// back to int.
					rateList.add((double) i);
				}
				
				if (category_ == CATEGORY_CURRENCY) {
					// flagResIds is filled only for currency and stays empty for every other
					// category.
					flagResIds.add(flagIds[i]);
				}
			}
		}

		// 不正なインデックス番が設定されている場合の対応
		if (mainUnitList.size() <= inputIndex || mainUnitList.size() <= outputIndex) {
			// A stored position past the end of the filtered list, for example 5 when only three
			// units are selected, resets both wheels to the first unit, even when only one was out
			// of range.
			inputIndex = outputIndex = 0;
		}
		
		// Wheel.
		setupWheel(R.id.converter_act_wheel_mode_wheel_input, inputIndex);
		// Each wheel gets a new adapter that reads the filtered lists on demand, so the lists must
		// be complete before this point. refreshLabels(0) then updates both sides and the output,
		// because 0 matches neither wheel id.
		setupWheel(R.id.converter_act_wheel_mode_wheel_output, outputIndex);

		// Refresh Labels
		refreshLabels(0);
	}

	/** ShowDialog overload. */
	@Override
	protected Dialog onCreateDialog(int id) {
		
		// The activity keeps dialogs returned from here and reuses them on later showDialog calls
		// with the same id. Cases 1 and 2 show their own dialog and return null, so they are
		// rebuilt on every request.
		AlertDialog dialog = null;
		
		// 明示的なリソース値参照
		Resources resources = getResources();

		switch (id) {

			// Picking a mode stores its position. Only position 1 switches to the list-mode
			// activity and finishes this one; any other choice just stores the value.
			case 0:
				// 変換モード選択
				dialog = new AlertDialog.Builder(this).setTitle(R.string.converter_dlg_list_mode_title)
						.setItems(getResources().getStringArray(R.array.converter_mode_list),
								new DialogInterface.OnClickListener() {
	
									@Override
									public void onClick(
											final DialogInterface dialog_,
											final int which) {
	
										// Modeの保存
										SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(UnitConverterActWheelMode.this);
										SharedPreferences.Editor editor = pref.edit();
										editor.putInt("pref_converter_mode", which);
										editor.commit();
	
										// Change Activity
										if (which == 1) {
											
											Intent i = new Intent(UnitConverterActWheelMode.this, UnitConverterActListMode.class);
											startActivity(i);									
											finish();
										}
									}
								}).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create();
				break;

			case 1:

				// 単位カテゴリー選択
				ConverterCategorySelectDialog categoryListDialog = new ConverterCategorySelectDialog(this,
						resources.getString(R.string.converter_dlg_list_categoty_title), category);
				categoryListDialog.setOnListSelectListener(new ConverterCategorySelectDialog.OnListSelectListener() {

							/**
							 * OnListSelectListener. 
							 * @param category_ - 選択されたカテゴリーの定数値
							 */
							@Override
							public void onListSelect(final int category_) {
								
								// loadUnits runs first, so nothing changes if it fails. For known
								// categories loadUnits leaves the field alone, so saveSettings
								// still sees the old category and stores its wheel positions and
								// selection before selectCategory switches over. The fresh
								// all-true array, sized to the new units, is then replaced by any
								// selection stored for the new category.
								if (loadUnits(category_)) {
									
									// 今のカテゴリーをSharedPreferenceに保存する
									saveSettings();
		
									// Initialize selected items.
									selectedItems = new boolean[mainUnits.length];
									for (int i = 0; i < selectedItems.length; i++) {
										selectedItems[i] = true;
									}
		
									// 単位変更
									selectCategory(category_);
								}
							}
				});
				
				categoryListDialog.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.btn_cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public final void onClick(final DialogInterface dialog_, final int which) {}
				});
				
				categoryListDialog.show();
				break;
				
			// The favourite picker receives the full unit arrays and the current selection; its OK
			// and Cancel buttons are handled by ConfirmListener and CancelListener.
			case 2:

				// Creates original dialog box.
				final ConverterMultiChoiceListDialog dialog_favorite = new ConverterMultiChoiceListDialog(
						this,
						resources.getString(R.string.converter_dlg_list_favorite_title),
						category,
						mainUnits,
						subUnits,
						flagIds,
						selectedItems);
				
				dialog_favorite.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.btn_ok),
						new ConfirmListener(dialog_favorite));
				
				dialog_favorite.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.btn_cancel),
						new CancelListener(dialog_favorite));
				
				dialog_favorite.show();
				break;

			// ConfirmListener shows this dialog when fewer than two units are ticked.
			case 4:

				// 選択項目が1つ以下の場合の警告
				dialog = new AlertDialog.Builder(this).setTitle(R.string.converter_dlg_alart_favorite_title)
						.setMessage(R.string.converter_dlg_alart_favorite_massage)
						.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
		
									@Override
									public final void onClick(final DialogInterface dialog_, final int which) {
									}
								}).create();
				break;
		
			// The favourite button shows this dialog instead of the picker while the category is
			// temperature.
			case 5:

				// 温度だけはお気に入り追加できない
				dialog = new AlertDialog.Builder(this).setTitle(R.string.converter_dlg_alart_temperature_title)
						.setMessage(R.string.converter_dlg_alart_temperature_massage)
						.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
							@Override
							public final void onClick(
									final DialogInterface dialog_,
									final int which) {
	
							}
						}).create();
				break;

		}

		return dialog;
	}

	/** class for WheelView adapter */
	private final class WheelAdapter extends BaseWheelAdapter {

		/**
		 * The context is used to create row views; as an inner class, the adapter reads the
		 * activity's filtered lists, dpWidth and dpScale directly.
		 */
		private Context context;
	
		protected WheelAdapter(final Context context_) {
			super(context_);
			context = context_;
		}
	
		/** 各項目のViewを返す */
		@Override
		public final View getItemView(final int index, final View cachedView, final ViewGroup parent) {
			
			// A given cachedView is reused, with its ViewHolder read from the tag. Otherwise a
			// vertical layout is built, with the main text on top and a horizontal row of flag and
			// symbol below, sized by dpWidth. Text and flag visibility are set on every call,
			// because a reused view still shows its previous row.
			View view = cachedView;
			final ViewHolder holder;
			final int imageSize;
			
			if (view == null) {
				
				holder = new ViewHolder();
				
				// Calculate size
				if (dpWidth >= 800) {			
					// The flag size is in pixels. Widths under 600 dp all get 20 dp, so at dpWidth
					// 360 and dpScale 3.0 the flag is 20 * 3 = 60 px.
					imageSize = (int) (36 * dpScale);
				} else if (dpWidth >= 600) {
					imageSize = (int) (30 * dpScale);
				} else if (dpWidth >= 400) {
					imageSize = (int) (20 * dpScale);
				} else {
					imageSize = (int) (20 * dpScale);
				}			
				
				// Setup flag image.
				holder.flagImage = new ImageView(context);
				holder.flagImage.setLayoutParams(new ViewGroup.LayoutParams(imageSize, imageSize));
				holder.flagImage.setAdjustViewBounds(true);
				holder.flagImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				
				// Setup main unit text.
				holder.mainUnitText = new TextView(context);
				holder.mainUnitText.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				holder.mainUnitText.setTextColor(context.getResources().getColor(R.color.white));
				holder.mainUnitText.setTextSize(16);
				holder.mainUnitText.setGravity(Gravity.RIGHT);
				holder.mainUnitText.setLines(1);
				
				// Setup sub unit text.
				holder.subUnitText = new TextView(context);
				holder.subUnitText.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				holder.subUnitText.setGravity(Gravity.RIGHT);
				
				// Setup flag row horizontal.
				holder.flagRow = new LinearLayout(context);
				
				// リニアレイアウトの指定
				holder.flagRow.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
				holder.flagRow.setOrientation(LinearLayout.HORIZONTAL);
				holder.flagRow.addView(holder.flagImage);
				holder.flagRow.addView(holder.subUnitText);
				
				// Setup root layout.
				holder.rootLayout = new LinearLayout(context);
				
				// リニアレイアウトの指定
				holder.rootLayout.setLayoutParams(new AbsListView.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				holder.rootLayout.setOrientation(LinearLayout.VERTICAL);
				holder.rootLayout.setGravity(Gravity.CENTER);
				holder.rootLayout.addView(holder.mainUnitText);
				holder.rootLayout.addView(holder.flagRow);
				
				// Padding and text sizes grow with width. At 360 dp the root gets 3 dp of padding
				// (9 px at dpScale 3) and main text size 18, and below 400 dp the symbol text
				// keeps its default size.
				if (dpWidth >= 800) {
					
					// paddingを付け加える
					holder.rootLayout.setPadding(0, (int) (15 * dpScale), 0, (int) (15 * dpScale));
					holder.mainUnitText.setTextSize(30);
					holder.subUnitText.setTextSize(20);
					
				} else if (dpWidth >= 600){
	
					// paddingを付け加える
					holder.rootLayout.setPadding(0, (int) (10 * dpScale), 0, (int) (10 * dpScale));
					holder.mainUnitText.setTextSize(25);
					holder.subUnitText.setTextSize(18);
					
				} else if (dpWidth >= 400){
					
					// paddingを付け加える
					holder.rootLayout.setPadding(0, (int) (6 * dpScale), 0, (int) (6 * dpScale));
					holder.mainUnitText.setTextSize(20);
					holder.subUnitText.setTextSize(16);
					
				} else if (dpWidth >= 360){
					
					// paddingを付け加える
					holder.rootLayout.setPadding(0, (int) (3 * dpScale), 0, (int) (3 * dpScale));
					holder.mainUnitText.setTextSize(18);
					
				} else {
					
					// paddingを付け加える
					holder.rootLayout.setPadding(0, (int) (1 * dpScale), 0, (int) (1 * dpScale));
					holder.mainUnitText.setTextSize(15);
				}
				
				// The holder is stored as the tag of the root view, which is the view returned, so
				// a reused view can hand it back.
				holder.rootLayout.setTag(holder);
				
			} else {
				holder = (ViewHolder) view.getTag();
			}
	
			// 表示/非表示設定
			if (category == CATEGORY_CURRENCY) {
				holder.flagImage.setVisibility(View.VISIBLE);
			} else {
				holder.flagImage.setVisibility(View.GONE);
			}
	
			// index is a position in the filtered lists, the same space as the wheel positions.
			holder.mainUnitText.setText(mainUnitList.get(index));
			holder.subUnitText.setText(subUnitList.get(index));
			
			if (category == CATEGORY_CURRENCY) {
				holder.flagImage.setImageResource(flagResIds.get(index));
			} else {
				holder.flagImage.setImageResource(R.drawable.nothing);
			}
	
			return holder.rootLayout;
		}
	
		/** 項目数を返す */
		@Override
		public final int getItemCount() {
			// The item count follows the filtered list, so the wheel shows only the selected
			// units.
			return mainUnitList.size();
		}
	
		/** ViewHolder class for display contents on WheelView */
		public final class ViewHolder {
	
			LinearLayout rootLayout;
			LinearLayout flagRow;
			ImageView flagImage;
			TextView mainUnitText;
			TextView subUnitText;
		}
	}

	/** 多項目選択YNを処理するクラス */
	final class ConfirmListener implements DialogInterface.OnClickListener {

		private final ConverterMultiChoiceListDialog dialog;
	
		ConfirmListener(final ConverterMultiChoiceListDialog dialog) {
			this.dialog = dialog;
		}
	
		@Override
		public void onClick(final DialogInterface dialog, final int which) {
			
			// At least two units must stay ticked; with fewer, warning dialog 4 opens and the
			// selection is not applied.
			int count = 0;
			final boolean[] selection = this.dialog.getSelectedRowPosition();
			for (int i = 0; i < selection.length; i++) {				
				if (selection[i]) {
					count++;
				}
			}
			
			if (count > 1) {
				
				// On success the returned array replaces selectedItems and is saved under the
				// current category. The units are then reloaded so the wheels show only the ticked
				// units, and the dialog is cancelled.
				selectedItems = selection;
				
				// Save Category
				saveSettings();
				
				// 単位変更
				loadUnits(category);
				selectCategory(category);
				
				this.dialog.cancel();
				
			} else {
				showDialog(4);
			}
		}
	}

	/** 多項目キャンセル処理を行う */
	final class CancelListener implements DialogInterface.OnClickListener {

		private final ConverterMultiChoiceListDialog dialog;
	
		CancelListener(final ConverterMultiChoiceListDialog dialog) {
			this.dialog = dialog;
		}
	
		@Override
		public void onClick(final DialogInterface dialog, final int which) {
			this.dialog.cancel();
		}
	}

	/** 単位ホイール更新のタスク */
	final class WheelStartThread extends Thread {
	
		/** extend from Thread, execute background process */
		@Override
		public final void run() {
			
			// The thread waits 100 ms off the main thread, then posts an empty message; the
			// handler does the view work on the main thread, since views may only be touched
			// there.
			Log.i(TAG, "WheelStartThread is run()");
			
			try {
				Thread.sleep(100);
				updateHandler.sendMessage(updateHandler.obtainMessage());
				
			} catch (InterruptedException e) {
				// An interrupt skips the message, leaving wheel setup to the selectCategory call
				// in onResume.
				e.printStackTrace();
			}
		}
	}

	/** LifeCycleHandlers::onPause */
	@Override
	public void onPause() {
		
		bannerAd.pauseAd();
		super.onPause();
	}
	
	/** LifeCycleHandlers::onResume */
	@Override
	protected void onResume() {
		
		bannerAd.resumeAd();
		super.onResume();

		// Re-running selectCategory on every resume rebuilds the wheels and reads the cyclic
		// preference again, so a changed setting shows when returning from another screen.
		selectCategory(category);
		Log.i(TAG, "onResume()");
	}
	
	/** LifeCycleHandlers::onStop */
	@Override
	protected void onStop() {
		
		super.onStop();
		// State is saved on every stop, so the current category, wheel positions and selection
		// survive the activity being destroyed.
		saveSettings();
		Log.i(TAG, "onStop()");
	}
		
	/** LifeCycleHandlers::onDestroy */
	@Override
	protected void onDestroy() {		
		
		bannerAd.destroyAd();
		super.onDestroy();
		Log.i(TAG, "onDestroy()");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		final boolean isSupportedMenu = super.onCreateOptionsMenu(menu);
		
		// Menu.NONE is 0, so the settings item arrives in onOptionsItemSelected as id 0 and opens
		// the setup screen; the mode item uses id 1.
		menu.add(Menu.NONE, Menu.NONE, Menu.NONE, R.string.menu_setup).setIcon(R.drawable.ic_action_settings);
		menu.add(Menu.NONE, 1, Menu.NONE, R.string.converter_dlg_list_mode_title);
		
		Static.getVersionName(this).contains("T");
		
		return isSupportedMenu;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		
		case 0:
			
	        Intent i = new Intent(this, UnitConverterSetupAct.class);
	        startActivityForResult(i, 0);
	        break;
		
		// Opens the mode dialog built in onCreateDialog case 0.
		case 1:

			// 変換モード変更
			showDialog(0);
			break;
			
		case 4:
			
			Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pub:Example Publisher"));
			startActivity(viewIntent);
			break;
		}
		
		return false;
	}
}
