/*
 * Provides the calculator widget and holds the state the widget shares across broadcasts: the
 * typed expression and one ExpressionEvaluator. Both are static, so MyWidgetIntentReceiver can
 * read and change them. Each getter wraps a broadcast Intent that carries only one action string
 * into a PendingIntent. onUpdate and the receiver bind these to the layout's buttons, and the
 * receiver's onReceive maps each action back to a button token. onUpdate binds every button,
 * publishes the layout through updateWidget, and then sets the evaluator's precision, number
 * symbols and angle mode. The static fields last only as long as the app process, so the
 * expression survives between presses only while the process lives.
 */
package com.melnotro.calculator;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.kaiboyule.c11120001.R;

import java.text.DecimalFormatSymbols;

public class MyWidgetProvider extends AppWidgetProvider {

	/**
	 * Holds the text typed so far, which starts empty. In the code shown, only
	 * MyWidgetIntentReceiver.handleButton changes it.
	 */
	public static String expression = "";
	/**
	 * Assigned in onUpdate, together with remoteViews, from that call's context and layout.
	 */
	public static Context appContext;
	public static RemoteViews remoteViews;
	/**
	 * A single evaluator used by all widget instances. Its settings are assigned in onUpdate.
	 */
	public static ExpressionEvaluator calculator = new ExpressionEvaluator();
	public static String result="";
	
