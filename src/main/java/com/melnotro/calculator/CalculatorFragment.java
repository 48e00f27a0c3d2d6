/*
 * Turns keypad presses into an expression in CalculatorAct.displayField and keeps a live result in
 * CalculatorAct.inputField. onClick inserts each key at the cursor and adds implicit * signs
 * between adjacent operands. It then calls updateDisplay, which rewrites percent terms with
 * applyPercent and either evaluates through the shared ExpressionEvaluator or, once the x key has
 * set graphMode, plots through GraphFragment. Most state is static and shared with the dialogs and
 * memory listeners, and onCreateView must run before any handler because it creates the vibrator,
 * evaluator and preferences they use. AC records the expression in a bounded history, clears both
 * fields and leaves the result pending for the next operator.
 */
package com.melnotro.calculator;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Toast;

import com.kaiboyule.c11120001.R;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public final class CalculatorFragment extends Fragment implements View.OnClickListener
{
	/**
	 * Created in onCreateView and configured there with separators, angle mode and precision;
	 * ChangeAngleMode and updateDisplay rely on it being set.
	 */
	public static ExpressionEvaluator evaluator;
	/**
	 * Includes "." and the variable "x", so the implicit-multiply checks in onClick treat both as
	 * parts of an operand.
	 */
	private final String digitChars = "0123456789.x";
	/**
	 * Minus is the en dash "–", not the hyphen that the (-) key inserts, so only the en dash
	 * counts as subtraction here and in applyPercent.
	 */
	private final String operatorChars = "+–*/^";

	/**
	 * True once a separator has been typed in the current number, which blocks a second one;
	 * operators, AC and delete reset or recompute it.
	 */
	boolean decimalEntered = false;
	/**
	 * Raised by "(", "√(" and function names from the dialog, lowered by ")", adjusted by delete
	 * and reset to 0 on AC or when the display empties.
	 */
	public int openBrackets = 0;
	public DecimalFormatSymbols decimalSymbols;
	public static int vibrationMs = 30;
	public static int historySize = 10;
	private String pressedKey = "";
	/**
	 * Last evaluated text; AC carries it into history and into the display for the next operator,
	 * and the store dialog saves it.
	 */
	public static String result = "";
	/**
	 * Set by AC; the next operator key puts result into the display, and any other key clears the
	 * flag.
	 */
	public static boolean resultPending = false;
	public static String angleMode = "DEG";
	/**
	 * Parallel lists kept oldest first and capped at historySize by storeResult; index i of the
	 * texts matches index i of the values.
	 */
	public static ArrayList<String> historyTexts = new ArrayList<String>(
			historySize);
	public static ArrayList<Double> historyValues = new ArrayList<Double>(
			historySize);
	/**
	 * Once true, updateDisplay plots instead of evaluating; AC and emptying the display by delete
	 * turn it off.
	 */
	public static boolean graphMode = false;
	/**
	 * Set when an operator is typed with the cursor at the end, so that key press skips
	 * re-evaluating an expression that ends in an operator; reset at the end of each onClick.
	 */
	public static boolean cursorAtEnd = false;
	public static View rootView;
	public static View panelView;
	public static int counter = 0;
	public static int spareCounter = 0;
	public static SharedPreferences prefs;
	public static AlertDialog dialog;
	static Vibrator vibrator;
	/**
	 * Character before the cursor. "y" is written after clears and when the cursor is at the
	 * start, and it matches none of the operator or operand checks.
	 */
	String prevChar = " ";
	private String nextChar = " ";
	/**
	 * Set when the pressed key lands directly before an operand; after the key's text is inserted,
	 * onClick adds a "*" and clears this flag.
	 */
	private boolean implicitMultiply = false;


	public final void decrementBrackets()
	{
		openBrackets--;
	}

	public final void incrementBrackets()
	{
		openBrackets++;
	}

	/**
	 * Flips the stored AngleMode between DEG and RAD, reads it back, passes it to the evaluator
	 * and re-evaluates the current display. A value other than DEG or RAD is left unchanged and
	 * only reread.
	 */
	public static String ChangeAngleMode()
	{
		vibrator.vibrate(vibrationMs);
		if(angleMode.equals("DEG"))
		{
			CalculatorAct.putString("AngleMode", "RAD");
		}
		else if(angleMode.equals("RAD"))
		{
			CalculatorAct.putString("AngleMode", "DEG");
		}
		
		angleMode = CalculatorAct.getStringSetting("AngleMode");
		evaluator.angleMode = angleMode;
		updateDisplay(CalculatorAct.displayField.getText().toString());
		return angleMode;
	}
	
	public static int getVibrationMs()
	{
		return vibrationMs;
	}

	/**
	 * Type 1 lists trig functions, type 2 the log group, anything else the full list. Functions
	 * insert "name(" and raise openBrackets; e^x inserts "e^", while pi and ^ are inserted as
	 * plain text with no bracket.
	 */
	private Dialog createFunctionDialog(int dialogType)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(CalculatorAct.activity,
				android.R.style.Theme_DeviceDefault_Dialog));
		final CharSequence[] fxItems = { "sin", "cos", "tan", "asin", "acos",
				"atan" };
		final CharSequence[] logItems = { "log", "ln", "e^x" };
		final CharSequence[] completeItems = { "sin", "cos", "tan", "asin",
				"acos", "atan", "log", "pi", "^" };
		final CharSequence[] items;
		if(dialogType == 1)
		{
			items = fxItems;
		}
		else if(dialogType == 2)
		{
			items = logItems;
		}
		else
		{
			items = completeItems;
		}

		builder.setTitle(R.string.calc_select_fx).setItems(items,
			new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int item)
				{
					if(items[item].equals("e^x") || items[item].equals("pi") ||
							items[item].equals("^"))
					{
						if(items[item].equals("e^x")) {
							insertText("e^");			
						} else {
							insertText("" + items[item]);	
						}
						
					}
					else
					{
						insertText(items[item] + "(");
						openBrackets++;						
					}
				}
			}
		).setNegativeButton(R.string.btn_cancel,
			new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					return;
				}
			}
		);
		return builder.create();
	}

	/**
	 * "Add new" choice: plots the display expression with commas turned to dots on top of existing
	 * series, and a checked box stores "Always append" under GraphAdding.
	 */
	final class AppendGraphListener implements DialogInterface.OnClickListener
	{
		final private CheckBox checkBox;

		AppendGraphListener(CheckBox chkBox)
		{
			checkBox = chkBox;
		}

		public void onClick(DialogInterface dialog, int id)
		{
			GraphFragment.plotExpression(CalculatorAct.displayField
					.getText().toString().replace(",", "."));
			if(checkBox.isChecked())
			{
				CalculatorAct.putString("GraphAdding", "Always append");
			}
			dialog.dismiss();
		}
	}

	/**
	 * "Override" choice: clears the series before plotting; a checked box stores "Always override"
	 * under GraphAdding.
	 */
	final class OverrideGraphListener implements
			DialogInterface.OnClickListener
	{
		final private CheckBox checkBox;

		OverrideGraphListener(CheckBox chkBox)
		{
			checkBox = chkBox;
		}

		public void onClick(DialogInterface dialog, int id)
		{
			GraphFragment.clearSeries();
			GraphFragment.plotExpression(CalculatorAct.displayField
					.getText().toString().replace(",", "."));
			if(checkBox.isChecked())
			{
				CalculatorAct.putString("GraphAdding", "Always override");
			}
			dialog.dismiss();
		}
	}

	/**
	 * Replaces "base op value%" ending at index pPos with one number. For "200+10%", the scan back
	 * from the % gives value 10, the sign '+', and the base 200 starting at index 0. It computes
	 * 200 + 2*10 = 220.0 and returns "220.0" followed by the text after the %.
	 */
	private static String applyPercent(String str, int pPos)
	{
		double value = 0;
		int pos = pPos;
		int numBegin = 0;
		String words = str;

		try
		{
			while(pos > 0 && "0123456789.".indexOf(words.charAt(pos - 1)) != -1) pos--;
			value = Double.parseDouble(words.substring(pos, pPos));
		} catch(NumberFormatException e)
		{
			return null;
		}

		// A percent number at index 0 has no operator or base before it, so there is nothing to
		// apply it to.
		if(pos != 0)
		{
			pos--;
		}
		else
		{
			return null;
		}

		char sign;
		sign = words.charAt(pos);
		int signPos = pos;
		pos--;
		numBegin = pos + 1;
		while(pos != -1)
		{
			if("0123456789.".indexOf(words.charAt(pos)) == -1)
			{
				break;
			}
			pos--;
			numBegin--;
		}
		// An empty base, as in "(10%" where the sign is "(", fails to parse and returns null.
		try
		{
			double tempdouble = Double
					.parseDouble(words.substring(numBegin, signPos));
			// / divides the base by the fraction, * takes the fraction of the base, – and +
			// subtract or add that fraction of the base: 200–10% gives 180.0. Any other sign
			// character keeps only the base.
			if(sign == '/')
			{
				value = tempdouble / (value / 100);
			}
			else if(sign == '*')
			{
				value = value / 100 * tempdouble;
			}
			else if(sign == '–')
			{
				value = (tempdouble / 100 * value - tempdouble) * -1;
			}
			else if(sign == '+')
			{
				value = tempdouble + (tempdouble / 100) * value;
			}
			else
			{
				value = tempdouble;
			}
		} catch(NumberFormatException e)
		{
			return null;
		}
		return words.substring(0, numBegin).concat(value + "")
				.concat(words.substring(pPos + 1, words.length()));
	}

	/**
	 * Turns the display text into a result or a plot. Commas become dots, each % not followed by a
	 * digit is rewritten by applyPercent, then the text is plotted in graphMode or evaluated and
	 * shown in inputField, with commas when the Format flag is off.
	 */
	public static void updateDisplay(String expression)
	{
		int currPos = -1;
		String temp = expression.replace(",", ".");
		String tempStr = null;

		while(temp.indexOf("%", currPos + 1) != -1)
		{
			currPos = temp.indexOf("%", currPos + 1);
			if(temp.length() > currPos + 1)
			{
				// A digit right after % is skipped, so such a % is left for the evaluator.
				if(Character.isDigit(temp.charAt(currPos + 1)))
				{
					continue;
				}
			}
			tempStr = applyPercent(temp, currPos);
			if(tempStr != null)
			{
				temp = tempStr;
				// Rescan from the start because the replacement changes the length and the
				// positions after it.
				currPos = -1;
			}
		}
		if(graphMode)
		{
			GraphFragment.plotExpression(temp);
			CalculatorAct.inputField.setText(""
					+ CalculatorAct.activity.getResources().getString(
							R.string.calc_swipe_to_graphview) + " ");
		}
		else
		{
			result = evaluator.evaluate(temp, "false");
			if(!CalculatorAct.getFlag("Format"))
			{
				result = result.replace(".", ",");
			}
			CalculatorAct.inputField.setText(result);
		}
	}

	/**
	 * Builds reversed copies of both history lists so the dialog shows newest first and an item
	 * index points to the same entry in values. Choosing an item inserts its number, moves the
	 * cursor to the end, clears resultPending and re-evaluates unless cursorAtEnd. With no
	 * history, only a toast is shown.
	 */
	public static void showHistory()
	{
		CharSequence[] items = historyTexts
				.toArray(new CharSequence[historyTexts.size()]);
		final ArrayList<String> Strings = new ArrayList<String>(
				historyTexts.size());
		for(int i = historyTexts.size() - 1; i >= 0; i--)
		{
			Strings.add(items[i].toString());
		}
		final ArrayList<Double> values = new ArrayList<Double>(
				historyValues.size());
		for(int i = historyValues.size() - 1; i >= 0; i--)
		{
			values.add(historyValues.get(i));
		}
		final CharSequence[] selectItems = (CharSequence[]) Strings
				.toArray(new CharSequence[Strings.size()]);
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(CalculatorAct.activity,
				android.R.style.Theme_DeviceDefault_Dialog));
		builder.setTitle("Choose from history");
		builder.setItems(selectItems, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int item)
			{
				if(!CalculatorAct.getFlag("Format"))
				{
					String temp = values.get(item).toString();
					temp = temp.replace(".", ",");
					insertText(temp + "");
				}
				else
				{
					insertText(values.get(item).toString() + "");
				}
				CalculatorAct.displayField
						.setSelection(CalculatorAct.displayField.getText()
								.length());
				clearResultPending();
				if(!cursorAtEnd)
				{
					updateDisplay(CalculatorAct.displayField.getText()
							.toString());
				}
			}
		});
		builder.setCancelable(true);
		dialog = builder.create();
		if(historyTexts.size() > 0)
		{
			dialog.show();
		}
		else
		{
			Toast.makeText(CalculatorAct.activity.getApplicationContext(),
					R.string.calc_no_hist_values, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Replaces the current selection with text, or inserts it at the cursor when nothing is
	 * selected. Min/max handle a selection made backwards, and a negative position from a field
	 * with no cursor is clamped to 0.
	 */
	public static void insertText(String text)
	{
		int start = Math.max(CalculatorAct.displayField.getSelectionStart(), 0);
		int end = Math.max(CalculatorAct.displayField.getSelectionEnd(), 0);
		CalculatorAct.displayField.getText().replace(Math.min(start, end),
				Math.max(start, end), text, 0, text.length());
	}

	public static void clearResultPending()
	{
		resultPending = false;
	}

	/**
	 * Resets the five memory slots A to E to "0" in the settings and confirms with a toast.
	 */
	public static void clearMemory()
	{
		vibrator.vibrate(vibrationMs);
		CalculatorAct.putString("A", "0");
		CalculatorAct.putString("B", "0");
		CalculatorAct.putString("C", "0");
		CalculatorAct.putString("D", "0");
		CalculatorAct.putString("E", "0");
		Toast.makeText(
				CalculatorAct.activity.getApplicationContext(),
				R.string.calc_mem_cleared, Toast.LENGTH_SHORT).show();

	}

	/**
	 * Appends "expression = result" and its numeric value to history. When the lists are full,
	 * both are rebuilt without entry 0, so 10 entries with historySize 10 stay at 10. If the
	 * result doesn't parse as a double, the exception is caught and no text entry is added.
	 */
	private static void storeResult()
	{
		result = result.replaceAll(",", ".");
		try
		{
			if(historyTexts.size() < historySize)
			{
				historyValues.add(Double.parseDouble(result));
				historyTexts.add(CalculatorAct.displayField.getText()
						.toString() + " = " + result);
			}
			else
			{
				ArrayList<Double> oldValues = historyValues;
				historyValues = null;
				historyValues = new ArrayList<Double>(historySize);

				for(int i = 1; i < historySize; i++)
				{
					historyValues.add(oldValues.get(i));
				}
				historyValues.add(Double.parseDouble(result));

				CharSequence[] items = historyTexts
						.toArray(new CharSequence[historyTexts.size()]);
				historyTexts = null;
				historyTexts = new ArrayList<String>(historySize);

				for(int i = 1; i < historySize; i++)
				{
					historyTexts.add(items[i].toString());
				}
				historyTexts.add(CalculatorAct.displayField.getText()
						.toString() + " = " + result);
			}

		} catch(NumberFormatException e)
		{
			return;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		CalculatorAct.styleButtons();
		// Buttons are styled before the super call, once the activity exists.
		super.onActivityCreated(savedInstanceState);
	}

	public void onClick(View v)
	{
		vibrator.vibrate(vibrationMs);
		// Every keypad button routes here; the key is identified by its label text.
		pressedKey = ((Button) v).getText().toString();

		try
		{
			// Reads the character before the cursor. At cursor 0, substring(-1, 0) throws and
			// prevChar becomes "y"; on an empty display prevChar keeps its last value.
			if(CalculatorAct.displayField.getText().toString().length() > 0)
			{
				prevChar = CalculatorAct.displayField.getText().toString()
						.substring(
								CalculatorAct.displayField.getSelectionStart() - 1,
								CalculatorAct.displayField.getSelectionStart());

			}
		} catch(StringIndexOutOfBoundsException e)
		{
			prevChar = "y";
		}

		// When the cursor is at the end, there is no next character.
		if(CalculatorAct.displayField.getSelectionStart() < CalculatorAct.displayField
				.getText().toString().length())
		{
			nextChar = CalculatorAct.displayField.getText().toString()
					.substring(
							CalculatorAct.displayField.getSelectionStart(),
							CalculatorAct.displayField.getSelectionStart() + 1);
		}
		else
		{
			nextChar = " ";
		}

		// Ignores an operator typed right next to the same operator on either side of the cursor,
		// so "5+" then "+" does nothing; a different operator is still inserted.
		if((prevChar.equals("+") && pressedKey.equals("+"))
				|| (prevChar.equals("–") && pressedKey
						.equals("–"))
				|| (prevChar.equals("*") && pressedKey
						.equals("*"))
				|| (prevChar.equals("/") && pressedKey
						.equals("/"))
				|| (nextChar.equals("+") && pressedKey
						.equals("+"))
				|| (nextChar.equals("–") && pressedKey
						.equals("–"))
				|| (nextChar.equals("*") && pressedKey
						.equals("*"))
				|| (nextChar.equals("/") && pressedKey
						.equals("/")))
		{
			return;
		}
		
		// Pressing x, ")" or π with an operand, "(", % or π right after the cursor asks for a "*"
		// after the key's text.
		if((nextChar.equals("(") || digitChars.contains(nextChar)
							|| nextChar.equals("%") || nextChar.equals("π") )
						&& (pressedKey.equals("x") || pressedKey.equals(")")
								|| pressedKey.equals("π") ) )
		{
			implicitMultiply = true;
			
		}

		// An operand, ")", %, π, ² or x before the cursor gets "*" inserted ahead of a new x, "(",
		// π, function or √: "2" then "(" gives "2*(". For the trig key the "*" goes in before its
		// dialog opens.
		if( (prevChar.equals(")") || digitChars.contains(prevChar) 
				|| prevChar.equals("%") || prevChar.equals("π")          
				|| prevChar.equals("²") || prevChar.equals("x") )

				&&   (pressedKey.equals("x") || pressedKey.equals("(") 
				|| pressedKey.equals("π") || pressedKey.equals("trig")
				|| pressedKey.equals("func") || pressedKey.equals("√") ))
		{
			
			insertText("*");
		}
		
		// A digit or "." typed after ")", π, ² or x also gets a "*" first: "π" then "2" gives
		// "π*2".
		if( (prevChar.equals(")") || prevChar.equals("π") || prevChar.equals("²") ||
				prevChar.equals("x"))
				&&   (digitChars.contains(pressedKey) && !pressedKey.equals("x") ))
		{
			
			insertText("*");
		}
		
		// The x key switches to graphing. The GraphAdding setting either clears the old series, or
		// asks through a dialog whose buttons replot; the x itself is inserted further down.
		if( (pressedKey.equals("x") )             
				               )
			{
						if(CalculatorAct.getStringSetting("GraphAdding").equals("Always override"))
						{
							GraphFragment.clearSeries();
							
						}
						if(CalculatorAct.getStringSetting("GraphAdding").equals("Always ask"))
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(
									new ContextThemeWrapper(
											CalculatorAct.activity,
											android.R.style.Theme_DeviceDefault_Dialog));
							LayoutInflater inflater = LayoutInflater
									.from(CalculatorAct.activity);
							View layout = inflater.inflate(
									R.layout.calc_graph_dialog, null);
							CheckBox chkBox = (CheckBox) layout
									.findViewById(R.id.checkBox1);
							builder.setView(layout);
							builder.setTitle(R.string.calc_add_graphs);
							builder.setMessage(R.string.calc_add_new_override);
							builder.setPositiveButton(
									R.string.calc_override,
									new OverrideGraphListener(chkBox));
							builder.setNegativeButton(
									R.string.calc_add_new,
									new AppendGraphListener(chkBox));
							Dialog dialog = builder.create();
							dialog.setCanceledOnTouchOutside(false);
							dialog.show();
						}
				graphMode = true;
			}
		

		if(operatorChars.contains(pressedKey))
		{
			decimalEntered = false;
		}
		// A second separator in the same number is dropped.
		if(pressedKey.equals(".") && decimalEntered)
		{ 
			return;
		}

		if(pressedKey.equals(".") && !decimalEntered)
		{
			// The Format flag picks "." or "," as the separator, matching decimalSymbols in
			// onCreateView.
			if(CalculatorAct.getFlag("Format"))
			{
				insertText(".");
			}
			else
			{
				insertText(",");
			}
			decimalEntered = true;


		}
		else if(pressedKey.equals("AC"))
		{		
			// AC acts as equals-and-clear. The expression and the current result go into history
			// when not graphing, result is re-evaluated from inputField unless it holds the error
			// text, and then both fields and the bracket, graph and decimal state are cleared.
			resultPending = true;
			if(!result.equals("Error in expression"))
			{

				if(!graphMode && CalculatorAct.displayField.length() > 0)
				{
					storeResult();
				}
				result = evaluator.evaluate(
					CalculatorAct.inputField.getText().toString(), "false");
			}
			decimalEntered = false;
			// Series are saved before graphMode is turned off.
			if(graphMode) GraphFragment.saveSeries();
			CalculatorAct.displayField.setText("");
			CalculatorAct.inputField.setText("");
			graphMode = false;
			openBrackets = 0;
			prevChar="y";

		}
		else if(pressedKey.equals("trig"))
		{
			Dialog dialog = createFunctionDialog(1);
			dialog.show();
		}
		else if(pressedKey.equals("log"))
		{
			Dialog dialog = createFunctionDialog(2);
			dialog.show();
		}
		else
		{
			if(pressedKey.equals("+") || pressedKey.equals("–")
					|| pressedKey.equals("*") || pressedKey.equals("/")
					|| pressedKey.equals("^"))
			{
				// After AC, an operator continues from the pending result: with result "12",
				// pressing "+" sets the display to "12" and then inserts "+", giving "12+".
				if(resultPending && !result.equals("Error in expression"))
				{
					CalculatorAct.displayField.setText(result);
					resultPending = false;
					CalculatorAct.displayField
							.setSelection(CalculatorAct.displayField.length());
				}
				if(CalculatorAct.displayField.getSelectionStart() == CalculatorAct.displayField
						.length())
				{
					cursorAtEnd = true;
				}
			}
			else
			{
				// Any non-operator key clears the pending result, so the next operator no longer
				// pulls it into the display.
				resultPending = false;
			}

			if (pressedKey.equals("(") ) {
				incrementBrackets();
			}
			if (pressedKey.equals(")") ) {
				decrementBrackets();
			}
			// Maps key labels to inserted text: √ opens "√(" and counts the bracket, x² inserts
			// "²", and (-) inserts a hyphen for a negative sign; other labels are inserted as they
			// are.
			if(pressedKey.equals("π"))
			{
				insertText("π");
			}
			else if(!digitChars.contains(pressedKey))
			{
				if(pressedKey.equals("√"))
				{
					insertText("√(");
					incrementBrackets();
				}
				else if(pressedKey.equals("x²"))
				{
					insertText("²");
				} else if(pressedKey.equals("(-)")) {
					insertText("-");
				} else {
					insertText(pressedKey);
				}
			}
			else
			{
				insertText(pressedKey);
			}
			// A second insertText call adds "*" at the cursor once the key's text is in.
			if(implicitMultiply) {
				insertText("*");
			}
		
			// Skips evaluating when an operator was just added at the end; both per-press flags
			// are then reset for the next key.
			if(!cursorAtEnd)
			{
				updateDisplay(CalculatorAct.displayField.getText().toString());
			}
			cursorAtEnd = false;
			implicitMultiply = false;
		}
	}

	/**
	 * Inflates the keypad and panel views, creates the static vibrator, preferences and evaluator,
	 * and reads the settings that configure them. Vibration "Off" gives 0 ms; any other value and
	 * the history setting go through Integer.parseInt, which throws on non-numeric text. Keypad
	 * buttons route to onClick, while delete, store, recall and memory-clear get their own
	 * listeners.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.calc_keypad, container, false);
		panelView = inflater.inflate(R.layout.calc_main, container, false);
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		
		vibrator = (Vibrator) getActivity().getSystemService(
				Context.VIBRATOR_SERVICE);
		decimalSymbols = new DecimalFormatSymbols();
		evaluator = new ExpressionEvaluator();

		if(CalculatorAct.getStringSetting("Vibration").equals("Off"))
		{
			vibrationMs = 0;
		}
		else
		{
			vibrationMs = Integer.parseInt(CalculatorAct
					.getStringSetting("Vibration"));
		}
		angleMode = CalculatorAct.getStringSetting("AngleMode");
		historySize = Integer.parseInt(CalculatorAct.getStringSetting("history"));

		if(CalculatorAct.getFlag("Theme"))
		{
			((ImageButton) rootView.findViewById(R.id.buttondel))
					.setImageResource(R.drawable.ic_action_backspace_light);
		}
		// With Format on, "." is the decimal separator and "," the grouping one; otherwise they
		// are swapped. The evaluator and the delete handler use these symbols.
		if(CalculatorAct.getFlag("Format"))
		{
			decimalSymbols.setDecimalSeparator('.');
			decimalSymbols.setGroupingSeparator(',');
		}
		else
		{
			decimalSymbols.setDecimalSeparator(',');
			decimalSymbols.setGroupingSeparator('.');
		}
		angleMode = CalculatorAct.getStringSetting("AngleMode");
		evaluator.symbols = decimalSymbols;
		evaluator.angleMode = angleMode;
		evaluator.precision = CalculatorAct.getStringSetting("Rounding");

		rootView.findViewById(R.id.button0).setOnClickListener(this);

		rootView.findViewById(R.id.button0).setOnClickListener(this);
		rootView.findViewById(R.id.button1).setOnClickListener(this);
		rootView.findViewById(R.id.button2).setOnClickListener(this);
		rootView.findViewById(R.id.button3).setOnClickListener(this);
		rootView.findViewById(R.id.button4).setOnClickListener(this);
		rootView.findViewById(R.id.button5).setOnClickListener(this);
		rootView.findViewById(R.id.button6).setOnClickListener(this);
		rootView.findViewById(R.id.button7).setOnClickListener(this);
		rootView.findViewById(R.id.button8).setOnClickListener(this);
		rootView.findViewById(R.id.button9).setOnClickListener(this);
		rootView.findViewById(R.id.buttonClear).setOnClickListener(this);
		rootView.findViewById(R.id.buttonx).setOnClickListener(this);
		rootView.findViewById(R.id.buttonAdd).setOnClickListener(this);
		rootView.findViewById(R.id.buttontrig).setOnClickListener(this);

		rootView.findViewById(R.id.buttonSubtract).setOnClickListener(this);
		rootView.findViewById(R.id.buttonDivide).setOnClickListener(this);
		rootView.findViewById(R.id.buttonMultiply).setOnClickListener(this);
		rootView.findViewById(R.id.buttonToggleSign).setOnClickListener(this);
		rootView.findViewById(R.id.buttonDecimalPoint)
				.setOnClickListener(this);

		rootView.findViewById(R.id.buttonxy).setOnClickListener(this);
		rootView.findViewById(R.id.buttonpi).setOnClickListener(this);
		rootView.findViewById(R.id.buttonlog).setOnClickListener(this);
		rootView.findViewById(R.id.buttonklammer).setOnClickListener(this);
		rootView.findViewById(R.id.buttonklammer2).setOnClickListener(this);
		rootView.findViewById(R.id.buttonlog).setOnClickListener(this);
		rootView.findViewById(R.id.buttonpercent).setOnClickListener(this);
		rootView.findViewById(R.id.buttonsqrt).setOnClickListener(this);
		rootView.findViewById(R.id.buttonx2).setOnClickListener(this);

		((ImageButton) rootView.findViewById(R.id.buttondel))
				.setOnClickListener(new View.OnClickListener()
				{
					// Deletes the selection, or the character before the cursor, and re-evaluates.
					// Text of one character or less clears everything. With the cursor at 0 and no
					// selection, nothing is deleted.
					public void onClick(View v)
					{
						decimalEntered = false;
						int selstart = Math.max(
								CalculatorAct.displayField
										.getSelectionStart(), 0);
						int selend = Math.max(
								CalculatorAct.displayField.getSelectionEnd(),
								0);
						vibrator.vibrate(vibrationMs);
						String temp = CalculatorAct.displayField.getText()
								.toString();
						if(temp.length() > 1)
						{
							if(selstart != 0 || selend != 0)
							{
								// The bracket count and prevChar are taken from the end of the
								// text, whatever the cursor position.
								if(temp.charAt(temp.length() - 1) == '(')
								{
									decrementBrackets();
								}
								if(temp.charAt(temp.length() - 1) == ')')
								{
									incrementBrackets();
								}
								prevChar = temp.substring(temp.length() - 2,
										temp.length() - 1);

								CalculatorAct.displayField
										.setText(selstart != selend ? temp
												.substring(0, selstart)
												+ temp.substring(selend,
														temp.length()) :
											 temp 
								             .substring(0, selstart - 1)
								             + temp.substring(selend, temp
								             .length()));

								if(selstart != selend)
								{
									CalculatorAct.displayField
											.setSelection(selstart);
								}
								else
								{
									CalculatorAct.displayField
											.setSelection(selstart - 1);
								}
								if(CalculatorAct.displayField.length() == 0)
								{
									CalculatorAct.inputField.setText("");
									openBrackets = 0;
									prevChar="y";
									graphMode = false;
									return;
								}
								String before = CalculatorAct.displayField.getText().toString()
										.substring(0, CalculatorAct.displayField.getSelectionStart());
								// Recomputes decimalEntered for the number before the cursor: for
								// "3.14|" the scan passes "14" and finds the separator, so a
								// second one is refused.
								int p = before.length();
								while(p > 0 && Character.isDigit(before.charAt(p - 1))) p--;
								decimalEntered = p > 0
										&& before.charAt(p - 1) == decimalSymbols.getDecimalSeparator();
								String last = CalculatorAct.displayField
										.getText()
										.toString()
										.substring(
												CalculatorAct.displayField
														.getText().toString()
														.length() - 1);
								String afterlast = CalculatorAct.displayField
										.getText().toString();
								// A trailing + – * or / is cut before evaluating, so "5+3" with
								// its last character deleted evaluates "5" from "5+".
								if(last.equals("+") || last.equals("–")
										|| last.equals("*") || last.equals("/"))
								{
									updateDisplay(afterlast.substring(0,
											afterlast.length() - 1));
								}
								else
								{
									updateDisplay(afterlast);
								}
							}
						}
						else
						{
							CalculatorAct.displayField.setText("");
							CalculatorAct.inputField.setText("");
							openBrackets = 0;
							prevChar="y";
							graphMode = false;
						}
					}
				});

		((Button) rootView.findViewById(R.id.sto)).setOnClickListener(new View.OnClickListener()
		{

			// Lists slots A to E; MemoryStoreListener saves the current result into the chosen
			// one.
			public void onClick(View v)
			{
				final CharSequence[] items = { "A", "B", "C", "D", "E" };
				vibrator.vibrate(vibrationMs);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						new ContextThemeWrapper(CalculatorAct.activity,
								android.R.style.Theme_DeviceDefault_Dialog));
				builder.setTitle(R.string.calc_store_values_title);
				builder.setItems(items, new MemoryStoreListener(
						CalculatorFragment.this));
				builder.setCancelable(true);
				dialog = builder.create();
				dialog.show();
			}

		});
		((Button) rootView.findViewById(R.id.mem)).setOnClickListener(new View.OnClickListener()
		{

			// Lists each slot with its stored value; MemoryRecallListener inserts the chosen
			// value.
			public void onClick(View v)
			{
				final CharSequence[] items = {
						"A -> " + CalculatorAct.getStringSetting("A"),
						"B -> " + CalculatorAct.getStringSetting("B"),
						"C -> " + CalculatorAct.getStringSetting("C"),
						"D -> " + CalculatorAct.getStringSetting("D"),
						"E -> " + CalculatorAct.getStringSetting("E"), };
				vibrator.vibrate(vibrationMs);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						new ContextThemeWrapper(CalculatorAct.activity,
								android.R.style.Theme_DeviceDefault_Dialog));
				builder.setTitle(R.string.calc_select_values);
				builder.setItems(items, new MemoryRecallListener(
						CalculatorFragment.this));
				builder.setCancelable(true);
				dialog = builder.create();
				dialog.show();
			}

		});
		((Button) rootView.findViewById(R.id.mc)).setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				clearMemory();
			}

		});
		// A RememberChoice of "0" is replaced with "Always ask".
		if(CalculatorAct.getStringSetting("RememberChoice").equals("0"))
		{
			CalculatorAct.putString("RememberChoice", "Always ask");
		}
		return rootView;
	}

}
