/*
 * Saves the current result into the memory slot chosen by dialog index 0 to 4 (A to E), with
 * commas turned to dots, then shows a toast with the result text and the slot letter.
 */
package com.melnotro.calculator;

import android.content.DialogInterface;
import android.widget.Toast;

import com.kaiboyule.c11120001.R;

class MemoryStoreListener implements DialogInterface.OnClickListener
{
	final CalculatorFragment fragment;

	MemoryStoreListener(CalculatorFragment newFragment)
	{
		fragment = newFragment;
	}

	public void onClick(final DialogInterface dialog, int item)
	{
		String buchstabe = "";
		String CurrentResult = CalculatorFragment.result.replaceAll(",", ".");

		// No result yet is stored as "0.0", so the slot always holds a number. An index outside 0
		// to 4 stores nothing and leaves the letter empty.
		if(CurrentResult.equals(""))
		{
			CurrentResult = "0.0";
		}

		if(item == 0)
		{
			CalculatorAct.putString("A", CurrentResult);
			buchstabe = "A";
		}
		if(item == 1)
		{
			CalculatorAct.putString("B", CurrentResult);
			buchstabe = "B";
		}
		if(item == 2)
		{
			CalculatorAct.putString("C", CurrentResult);
			buchstabe = "C";
		}
		if(item == 3)
		{
			CalculatorAct.putString("D", CurrentResult);
			buchstabe = "D";
		}
		if(item == 4)
		{
			CalculatorAct.putString("E", CurrentResult);
			buchstabe = "E";
		}
		Toast.makeText(CalculatorAct.activity.getApplicationContext(),
				CalculatorFragment.result + " " + CalculatorAct.activity.getString(R.string.calc_stored_in) + " " + buchstabe, Toast.LENGTH_SHORT)
				.show();
	}
}
