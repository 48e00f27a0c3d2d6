/*
 * Drives an on-screen numeric keypad that edits amount fields in place of the soft keyboard. The
 * constructor wires every key button to this listener and turns off keyboard input on the given
 * fields. Tapping a field shows the keypad and makes that field the target, and each later key
 * press rewrites the field's text and cursor. A field must have been tapped or focused before any
 * key press, since key handling reads currentField.
 */
package com.melnotro.currency;

import android.app.Activity;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.kaiboyule.c11120001.R;

import java.text.DecimalFormat;
import java.util.List;

public final class KeypadListener implements View.OnClickListener {
	Activity activity;
	
	EditText currentField;
	
	String decimalSeparator;
	
	View keypadView;
	
	public KeypadListener(Activity activity, View keypadView, List<EditText> fieldsToAttach)
	{
		this.activity = activity;
		this.keypadView = keypadView;
		
		((Button) this.activity.findViewById(R.id.Number1)).setOnClickListener(this);
		((Button) this.activity.findViewById(R.id.Number2)).setOnClickListener(this);
		((Button) this.activity.findViewById(R.id.Number3)).setOnClickListener(this);
		((Button) this.activity.findViewById(R.id.Number4)).setOnClickListener(this);
		((Button) this.activity.findViewById(R.id.Number5)).setOnClickListener(this);
		((Button) this.activity.findViewById(R.id.Number6)).setOnClickListener(this);
		((Button) this.activity.findViewById(R.id.Number7)).setOnClickListener(this);
		((Button) this.activity.findViewById(R.id.Number8)).setOnClickListener(this);
		((Button) this.activity.findViewById(R.id.Number9)).setOnClickListener(this);
		((Button) this.activity.findViewById(R.id.Number0)).setOnClickListener(this);
		((ImageButton) this.activity.findViewById(R.id.Backspace)).setOnClickListener(this);
		Button decimalButton = (Button) this.activity.findViewById(R.id.Decimal);
		decimalButton.setOnClickListener(this);
		
		// Uses the default locale's decimal separator, so the Decimal key shows and inserts, for
		// example, a comma where that locale uses one.
		decimalSeparator = "" + new DecimalFormat().getDecimalFormatSymbols().getDecimalSeparator();
		decimalButton.setText(this.decimalSeparator);

		// The fields are edited through the keypad only, not the soft keyboard
		for (EditText field : fieldsToAttach)
		{
			field.setInputType(InputType.TYPE_NULL);
			
			field.setOnClickListener(this);
		}
	}
	
	public void setFieldFocused(View view, boolean value)
	{
        // Compares the exact class name, so only plain EditText instances show or hide the keypad,
        // not subclasses.
        if (((Object)view).getClass().getName().equalsIgnoreCase("android.widget.EditText")) {
        	if (value) {
        		keypadView.setVisibility(View.VISIBLE);
        		
                currentField = (EditText) view;
                currentField.selectAll();
        	}
        	else {
        		keypadView.setVisibility(View.GONE);
        	}
        }
	}

