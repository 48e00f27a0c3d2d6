package com.melnotro.calculator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import com.kaiboyule.c11120001.R;

/**
 * A host activity for a dialog. The chosen symbol is appended to the widget's expression and the
 * widget is redrawn.
 */
public class CustomDialog extends Activity {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ContextThemeWrapper cw;
		
		cw = new ContextThemeWrapper(this, android.R.style.Theme_Holo);	

		// Build the function selection dialog
		final AlertDialog.Builder builder = new AlertDialog.Builder(cw);

		// Creates array with dialog choices
		final CharSequence[] items = { "(", ")", "^" };

		// Sets builder title etc.
		builder.setTitle("Select function")
				.setItems(items, new FunctionPickListener(items))

				.setNegativeButton(R.string.btn_cancel,
						new CancelClickListener(this));
		
		// Shows the dialog
		AlertDialog dialog = builder.create();
		// The dismiss listener closes this activity once the dialog goes, so it does not remain
		// behind an empty screen.
		dialog.show();
		
        // Finish the activity once the dialog has been dismissed
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
            	finish();
            }
        });
	}

	/* Listeners */

	/**
	 * User chooses from calculator elements
	 */
	final class FunctionPickListener implements Dialog.OnClickListener {
		private final CharSequence[] items;

		FunctionPickListener(final CharSequence [] items) {
			this.items = items;
		}
	
		@Override
		public final void onClick(final DialogInterface dialog, final int which) {
			
			// which indexes items, so the symbol appended is exactly the text shown in the list.
			MyWidgetProvider.expression = MyWidgetProvider.expression + items[which].toString(); 
			
			// The text view must be updated before updateWidget pushes remoteViews, or the widget
			// keeps the old expression.
			MyWidgetProvider.remoteViews.setTextViewText(R.id.textView1, MyWidgetProvider.expression);
			
			// Update the widget with the changes
			MyWidgetProvider.updateWidget(MyWidgetProvider.appContext.getApplicationContext(), MyWidgetProvider.remoteViews);
			
			// Finish activity
			finish();
		}
	}


}
