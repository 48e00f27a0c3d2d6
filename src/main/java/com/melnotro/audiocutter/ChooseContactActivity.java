/*
 * Queries the contacts' ids and display names, sorted by name, and lists the names. A tap writes
 * the intent's data Uri, as text, into that contact's CUSTOM_RINGTONE. It then shows a toast with
 * the contact's name and closes.
 */
package com.melnotro.audiocutter;

import android.app.ListActivity;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;
import com.kaiboyule.c11120001.R;

/**
 * Lists the contacts; the one picked gets the sound in the intent's data as its ringtone.
 */
public class ChooseContactActivity extends ListActivity {
	private SimpleCursorAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.choose_contact_title);
		Cursor contacts = getContentResolver().query(Contacts.CONTENT_URI,
				new String[] { Contacts._ID, Contacts.DISPLAY_NAME }, null, null, Contacts.DISPLAY_NAME);
		adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, contacts,
				new String[] { Contacts.DISPLAY_NAME }, new int[] { android.R.id.text1 }, 0);
		setListAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		// Passing null to changeCursor closes the contacts cursor the adapter holds.
		adapter.changeCursor(null);
		super.onDestroy();
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		Cursor contact = adapter.getCursor();
		// The adapter shares this cursor, so it is moved to the tapped row before the name is
		// read.
		contact.moveToPosition(position);
		String name = contact.getString(contact.getColumnIndexOrThrow(Contacts.DISPLAY_NAME));
		ContentValues values = new ContentValues();
		values.put(Contacts.CUSTOM_RINGTONE, getIntent().getData().toString());
		// The id is the row's _ID, which the cursor adapter reports as the item id, so the update
		// addresses that one contact.
		getContentResolver().update(Uri.withAppendedPath(Contacts.CONTENT_URI, String.valueOf(id)), values, null, null);
		Toast.makeText(this, getString(R.string.contact_ringtone_set, name), Toast.LENGTH_SHORT).show();
		finish();
	}
}
