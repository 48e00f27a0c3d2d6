/*
 * Shows a title-less dialog that lists the given strings. Tapping a row stores that string in the
 * public selected field and dismisses the dialog. A caller reads selected once the dialog is gone;
 * it stays null if the dialog was closed without a tap.
 */
package com.melnotro.dic;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.kaiboyule.c11120001.R;

import java.util.ArrayList;

public final class ChoiceDialog extends Dialog {
	private ListView listView;
	/**
	 * Null until a row is tapped, and set before dismiss() so a dismiss listener can already read
	 * it.
	 */
	public String selected;
	public ChoiceDialog(final Context context, ArrayList<String> languages) {
		super(context);	
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dic_choice_dialog);
			
        this.listView = (android.widget.ListView)findViewById(com.kaiboyule.c11120001.R.id.list);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, languages));
        listView.setOnItemClickListener(new ChoiceClickListener(languages));
	}
	final class ChoiceClickListener implements AdapterView.OnItemClickListener {
		private final ArrayList items;
		ChoiceClickListener(ArrayList items1){
			items = items1;
		}
		@Override
		public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id){
			// items is the same list handed to the adapter, so position indexes exactly the entry
			// that row displays.
			selected = (String)items.get(position);
			dismiss();
		}
		
	}
}