	/**
	 * Builds the click action for button0. The Intent has only an action, with no component and no
	 * extras. Every getter uses request code 0, but the PendingIntents stay separate because
	 * Intent matching compares the action. FLAG_UPDATE_CURRENT reuses an existing matching
	 * PendingIntent instead of adding another one on each call.
	 */
	public static PendingIntent getDigit0Intent(Context context) {
		Intent digit0Intent = new Intent();
		digit0Intent.setAction("com.melnotro.calculator.ACTION_WIDGET_RECEIVER0");
		PendingIntent digit0PendingIntent = PendingIntent.getBroadcast(context, 0, digit0Intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return digit0PendingIntent;
	}
	
	/**
	 * Pushes remoteViews to every placed instance of this provider at once, addressed by its
	 * ComponentName, and replaces the layout each one showed.
	 */
	public static void updateWidget(Context context, RemoteViews remoteViews) {
		ComponentName componentName = new ComponentName(context, MyWidgetProvider.class);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		appWidgetManager.updateAppWidget(componentName, remoteViews);
	}

	/**
	 * Same pattern as getDigit0Intent. The receiver turns this action into the token "1".
	 */
	public static PendingIntent getDigit1Intent(Context context) {
		Intent digit1Intent = new Intent();
		digit1Intent.setAction("com.melnotro.calculator.ACTION_WIDGET_RECEIVER1");
		PendingIntent digit1PendingIntent = PendingIntent.getBroadcast(context, 0, digit1Intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return digit1PendingIntent;
	}

	/**
	 * Same pattern; the receiver maps this action to the token "2".
	 */
	public static PendingIntent getDigit2Intent(Context context) {
		Intent digit2Intent = new Intent();
		digit2Intent.setAction("com.melnotro.calculator.ACTION_WIDGET_RECEIVER2");
		PendingIntent digit2PendingIntent = PendingIntent.getBroadcast(context, 0, digit2Intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return digit2PendingIntent;
	}

	/**
	 * Same pattern; the receiver maps this action to the token "3".
	 */
	public static PendingIntent getDigit3Intent(Context context) {
		Intent digit3Intent = new Intent();
		digit3Intent.setAction("com.melnotro.calculator.ACTION_WIDGET_RECEIVER3");
		PendingIntent digit3PendingIntent = PendingIntent.getBroadcast(context, 0, digit3Intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return digit3PendingIntent;
	}

	/**
	 * Same pattern; the receiver maps this action to the token "4".
	 */
	public static PendingIntent getDigit4Intent(Context context) {
		Intent digit4Intent = new Intent();
		digit4Intent.setAction("com.melnotro.calculator.ACTION_WIDGET_RECEIVER4");
		PendingIntent digit4PendingIntent = PendingIntent.getBroadcast(context, 0, digit4Intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return digit4PendingIntent;
	}

	/**
	 * Same pattern; the receiver maps this action to the token "5".
	 */
	public static PendingIntent getDigit5Intent(Context context) {
		Intent digit5Intent = new Intent();
		digit5Intent.setAction("com.melnotro.calculator.ACTION_WIDGET_RECEIVER5");
		PendingIntent digit5PendingIntent = PendingIntent.getBroadcast(context, 0, digit5Intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return digit5PendingIntent;
	}

	/**
	 * Same pattern; the receiver maps this action to the token "6".
	 */
	public static PendingIntent getDigit6Intent(Context context) {
		Intent digit6Intent = new Intent();
		digit6Intent.setAction("com.melnotro.calculator.ACTION_WIDGET_RECEIVER6");
		PendingIntent digit6PendingIntent = PendingIntent.getBroadcast(context, 0, digit6Intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return digit6PendingIntent;
	}

	/**
	 * Same pattern; the receiver maps this action to the token "7".
	 */
	public static PendingIntent getDigit7Intent(Context context) {
		Intent digit7Intent = new Intent();
		digit7Intent.setAction("com.melnotro.calculator.ACTION_WIDGET_RECEIVER7");
		PendingIntent digit7PendingIntent = PendingIntent.getBroadcast(context, 0, digit7Intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return digit7PendingIntent;
	}

	/**
	 * Same pattern; the receiver maps this action to the token "8".
	 */
	public static PendingIntent getDigit8Intent(Context context) {
		Intent digit8Intent = new Intent();
		digit8Intent.setAction("com.melnotro.calculator.ACTION_WIDGET_RECEIVER8");
		PendingIntent digit8PendingIntent = PendingIntent.getBroadcast(context, 0, digit8Intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return digit8PendingIntent;
	}

	/**
	 * Same pattern; the receiver maps this action to the token "9".
	 */
	public static PendingIntent getDigit9Intent(Context context) {
		Intent digit9Intent = new Intent();
		digit9Intent.setAction("com.melnotro.calculator.ACTION_WIDGET_RECEIVER9");
		PendingIntent digit9PendingIntent = PendingIntent.getBroadcast(context, 0, digit9Intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return digit9PendingIntent;
	}
	
	/**
	 * The receiver maps this action to "ac", which empties both the expression and the preview.
	 */
	public static PendingIntent getClearIntent(Context context) {
		Intent clearIntent = new Intent();
		clearIntent.setAction("com.melnotro.calculator.ACTION_WIDGET_RECEIVERAC");
		PendingIntent clearPendingIntent = PendingIntent.getBroadcast(context, 0, clearIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		return clearPendingIntent;
	}
	
	/**
	 * The receiver answers this action by starting CalculatorAct, without touching the expression.
	 */
	public static PendingIntent getAppIntent(Context context) {
		Intent appIntent = new Intent();
		appIntent.setAction("com.melnotro.calculator.ACTION_WIDGET_RECEIVERAPP");
		PendingIntent appPendingIntent = PendingIntent.getBroadcast(context, 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		return appPendingIntent;
	}
	
	/**
	 * Maps to the token "+". Because it is an operator, no preview is computed.
	 */
	public static PendingIntent getAddIntent(Context context) {
		Intent addIntent = new Intent();
		addIntent.setAction("com.melnotro.calculator.ACTION_WIDGET_RECEIVERADD");
		PendingIntent addPendingIntent = PendingIntent.getBroadcast(context, 0, addIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		return addPendingIntent;
	}
	
	/**
	 * Maps to "del", which drops the last character of the expression.
	 */
	public static PendingIntent getDeleteIntent(Context context) {
		Intent deleteIntent = new Intent();
		deleteIntent.setAction("com.melnotro.calculator.ACTION_WIDGET_RECEIVERDEL");
		PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		return deletePendingIntent;
	}
	
	/**
	 * Maps to the operator token "/".
	 */
	public static PendingIntent getDivideIntent(Context context) {
		Intent divideIntent = new Intent();
		divideIntent.setAction("com.melnotro.calculator.ACTION_WIDGET_RECEIVERDIV");
		PendingIntent dividePendingIntent = PendingIntent.getBroadcast(context, 0, divideIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		return dividePendingIntent;
	}
	
	/**
	 * Maps to "func", which starts CustomDialog as a new task.
	 */
	public static PendingIntent getFunctionIntent(Context context) {
		Intent functionIntent = new Intent();
		functionIntent.setAction("com.melnotro.calculator.ACTION_WIDGET_RECEIVERFUNC");
		PendingIntent functionPendingIntent = PendingIntent.getBroadcast(context, 0, functionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		return functionPendingIntent;
	}
	
	/**
	 * Maps to the en dash "–", not the plain hyphen used for toggling the sign.
	 */
	public static PendingIntent getSubtractIntent(Context context) {
		Intent subtractIntent = new Intent();
		subtractIntent.setAction("com.melnotro.calculator.ACTION_WIDGET_RECEIVERMIN");
		PendingIntent subtractPendingIntent = PendingIntent.getBroadcast(context, 0, subtractIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		return subtractPendingIntent;
	}
	
	/**
	 * Maps to the operator token "*".
	 */
	public static PendingIntent getMultiplyIntent(Context context) {
		Intent multiplyIntent = new Intent();
		multiplyIntent.setAction("com.melnotro.calculator.ACTION_WIDGET_RECEIVERMUL");
		PendingIntent multiplyPendingIntent = PendingIntent.getBroadcast(context, 0, multiplyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		return multiplyPendingIntent;
	}
	
	/**
	 * Maps to "." for the decimal point, which matches the '.' separator set in onUpdate.
	 */
	public static PendingIntent getDecimalPointIntent(Context context) {
		Intent decimalPointIntent = new Intent();
		decimalPointIntent.setAction("com.melnotro.calculator.ACTION_WIDGET_RECEIVERPOINT");
		PendingIntent decimalPointPendingIntent = PendingIntent.getBroadcast(context, 0, decimalPointIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		return decimalPointPendingIntent;
	}
	
	/**
	 * Maps to a plain "-". Unlike the operator tokens, this still gets a preview evaluation.
	 */
	public static PendingIntent getToggleSignIntent(Context context) {
		Intent toggleSignIntent = new Intent();
		toggleSignIntent.setAction("com.melnotro.calculator.ACTION_WIDGET_RECEIVERSIGN");
		PendingIntent toggleSignPendingIntent = PendingIntent.getBroadcast(context, 0, toggleSignIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		return toggleSignPendingIntent;
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// No text is set on this layout, so both lines show the layout's own text even if
		// expression still holds characters.
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.calc_widget);
  
		remoteViews.setOnClickPendingIntent(com.kaiboyule.c11120001.R.id.button0, getDigit0Intent(context));
		remoteViews.setOnClickPendingIntent(com.kaiboyule.c11120001.R.id.button1, getDigit1Intent(context));
		remoteViews.setOnClickPendingIntent(com.kaiboyule.c11120001.R.id.button2, getDigit2Intent(context));
		remoteViews.setOnClickPendingIntent(com.kaiboyule.c11120001.R.id.button3, getDigit3Intent(context));
		remoteViews.setOnClickPendingIntent(com.kaiboyule.c11120001.R.id.button4, getDigit4Intent(context));
		remoteViews.setOnClickPendingIntent(com.kaiboyule.c11120001.R.id.button5, getDigit5Intent(context));
		remoteViews.setOnClickPendingIntent(com.kaiboyule.c11120001.R.id.button6, getDigit6Intent(context));
		remoteViews.setOnClickPendingIntent(com.kaiboyule.c11120001.R.id.button7, getDigit7Intent(context));
		remoteViews.setOnClickPendingIntent(com.kaiboyule.c11120001.R.id.button8, getDigit8Intent(context));
		remoteViews.setOnClickPendingIntent(com.kaiboyule.c11120001.R.id.button9, getDigit9Intent(context));
		remoteViews.setOnClickPendingIntent(com.kaiboyule.c11120001.R.id.buttonAdd, getAddIntent(context));
		remoteViews.setOnClickPendingIntent(com.kaiboyule.c11120001.R.id.buttonSubtract, getSubtractIntent(context));
		remoteViews.setOnClickPendingIntent(com.kaiboyule.c11120001.R.id.buttonMultiply, getMultiplyIntent(context));
		remoteViews.setOnClickPendingIntent(com.kaiboyule.c11120001.R.id.buttonDivide, getDivideIntent(context));
		remoteViews.setOnClickPendingIntent(com.kaiboyule.c11120001.R.id.buttonToggleSign, getToggleSignIntent(context));
		remoteViews.setOnClickPendingIntent(com.kaiboyule.c11120001.R.id.buttonDecimalPoint, getDecimalPointIntent(context));
		remoteViews.setOnClickPendingIntent(com.kaiboyule.c11120001.R.id.buttondel, getDeleteIntent(context));
		remoteViews.setOnClickPendingIntent(com.kaiboyule.c11120001.R.id.buttonfunc, getFunctionIntent(context));
		remoteViews.setOnClickPendingIntent(com.kaiboyule.c11120001.R.id.buttonc, getClearIntent(context));
		remoteViews.setOnClickPendingIntent(com.kaiboyule.c11120001.R.id.buttonapp, getAppIntent(context));
		// The layout is published before the evaluator is configured. Evaluation only happens on
		// later button presses in the receiver.
		updateWidget(context, remoteViews);
		
		// The symbols start from the default locale and are overridden, so the decimal separator
		// is '.' and the grouping separator is ',' whatever the device locale.
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator('.');
		symbols.setGroupingSeparator(',');
		appContext = context;
		MyWidgetProvider.remoteViews = remoteViews;
		// Precision is fixed at "10" here. The Rounding preference handled in SettingsActivity
		// changes CalculatorFragment's evaluator, not this one.
		calculator.precision = "10";
		calculator.symbols = symbols;
		calculator.angleMode = "DEG";
	}
}