	public void onClick(View view) {
		
		if (((Object)view).getClass().getName().equalsIgnoreCase("android.widget.EditText"))
		{
			keypadView.setVisibility(View.VISIBLE);
			
			currentField = ((EditText)view);
		}
		else
		{			
			String fieldText = currentField.getText().toString();
			
			boolean fieldTextContainsSeparator = fieldText.indexOf(decimalSeparator) >= 0;
			
			// insertIndex is the cursor, or the start of any selection; a negative value means
			// there is no cursor and is treated as the start.
			int insertIndex = currentField.getSelectionStart();
			
			if (insertIndex < 0) insertIndex = 0;
			
			// Typing over a selection replaces the whole text
			if (view.getId() != R.id.Enter && currentField.getSelectionEnd() - currentField.getSelectionStart() > 0)
			{
				insertIndex = 0;
				// A Number0 or Backspace press then leaves an empty string, which clears the
				// field, since both keys need non-empty text.
				fieldText = "";
				fieldTextContainsSeparator = false;
			}
			
			String newFieldText = fieldText;
			
			// A zero is never typed into an empty field; with "12" and the cursor at 1 it gives
			// "102".
			if (view.getId() == R.id.Number0 && fieldText.length() != 0) {
				newFieldText = fieldText.substring(0, insertIndex) + "0" + fieldText.substring(insertIndex, fieldText.length());
			}
			else if  (view.getId() ==  R.id.Number1) {
				newFieldText = fieldText.substring(0, insertIndex) + "1" + fieldText.substring(insertIndex, fieldText.length());
			}
			else if  (view.getId() ==  R.id.Number2) {
				newFieldText = fieldText.substring(0, insertIndex) + "2" + fieldText.substring(insertIndex, fieldText.length());
			}
			else if  (view.getId() ==  R.id.Number3) {
				newFieldText = fieldText.substring(0, insertIndex) + "3" + fieldText.substring(insertIndex, fieldText.length());
			}
			else if  (view.getId() ==  R.id.Number4) {
				newFieldText = fieldText.substring(0, insertIndex) + "4" + fieldText.substring(insertIndex, fieldText.length());
			}
			else if  (view.getId() ==  R.id.Number5) {
				newFieldText = fieldText.substring(0, insertIndex) + "5" + fieldText.substring(insertIndex, fieldText.length());
			}
			else if  (view.getId() ==  R.id.Number6) {
				newFieldText = fieldText.substring(0, insertIndex) + "6" + fieldText.substring(insertIndex, fieldText.length());
			}
			else if  (view.getId() ==  R.id.Number7) {
				newFieldText = fieldText.substring(0, insertIndex) + "7" + fieldText.substring(insertIndex, fieldText.length());
			}
			else if  (view.getId() ==  R.id.Number8) {
				newFieldText = fieldText.substring(0, insertIndex) + "8" + fieldText.substring(insertIndex, fieldText.length());
			}
			else if  (view.getId() ==  R.id.Number9) {
				newFieldText = fieldText.substring(0, insertIndex) + "9" + fieldText.substring(insertIndex, fieldText.length());
			}
			else if  (view.getId() ==  R.id.Decimal && fieldTextContainsSeparator == false) {
				newFieldText = fieldText.substring(0, insertIndex) + decimalSeparator + fieldText.substring(insertIndex, fieldText.length());
			}
			else if (view.getId() ==  R.id.Backspace && fieldText.length() != 0 && insertIndex != 0) {
				newFieldText = fieldText.substring(0, insertIndex - 1) + fieldText.substring(insertIndex, fieldText.length());
			}
			else if (view.getId() == R.id.Enter) {
				// Enter leaves the text as it is and sends a back-key down event to the activity
				// instead.
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
				activity.dispatchKeyEvent(event);
				return;
			}
			
			int newCursorPos = -1;
			
			// When the cursor sat inside the old text it moves with the edit: with "12.5" and the
			// cursor at 2, pressing 7 gives "127.5" with the cursor at 3, and Backspace gives
			// "1.5" with it at 1. Otherwise the cursor goes to the end of the new text.
			if (fieldText.length() != 0 && insertIndex >= 0 && insertIndex != fieldText.length()) {
				
				if ((view.getId() ==  R.id.Backspace)) {
					if (insertIndex > 0) {
						newCursorPos = insertIndex - 1;
					} else {
						newCursorPos = insertIndex;
					}
				} else if (fieldTextContainsSeparator && view.getId() ==  R.id.Decimal) {
					newCursorPos = insertIndex;
				} else {
					newCursorPos = insertIndex + 1;
				}
				
			} else {
				newCursorPos = newFieldText.length();
			}
			
			// Results of 15 or more characters are not applied, so the field keeps its previous
			// text.
			if (newFieldText.length() < 15) {
				currentField.setText(newFieldText);
			}
			
			// The cursor is clamped to the text actually shown, which matters when the length
			// limit rejected the new text.
			if (newCursorPos <= currentField.getText().toString().length()) {
				currentField.setSelection(newCursorPos);
			} else {
				currentField.setSelection(currentField.getText().toString().length());
			}
			
			keypadView.setVisibility(View.GONE);
			keypadView.setVisibility(View.VISIBLE);
		}
	}
}
