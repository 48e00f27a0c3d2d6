/*
 * Edits the items of one checklist, which are rows of the "item" table keyed by list_id, and keeps
 * the total and bought columns of the parent "list" row in step. Every change (add, check toggle,
 * delete, reorder) first writes to the database and then calls reload, which recounts and swaps in
 * a fresh cursor sorted by position. The database opened in onCreate is held for the life of the
 * screen and closed in onDestroy, after the adapter's last cursor. Reorders arrive from
 * DragNDropListView through ItemMoveListener.
 */
package com.melnotro.reminder;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.kaiboyule.c11120001.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One checklist (extras msg_id and msg_name): add items, tap to check, long-press to delete, drag
 * the handler to reorder, and set a reminder from the menu. Keeps the list's bought and total
 * counts that the overview shows.
 */
public class AddNewListActivity extends Activity implements DragNDropListView.ItemMoveListener {

    long listId;
    String listName;
    private SQLiteDatabase db;
    private CheckListItemAdapter itemAdapter;
    private EditText newItemInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_list);
        listId = getIntent().getLongExtra("msg_id", -1);
        listName = getIntent().getStringExtra("msg_name");
        setTitle(listName);
        db = new DatabaseHelper(this).getWritableDatabase();

        itemAdapter = new CheckListItemAdapter(this, new String[] {"name"}, new int[] {R.id.item_name});
        DragNDropListView itemList = (DragNDropListView) findViewById(R.id.item_list);
        itemList.setAdapter(itemAdapter);
        itemList.setItemMoveListener(this);
        itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContentValues values = new ContentValues();
                // The stored state is the opposite of the checkbox as it is drawn now: a ticked
                // row is written as 0 and an unticked one as 1. reload then redraws the row from
                // the stored value.
                values.put("checked_state", ((CheckBox) view.findViewById(R.id.item_check)).isChecked() ? 0 : 1);
                db.update("item", values, "_id=?", new String[] {Long.toString(id)});
                reload();
            }
        });
        registerForContextMenu(itemList);

        newItemInput = (EditText) findViewById(R.id.new_item_name);
        findViewById(R.id.add_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = newItemInput.getText().toString();
                // Only a completely empty field is ignored; the name is not trimmed, so a name
                // made of spaces is still added.
                if (name.isEmpty())
                    return;
                ContentValues values = new ContentValues();
                values.put("name", name);
                values.put("list_id", listId);
                // The new item's position is the number of rows now shown, e.g. 3 when three items
                // are listed, which puts it after them when their positions are 0 to 2.
                values.put("position", itemAdapter.getCount());
                db.insert("item", null, values);
                newItemInput.setText("");
                reload();
            }
        });
        reload();
    }

    // Shows the items in their stored order and brings the list's bought and total counts up to date.
    void reload() {
        String id = Long.toString(listId);
        // Both counts are worked out in SQL from the item table, so they are correct after any
        // kind of change. checked_state>0 counts the ticked items, and the same id is bound to all
        // three placeholders.
        db.execSQL("UPDATE list SET total=(SELECT COUNT(*) FROM item WHERE list_id=?), "
                + "bought=(SELECT COUNT(*) FROM item WHERE list_id=? AND checked_state>0) WHERE _id=?",
                new Object[] {id, id, id});
        // swapCursor hands back the previous cursor without closing it, so it is closed here. The
        // _id tie-break keeps rows with equal positions in a fixed order.
        Cursor old = itemAdapter.swapCursor(db.query("item", new String[] {"_id", "name", "checked_state", "position"},
                "list_id=?", new String[] {id}, null, null, "position ASC, _id ASC"));
        if (old != null)
            old.close();
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // The new order is rebuilt from the adapter's row ids, and then every position is
        // rewritten as 0..n-1. For ids [a,b,c,d] moved from 0 to 2, removing a gives [b,c,d],
        // inserting gives [b,c,a,d], and the positions become b0 c1 a2 d3. Gaps left by deletions
        // close as well.
        List<Long> ids = new ArrayList<Long>();
        for (int i = 0; i < itemAdapter.getCount(); i++)
            ids.add(itemAdapter.getItemId(i));
        // The row is removed before it is inserted, so toPosition is an index into the shortened
        // list.
        ids.add(toPosition, ids.remove(fromPosition));
        ContentValues values = new ContentValues();
        for (int i = 0; i < ids.size(); i++) {
            values.put("position", i);
            db.update("item", values, "_id=?", new String[] {Long.toString(ids.get(i))});
        }
        reload();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(Menu.NONE, 0, 0, R.string.context_delete);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // This is the row's _id from the adapter, the same key that the update and insert code
        // use.
        long id = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).id;
        db.delete("item", "_id=?", new String[] {Long.toString(id)});
        reload();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.todo_list_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.set_reminder) {
            new ReminderInfo(this, listName, listId).showDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The last cursor is detached and closed before the database it reads from is closed.
        Cursor old = itemAdapter.swapCursor(null);
        if (old != null)
            old.close();
        db.close();
        super.onDestroy();
    }
}
