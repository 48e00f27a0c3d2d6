/*
 * Turns each calculator-widget button broadcast into an edit of the shared expression string kept
 * in MyWidgetProvider, then publishes a rebuilt widget layout. onReceive maps the broadcast action
 * to a button token and passes it to handleButton. handleButton vibrates for the time set in
 * preferences, then applies the token: clear, delete one character, open the function dialog, or
 * append. It shows the expression and, after anything but an operator, its evaluated preview.
 * Because handleButton inflates a fresh RemoteViews on every press, it binds every click
 * PendingIntent again before calling MyWidgetProvider.updateWidget. The app button skips
 * handleButton and opens the main calculator activity.
 */
package com.melnotro.calculator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.kaiboyule.c11120001.R;

@SuppressWarnings("deprecation")
public class MyWidgetIntentReceiver extends BroadcastReceiver {
	/**
	 * Set again on every press from the "VibrationWidget" preference, and 0 when that preference
	 * is "Off".
	 */
	private int vibrationDuration = 0; 
	/**
	 * Fetched again from the context on each press, so it only holds the reference from the last
	 * press.
	 */
	private Vibrator vibrator; 

    /**
     * Applies one button token to MyWidgetProvider.expression and republishes the widget.
     * textView1 shows the expression, and textView2 shows the preview or is blanked.
     */
    private void handleButton(Context context, String button) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.calc_widget);
        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(context);
        // An unset preference falls back to "35". Any value other than "Off" is parsed as a whole
        // number of milliseconds.
        String vibrationPref = SP.getString("VibrationWidget", "35");
        
        if (vibrationPref.equals("Off")) {
        	vibrationDuration = 0;
        }
        else {
        	vibrationDuration = Integer.parseInt(vibrationPref);
        }
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE); 
        // The vibration comes before the token is handled, so every press through handleButton
        // gives feedback, including clear, delete and function.
        vibrator.vibrate(vibrationDuration); 
		
        // "ac" empties both the expression line and the preview line.
        if (button.equals("ac")) {
            MyWidgetProvider.expression = "";
            remoteViews.setTextViewText(com.kaiboyule.c11120001.R.id.textView1, MyWidgetProvider.expression);
            remoteViews.setTextViewText(com.kaiboyule.c11120001.R.id.textView2, MyWidgetProvider.expression);
        } else if (button.equals("del")) {
        	String old = MyWidgetProvider.expression;
    		// Delete blanks the preview rather than evaluating the shortened expression.
    		remoteViews.setTextViewText(com.kaiboyule.c11120001.R.id.textView2, "");
    		
    		// A length of 0 or 1 ends as the empty string, so substring never gets a negative end
    		// index. For example, "7" becomes "" and "12+" becomes "12".
    		if (old.length()<=1) {
    			MyWidgetProvider.expression = "";
                remoteViews.setTextViewText(com.kaiboyule.c11120001.R.id.textView1, MyWidgetProvider.expression);
    		}
    		else {
    			MyWidgetProvider.expression = old.substring(0, old.length()-1);
                remoteViews.setTextViewText(com.kaiboyule.c11120001.R.id.textView1, MyWidgetProvider.expression);
    		}
        } 
        else if (button.equals("func")) {
    		Intent intent = new Intent(context, CustomDialog.class);
    		// NEW_TASK is needed because a broadcast receiver's context is not an activity.
    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // The expression is left unchanged. Only the expression line is set, so the preview
            // line shows the layout's own text after the update.
            remoteViews.setTextViewText(com.kaiboyule.c11120001.R.id.textView1, MyWidgetProvider.expression);
        } else {
            // Digits, ".", the plain "-" and the en dash "–" are appended exactly as given. For
            // example, "12" followed by "+" gives "12+".
            MyWidgetProvider.expression = MyWidgetProvider.expression + button;
            remoteViews.setTextViewText(com.kaiboyule.c11120001.R.id.textView1, MyWidgetProvider.expression);
            // A preview is skipped when the token is an operator, because the expression then ends
            // in one. Subtraction sends the en dash "–", so that is what is tested here. The plain
            // "-" from the sign button is still evaluated. For example, "12+" followed by "3"
            // gives "12+3", and textView2 shows evaluate("12+3","false").
            if (!button.equals("+") && !button.equals("/") && !button.equals("*") && !button.equals("–")) {
                // The shared evaluator gets its precision, number symbols and angle mode only in
                // MyWidgetProvider.onUpdate.
                remoteViews.setTextViewText(com.kaiboyule.c11120001.R.id.textView2, MyWidgetProvider.calculator.evaluate(MyWidgetProvider.expression,"false"));
            }
        }
        
        // A newly inflated RemoteViews carries none of the click handlers set in onUpdate.
        // updateWidget replaces the whole layout, so all twenty buttons must be bound here again
        // or they would stop responding.
        remoteViews.setOnClickPendingIntent(com.kaiboyule.c11120001.R.id.button0, MyWidgetProvider.getDigit0Intent(context));
        remoteViews.setOnClickPendingIntent(com.kaiboyule.c11120001.R.id.button1, MyWidgetProvider.getDigit1Intent(context));
        remoteViews.setOnClickPendingIntent(com.kaiboyule.c11120001.R.id.button2, MyWidgetProvider.getDigit2Intent(context));
        remoteViews.setOnClickPendingIntent(com.kaiboyule.c11120001.R.id.button3, MyWidgetProvider.getDigit3Intent(context));
        remoteViews.setOnClickPendingIntent(com.kaiboyule.c11120001.R.id.button4, MyWidgetProvider.getDigit4Intent(context));
        remoteViews.setOnClickPendingIntent(com.kaiboyule.c11120001.R.id.button5, MyWidgetProvider.getDigit5Intent(context));
        remoteViews.setOnClickPendingIntent(com.kaiboyule.c11120001.R.id.button6, MyWidgetProvider.getDigit6Intent(context));
        remoteViews.setOnClickPendingIntent(com.kaiboyule.c11120001.R.id.button7, MyWidgetProvider.getDigit7Intent(context));
        remoteViews.setOnClickPendingIntent(com.kaiboyule.c11120001.R.id.button8, MyWidgetProvider.getDigit8Intent(context));
        remoteViews.setOnClickPendingIntent(com.kaiboyule.c11120001.R.id.button9, MyWidgetProvider.getDigit9Intent(context));
        remoteViews.setOnClickPendingIntent(com.kaiboyule.c11120001.R.id.buttonAdd, MyWidgetProvider.getAddIntent(context));
        remoteViews.setOnClickPendingIntent(com.kaiboyule.c11120001.R.id.buttonSubtract, MyWidgetProvider.getSubtractIntent(context));
        remoteViews.setOnClickPendingIntent(com.kaiboyule.c11120001.R.id.buttonMultiply, MyWidgetProvider.getMultiplyIntent(context));
        remoteViews.setOnClickPendingIntent(com.kaiboyule.c11120001.R.id.buttonDivide, MyWidgetProvider.getDivideIntent(context));
        remoteViews.setOnClickPendingIntent(com.kaiboyule.c11120001.R.id.buttonToggleSign, MyWidgetProvider.getToggleSignIntent(context));
        remoteViews.setOnClickPendingIntent(com.kaiboyule.c11120001.R.id.buttonDecimalPoint, MyWidgetProvider.getDecimalPointIntent(context));
        remoteViews.setOnClickPendingIntent(com.kaiboyule.c11120001.R.id.buttondel, MyWidgetProvider.getDeleteIntent(context));
        remoteViews.setOnClickPendingIntent(com.kaiboyule.c11120001.R.id.buttonfunc, MyWidgetProvider.getFunctionIntent(context));
        remoteViews.setOnClickPendingIntent(com.kaiboyule.c11120001.R.id.buttonc, MyWidgetProvider.getClearIntent(context));
        remoteViews.setOnClickPendingIntent(com.kaiboyule.c11120001.R.id.buttonapp, MyWidgetProvider.getAppIntent(context));
        // Uses the application context, which outlives this broadcast.
        MyWidgetProvider.updateWidget(context.getApplicationContext(), remoteViews);
    }
 
    @Override
    public void onReceive(Context context, Intent intent) {
        // Each action string must match the one built by the matching getter in MyWidgetProvider.
        // The checks are separate ifs, but the strings are all different, so at most one branch
        // runs per broadcast. An unknown action does nothing.
        if (intent.getAction().equals("com.melnotro.calculator.ACTION_WIDGET_RECEIVER0")) {
        	handleButton(context, "0");
        }
        if (intent.getAction().equals("com.melnotro.calculator.ACTION_WIDGET_RECEIVER1")) {
            handleButton(context, "1");
        }
        if (intent.getAction().equals("com.melnotro.calculator.ACTION_WIDGET_RECEIVER2")) {
            handleButton(context, "2");
        }
        if (intent.getAction().equals("com.melnotro.calculator.ACTION_WIDGET_RECEIVER3")) {
            handleButton(context, "3");
        }
        if (intent.getAction().equals("com.melnotro.calculator.ACTION_WIDGET_RECEIVER4")) {
            handleButton(context, "4");
        }
        if (intent.getAction().equals("com.melnotro.calculator.ACTION_WIDGET_RECEIVER5")) {
            handleButton(context, "5");
        } 
        if (intent.getAction().equals("com.melnotro.calculator.ACTION_WIDGET_RECEIVER6")) {
            handleButton(context, "6");
        }
        if (intent.getAction().equals("com.melnotro.calculator.ACTION_WIDGET_RECEIVER7")) {
            handleButton(context, "7");
        }
        if (intent.getAction().equals("com.melnotro.calculator.ACTION_WIDGET_RECEIVER8")) {
            handleButton(context, "8");
        }
        if (intent.getAction().equals("com.melnotro.calculator.ACTION_WIDGET_RECEIVER9")) {
            handleButton(context, "9");
        }
        if (intent.getAction().equals("com.melnotro.calculator.ACTION_WIDGET_RECEIVERADD")) {
            handleButton(context, "+");
        }
        if (intent.getAction().equals("com.melnotro.calculator.ACTION_WIDGET_RECEIVERMIN")) {
            // Subtraction is sent as the en dash "–", which is different from the plain "-" sent
            // by the sign button.
            handleButton(context, "–");
        }
        if (intent.getAction().equals("com.melnotro.calculator.ACTION_WIDGET_RECEIVERDIV")) {
            handleButton(context, "/");
        }
        if (intent.getAction().equals("com.melnotro.calculator.ACTION_WIDGET_RECEIVERMUL")) {
            handleButton(context, "*");
        }
        if (intent.getAction().equals("com.melnotro.calculator.ACTION_WIDGET_RECEIVERSIGN")) {
            // Toggle sign appends a plain hyphen. Unlike the operators, this still triggers a
            // preview in handleButton.
            handleButton(context, "-");
        }
        if (intent.getAction().equals("com.melnotro.calculator.ACTION_WIDGET_RECEIVERPOINT")) {
            handleButton(context, ".");
        }
        if (intent.getAction().equals("com.melnotro.calculator.ACTION_WIDGET_RECEIVERDEL")) {
            handleButton(context, "del");
        }
        if (intent.getAction().equals("com.melnotro.calculator.ACTION_WIDGET_RECEIVERAC")) {
            handleButton(context, "ac");
        }
        if (intent.getAction().equals("com.melnotro.calculator.ACTION_WIDGET_RECEIVERFUNC")) {
    		handleButton(context, "func");
        }
        if (intent.getAction().equals("com.melnotro.calculator.ACTION_WIDGET_RECEIVERAPP")) {
        	// Opens the full calculator directly. There is no vibration, the expression is not
        	// changed and the widget is not refreshed.
        	Intent calculator = new Intent(context, CalculatorAct.class);
        	calculator.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(calculator);
        }
    }
}
