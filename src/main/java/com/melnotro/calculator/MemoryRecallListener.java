/*
 * Handles a choice in the memory-recall dialog, where index 0 to 4 selects slot A to E and the
 * slot's stored string is inserted at the cursor. It then clears the pending result and
 * re-evaluates the display unless cursorAtEnd is set.
 */
package com.melnotro.calculator;

import android.content.DialogInterface;

class MemoryRecallListener implements DialogInterface.OnClickListener
{
	final CalculatorFragment fragment;

	MemoryRecallListener(CalculatorFragment newFragment)
	{
		fragment = newFragment;
	}

	public void onClick(final DialogInterface dialog, int item)
	{
		if(item == 0)
		{
			CalculatorFragment.insertText(CalculatorAct.getStringSetting("A"));
		}
		if(item == 1)
		{
			CalculatorFragment.insertText(CalculatorAct.getStringSetting("B"));
		}
		if(item == 2)
		{
			CalculatorFragment.insertText(CalculatorAct.getStringSetting("C"));
		}
		if(item == 3)
		{
			CalculatorFragment.insertText(CalculatorAct.getStringSetting("D"));
		}
		if(item == 4)
		{
			CalculatorFragment.insertText(CalculatorAct.getStringSetting("E"));
		}
		CalculatorFragment.clearResultPending();
		if(!CalculatorFragment.cursorAtEnd)
		{
			CalculatorFragment.updateDisplay(CalculatorAct.displayField.getText()
					.toString());
		}
		// The comma swap runs after evaluation and changes every dot in the display, not only the
		// recalled value.
		if(!CalculatorAct.getFlag("Format"))
		{
			CalculatorAct.displayField.setText(CalculatorAct.displayField
					.getText().toString().replace(".", ","));
		}
	}
}
